package solvato;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Image cache for skin images
 */
public class SkinImageCache {
    private static Logger logger = Logger.getLogger (SkinImageCache.class.getName ());
    /**
     * Directory where cached skin images are stored.
     */
    private static String cacheDirectory = "data/cache/skins";
    /**
     * The loader to use
     */
    private static UrlImageLoader loader = new DefaultImageLoader ();
    
    /**
     * Set the appropriate image loader
     * @param loader the image loader
     */
    public static void setLoader (UrlImageLoader loader) {
        // Replaces the loader for all later loads in the whole program.
        SkinImageCache.loader = loader;
    } // setLoader
   
    /**
     * Try to load the cached image from storage.
     */
    public static BufferedImage loadCachedImage (String filepath) {
        File cacheDirectory = SkinImageCache.getCacheDirectory ();
        BufferedImage image = null;
        // Iterate over all cache files
        for (File cacheFile : cacheDirectory.listFiles ()) {
            // Search for the requested file
            String absolutePath = cacheFile.getAbsolutePath ();
            // The argument must be an absolute path, exactly as produced by getCachePath.
            if (absolutePath.equals (filepath)) {
                // Try to load the image file
                try {
                    // Matching is a linear scan comparing each cache file's absolute path.
                    image = ImageUtils.loadBufferedImage(cacheFile.toURL ());
                } catch (java.net.MalformedURLException e) {
                    logger.log (Level.WARNING, "", e);
                } // catch
                // Stops at the first match; a malformed URL ends with a null image.
                break;
            } // if
        } // for
        // Null when no cache file has the given path.
        return image;
    } // loadCachedImage
    
    /**
     * Return the directory where the cache is stored.
     * If the directory doesn't exists, it will be generated!
     */
    private static File getCacheDirectory () {
        // A relative directory resolves against the working directory of the process.
        File cacheDirectory = new File (SkinImageCache.cacheDirectory);
        // mkdirs, if it not exists yet
        if (!cacheDirectory.exists ()) {
            // A failed mkdirs is ignored; later file use then fails.
            cacheDirectory.mkdirs ();
        } // if
        return cacheDirectory;
    } // getCacheDirectory

    public static void setCacheDirectory (String cacheDirectory) {
        // Affects only later calls; the new directory is created on its next use.
        SkinImageCache.cacheDirectory = cacheDirectory;
    } // setCacheDirectory

    /**
     * Try to get an image from the in memory cache.
     */
    public static BufferedImage getCachedImage (java.net.URL url) {
        // Query the in memory cache
        String key = SkinImageCache.urlKey (url);
        // The key is the URL's external form, so two spellings of the same resource are separate
        // entries.
        ImageMemoryCache memoryCache = ImageMemoryCache.getInstance ();
        // A null URL yields a null key and no lookup.
        BufferedImage image =  ( null == key ? null : memoryCache.images.get (key));
        return image;
    } // getCachedImage

    private static String urlKey (java.net.URL url) {
        String urlKey = url == null ? null : url.toExternalForm ();
        return urlKey;
    } // urlKey

    /**
     * Returns the complete path for the cache file, no matter if exists.
     */
    public static String getCachePath(URL normalUrl, Dimension size) {
        // Returns null when the URL or size is missing.
        if (null == normalUrl  ||  null == size) {
            return null;
        }
        File cacheDirectory = SkinImageCache.getCacheDirectory ();
        // Create the filename
        File normalFile = new File (normalUrl.getFile ());
        // Only the file name is kept, so files with the same name in different folders and of the
        // same size share one cache file.
        String normalFileName = normalFile.getName ();
        // Build full filename with size
        // Umbenennung der Cache Datei Endung auf "png" (immmer).
        String filename = size.width + "_" + size.height + "_" + normalFileName;
        String ending = FileUtil.getExtension (filename);
        // Every match of the extension text is replaced, not only the ending.
        filename = filename.replace (ending, "png");
        File cacheFile = new File (cacheDirectory.getAbsolutePath () + File.separator + filename);
        // Return absolute path
        return cacheFile.getAbsolutePath ();
    } // getCachePath

    /**
     * Store the image to the cache
     */
    public static boolean saveImageFile (String cachePath, BufferedImage image) {
        boolean success = false;
        try {
            // Always written as PNG, matching the name from getCachePath.
            ImageIO.write (image, "png", new File (cachePath));
            success = true;
        } catch (IOException e) {
            logger.log (Level.WARNING, "", e);
        } // catch
        return success;
    } // saveImageFile
    
    /**
     * Put a buffered image to the cache.
     */
    public static boolean putCachedImage (URL url, BufferedImage image) {
        // Query the in memory cache
        String key = SkinImageCache.urlKey (url);
        ImageMemoryCache memoryCache = ImageMemoryCache.getInstance ();
        // A null URL is stored under a null key.
        memoryCache.images.put (key, image);
        // Always returns true.
        return true;
    } // putCachedImage

    /**
     * Use loader for a buffered image
     * @param url URL for the image
     * @return the loaded image
     */
    public static BufferedImage loadBufferedImage (java.net.URL url) {
        // All three loads go through the loader current at call time, so setLoader changes them
        // together.
        return SkinImageCache.loader.loadBufferedImage (url);
    } // loadBufferedImage
    public static Image loadImage (java.net.URL url) {
        return SkinImageCache.loader.loadImage(url);
    } // loadImage
    public static ImageIcon loadIcon (java.net.URL url) {
        return SkinImageCache.loader.loadIcon (url);
    } // loadIcon
} // SkinImageCache
