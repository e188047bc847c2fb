package solvato;

import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;

import javafx.scene.image.Image;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

/**
 * Represents in-memory cache for holding covers (album art). Covers are
 * loaded in background and these events propagated via {@link CoverCreatedListener}.
 * If cover is not immediately found, returned image will be null but request
 * is submitted to background queue so {@link CoverCreatedListener} gets
 * notified when it's loaded. This prevents blocking GUI thread for
 * too long.
 */
public final class CoverCache extends DefaultCoverBase {
    /**
     * Lazily created in getInstance; getInstance is synchronized, so only one instance is ever
     * created.
     */
    private static CoverCache instance = null;
    private final Cache coverCache;
    private ArrayList<CoverCreatedListener> listeners = new ArrayList<>();

    /**
     * Singleton constructor. Not to be used directly, refer to {@link #getInstance()}
     */
    private CoverCache() {
        System.setProperty("net.sf.ehcache.skipUpdateCheck", "true");
        
        final URL xml = getClass().getResource("/res/system/ehcache.xml");
        final CacheManager cacheManager = CacheManager.create(xml);
        
        // In-memory cache holding at most 30 covers, with no disk overflow; the two zeros are the
        // time-to-live and time-to-idle settings.
        coverCache = new Cache("CoverCache", 30, false, false, 0, 0);
        cacheManager.addCache(coverCache);
    }

    /**
     * Get singleton instance of this class
     * @return Singleton instance
     */
    public synchronized static CoverCache getInstance() {
        if (instance == null) {
            instance = new CoverCache();
        }
        
        return instance;
    }
    
    /**
     * Generates cover cache key
     * @param track Track whose cover is stored under this key
     * @return Cache key (file name, not full path)
     */
    private static String coverFileName(final BaseTrack track) {
        // Key is derived from the hash of the track ID, so two IDs with the same hash share one
        // cache entry. Example: a hash of 42 gives "faf-42.png".
        return String.format("faf-%s.png", track.getID().hashCode());
    }
    
    /**
     * Adds listener to list which then gets notified when cover is created/loaded
     * @param listener Listener to add to list
     */
    public final void addListener(final CoverCreatedListener listener) {
        // Listeners are only added, never removed, so registered controls stay referenced for the
        // life of the singleton.
        listeners.add(listener);
    }
    
    /**
     * Notifies all listeners in list that cover is created/loaded
     * @param track Track for which cover is created/loaded
     */
    private void notifyListeners(final BaseTrack track) {
        for (final CoverCreatedListener listener : listeners) {
            listener.coverCreated(track);
        }
    }
    
    /**
     * Tries to load cover for track from cache. If cover is found (saved
     * some time before) it will be returned. If it is not found, null will
     * be returned, request will be sent to background queue. When it is
     * loaded {@link CoverCreatedListener} instances will be notified.
     * @param track Track for which to get cover
     * @return Cover (can be null if not found in cache)
     */
    public final Image getCover(final BaseTrack track) {
        final String fileName = coverFileName(track);
        
        // A key can be present while get() returns null, for example after an expiry between the
        // two calls; in that case the method falls through and returns null without queueing a
        // reload.
        if (coverCache.isKeyInCache(fileName)) {
            final Element element = coverCache.get(fileName);
            
            if (element != null) {
                final Image cover = (Image)element.getObjectValue();
                
                if (cover != null) {
                    // The return value is discarded; the call has no effect on the result.
                    cover.getException();
                    
                    return cover;
                } else {
                    // A cached null value means the load finished without producing an image, so
                    // the default cover is shown instead of queueing the request again.
                    return getDefaultCover();
                }
            }
        } else {
            synchronized (queue) {
                // Moving an already queued track to the front makes the most recently requested
                // covers, such as rows just scrolled into view, load first.
                if (queue.contains(track)) {
                    queue.remove(track);
                }
                
                queue.addFirst(track);
                queue.notify();
            }
        }
        
        return null;
    }

    /**
     * Loads cover and puts the new image into the cache
     * @param last Track for which to load cover
     */
    @Override
    protected final void process(final Object last) {
        final BaseTrack track = (BaseTrack)last;
        final String trackId = coverFileName(track);
        
        try {
            final Image cover = ImageLoader.loadCover(track);
            // Stores the result even when the loaded cover is null, so getCover returns the
            // default cover afterwards instead of retrying.
            coverCache.put(new Element(trackId, cover));
            
            // Called on the worker thread, not the FX thread; listeners must hand any UI updates
            // over themselves.
            notifyListeners(track);
        } catch (Throwable ex) { 
            logger.log(Level.WARNING, "", ex);
        }
    }
}
