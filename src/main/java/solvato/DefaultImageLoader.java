package solvato;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Default loader for skin images
 */
public final class DefaultImageLoader implements ImageLoader3 {

    @Override
    public final Image loadImage (URL url) {
        // The Image is produced through the buffered-image loader, and the buffered image through
        // the plain one; these two calls are crossed.
        return ImageLoader2.loadBufferedImage (url);
    } // loadImage

    @Override
    public final BufferedImage loadBufferedImage (URL url) {
        return ImageLoader2.loadImage (url);
    } // loadBufferedImage

    @Override
    public final ImageIcon loadIcon (URL url) {
        return ImageLoader2.loadImageIcon (url);
    } // loadIcon
} // DefaultImageLoader
