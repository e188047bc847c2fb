package solvato;

/**
 * This interface is used to be implemented by controls that accept and
 * display album art. They can register for events when album art is
 * loaded/created.
 * 
 * {@link CoverCache} notifies all listeners when track art is loaded
 * into the cache.
 */
public interface CoverCreatedListener {
    /**
     * Called on the background worker thread after the cover for the track has been put into the
     * cache.
     */
    void coverCreated(BaseTrack track);
}
