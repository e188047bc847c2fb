package solvato;

import java.io.File;
import java.util.ArrayList;

/**
 *
 * Backend called by the components for loading and enqueueing items. Gets the track objects from a hosting app by calling the methods.
 *
 */
public interface MixerBackend {

    /**
     * Gets the hierachical collection structure of the collection browser.
     * @return a category holding all items.
     */
    TrackGroup getRootCategory();

    /**
     * Gets a list of all artists.
     * @return a list of artists.
     */
    ArrayList<? extends TrackGroup> getArtists();

    /**
     * Gets a list of all albums.
     * @return a list of albums.
     */
    ArrayList<? extends TrackGroup> getAlbums();

    /**
     * Gets the specified amount of tracks from a collection group.
     * @param collectionGroup Group to get the tracks of.
     * @param max Max items to return
     * @return A list containing at most max tracks.
     */
    ArrayList<? extends BaseTrack> getTracks(TrackGroup collectionGroup, int max);

    /**
     * Gets all tracks.
     * @return A list containing all tracks.
     */
    ArrayList<? extends BaseTrack> getAllTracks();

    /**
     * Enqueues a track to the waitlist or pool or whatever. After the track's been added, invoke MixerFacade.updateWaitlist().
     * @param track
     */
    void enqueue(BaseTrack track);

    /**
     * Gets a list of all tracks fitting the pattern.
     * @return a list of tracks.
     */
    ArrayList<? extends BaseTrack> searchTracks(String pattern);

    /**
     * Gets a list of all genres.
     * @return a list of genres.
     */
    ArrayList<? extends TrackGroup> getGenres();

    /**
     * Reloads everything from cache or wherever.
     */
    void reload();

    /**
     * Returns true if the specified track could be played.
     * @param track the track in question.
     * @return true for the track to be played, false otherwise.
     */
    boolean isPlayable(BaseTrack track);

    /**
     * Returns true if the specified track already has been enqueued to the pool.
     * @param track the track in question.
     * @return true for the track already being enqueued, false otherwise.
     */
    boolean isQueued(BaseTrack track);

    /**
     * Called when the mixin has opened.
     */
    void onShown();

    /**
     * Called when the mixin has closed.
     */
    void onHidden();


    /**
     * Gets the cover art for a single track.
     * @param track the track in question.
     * @param width the desired width of the defined cover art byte array.
     * @param height the desired height of the defined cover art byte array.
     * @return the byte array containing the albums' cover art.
     */
    byte[] getCoverArt(BaseTrack track, int width, int height);

    /**
     * Clears the cache.
     */
    void clearCache();

    /**
     * Gets the directory where the cache is located.
     * @return A file that contains the cache.
     */
    File getCacheDirectory();

}
