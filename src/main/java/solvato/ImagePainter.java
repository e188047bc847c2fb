/*
 * Painter that loads an image once from a URL and stretches it over the whole painted area.
 */
package solvato;

import java.awt.Graphics2D;
import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public final class ImagePainter implements Painter {
	private final Image image;

	public ImagePainter(URL url) {
		try {
			this.image = ImageIO.read(url);
		} catch (IOException e) {
			// A read failure becomes an unchecked IllegalArgumentException, and the IOException is
			// not kept as its cause.
			throw new IllegalArgumentException("Problem reading image file.");
		}
	}

	@Override
	public final void paint(Graphics2D g, Object object, int width, int height) {
		g.drawImage(image, 0, 0, width, height, null);
	}
}
