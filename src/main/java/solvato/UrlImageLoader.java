package solvato;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Interface for different image loading techniques
 */
public interface UrlImageLoader {

    /**
     * Each method takes a URL and returns the image in a different form.
     */
    public Image loadImage (URL url);

    /**
     * The same URL loaded as a BufferedImage.
     */
    public BufferedImage loadBufferedImage (URL url);

    /**
     * The same URL wrapped as a Swing icon.
     */
    public ImageIcon loadIcon (URL url);
    
} // UrlImageLoader
