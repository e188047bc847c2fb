package solvato;

import java.awt.image.BufferedImage;
import java.util.HashMap;

/**
 * In memory image cache to hold images, that are already loaded
 */
public final class ImageMemoryCache {
    /**
     * ImageMemoryCache singleton
     */
    private static ImageMemoryCache instance;

    /**
     * The images currently held in memory.
     */
    public HashMap<String, BufferedImage> images = new HashMap<> ();

    /**
     * The instance is made lazily.
     */
    public static ImageMemoryCache getInstance () {
        // Create an instance, if needed.
        if (null == instance) {
            instance = new ImageMemoryCache ();
        } // if
        return instance;
    } // getInstance

    private ImageMemoryCache() {
    } // constructor
} // ImageMemoryCache
