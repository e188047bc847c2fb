/*
 * Painter that fills the area with a vertical gradient, then draws a one-pixel line in the top
 * colour on the first row and one in the bottom colour on the last row.
 */
package solvato;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

public final class GradientPainter implements Painter {
	private final Color topLine;
	private final Color bottomLine;
	private final Color gradientStart;
	private final Color gradientEnd;

	public GradientPainter(Color topLine, Color bottomLine, Color gradientStart, Color gradientEnd) {
		this.topLine = topLine;
		this.bottomLine = bottomLine;
		this.gradientStart = gradientStart;
		this.gradientEnd = gradientEnd;
	}

	@Override
	public final void paint(Graphics2D g, Object object, int width, int height) {
		GradientPainter painter = this;
		Graphics2D graphics = g;
		int w = width;
		int h = height;
		// The gradient runs from y=1 to y=h-2, the rows between the two lines; for h=20 that is 1
		// to 18, and rows outside that span take the end colours because this GradientPaint is not
		// cyclic.
		graphics.setPaint(new GradientPaint(0.0F, 1.0F, painter.gradientStart, 0.0F, h - 2, painter.gradientEnd));
		graphics.fillRect(0, 0, w, h);

		painter = this;
		graphics = g;
		w = width;
		h = height;
		graphics.setColor(painter.topLine);
		graphics.drawLine(0, 0, w, 0);

		GradientPainter linePainter = this;
		Graphics2D lineGraphics = g;
		int lineWidth = width;
		int lineHeight = height;
		// Drawn last so it sits over the gradient fill.
		lineGraphics.setColor(linePainter.bottomLine);
		lineGraphics.drawLine(0, lineHeight - 1, lineWidth, lineHeight - 1);
	}
}
