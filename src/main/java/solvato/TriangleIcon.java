/*
 * Paints a filled, antialiased triangle of fixed size in color, pointing by shape, wherever Swing
 * takes an Icon.
 */
package solvato;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;

public final class TriangleIcon implements Icon {
	// data fields
	private Dimension size;

	/**
	 * This field is public, so a change takes effect on the next paint.
	 */
	public Color color;

	// 1 = pointing right, 2 = pointing down, 3 = pointing left, otherwise up
	private int shape;

	// ------------------------------------------------------------------------
	// constructors
	// ------------------------------------------------------------------------
	public TriangleIcon(final int _shape, final Dimension _size, final Color _color) {
		shape = _shape;
		size = _size;
		color = _color;
	}

	// ------------------------------------------------------------------------
	// interface Icon
	// ------------------------------------------------------------------------
	public final void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		final Graphics2D g2 = (Graphics2D) g;
		// The antialiasing hint is left set on the caller's Graphics.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Point p1 = new Point(0, 0);
		Point p2 = new Point(0, 0);
		Point p3 = new Point(0, 0);
		// Vertices are in icon-local coordinates: 10×6 pointing down gives (0,0), (10,0), (5,6).
		// Any code other than 1 to 3 points up.
		if (shape == 2) {
			p1 = new Point(0, 0);
			p2 = new Point(size.width, 0);
			p3 = new Point(size.width / 2, size.height);
		} else if (shape == 1) {
			p1 = new Point(0, 0);
			p2 = new Point(size.width, size.height / 2);
			p3 = new Point(0, size.height);
		} else if (shape == 3) {
			p1 = new Point(0, size.height / 2);
			p2 = new Point(size.width, 0);
			p3 = new Point(size.width, size.height);
		} else {
			p1 = new Point(size.width / 2, 0);
			p2 = new Point(size.width, size.height);
			p3 = new Point(0, size.height);
		}

		final int[] xPoints = { p1.x, p2.x, p3.x };
		final int[] yPoints = { p1.y, p2.y, p3.y };

		final Polygon triangle = new Polygon(xPoints, yPoints, 3);
		g2.setColor(this.color);
		// Translating and then undoing it returns the caller's origin, but the colour set above is
		// not restored.
		g2.translate(x, y);
		g2.fillPolygon(triangle);
		g2.translate(-x, -y);
	}

	/**
	 * The reported size comes from the Dimension passed to the constructor, which is stored
	 * without copying.
	 */
	public final int getIconWidth() {
		return size.width;
	}

	public final int getIconHeight() {
		return size.height;
	}
}
