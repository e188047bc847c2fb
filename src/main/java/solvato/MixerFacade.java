package solvato;

import com.sun.javafx.application.PlatformImpl;
import com.solvato.jukebox.library.playlistsmode.controller.PlaylistsGridViewController;
import com.solvato.jukebox.main.controller.MainViewController;
import com.solvato.jukebox.util.ControllerManager;
import com.solvato.jukebox.waitlist.controller.SpectrumView2PlayerController;
import com.solvato.jukebox.waitlist.controller.WaitlistViewController;

import java.io.File;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;

/**
 * Facade for solvato integration. Contains methods to communicate with a hosting app.
 *
 */
public final class MixerFacade implements MixerBackend {

    /**
     * Created on the first getInstance call. The field is public, so it can also be assigned
     * directly.
     */
    public static MixerFacade instance;
    // the backend containing business logic
    MixerBackend backend;
    // the MixerFX stage and his panel
    public MainWindow stage;
    JFXPanel panel;
    // indicates if the mixin is currently visible on screen
    boolean stageShown;

    /**
     * These properties are set here so they are in place before openWindow starts the JavaFX
     * toolkit.
     */
    public MixerFacade() {
        System.setProperty("com.sun.javafx.touch", "false");
        System.setProperty("com.sun.javafx.isEmbedded", "true");
        System.setProperty("com.sun.javafx.virtualKeyboard", "none");
        System.setProperty("com.sun.javafx.vk.adjustwindow", "true");
        // The demo backend stays in use until setBackend replaces it.
        backend = new DemoMixerBackend();
    }


    /**
     * Every caller, including DemoMixerBackend.enqueue, gets this one shared instance.
     */
    public static MixerFacade getInstance() {
        if (instance == null) {
            instance = new MixerFacade();
        }
        return instance;
    }

    /**
     * Returns null until the runLater task in openWindow has built the stage.
     */
    public Scene getScene() {
        return this.stage != null ? this.stage.getScene() : null;
    }

    /**
     * Sets the backend to use for the mixin. Default is demo backend.
     * @param backend The backend to use.
     */
    public void setBackend(MixerBackend backend) {
        this.backend = backend;
    }

    /**
     * Gets the hierachical collection structure of the collection browser.
     * @return a category holding all items.
     */
    @Override
    public TrackGroup getRootCategory() {
        return backend.getRootCategory();
    }

    /**
     * Gets a list of all artists.
     * @return a list of artists.
     */
    @Override
    public ArrayList<? extends TrackGroup> getArtists() {
        return backend.getArtists();
    }

    /**
     * Gets a list of all albums.
     * @return a list of albums.
     */
    @Override
    public ArrayList<? extends TrackGroup> getAlbums() {
        return backend.getAlbums();
    }

    /**
     * Gets the default tracks in a collection group.
     * @param collectionGroup Group to get the tracks of.
     * @return A list containing all default tracks.
     */
    public ArrayList<? extends BaseTrack> getDefaultTracks(TrackGroup collectionGroup) {
        // -1 asks for the backend's default amount. The demo backend turns any negative count into
        // 100 and then caps it at 12.
        return getTracks(collectionGroup, -1);
    }

    /**
     * Gets the specified amount of tracks from a collection group.
     * @param collectionGroup Group to get the tracks of.
     * @param max Max items to return
     * @return A list containing at most max tracks.
     */
    @Override
    public ArrayList<? extends BaseTrack> getTracks(TrackGroup collectionGroup, int max) {
        return backend.getTracks(collectionGroup, max);
    }

    /**
     * Gets all tracks.
     * @return A list containing all tracks.
     */
    @Override
    public ArrayList<? extends BaseTrack> getAllTracks() {
        return backend.getAllTracks();
    }

    /**
     * Enqueues the track or bubbles an 'already played' or 'already in waitlist' hint.
     * @param track
     */
    @Override
    public void enqueue(BaseTrack track) {

        // track may not be played, so show a hint
        if (!isPlayable(track)) {
            // The hint is shown on the JavaFX thread, and the track is not passed to the backend.
            PlatformImpl.runLater(new Runnable() {
                @Override
                public void run() {
                    ControllerManager
                            .getInstance()
                            .getController(MainViewController.class)
                            .showAlreadyPlayedHint(true);
                }
            });
            return;
        }

        // track is already in waitlist, so show a hint
        if (isQueued(track)) {
            // This is checked only after playability, so a track that is both unplayable and
            // queued shows only the already-played hint.
            PlatformImpl.runLater(new Runnable() {
                @Override
                public void run() {
                    ControllerManager
                            .getInstance()
                            .getController(MainViewController.class)
                            .showAlreadyInPlaylistHint(true);
                }
            });
            return;
        }

        // The backend is expected to call updateWaitlist once the track has been added.
        backend.enqueue(track);
    }

    /**
     * Opens or shows the mixin.
     *
     */
    public void openWindow(final File storage, boolean openimmediately) {

        // Keeps the JavaFX runtime alive after the last window hides, so the mixin can be opened
        // again later.
        Platform.setImplicitExit(false);

        // create JFXPanel for in-app integration
        if (panel == null) {
            // The toolkit is started only while no panel exists, so later calls reuse the running
            // toolkit and panel.
            PlatformImpl.startup(new Runnable() {
                @Override
                public void run() {
                    panel = new JFXPanel();
                    panel.setSize(100, 100);
                    panel.setVisible(true);
                }
            });
        }
        // initialize and display stage in that panel
        PlatformImpl.runLater(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new MainWindow and replaces the previous stage reference.
                stage = new MainWindow(storage);
                stage.show();
                if (openimmediately) {
                    // With openimmediately set, the window switches straight to fullscreen mode.
                    stage.mainController.handleUseFullscreenMode(null);
                }
                stageShown = true;
                // The backend is notified on the JavaFX thread, after stageShown is already true.
                backend.onShown();
            }
        });
    }

    /**
     * Closes the mixin.
     *
     */
    public void closeWindow() {
        // Does nothing if no window has ever been opened.
        Platform.setImplicitExit(false);
        if (stage != null) {

            // clear cache
            MixerFacade.getInstance().clearCache();
            // The cache is cleared right away on the calling thread, before this hide task runs
            // later on the JavaFX thread.
            Platform.runLater(new Runnable() {
                public void run() {

                    // hide the stage
                    stage.hide();
                    stageShown = false;
                }
            });
        }
    }

    /**
     * Updates the queue.
     * @param queue All tracks.
     */
    public static void updateWaitlist(final ArrayList<? extends BaseTrack> queue) {
        // Waitlist updates that arrive before the scene has loaded are dropped, not queued.
        if (MainWindow.isSceneLoaded())
            Platform.runLater(
                    () -> ControllerManager
                            .getInstance()
                            .getController(WaitlistViewController.class)
                            .setWaitlistItems(queue));

    }

    /**
     * Displays the current track.
     * @param track track that's playing
     */
    public static void showCurrentTrack(final BaseTrack track) {
        // Unlike updateWaitlist, this does not check whether the scene is loaded first.
        Platform.runLater(
                () -> ControllerManager
                        .getInstance()
                        .getController(WaitlistViewController.class)
                        .setCurrentTrack(track));
    }

    /**
     * Adds a player for audio visualization.
     * @param nr Id of the player.
     */
    public static void addSpectrumPlayer(int nr) {
        // The controller is called directly on the calling thread, with no runLater.
        ControllerManager
                .getInstance()
                .getController(SpectrumView2PlayerController.class)
                .addCurrentPlayer(nr);
    }

    /**
     * The player has stopped. Resets level indicator and playlist.
     */
    public static void onPlayerStopped() {
        // Both controllers are called directly on the calling thread. The waitlist is reset before
        // the spectrum levels.
        ControllerManager
                .getInstance()
                .getController(WaitlistViewController.class)
                .setActualPlayerStopped();

        ControllerManager
                .getInstance()
                .getController(SpectrumView2PlayerController.class)
                .resetLevels();
    }

    /**
     * The player has started. Updates track title.
     */
    public static void onPlayerStarted() {
        ControllerManager
                .getInstance()
                .getController(WaitlistViewController.class)
                .setActualPlayerStarted();

    }

    /**
     * The root category is fetched from the backend inside the JavaFX task, not on the calling
     * thread.
     */
    public void refreshPlaylists() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                ControllerManager.getInstance()
                        .getController(PlaylistsGridViewController.class)
                        .setPlaylistItems(getRootCategory());
            }
        });
    }


    /**
     * Gets a list of all tracks fitting the pattern.
     * @return a list of tracks.
     */
    @Override
    public ArrayList<? extends BaseTrack> searchTracks(String pattern) {
        return backend.searchTracks(pattern);
    }

    /**
     * Gets a list of all genres.
     * @return a list of genres.
     */
    @Override
    public ArrayList<? extends TrackGroup> getGenres() {
        return backend.getGenres();
    }

    @Override
    public void reload() {
        backend.reload();
    }

    /**
     * Returns true if the specified track could be played.
     * @return true if the track could be played.
     */
    @Override
    public boolean isPlayable(BaseTrack track) {
        return backend.isPlayable(track);
    }

    /**
     * Returns true if the specified track already has been enqueued.
     * @return true if the track is already queued.
     */
    @Override
    public boolean isQueued(BaseTrack track) {
        return backend.isQueued(track);
    }

    @Override
    public void onShown() {
        // notify backend
        if (backend != null) {
            backend.onShown();
        }
    }

    @Override
    public void onHidden() {
        // notify backend
        if (backend != null) {
            backend.onHidden();
        }
    }

    /**
     * Gets the cover art for a single track.
     * @return The cover art.
     */
    @Override
    public byte[] getCoverArt(BaseTrack track, int width, int height) {
        // When no backend is set, this returns an empty array rather than null.
        if (backend != null) {
            return backend.getCoverArt(track, width, height);
        }
        // fallback
        return new byte[0];
    }

    /**
     * Returns true if the mixin is currently visible on screen.
     * @return true if the mixin is shown.
     */
    public boolean isStageShown() {
        // True from the moment the stage is shown until the hide task has run on the JavaFX
        // thread.
        return stageShown;
    }

    /**
     * Gets the directory where the cache is located.
     * @return A directory that contains the cache.
     */
    @Override
    public File getCacheDirectory() {
        return backend.getCacheDirectory();
    }

    /**
     * Clears the cache.
     */
    @Override
    public void clearCache() {
        // The spectrum controller is cleaned even when no backend is set.
        ControllerManager
                .getInstance()
                .getController(SpectrumView2PlayerController.class)
                .clean();
        if (backend != null) {
            backend.clearCache();
        }
    }

}
