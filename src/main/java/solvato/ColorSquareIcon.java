/*
 * Paints a solid red square of side size as a Swing Icon; size is a public static field, so
 * changing it resizes every instance and both getters follow it.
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
 * A small filled red square icon.
 */
public final class ColorSquareIcon implements Icon {

	public static int size = 4;
	private static Color color = new Color(0xff0000);
	private static RectanglePainter painter = null;

	static {
		painter = new RectanglePainter();
		painter.setFillPaint(color);
		painter.setBorderWidth(0f);
		painter.setBorderPaint(color);
		painter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.CENTER);
	}

	@Override
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D) g;
		// Shifts the origin to the icon's position so the square is filled from (0,0); the
		// translate at the end restores the caller's Graphics for later painting.
		g2d.translate(x, y);
		g2d.setColor(color);
		g2d.fillRect(0, 0, size, size);

		// Translate back
		g2d.translate(-x, -y);
	}

	@Override
	public final int getIconWidth() {
		return size;
	}

	@Override
	public final int getIconHeight() {
		return size;
	}
}
