/*
 * Caches skin images in a shared Ehcache cache keyed by each URL's external form.
 * preloadSkinImages scans the current skin's XML for quoted /pics paths, leaves out the excluded
 * ones and queues the rest; one worker per available processor waits on that queue, resolves each
 * path to a jar URL inside the skin and stores the loaded image. The load methods read the cache
 * first and load the image themselves on a miss. The queue is also the lock and wait monitor
 * shared by the scanner and the workers.
 */
package solvato;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

public final class ImageCache implements UrlImageLoader {

    Cache cache;
    private static ImageCache instance;
    public Queue<String> pendingImages = new LinkedList();
    private ExecutorService loaderPool;
    private boolean started = false;
    Logger logger = Logger.getLogger(getClass().getName());
    Skin skin;
    /**
     * Captures a double-quoted value that starts with /pics, stopping at the first closing quote:
     * for src="/pics/a.png" group 1 is /pics/a.png. Flag 32 is Pattern.DOTALL.
     */
    private String picRegex = "\"(\\/pics.*?)\"";
    public Pattern picPattern = Pattern.compile(picRegex, 32);
    /**
     * Exact path strings that preloadSkinImages never queues.
     */
    public HashSet<String> excludedImages = new HashSet();
    private HashSet<String> requestedUrls = new HashSet();

    private ImageCache() {
        excludedImages.add("/pics/skinpreview.png");
        excludedImages.add("/pics/effects_widget.png");
        excludedImages.add("/pics/flanger_label_widget.png");
        excludedImages.add("/pics/b_undock_off.png");
        excludedImages.add("/pics/b_undock_off_over.png");
        excludedImages.add("/pics/b_undock_on_over.png");
        excludedImages.add("/pics/b_undock_on.png");
        excludedImages.add("/pics/b_prefs_off_over.png");
        excludedImages.add("/pics/b_prefs_on.png");
        excludedImages.add("/pics/b_prefs_off.png");
        excludedImages.add("/pics/b_prefs_on_over.png");
        excludedImages.add("/pics/icon_lock_on.png");
        excludedImages.add("/pics/icon_lock_off.png");
        excludedImages.add("/pics/b_menu.png");

        // The cache and skin are set before the workers start, since each worker uses both as soon
        // as it takes a path.
        cache = CacheHolder.getInstance().getSkinCache();
        skin = Skin.getInstance();
        startLoaderThreads();
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public final void preloadSkinImages(Skin skin) {
        String skinString = skin.getSkinXml();
        Matcher matcher = picPattern.matcher(skinString);

        int previousEnd = 0;
        // Each search starts where the previous match ended, so every quoted path is seen once, in
        // document order.
        while (matcher.find(previousEnd)) {
            previousEnd = matcher.end();
            String path = matcher.group(1);
            if (!excludedImages.contains(path)) {
                // Offer and notify happen under the queue's lock; each queued path wakes at most
                // one waiting worker.
                synchronized (pendingImages) {
                    pendingImages.offer(path);
                    pendingImages.notify();
                }
            }
        }
    }

    @Override
    public final Image loadImage(URL url) {
        requestedUrls.add(url.toExternalForm());
        Image image;
        // The key matches the one the workers use, so a path they already loaded is found here
        // when url comes from Skin.resolveSkinUrl for the same skin.
        Element resultElement = cache.get(url.toExternalForm());
        if (resultElement == null) {
            synchronized (pendingImages) {
                pendingImages.remove(url);
            }
            // On a miss the image is loaded directly and returned without being stored.
            image = ImageUtils.toImage(url);
        } else {
            image = (Image) resultElement.getObjectValue();
        }
        return image;
    }

    @Override
    public final BufferedImage loadBufferedImage(URL url) {
        requestedUrls.add(url.toExternalForm());
        Image image;
        Element resultElement = cache.get(url.toExternalForm());
        if (resultElement == null) {
            synchronized (pendingImages) {
                pendingImages.remove(url);
            }
            image = ImageUtils.toImage(url);
            cache.put(new Element(url.toExternalForm(), image));
        } else {
            image = (Image) resultElement.getObjectValue();
        }
        // Image.getWidth and getHeight return -1 while a size is unknown, and in that case null is
        // returned instead of a buffered image.
        if (image.getWidth(null) >= 0 && image.getHeight(null) >= 0) {
            return ImageUtils.toBufferedImage(image, false);
        }
        return null;
    }

    private void startLoaderThreads() {
        int threadCount = Runtime.getRuntime().availableProcessors();
        // Keeps at least one worker.
        threadCount = Math.max(threadCount, 1);
        loaderPool = Executors.newFixedThreadPool(threadCount);

        // Each worker's loop has no exit, so it occupies its pool thread while it runs; the pool
        // has exactly as many threads as workers, so all of them run at once.
        for (int i = 0; i < threadCount; i++) {
            Thread t = new Thread() {

                @Override
                public void run() {
                    while (true) {
                        String picPath;
                        synchronized (pendingImages) {
                            // A worker waits only when the queue is empty and then polls once;
                            // poll may still return null, for example when another worker took the
                            // path first, and the check below then restarts the loop.
                            if (pendingImages.isEmpty()) {
                                try {
                                    pendingImages.wait();
                                } catch (InterruptedException e) {
                                    logger.log(Level.WARNING, "", e);
                                }
                            }
                            picPath = pendingImages.poll();
                        }
                        if (picPath == null) {
                            continue;
                        }
                        // The path is resolved against whichever skin is loaded at that moment.
                        URL picUrl = skin.resolveSkinUrl(picPath);
                        Image image = ImageUtils.toImage(picUrl);
                        cache.put(new Element(picUrl.toExternalForm(), image));
                    }
                }
            };
            loaderPool.execute(t);
        }
    }

    @Override
    public final ImageIcon loadIcon(URL url) {
        // A null URL yields null rather than an icon.
        if (url == null) {
            return null;
        }
        requestedUrls.add(url.toExternalForm());
        Image image;
        Element resultElement = cache.get(url.toExternalForm());
        if (resultElement == null) {
            synchronized (pendingImages) {
                pendingImages.remove(url);
            }
            image = ImageUtils.toImage(url);
            cache.put(new Element(url.toExternalForm(), image));
            return new ImageIcon(image);
        } else {
            image = (Image) resultElement.getObjectValue();
        }
        return new ImageIcon(image);
    }
}
