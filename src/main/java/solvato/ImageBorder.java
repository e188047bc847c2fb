package solvato;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.border.AbstractBorder;

/**
 * Image border that is rendered for the size of the painted area and cached until that size changes.
 */
public final class ImageBorder extends AbstractBorder {

	private NineSlicePainter renderer;
	private int cachedWidth = 0;
	private int cachedHeight = 0;
	private BufferedImage borderImage;

	/**
	 * Create a new border.
	 * @param c			Component that is drawn on
	 * @param source 	image to load.
	 * @param insets	Insets of the source image.
	 */
	public ImageBorder(Component c, URL source, Insets insets) {
		renderer = new NineSlicePainter(c, insets);
		renderer.setSource(source);
		renderer.repeatMode = 0;
	}

	@Override
	public final Rectangle getInteriorRectangle(Component c, int x, int y, int width, int height) {
		return super.getInteriorRectangle(c, x, y, width, height);
	}

	@Override
	public final Insets getBorderInsets(Component c) {
		return super.getBorderInsets(c);
	}

	@Override
	public final void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {

		Graphics2D g2d = (Graphics2D) g;

		// The size is recorded only after rendering, so the first paint always renders.
		if (cachedWidth != width || cachedHeight != height) {
			Dimension dim = new Dimension(width, height);
			borderImage = renderer.render(dim);
		}

		if (borderImage != null) {
			// Drawn at 0,0, not at the given x and y offset.
			g2d.drawImage(borderImage, null, 0, 0);
		}

		cachedWidth = width;
		cachedHeight = height;
	}

}
