package solvato;

import com.solvato.preferences.SystemPreferences;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.PlayerNative;

/**
 * Wrapper Class for player model implementations.
 */
public class PlayerModel implements PlayerStateListener {
    private static PlayerModel instance;

    // Class name of the player implementation, used in error messages
    private static String              modelClassName     = NativePlayer.class.getName();

    // The Logger
    private static Logger              logger             = Logger.getLogger(PlayerModel.class.getName());

    // Holds all Player references
    public ArrayList<PlaybackEngine>          players;
    /**
     * Holds at most one player; getStandbyPlayer creates it once and reuses it.
     */
    private ArrayList<NativePlayer>    standbyPlayers;

    public AudioEngine                 playerListener;

    private SystemPreferences          preferences        = SystemPreferences.getInstance();

    /**
     * This is the default modified singleton constructor.
     */
    private PlayerModel() {
        players = new ArrayList<PlaybackEngine>();
        standbyPlayers = new ArrayList<NativePlayer>();

        // The system property "solvato.model.off" switches on PlaybackEngine's debug mode.
        if (Boolean.parseBoolean(System.getProperty("solvato.model.off", "false"))) {
            PlaybackEngine.debugEnabled = true;
        }

        try {
            // Register for player state changes
            PlayerEventDispatcher.getInstance().addListener(this, 0, false);
        } catch (PrioException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so only one instance is ever created.
     */
    public static synchronized PlayerModel getInstance() {
        if (instance == null) {
            instance = new PlayerModel();
        }
        return instance;
    }

    /**
     * Version of the native player implementation.
     */
    public static String getModelVersion() {
        return NativePlayer.getVersion();
    }

    /**
     * Stops and removes all players and standby players.
     */
    public final void disposePlayers() {
        // Each list is locked while it is stopped and cleared.
        synchronized (this.players) {
            for (PlaybackEngine p : players) {
                p.shutdownEngine();
            }
            players.clear();
        }
        synchronized (this.standbyPlayers) {
            for (NativePlayer p : this.standbyPlayers) {
                p.shutdownEngine();
            }
            standbyPlayers.clear();
        }
    }

    /**
     * Creates a native player with the given index, assigns its
     * soundcards and adds it to the player list.
     *
     * @return the new player, or null if it couldn't be created
     */
    public final NativePlayer createPlayer(int playerIndex) {
        NativePlayer p = null;

        try {
            // A failing constructor is logged and the method returns null, so callers must check
            // for null.
            p = new NativePlayer(playerIndex);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Couldn't create instance of " + modelClassName
                            + ". Set MODEL_OFF=true and use PlayerFmod4.", e);
        }

        if (p != null) {
            // Soundcards are set before the player is added, so it is never listed without
            // outputs.
            applySoundcards(p, false);

            this.players.add(p);

            // The soundcard list is only logged when the native player is not in debug mode.
            if (NativePlayer.debugEnabled == false) {
                String GetSoundcards = PlayerNative.GetSoundcards();
                logger.info("Player ID " + playerIndex + " Soundcards " + GetSoundcards);
            }

        }

        return p;
    }

    /**
     * Assigns the main and monitor soundcards from the preferences to the given player.
     * @param newPlayer
     * @param reload whether the player is reloaded afterwards
     */
    public final void applySoundcards(NativePlayer newPlayer, boolean reload) {
        // Soundcards are looked up by the player's own id.
        newPlayer.mainSoundcard = this.preferences.getPlayerMainSoundcard(newPlayer.playerId);
        newPlayer.monitorSoundcard = this.preferences.getPlayerMonitorSoundcard(newPlayer.playerId);

        if (reload) {
            newPlayer.reload();
        }
    }

    /**
     * Creates a player with index 5.
     */
    public synchronized final PlaybackEngine createDefaultPlayer() {
        return createPlayer(5);
    }

    /**
     * Returns the standby player, creating it and the talk-over ducker on first use.
     */
    public synchronized final NativePlayer getStandbyPlayer() {
        NativePlayer p = null;

        if (this.standbyPlayers.size() == 0) {
            // The standby player always uses index 6 and the soundcards configured for player 1.
            p = new NativePlayer(6);
            p.mainSoundcard = this.preferences.getPlayerMainSoundcard(1);
            p.monitorSoundcard = this.preferences.getPlayerMonitorSoundcard(1);
            this.standbyPlayers.add(p);
            // the standby player is the talk-over input; its ducker fades the decks
            this.playerListener = new TalkOverDucker(p);
        } else {
            p = this.standbyPlayers.get(0);
        }

        return p;
    }

    public static void clearModelCache() {
    }

    public static AbstractSet<String> getDeviceNames() {
        // Calls the native player directly and does not catch a missing native library.
        return NativePlayer.getSupportedFiles();
    }

    /**
     * Falls back to {@link #getDeviceNames()} if the native library is missing.
     */
    public static AbstractSet<String> getAvailableDevices() {
        try {
            return NativePlayer.getSupportedAudioFiles();
        } catch (UnsatisfiedLinkError e) {
            return NativePlayer.getSupportedFiles();
        }
    }

    /**
     * Falls back to {@link #getDeviceNames()} if the native library is missing.
     */
    public static AbstractSet<String> getAvailableOutputs() {
        try {
            return NativePlayer.getSupportedVideoFiles();
        } catch (UnsatisfiedLinkError e) {
            return NativePlayer.getSupportedFiles();
        }
    }

    public static Vector<ArtistTitle> getPlaybackStates() {
        return NativePlayer.getCdDrives();
    }

    /**
     * @param fullAudioFilePath
     * @return the native player's result for the given file
     */
    public static long lookupPlayerId(String fullAudioFilePath) {
        return NativePlayer.calcSongLength(fullAudioFilePath);
    }

    /**
     * Reapplies the soundcards of all players on event type 16.
     * @param event
     */
    @Override
    public void playerStateChanged(PlayerEvent event) {
        // Only type 16 makes every player reload its soundcards and its file; other types are
        // ignored.
        if (event.type == 16) {
            for (PlaybackEngine player : this.players) {
                // Cast assumes every entry is a NativePlayer, which createPlayer guarantees.
                this.applySoundcards((NativePlayer) player, true);
            }
        }
    }

    @Override
    public void playerStateChangedNew(SearchListener event) {
    }
}
