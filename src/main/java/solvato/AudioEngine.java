package solvato;

import com.solvato.preferences.SystemPreferences;

import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingWorker;

/**
 * A base class for audio behaviour muxins
 *
 *
 */
public abstract class AudioEngine implements PreferenceChangeListener {

    /**
     * Get active deck
     *
     * @return
     */
    public abstract NativePlayer getDeck();
    /**
     * active player
     */
    protected NativePlayer deck;

    public abstract void stopAutoFade();
    
    public abstract void startAutoFade();
    /**
     * Reference to first mixer fader
     */
    protected VolumeFader deckOne;
    /**
     * Reference to second mixer fader
     */
    protected VolumeFader deckTwo;
    /**
     * Restore level for first deck
     */
    protected double savedLevelOne;
    /**
     * Restore level for second deck
     */
    protected double savedLevelTwo;
    /**
     * System preferences
     */
    protected SystemPreferences preferences;
    /**
     * Default fade delay in msecs
     */
    protected int fadeDelay = 30;
    /**
     * Reduced volume level while fading down
     */
    protected int reducedLevel;
    
    public abstract void loadSettings();
    /**
     * Delay in ms after which value is reset
     */
    protected int releaseDelay;

    /**
     * Sets up necessary stuff
     */
    protected AudioEngine() {
        // Registers this engine so every preference change reaches preferenceChange in the
        // concrete subclass.
        Logger.getLogger(getClass().getName());
        preferences = SystemPreferences.getInstance();
        preferences.addPreferencesChangeListener(this);
    }

    /**
     * Creates new instance
     *
     * @param deck deck to mixer
     */
    protected AudioEngine(NativePlayer deck) {
        // Runs first so preferences are set and the listener is registered before the deck is
        // stored.
        this();
        this.deck = deck;
    }

    /**
     * Updates faders
     */
    protected final void initDecks() {
        // Faders are looked up only while either one is missing. Once both are set they are never
        // fetched again.
        if (deckOne == null || deckTwo == null) {
            MainMixerPanel theMainMixerPanel = MainMixerPanel.getInstance();
            deckOne = theMainMixerPanel.leftMixer.getFxSlider();
            theMainMixerPanel = MainMixerPanel.getInstance();
            deckTwo = theMainMixerPanel.rightMixer.getFxSlider();
        }
    }

    /**
     * Saves current levels, enables routing and fades both decks down to the reduced level
     */
    public final void refresh() {
        initDecks();
        // The level is saved only when no fade is running, so a mid-fade volume never becomes the
        // restore level.
        if (deckOne != null && !deckOne.fadeController.isRunning()) {
            this.savedLevelOne = deckOne.getVolume();
        }

        if (deckTwo != null && !deckTwo.fadeController.isRunning()) {
            this.savedLevelTwo = deckTwo.getVolume();
        }

        enableRouting();

        // Reduced level is scaled by 100 into volume units; for example, a reducedLevel of 5 gives
        // a limit of 500.
        double limit = reducedLevel * 100;

        // Running workers are cancelled first so two fades never drive the same fader at once.
        if (isFading()) {
            cancelFades();
        }

        // Only a deck louder than the limit is faded down. A quieter deck keeps its volume.
        if (limit < deckOne.getVolume()) {
            startFadeOne(true);
        }
        if (limit < deckTwo.getVolume()) {
            startFadeTwo(true);
        }

    }

    /**
     * Finishes muxin and restore settings
     */
    public final void finishFade() {
        if (isFading()) {
            cancelFades();
        }
        // Routing is disabled right after the restore workers start, not after they finish.
        startFadeOne(false);
        startFadeTwo(false);
        disableRouting();
    }

    /**
     * Enables inner routing
     */
    public static void enableRouting() {
        // Static and acting on one shared channel, so every engine instance toggles the same
        // routing.
        MainFrame.getInstance().extraPanels.input1.channel.startRecording();
    }

    /**
     * Disables inner routing
     */
    public static void disableRouting() {
        MainFrame.getInstance().extraPanels.input1.channel.stopRecording();
    }
    /**
     * SwingWorker for fade action one
     */
    private SwingWorker fadeOneWorker;
    /**
     * SwingWorker for fade action two
     */
    private SwingWorker fadeTwoWorker;

    /**
     * Starts async fading
     *
     * @param setLowVolumeAction
     * @return
     */
    private SwingWorker startFadeOne(final boolean setLowVolumeAction) {
        // doInBackground runs off the event thread. done runs on the event thread, also after a
        // cancel.
        final SwingWorker worker = new SwingWorker() {
            @Override
            protected final Object doInBackground() throws Exception {
                if (setLowVolumeAction) {
                    //Fade one deck (lower volume)
                    double fromValue = reducedLevel * 100;
                    if (deckOne != null) {
                        fadeOneVolume(false, deckOne.getVolume(), fromValue);
                    }
                } else //Restore initial level
                if (deckOne != null) {
                    // Arguments here are (saved, current), while the lowering call passes
                    // (current, reduced).
                    fadeOneVolume(true, savedLevelOne, deckOne.getVolume());
                }

                return "Fading done";
            }

            @Override
            protected final void done() {
                firePropertyChange("done", false, true);
            }
        };
        // Only the latest worker is kept; isFading and cancelFades cannot see an earlier one.
        this.fadeOneWorker = worker;
        worker.execute();
        return worker;
    }

    /**
     * Changes loudness of "from" to "to" with delay between
     *
     * @param increase
     * @param from
     * @param to
     */
    protected final void fadeOneVolume(boolean increase, double from, double to) {
        // The fade is skipped when the controller is null. deckOne itself must already be
        // non-null.
        if (deckOne.fadeController != null) {
            deckOne.updateFade(increase, from, to);

        }
    }

    /**
     * Changes loudness of "from" to "to" with delay between
     *
     * @param increase
     * @param from
     * @param to
     */
    protected final void fadeTwoVolume(boolean increase, double from, double to) {
        if (deckTwo.fadeController != null) {
            deckTwo.updateFade(increase, from, to);
        }
    }

    /**
     * Starts second deck fading
     *
     * @param setLowVolumeAction
     * @return
     */
    private SwingWorker startFadeTwo(final boolean setLowVolumeAction) {
        final SwingWorker worker = new SwingWorker() {
            @Override
            protected final Object doInBackground() throws Exception {
                if (setLowVolumeAction) {
                    //Fade second deck (lower volume)
                    double fromValue = reducedLevel * 100;
                    if (deckTwo != null) {
                        fadeTwoVolume(false, deckTwo.getVolume(), fromValue);
                    }
                } else //Restore initial level
                if (deckTwo != null) {
                    fadeTwoVolume(true, savedLevelTwo, deckTwo.getVolume());
                }

                return "Fading done";
            }

            @Override
            protected final void done() {
                firePropertyChange("done", false, true);
            }
        };
        this.fadeTwoWorker = worker;
        worker.execute();
        return worker;
    }

    /**
     * Cancels active fade action
     */
    private void cancelFades() {
        if (fadeOneWorker != null) {
            // cancel(true) may interrupt the worker thread mid-fade.
            fadeOneWorker.cancel(true);
        }

        if (fadeTwoWorker != null) {
            fadeTwoWorker.cancel(true);
        }

    }

    /**
     * Checks if any active fade action
     *
     * @return
     */
    private boolean isFading() {
        // isDone is true after normal completion, an exception or a cancel.
        return ((fadeOneWorker != null && !fadeOneWorker.isDone()) || (fadeTwoWorker != null && !fadeTwoWorker.isDone()));
    }
}
