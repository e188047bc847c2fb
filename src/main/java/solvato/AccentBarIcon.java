/*
 * Draws a red accent mark as a Swing Icon: a vertical bar, a gap, then a small square below it.
 * The sizes come from public static fields that every instance shares, so changing them reshapes
 * every icon, and getIconWidth and getIconHeight report whatever those fields hold at the time.
 */
package solvato;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.RectanglePainter;

/**
 * A small red bar icon: a long bar with a short segment below it.
 */
public final class AccentBarIcon implements Icon {
	
	public static int iconHeight = 10;	
	public static int iconWidth = 2;
	private static Color accentColor = new Color(0xff0000);
	private static RectanglePainter rectanglePainter = null;
	private static RectanglePainter secondaryRectanglePainter = null;

	static {
		rectanglePainter = new RectanglePainter();
		rectanglePainter.setFillPaint(accentColor);
		rectanglePainter.setBorderWidth(0f);
		rectanglePainter.setBorderPaint(accentColor);
		rectanglePainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.CENTER);
		
		secondaryRectanglePainter = new RectanglePainter();
		secondaryRectanglePainter.setFillPaint(accentColor);
		secondaryRectanglePainter.setBorderWidth(0f);
		secondaryRectanglePainter.setBorderPaint(accentColor);
		secondaryRectanglePainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.CENTER);		
	}

	@Override
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		// The cast needs a Graphics2D; any other Graphics subclass throws ClassCastException.
		Graphics2D g2d = (Graphics2D) g;
		
		// Moves the origin to the icon's corner so both rectangles can be drawn from (0,0); it is
		// undone at the end so the caller's Graphics keeps its transform.
		g2d.translate(x, y);

		// Paint the bar and the segment below it
		g2d.setColor(accentColor);
		// With height 10 and width 2 the bar covers y 0 to 6, y 6 to 8 stays empty, and the next
		// line fills the 2x2 square at y 8 to 10.
		g2d.fillRect(0, 0, iconWidth, iconHeight - iconWidth - iconWidth);
		g2d.fillRect(0, iconHeight - iconWidth, iconWidth, iconWidth);

		// Translate back
		g2d.translate(-x, -y);
	}

	@Override
	public final int getIconWidth() {
		return iconWidth;
	}

	@Override
	public final int getIconHeight() {
		return iconHeight;
	}

}
