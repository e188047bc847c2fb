package solvato;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The deck load task: loads a file into the deck's player in the background, then, on the event
 * thread, makes it the deck's current file, updates the view, jumps to the first cue point (or
 * beat), plays on if the deck was playing and resumePlaying is set, and runs the callbacks.
 */
public final class DeckLoadTask extends ModelWorker {

    private static final Logger logger = Logger.getLogger(DeckLoadTask.class.getName());

    private final SoundPlayer deck;
    private final KaraokeSinger file;
    private final boolean resumePlaying;
    private final Runnable[] finishCallback;
    private boolean wasPlaying;
    /** The engine's load result: 1 on success, -3 if the file is missing, -1 if it is no audio the engine reads. */
    private long result;

    /**
     * model is handed to the superclass, and file is the track that is loaded. The callback array
     * and its entries may be null.
     */
    public DeckLoadTask(SoundPlayer deck, KaraokeSinger model, KaraokeSinger file, boolean resumePlaying, Runnable... finishCallback) {
        super(model);
        this.deck = deck;
        this.file = file;
        this.resumePlaying = resumePlaying;
        this.finishCallback = finishCallback;
    }

    /**
     * @return whether the engine loaded the file (the deck's track-forward button reads this)
     */
    @Override
    protected final Boolean doInBackground() throws Exception {
        if (file == null || file.getPath(true) == null) {
            // A missing track or path gives the missing-file code without calling the engine.
            result = -3L;
            return false;
        }
        NativePlayer player = deck.player;
        // This is read before the load because the engine leaves a freshly loaded deck stopped, so
        // afterwards isPlaying would always be false.
        this.wasPlaying = player.isPlaying();
        result = player.loadPath(file.getPath(true).getPath());
        return result == 1L;
    }

    @Override
    protected final void done() {
        // get() rethrows whatever doInBackground threw. In that case the deck is left exactly as
        // it was.
        try {
            get();
        } catch (Exception e) {
            logger.log(Level.WARNING, "Loading " + file + " into player " + deck.player.getPlayerId() + " failed", e);
            return;
        }
        if (result != 1L) {
            logger.warning("Couldn't load " + file + " into player " + deck.player.getPlayerId() + " - ERROR-CODE:" + result);
            // a load the engine refused leaves the engine and the player without a track
            // (NativePlayer.loadPath), so the deck is emptied and shows itself stopped too
            if (!deck.player.hasSource()) {
                deck.playButton.stop();
                deck.freePlayer();
            }
            return;
        }
        // the engine leaves a freshly loaded deck stopped; the player's pause flag says so too, so
        // the play button's toggle starts it
        deck.player.stopPlayer();
        // a track that was never analysed gets the length the engine read from the file, so the
        // deck's remaining time and end-of-track checks have an end to go by
        if (file.getLength() <= 0) {
            file.setLength(deck.player.getFileLength());
        }
        SoundPlayer.assignCurrentFile(deck, file);
        deck.trackDisplay.setItem(file);
        if (deck.preferences.isResetPitchOnLoad()) {
            deck.pitchControl.resetPitch(true, false);
        }
        // state 1 (no file loaded) is cleared
        deck.dispatchEvents(new StateEntry(1, false), new StateEntry(2, false));
        // the event's data tells the play lists whether this load plays on by its own rule
        // (resumePlaying), so that a deck in tracks mode starts only the other loads itself
        SoundPlayer.forwardPlayerEvent(deck, new PlayerEvent(deck, 0, Boolean.valueOf(resumePlaying), file));
        if (!SoundPlayer.seekToFirstCueOrBeat(deck)) {
            deck.updatePlayback(false);
        }
        // Plays on only when it was asked to, the deck was playing before the load, and the cue
        // seek did not already start it.
        if (resumePlaying && wasPlaying && !deck.player.isPlaying()) {
            deck.startPlayback(false);
        }
        if (finishCallback != null) {
            // Callbacks run only after a successful load, in array order.
            for (Runnable callback : finishCallback) {
                if (callback != null) {
                    callback.run();
                }
            }
        }
    }
}
