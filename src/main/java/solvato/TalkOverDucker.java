package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.Timer;

/**
 * Logic class of talk over ducking (muxins)
 *
 *
 */
public final class TalkOverDucker extends AudioEngine implements PreferenceChangeListener {

    /**
     * Timer for automatically triggering fade in/out
     */
    private Timer autoTimer;
    /**
     * Reference amplitude value in sample units
     */
    private double referenceLevel = 13125;
    /**
     * Sensitivity of ducker in sample units
     */
    private double thresholdLevel;
    /**
     * Whether talk over is currently switched on
     */
    private boolean talkOverActive;

    /**
     * Get active player deck
     *
     * @return
     */
    @Override
    public final NativePlayer getDeck() {
        return deck;
    }

    /**
     * super(deck) stores the deck and preferences, which loadSettings needs.
     */
    public TalkOverDucker(NativePlayer deck){
        super(deck);
        this.loadSettings();
    }
    /**
     * Load specific talk over ducker settings from system
     */
    @Override
    public final void loadSettings() {
        preferences.getTOVParamThreshold();

        double theAbsoluteValue = preferences.getTOVParamThreshold();
        // Threshold is a percentage of the reference amplitude; for example, 13125 * 20 / 100 =
        // 2625 sample units.
        thresholdLevel = referenceLevel *theAbsoluteValue / 100;
        reducedLevel = preferences.getTOVParamReducedValue();
        releaseDelay = preferences.getTOVParamReleaseDelay();
        preferences.getTOVParamOutputVolume();

        preferences.getInputMainSoundcard_in(0);

        int theOutputA = preferences.getInputMainSoundcard_out(0);
        // Deck output follows the first main soundcard output from preferences.
        deck.mainSoundcard = theOutputA;

        //Apply soundcards
        if (null != deck) {
            PlayerModel.getInstance().applySoundcards(deck, false);
        }
        // While talk over is on, reloading settings also starts or stops an existing timer to
        // follow the auto mode setting.
        applyAutoMode();

    }

    /**
     * On preferences change
     *
     * @param evt
     */
    @Override
    public final void preferenceChange(PreferenceChangeEvent evt) {
        // Any preference change reloads every ducker setting and reapplies the soundcards.
        loadSettings();
    }

    /**
     * Stops actions and restore settings
     */
    @Override
    public final void stopAutoFade() {

        // The timer is stopped first so a pending tick cannot fade again after the levels are
        // restored.
        talkOverActive = false;
        if (autoTimer != null) {
            autoTimer.stop();
        }

        disableRouting();

        if (deckOne != null) {
            // The saved level is restored at once, without a fade.
            deckOne.setVolume(savedLevelOne);
        }

        if (deckTwo != null) {
            deckTwo.setVolume(savedLevelTwo);
        }
    }

    /**
     * Initializes and fades with auto mode
     */
    @Override
    public final void startAutoFade() {
        initDecks();

        if (deckOne != null && !deckOne.fadeController.isRunning()) {
            savedLevelOne = deckOne.getVolume();
        }

        if (deckTwo != null && !deckTwo.fadeController.isRunning()) {
            savedLevelTwo = deckTwo.getVolume();
        }

        // The timer is created only once, and only if auto mode is on at the first call. Later
        // calls reuse it.
        if (autoTimer == null && preferences.isTOVAutoMode()) {
            initDecks();

            //Init auto timer
            autoTimer = new Timer(fadeDelay, new ActionListener() {
                @Override
                public final void actionPerformed(ActionEvent e) {
                    // The first waveform value is compared with the threshold. Above it, both
                    // decks duck; otherwise decks below their saved level are restored.
                    float leftSample = deck.getLevels().get(0);
                    double limit = reducedLevel * 100;
                    if (leftSample > thresholdLevel) {
                        if (deckOne != null) {
                            fadeOneVolume(false, deckOne.getVolume(), limit);
                        }
                        if (deckTwo != null) {
                            fadeTwoVolume(false, deckTwo.getVolume(), limit);
                        }
                        // Ducked decks are held for releaseDelay ms before the next check.
                        autoTimer.setDelay(releaseDelay);
                    } else {
                        if (deckOne != null && deckOne.getVolume() < savedLevelOne) {
                            fadeOneVolume(true, savedLevelOne, deckOne.getVolume());
                        }
                        if (deckTwo != null && deckTwo.getVolume() < savedLevelTwo) {
                            fadeTwoVolume(true, savedLevelTwo, deckTwo.getVolume());
                        }
                        autoTimer.setDelay(fadeDelay);
                    }



                }
            });

            // The first check runs immediately. With coalesce off, queued ticks each fire rather
            // than merging.
            autoTimer.setInitialDelay(0);
            autoTimer.setRepeats(true);
            autoTimer.setCoalesce(false);
        }

        enableRouting();

        talkOverActive = true;
        applyAutoMode();
    }

    /**
     * Starts or stops the auto timer according to the auto mode setting
     */
    private void applyAutoMode() {
        if (autoTimer != null && talkOverActive) {
            if (preferences.isTOVAutoMode()) {
                autoTimer.start();
            } else {
                autoTimer.stop();
            }
        }
    }
}
