/*
 * Serves skin images for the UrlImageLoader interface by passing each URL, unchanged, to a static
 * ImageUtils method and returning its result as an Image, BufferedImage or ImageIcon.
 */
package solvato;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Default loader for skin images
 */
public final class DefaultImageLoader implements UrlImageLoader {

    @Override
    public final Image loadImage (URL url) {
        return ImageUtils.loadBufferedImage (url);
    } // loadImage

    @Override
    public final BufferedImage loadBufferedImage (URL url) {
        return ImageUtils.loadImage (url);
    } // loadBufferedImage

    @Override
    public final ImageIcon loadIcon (URL url) {
        return ImageUtils.loadImageIcon (url);
    } // loadIcon
} // DefaultImageLoader
