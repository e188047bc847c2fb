package solvato;

/**
 * This interface is used to be implemented by controls that accept and
 * display album art. They can register for events when album art is
 * loaded/created.
 * 
 * {@link AlbumCoverRenderer} notifies all listeners when album art is created.
 */
public interface AlbumCoverListener {
    /**
     * Called on the FX thread once the collage for the group has been stored in the disk cache.
     */
    void coverCreated(final TrackGroup trackGroup);
}
