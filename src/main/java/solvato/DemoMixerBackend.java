package solvato;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Fake/demo backend. Contains every method to be called for a backend, but is not fully functional.
 *
 */
public final class DemoMixerBackend implements MixerBackend {
    /**
     * Only ever grows. The whole list is passed to updateWaitlist on every enqueue.
     */
    private ArrayList<BaseTrack> queue = new ArrayList<>();

    /**
     * Dummy implementation; holds two sub categories.
     */
    @Override
    public TrackGroup getRootCategory() {
        TrackGroup root = new TrackGroup("Root");
        TrackGroup sixties = new TrackGroup();
        sixties.setName("60er Jahre");
        TrackGroup schlager = new TrackGroup();
        schlager.setName("Schlager");
        root.addItem(sixties);
        root.addItem(schlager);
        return root;
    }

    /**
     * Dummy implementation; holds 10 artists.
     */
    @Override
    public ArrayList<? extends TrackGroup> getArtists() {
        ArrayList<TrackGroup> artists = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            artists.add(new TrackGroup("Artist " + i));
        }
        return artists;
    }

    /**
     * Dummy implementation; holds 1000 albums.
     */
    @Override
    public ArrayList<? extends TrackGroup> getAlbums() {
        ArrayList<TrackGroup> albums = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            albums.add(new TrackGroup("Album " + i));
        }
        return albums;
    }

    /**
     * Dummy implementation; returns as much tracks as expected count, at most 12.
     */
    @Override
    public ArrayList<? extends BaseTrack> getTracks(TrackGroup collectionGroup, int count) {
        ArrayList<BaseTrack> tracks = new ArrayList<>();
        // A negative count means the default of 100. The loop then caps the result at 12, so -1
        // gives 12 tracks and 5 gives 5 tracks.
        if (count < 0) {
            count = 100;
        }
        for (int i = 0; i < Math.min(12, count); i++) {
            BaseTrack track = new BaseTrack();
            track.setArtist("Artist " + i);
            track.setTitle("Title " + i);
            // 2 * 60000 = 120000, which is two minutes if the length is in milliseconds.
            track.setLength(2 * 60000);
            tracks.add(track);
        }
        return tracks;
    }

    /**
     * Dummy implementation; returns 23 tracks.
     */
    @Override
    public ArrayList<? extends BaseTrack> getAllTracks() {
        ArrayList<BaseTrack> tracks = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            BaseTrack track = new BaseTrack();
            track.setArtist("Artist " + i);
            track.setTitle("Title " + i);
            track.setLength(2 * 60000);
            tracks.add(track);
        }
        return tracks;
    }

    /**
     * Dummy implementation; adds the track to the queue.
     */
    @Override
    public void enqueue(BaseTrack track) {
        queue.add(track);
        // Passes the full queue, as the MixerBackend.enqueue contract asks.
        MixerFacade.getInstance().updateWaitlist(queue);
    }

    /**
     * Dummy implementation; returns up to 20 tracks with no specific content.
     */
    @Override
    public ArrayList<? extends BaseTrack> searchTracks(String pattern) {
        ArrayList<BaseTrack> tracks = new ArrayList<>();
        // Math.random is evaluated again in every loop test, so the bound changes as the loop
        // runs. The result therefore has between 0 and 19 tracks.
        for (int i = 0; i < Math.random() * 10000 % 20; i++) {
            BaseTrack track = new BaseTrack();
            track.setArtist("Artist " + i);
            track.setTitle("Title " + i);
            tracks.add(track);
        }
        // simulate very slow backend
        try {
            // Blocks whichever thread called searchTracks for two seconds.
            Thread.sleep(2 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return tracks;
    }

    /**
     * Dummy implementation; holds 10 genres.
     */
    @Override
    public ArrayList<? extends TrackGroup> getGenres() {
        ArrayList<TrackGroup> genres = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            genres.add(new TrackGroup("Genre " + i));
        }
        return genres;
    }

    /**
     * Dummy implementation; does nothing.
     */
    @Override
    public void reload() {
    }

    /**
     * Dummy implementation; all tracks are playable.
     */
    @Override
    public boolean isPlayable(BaseTrack track) {
        // With this and isQueued, MixerFacade.enqueue never shows a hint when using the demo
        // backend.
        return true;
    }

    /**
     * Dummy implementation; all tracks are not queued.
     */
    @Override
    public boolean isQueued(BaseTrack track) {
        // Returns false even for tracks already in the queue, so the same track can be added more
        // than once.
        return false;
    }

    /**
     * Dummy implementation; nothing to do.
     */
    @Override
    public void onShown() {

    }

    /**
     * Dummy implementation; nothing to do.
     */
    @Override
    public void onHidden() {

    }

    /**
     * Dummy implementation; returns no cover art.
     */
    @Override
    public byte[] getCoverArt(BaseTrack track, int width, int height) {
        return new byte[0];
    }

    /**
     * Dummy implementation; returns the folder of a new temp file, or a local "cache" folder as fallback.
     */
    @Override
    public File getCacheDirectory() {
        try {
            // Creates a new temp file on every call and returns its parent, which is the system
            // temp directory.
            return File.createTempFile("covercache", "").getParentFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // fallback
        File cacheDir = new File("cache");
        // The fallback path is resolved against the working directory. mkdirs failing is not
        // checked, so the returned folder may not exist.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Dummy implementation; does nothing cause of the fact that this demo doesn't produce a cache.
     */
    @Override
    public void clearCache() {
    }
}
