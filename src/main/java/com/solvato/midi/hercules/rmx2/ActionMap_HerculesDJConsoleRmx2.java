package com.solvato.midi.hercules.rmx2;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.djconsolermx.HerculesDJConsoleRmx_MidiActions;
import com.solvato.midi.hercules.Hercules_MidiActions;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Timer;

import solvato.KeyBindingManager;
import solvato.ActionType;
import solvato.FileArchiveGroupTree;
import solvato.FileArchiveTable;
import solvato.NativePlayer;
import solvato.AbstractTrackTable;
import solvato.CrossfaderPanel;
import solvato.EqKillButton;
import solvato.ControlFocusPolicy;
import solvato.FaderControl;
import solvato.SwingInvoker;
import solvato.MasterEffectsPanel;
import solvato.MainMixerPanel;
import solvato.PlayerItemListener;
import solvato.PlayButton;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.PlayerRegistry;
import solvato.SearchListener;
import solvato.DualPlayerController;
import solvato.KaraokeSinger;
import solvato.SoundPlayer;
import solvato.SoundPlayer;
import solvato.PitchSwitch;
import solvato.VolumeFader;
import solvato.MasterVolumeGainPanel;

/**
 * One instance serves both decks; it fills in base-class state such as am, consoleMode, the
 * jogwheel settings and the mo_ output strokes, and the player number for each action arrives as
 * the actionPlayer argument.
 */
public class ActionMap_HerculesDJConsoleRmx2 extends UMMidiActionMap {

    protected int data2MaxValue = 127;
    private PitchSwitch b_pitchSwitchP1, b_pitchSwitchP2;

    /**
     * Deck chosen by the last source stroke; it starts at 1, and _breakAndSpinDown acts on it
     * instead of on the player the break stroke arrives for.
     */
    private int currentSourcePlayer = 1;
    private EqKillButton b_p1_killhigh, b_p1_killmid, b_p1_killlow, b_p2_killhigh, b_p2_killmid, b_p2_killlow;

    /**
     * Index 0 follows player 1's playlist table and index 1 player 2's; the arrays are filled by
     * createScrollPrevTimers and createScrollNextTimers.
     */
    private Timer[]  scrollPrevTimers = null, scrollNextTimers = null;
    /**
     * Repeat interval in milliseconds, read only while the timers are built, so changing it later
     * does not retime timers that already exist.
     */
    private int scrollDelay = 100;

    /**
     * Per-deck flag keyed 1 and 2 and toggled by switchFunctionMode; true sends the six function
     * buttons to sample slots and false to loop and cue work. Only these two keys are seeded, so
     * the function actions need actionPlayer to be 1 or 2, because they unbox the stored value.
     */
    private HashMap<Integer, Boolean> samplerMode = new HashMap<>(2);


    /**
     * Time of the latest function 4-6 press in default mode, shared by both decks and all three
     * buttons; each release compares against it to tell a short press from a hold of more than 500
     * ms.
     */
    private long startTimeCueButtonPressed;

    /**
     * jogwheelScrolling is true while a file-archive browse button is held and sends jogwheel
     * turns to player -1. expandOrCollapseTree is set again on each tree press and cleared by any
     * turn through _jogwheel, so the release opens or closes a group only when the wheel stayed
     * still.
     */
    private boolean jogwheelScrolling = false, expandOrCollapseTree = true;

    /**
     * Swing timer that polls deck and master levels; it is created once and reused if
     * initListeners runs again.
     */
    private Timer levelTimer;

    public ActionMap_HerculesDJConsoleRmx2(Receiver receiver, int midiChannel) {
        super(receiver, midiChannel);

        // Both jogwheel settings come from the console preferences here, and preferenceChange
        // keeps them current afterwards.
        jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset();
        jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset();
        rotaryMaxValue = 256;
        setJogwheelTouchable(true);
        setScratchSensitivityValue(1);
        calcJogwheelPitchingSpeedOffsetByTime = true;

        // Press threshold used across this map: most actions treat data2 above 64 as a press and
        // 64 or below as a release.
        data2CenterValue = 64;

        jogwheelDirectionValue = -1;
        // Replaces the offset read above with 0, so pitching starts without that offset until a
        // jpo preference change reloads it.
        jogwheelPitchingOffset = 0;

        /* init mode switches */
        samplerMode.put(1, false);
        samplerMode.put(2, false);

        // initListeners assigns the output strokes before any action or preference handler can
        // send them; samplerMode is already seeded for the first function press.
        initListeners();
        initConsoleButtons();

        // Both timer pairs are built here and stay stopped until something starts them.
        createScrollPrevTimers();
        createScrollNextTimers();

        // Registered last, so preferenceChange only runs on an instance whose strokes, timers and
        // buttons are in place.
        MidiPreferences_HerculesConsole.getInstance().addPreferencesChangeListener(this);
    }

    /**
     * Assigns every output stroke and starts the level timer, then calls refreshVinylLED and the
     * base class's initListeners, both after all strokes are assigned.
     */
    @Override
    protected void initListeners() {
        // midi-output strokes: channel, status (144 = note on, 176 = control change), note number
        mo_p1_play = new MidiStroke(0, 144, 33);
        mo_p2_play = new MidiStroke(0, 144, 50);
        mo_p1_cue = new MidiStroke(0, 144, 34);
        mo_p2_cue = new MidiStroke(0, 144, 51);
        mo_p1_pause = new MidiStroke(0, 144, 13);
        mo_p2_pause = new MidiStroke(0, 144, 37);
        mo_p1_encue = new MidiStroke(0, 144, 12);
        mo_p2_encue = new MidiStroke(0, 144, 36);
        mo_p1_sync = new MidiStroke(0, 144, 35);
        mo_p2_sync =  new MidiStroke(0, 144, 52);
        mo_p1_mon =  new MidiStroke(0, 144, 46);
        mo_p2_mon =  new MidiStroke(0, 144, 63);
        mo_p1_isVinyl = new MidiStroke(0, 144, 71);
        // Built from the same values as mo_p1_isVinyl, so both drive one output, and
        // preferenceChange decides whether it shows autoDJ or vinyl state.
        mo_autoDJ =  new MidiStroke(0, 144, 71);
        mo_p1_key = new MidiStroke(0, 144, 8);
        mo_p2_key = new MidiStroke(0, 144, 21);
        mo_p1_source =  new MidiStroke(0, 144, 19);
        mo_p2_source =  new MidiStroke(0, 144, 23);

        mo_samplePlayerButton_1 =  new MidiStroke(0, 144, 5);
        mo_samplePlayerButton_2 =  new MidiStroke(0, 144, 6);
        mo_samplePlayerButton_3 =  new MidiStroke(0, 144, 7);
        mo_samplePlayerButton_4 =  new MidiStroke(0, 144, 8);
        mo_samplePlayerButton_5 =  new MidiStroke(0, 176, 5);
        mo_samplePlayerButton_6 =  new MidiStroke(0, 176, 6);
        mo_samplePlayerButton_7 =  new MidiStroke(0, 176, 7);
        mo_samplePlayerButton_8 =  new MidiStroke(0, 176, 8);
        mo_samplePlayerButton_9 =  new MidiStroke(0, 144, 21);
        mo_samplePlayerButton_10 =  new MidiStroke(0, 144, 22);
        mo_samplePlayerButton_11 =  new MidiStroke(0, 144, 23);
        mo_samplePlayerButton_12 =  new MidiStroke(0, 144, 24);
        mo_samplePlayerButton_13 =  new MidiStroke(0, 176, 21);
        mo_samplePlayerButton_14 =  new MidiStroke(0, 176, 22);
        mo_samplePlayerButton_15 =  new MidiStroke(0, 176, 23);
        mo_samplePlayerButton_16 =  new MidiStroke(0, 176, 24);

        mo_killEQHigh1 =  new MidiStroke(0, 144, 40);
        mo_killEQHigh2 =  new MidiStroke(0, 144, 57);
        mo_killEQMid1 =  new MidiStroke(0, 144, 41);
        mo_killEQMid2 =  new MidiStroke(0, 144, 58);
        mo_killEQLow1 =  new MidiStroke(0, 144, 42);
        mo_killEQLow2 =  new MidiStroke(0, 144, 59);

        // Captured once; the timer keeps reading these two deck objects for as long as it runs.
        final SoundPlayer player1 = DualPlayerController.getInstance().player1;
        final SoundPlayer player2 = DualPlayerController.getInstance().player2;
        if(levelTimer == null) {
        // Fires every 100 ms on the Swing event thread and sends a deck's level only when its raw
        // value changed since the previous tick, which keeps MIDI traffic down while the signal is
        // steady.
        levelTimer = new Timer(100, new ActionListener() {

            // Start at -1 so the first tick sends in nearly every case; a raw value would have to
            // be exactly 999 to give -1 after the offset and be skipped.
            int oldLevel1 = -1;
            int oldLevel2 = -1;
               public int oldLevelMaster_l = -1, oldLevelMaster_r = -1;

            public void actionPerformed(ActionEvent e) {
                // The buffers are read with absolute gets: index 0 for each deck, and indexes 0
                // and 1 for master left and right.
                IntBuffer wf1 = player1.player.getLevels(),
                        wf2 = player2.player.getLevels(),
                    mixer = NativePlayer.getMasterLevels();

                // Each raw value is shifted down by 1000 before scaling and before the change
                // check.
                int _level1 = wf1.get(0) - 1000, _level2 = wf2.get(0) - 1000,
                   levelMaster_l = mixer.get(0) - 1000, levelMaster_r = mixer.get(1) - 1000;

                if (_level1 != oldLevel1) {
                    // Integer scaling onto 0..6, clamped at both ends: raw 7562 gives 6562 * 6 /
                    // 13125 = 2, raw 14125 or more gives 6, and raw 1000 or less gives 0.
                    int level1 = Math.min(6, Math.max(0, _level1 * 6 / 13125));
                    setLevelPlayer(1, level1);
                }
                if (_level2 != oldLevel2) {
                    int level2 = Math.min(6, Math.max(0, _level2 * 6 / 13125));
                    setLevelPlayer(2, level2);
                }

                // Master values are handled only when positive, and setLevelMaster sends nothing
                // to the console, so these branches produce no MIDI output.
                if (levelMaster_l > 0 && levelMaster_l != oldLevelMaster_l) {
                    int levelMaster = Math.min(6, Math.max(0, levelMaster_l * 6 / 13125));
                    setLevelMaster(true, levelMaster);
                }
                if (levelMaster_r > 0 && levelMaster_r != oldLevelMaster_r) {
                    int levelMaster = Math.min(6, Math.max(0, levelMaster_r * 6 / 13125));
                    setLevelMaster(false, levelMaster);
                }

                // Stored on every tick, so the next tick compares against this tick's raw values
                // and not against the last values sent.
                oldLevel1 = _level1;
                oldLevel2 = _level2;
                oldLevelMaster_l = levelMaster_l;
                oldLevelMaster_r = levelMaster_r;
            }
        });
        }
        // Started on every initListeners call; the null check above keeps a single timer object.
        levelTimer.start();

        // Runs after mo_p1_isVinyl and mo_autoDJ are assigned above.
        refreshVinylLED();
        super.initListeners();
    }

    /**
     * Draws a six-step bar by sending six note-on messages: output i gets 127 when level > i and 0
     * otherwise, on notes 73-78 for player 1 and 79-84 for any other id. Level 2 on player 1 sets
     * notes 73 and 74 to 127 and 75 to 78 to 0; level 0 clears all six and level 6 sets all six.
     */
    private void setLevelPlayer(int playerId, int level) {
        MidiStroke ms = new MidiStroke();
        for(int i = 0; i < 6; i++) {
            ms.setMidiValues(0, 144, (playerId == 1 ? 73 + i : 79 + i), (level > i ? 127 : 0));
            sendMidiOut(ms);
        }
    }

    private void setLevelMaster(boolean left, int level) {
        // the master level is not sent to the console
    }

    /**
     * delete a cuepoint.
     *
     * @param actionPlayer
     */
    private void _deleteCuePoint(int actionPlayer, int index) {
        // Does nothing when the deck has no song loaded.
        SoundPlayer sp_ref = getSoundPlayerPanel(actionPlayer);
        KaraokeSinger song;
        if ((song = sp_ref.currentFile) == null) return;

        NativePlayer player = sp_ref.player;
        // Clears the deck's active cue whatever the index, so the event below makes
        // playerStateChanged send the encue-off message.
        player.cuePoint = -1;
        // Stores -1 for this index in the archive; event type 11 is dispatched only when
        // addCuePoint returns true, and playerStateChanged turns it into encue off because
        // cuePoint is now -1.
        if (FileArchive.getInstance().addCuePoint(song, index, -1)) {
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(sp_ref, 11, song));
        }
    }

    /**
     * creates 2 timers that repeatedly scroll up in the playlists of player 1 and 2
     */
    protected void createScrollPrevTimers() {

        // Each tick selects the previous row of one deck's playlist table; the panel and its table
        // are looked up anew on every tick, so a replaced panel is picked up.
        scrollPrevTimers = new Timer[2];

        scrollPrevTimers[0] = new Timer(scrollDelay, new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // The row change is handed to SwingInvoker.runOnEdt instead of running directly in
                // the timer callback.
                SwingInvoker.runOnEdt(new Runnable() {
                    public void run() {
                        ((AbstractTrackTable) getSoundPlayerPanel1().controller.table).selectPreviousRow(false);
                    }
                });
            }
        });
        // Zero initial delay makes the first step happen as soon as the timer starts, and later
        // steps follow every scrollDelay (100 ms).
        scrollPrevTimers[0].setInitialDelay(0);

        scrollPrevTimers[1] = new Timer(scrollDelay, new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                SwingInvoker.runOnEdt(new Runnable() {
                    public void run() {
                        ((AbstractTrackTable) getSoundPlayerPanel2().controller.table).selectPreviousRow(false);
                    }
                });
            }
        });
        scrollPrevTimers[1].setInitialDelay(0);
    }

    /**
     * creates 2 timers that repeatedly scroll down in the playlists of player 1 and 2
     */
    protected void createScrollNextTimers() {

        scrollNextTimers = new Timer[2];

        // Mirror of the previous-row timers, selecting the next row on each tick; index 0 is
        // player 1 and index 1 player 2.
        scrollNextTimers[0] = new Timer(scrollDelay, new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                SwingInvoker.runOnEdt(new Runnable() {
                    public void run() {
                        ((AbstractTrackTable) getSoundPlayerPanel1().controller.table).selectNextRow(false);
                    }
                });
            }
        });
        // Same immediate first step as the previous-row timers.
        scrollNextTimers[0].setInitialDelay(0);

        scrollNextTimers[1] = new Timer(scrollDelay, new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                SwingInvoker.runOnEdt(new Runnable() {
                    public void run() {
                        ((AbstractTrackTable) getSoundPlayerPanel2().controller.table).selectNextRow(false);
                    }
                });
            }
        });
        scrollNextTimers[1].setInitialDelay(0);
    }

    //updates the encue LEDs when the cue points of a player change
    @Override
    public void playerStateChanged(PlayerEvent e) {
        // Events without a deck are ignored.
        SoundPlayer pref = e.deck;
        if (pref == null)
            return;
        int actionPlayer = pref.player.getPlayerId();

        // Types 0-3 and 14 are accepted and ignored; any type other than these and 11 passes
        // through the switch with no effect.
        switch (e.type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 14:
                break;
            case 11: // cue points updated
                // A cuePoint above zero lights the deck's encue output, and zero or -1 turns it
                // off; any player id other than 1 is treated as player 2.
                if (e.deck.player.cuePoint > 0) {
                    if (e.deck.player.getPlayerId() == 1) {
                        sendMidiOut(mo_p1_encue, true);
                    } else {
                        sendMidiOut(mo_p2_encue, true);
                    }
                } else {
                    if (e.deck.player.getPlayerId() == 1) {
                        sendMidiOut(mo_p1_encue, false);
                    } else {
                        sendMidiOut(mo_p2_encue, false);
                    }
                }
                break;
        }
    }

    /**
     * No action is taken for SearchListener events.
     */
    @Override
    public void playerStateChangedNew(SearchListener e) {
    }

    /**
     * Compares the changed key against fixed strings and reloads only the matching setting or
     * output; other keys are ignored. jpo, jpso and ujpso each reload one jogwheel field from the
     * console preferences.
     */
    public void preferenceChange(PreferenceChangeEvent e) {
        if (e.getKey().equals("jpo")) {
            jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset();
        } else if (e.getKey().equals("jpso")) {
            jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset();
        } else if (e.getKey().equals("ujpso")) {
            useJogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().isUseJogwheelPitchingSpeedOffset();
        } else if (e.getKey().equals("sp.change_vinyl_mode")) {
            // While the scratch button is assigned to autoDJ, vinyl changes keep the shared output
            // off; otherwise the output follows the current vinyl mode.
            if (MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ()) {
                sendMidiOut(mo_p1_isVinyl, false);
            } else {
                boolean isVinylMode = SystemPreferences.getInstance().isVinylMode();
                sendMidiOut(mo_p1_isVinyl, isVinylMode);
            }
        } else if (e.getKey().equals("use_scratch_button_for_autodj")) {
            // Enabling attaches the autoDJ listener and shows the button's selection at once.
            // Disabling detaches it and sends autoDJ off and then the vinyl state on the same
            // output, so the vinyl state is what stays on.
            if (MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ()) {
                b_autoDJ.addObservableButtonListener(b_autoDJButtonListener);
                // Sends the current selection right away instead of waiting for the button's next
                // change.
                sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
            } else {
                b_autoDJ.removeObservableButtonListener(b_autoDJButtonListener);
                sendMidiOut(mo_autoDJ, false);
                boolean isVinylMode = SystemPreferences.getInstance().isVinylMode();
                sendMidiOut(mo_p1_isVinyl, isVinylMode);
            }
        }
    }

    /**
     * EQ kill buttons; the toggled mixer buttons depend on threeButtonMode (0 or 1).
     */
    protected void _threeButtons() {
        // Each of the three actions toggles a control only on a press (data2 above 64, e.g. 127)
        // and ignores the release. Player 1 works on leftMixer and any other player on rightMixer.
        // Mode 0 toggles the high, mid or low EQ control, mode 1 the filter, echo or reverb
        // control, and any other threeButtonMode value does nothing.
        MidiAction mA;

        //High kill
        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                int velo = stroke.getData2();

                if (actionPlayer == 1) {
                    if (threeButtonMode == 0) {
                        PlayerItemListener tb = MainMixerPanel.getInstance().leftMixer.getHighEqSlider();
                        if (velo > data2CenterValue) {
                            tb.setSelected(!tb.isSelected());
                            return;
                        }
                    } else if (threeButtonMode == 1) {
                        PlayerItemListener tb = MainMixerPanel.getInstance().leftMixer.getFilterControl();
                        if (velo > data2CenterValue) {
                            tb.setSelected(!tb.isSelected());
                            return;
                        }
                    }
                } else { //actionPlayer = 2
                    if (threeButtonMode == 0) {
                        PlayerItemListener tb = MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
                        if (velo > data2CenterValue) {
                            tb.setSelected(!tb.isSelected());
                            return;
                        }
                    } else if (threeButtonMode == 1) {
                        PlayerItemListener tb = MainMixerPanel.getInstance().rightMixer.getFilterControl();
                        if (velo > data2CenterValue) {
                            tb.setSelected(!tb.isSelected());
                            return;
                        }
                    }

                }
            }
        };
        am.put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, mA);

        //Mid kill
        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                int velo = stroke.getData2();

                if (actionPlayer == 1) {
                    if (threeButtonMode == 0) {
                        PlayerItemListener tb = MainMixerPanel.getInstance().leftMixer.getMidEqSlider();
                        if (velo > data2CenterValue) {
                            tb.setSelected(!tb.isSelected());
                            return;
                        }
                    } else if (threeButtonMode == 1) {
                        PlayerItemListener tb = MainMixerPanel.getInstance().leftMixer.getEchoControl();
                        if (velo > data2CenterValue) {
                            tb.setSelected(!tb.isSelected());
                            return;
                        }
                    }
                } else { //actionPlayer = 2
                    if (threeButtonMode == 0) {
                        PlayerItemListener tb = MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
                        if (velo > data2CenterValue) {
                            tb.setSelected(!tb.isSelected());
                            return;
                        }
                    } else if (threeButtonMode == 1) {
                        PlayerItemListener tb = MainMixerPanel.getInstance().rightMixer.getEchoControl();
                        if (velo > data2CenterValue) {
                            tb.setSelected(!tb.isSelected());
                            return;
                        }
                    }

                }
            }
        };
        am.put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, mA);

        //Low kill
        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                int velo = stroke.getData2();

                if (actionPlayer == 1) {
                    if (threeButtonMode == 0) {
                        PlayerItemListener tb = MainMixerPanel.getInstance().leftMixer.getLowEqSlider();
                        if (velo > data2CenterValue) {
                            tb.setSelected(!tb.isSelected());
                            return;
                        }
                    } else if (threeButtonMode == 1) {
                        PlayerItemListener tb = MainMixerPanel.getInstance().leftMixer.getReverbControl();
                        if (velo > data2CenterValue) {
                            tb.setSelected(!tb.isSelected());
                            return;
                        }
                    }
                } else { //actionPlayer = 2
                    if (threeButtonMode == 0) {
                        PlayerItemListener tb = MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
                        if (velo > data2CenterValue) {
                            tb.setSelected(!tb.isSelected());
                            return;
                        }
                    } else if (threeButtonMode == 1) {
                        PlayerItemListener tb = MainMixerPanel.getInstance().rightMixer.getReverbControl();
                        if (velo > data2CenterValue) {
                            tb.setSelected(!tb.isSelected());
                            return;
                        }
                    }

                }
            }

        };
        am.put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, mA);
    }

    //defines actions
    protected void createDefaultActions() {
        super.createDefaultActions();
        _volumeIncremental();
        _masterVolumePlayer();
        _pflMix();
        _gain();
        _switchSources();
        _panning();

        _sampler();
        _cuePoint();
        _encue();
        _pitchreset();
        _breakAndSpinDown();
        _setFocusToPlayer1();
        _setFocusToPlayer2();
        _manualTalkOver();
        _jogwheel();
        // functions and switchFunctionMode together give the six function buttons two layouts per
        // deck, chosen by samplerMode; the source and encue outputs are then sent off so the
        // console starts with sampler mode off on both decks.
        functions();

        switchFunctionMode();

        _cueVDJ_3Buttons();

        // setting defaults on midi-output
        sendMidiOut(mo_p1_source, false);
        sendMidiOut(mo_p2_source, false);
        sendMidiOut(mo_p1_encue, false);
        sendMidiOut(mo_p2_encue, false);


    }

    /**
     * Each press flips samplerMode for its deck, and releases are ignored. The deck's source
     * output then shows the new mode, e.g. a press on deck 2 while the mode is false makes it true
     * and lights mo_p2_source. _switchSources drives the same two outputs, so they show whichever
     * action sent last.
     */
    private void switchFunctionMode() {

        MidiAction mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                /* toggle mode */
                if(stroke.getData2() > data2CenterValue) {
                    samplerMode.put(actionPlayer, !samplerMode.get(actionPlayer));
                } else {
                    return;
                }
                /* visually update buttons */
                if (actionPlayer == 1) {
                    sendMidiOut(mo_p1_source, samplerMode.get(actionPlayer));
                } else {
                    sendMidiOut(mo_p2_source, samplerMode.get(actionPlayer));
                }

            }
        };
        put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_SWITCH_FUNCTION_MODE, mA);
    }

    /**
     * Registers ON and OFF actions for function buttons 1-6. In sampler mode every press and
     * release goes to a sample slot through KeyBindingManager with a null event: slots 1-6 for
     * deck 1 and 7-12 for deck 2. In default mode buttons 1-3 pass the stroke to the loop in, loop
     * out and loop activate actions, fetched from getActionMap and cast to MidiAction at press
     * time. Buttons 4-6 load or save cue points 0-2, and only they act on release.
     */
    private void functions() {

        MidiAction mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if(samplerMode.get(actionPlayer)) {
                    if (actionPlayer == 1) {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey).actionPerformed(null);
                    } else {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_ON.actionKey).actionPerformed(null);
                    }
                } else { // Default Mode
                        ((MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_IN)).actionPerformed(stroke, actionPlayer);
                }
            }
        };
        put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_1_ON, mA);

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if(samplerMode.get(actionPlayer)) {
                    if (actionPlayer == 1) {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionKey).actionPerformed(null);
                    } else {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionKey).actionPerformed(null);
                    }
                }
            }
        };
        put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_1_OFF, mA);

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if(samplerMode.get(actionPlayer)) {
                    if (actionPlayer == 1) {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON.actionKey).actionPerformed(null);
                    } else {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_ON.actionKey).actionPerformed(null);
                    }
                } else { // Default Mode
                    ((MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_OUT)).actionPerformed(stroke, actionPlayer);
                }
            }
        };
        put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_2_ON, mA);

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if(samplerMode.get(actionPlayer)) {
                    if (actionPlayer == 1) {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionKey).actionPerformed(null);
                    } else {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionKey).actionPerformed(null);
                    }
                }

            }
        };
        put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_2_OFF, mA);

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if(samplerMode.get(actionPlayer)) {
                    if (actionPlayer == 1) {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON.actionKey).actionPerformed(null);
                    } else {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_ON.actionKey).actionPerformed(null);
                    }
                } else { // Default Mode
                        ((MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE)).actionPerformed(stroke, actionPlayer);
                }

            }
        };
        put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_3_ON, mA);

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if(samplerMode.get(actionPlayer)) {
                    if (actionPlayer == 1) {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionKey).actionPerformed(null);
                    } else {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionKey).actionPerformed(null);
                    }
                }
            }
        };
        put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_3_OFF, mA);

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if(samplerMode.get(actionPlayer)) {
                    if (actionPlayer == 1) {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON.actionKey).actionPerformed(null);
                    } else {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_ON.actionKey).actionPerformed(null);
                    }
                } else { // Default Mode
                    // Records the press time before seeking or saving, for the hold test in the
                    // matching release action.
                    startTimeCueButtonPressed = System.currentTimeMillis();
                    _loadOrSaveCuePoint(actionPlayer, 0);
                }

            }
        };
        put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_4_ON, mA);

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if(samplerMode.get(actionPlayer)) {
                    if (actionPlayer == 1) {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionKey).actionPerformed(null);
                    } else {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionKey).actionPerformed(null);
                    }
                } else if(System.currentTimeMillis() - startTimeCueButtonPressed > 500) _deleteCuePoint(actionPlayer, 0);
            }
        };
        put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_4_OFF, mA);

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if(samplerMode.get(actionPlayer)) {
                    if (actionPlayer == 1) {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_ON.actionKey).actionPerformed(null);
                    } else {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_ON.actionKey).actionPerformed(null);
                    }
                } else { // Default Mode
                    startTimeCueButtonPressed = System.currentTimeMillis();
                    _loadOrSaveCuePoint(actionPlayer, 1);
                }

            }
        };
        put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_5_ON, mA);

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if(samplerMode.get(actionPlayer)) {
                    if (actionPlayer == 1) {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionKey).actionPerformed(null);
                    } else {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionKey).actionPerformed(null);
                    }
                } else if(System.currentTimeMillis() - startTimeCueButtonPressed > 500) _deleteCuePoint(actionPlayer, 1);
            }
        };
        put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_5_OFF, mA);

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if(samplerMode.get(actionPlayer)) {
                    if (actionPlayer == 1) {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_ON.actionKey).actionPerformed(null);
                    } else {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_ON.actionKey).actionPerformed(null);
                    }
                } else { // Default Mode
                    startTimeCueButtonPressed = System.currentTimeMillis();
                    _loadOrSaveCuePoint(actionPlayer, 2);
                }

            }
        };
        put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_6_ON, mA);

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if(samplerMode.get(actionPlayer)) {
                    if (actionPlayer == 1) {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionKey).actionPerformed(null);
                    } else {
                        KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionKey).actionPerformed(null);
                    }
                } else if(System.currentTimeMillis() - startTimeCueButtonPressed > 500) _deleteCuePoint(actionPlayer, 2);
            }
        };
        put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_6_OFF, mA);
    }

    /**
     * function defines midi-action respectively.
     */
    private void _volumeIncremental() {
        // Treats data2 as a relative step: values below 64 nudge the deck's Fx slider by +500 and
        // values 64 and up by -500, so 1 gives +500 and 127 gives -500 whatever the size of the
        // turn. Player 1 uses leftMixer and any other player rightMixer, and a missing slider ends
        // the action.
        MidiAction mA;
        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                int velo = stroke.getData2();
                VolumeFader gc = null;
                if (actionPlayer == 1) {
                    gc = MainMixerPanel.getInstance().leftMixer.getFxSlider();
                } else {
                    gc = MainMixerPanel.getInstance().rightMixer.getFxSlider();
                }
                if (gc == null) {
                    return;
                }
                if (velo < 64) {
                    gc.nudge(500);
                } else {
                    gc.nudge(-500);
                }
            }

        };
        put(UMMidiActions.ACTION_MIXER_VOLUME_INCREMENTAL, mA);
    }

    /**
     * Passes the raw 0-127 data2 to the master volume slider for any player.
     */
    protected void _masterVolumePlayer() {
        MidiAction mA;
        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                MasterVolumeGainPanel gc = MasterEffectsPanel.getInstance().volumePanel;
                gc.volumeSlider.setMidiValue(stroke.getData2());
            }
        };

        put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, mA);

    }

    /**
     * Sends data2 unchanged to the normalization knob, on leftMixer for player 1 and on rightMixer
     * otherwise.
     */
    protected void _gain() {

        MidiAction mA;
        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                int velo = stroke.getData2();
                FaderControl gainControl = null;
                if (actionPlayer == 1) {
                    gainControl = MainMixerPanel.getInstance().leftMixer.getNormalizationKnob();
                } else {
                    gainControl = MainMixerPanel.getInstance().rightMixer.getNormalizationKnob();
                }
                gainControl.setMidiValue(velo);
            }
        };
        am.put(UMMidiActions.ACTION_MIXER_GAIN, mA);
    }

    /**
     * Any stroke, press or release, makes its player the current source, lights that deck's source
     * output and clears the other's; _breakAndSpinDown later acts on that deck.
     */
    protected void _switchSources() {
        MidiAction mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                currentSourcePlayer = actionPlayer;
                if (currentSourcePlayer == 1) {
                    sendMidiOut(mo_p1_source, true);
                    sendMidiOut(mo_p2_source, false);
                } else {
                    sendMidiOut(mo_p1_source, false);
                    sendMidiOut(mo_p2_source, true);
                }
            }
        };

        am.put(UMMidiActions.ACTION_MIXER_SOURCE, mA);

    }

    /**
     * One control moves both decks' send A knobs in opposite directions, ignoring actionPlayer:
     * left gets 127 - data2 and right gets data2, so 0 gives 127 and 0, 64 gives 63 and 64, and
     * 127 gives 0 and 127.
     */
    protected void _panning() {
        MidiAction mA;
        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                int velo = stroke.getData2();
                MainMixerPanel.getInstance().leftMixer.getSendKnobA().setMidiValue(127 - velo);
                MainMixerPanel.getInstance().rightMixer.getSendKnobA().setMidiValue(velo);
            }
        };
        put(UMMidiActions.ACTION_MIXER_PAN, mA);
    }

    /**
     * Only a press marks the deck's current position as its cue; releases are ignored.
     */
    protected void _encue() {
        MidiAction mA;
        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                SoundPlayer sp;
                int velo = stroke.getData2();

                if (velo > data2CenterValue) {
                    sp = getSoundPlayerPanel(actionPlayer);
                    sp.cueAtCurrentPosition();
                }
            }
        };
        put(UMMidiActions.ACTION_SP_ENCUE, mA);
    }

    /**
     * A press clicks the deck's bpmControl with a press time of 0 ms.
     */
    protected void _pitchreset() {
        MidiAction mA;
        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                int velo = stroke.getData2();

                if (velo > data2CenterValue) {
                    SoundPlayer sp = getSoundPlayerPanel(actionPlayer);
                    sp.bpmControl.doClick(0);
                }
            }
        };
        am.put(UMMidiActions.ACTION_SP_PITCH_RESET, mA);
    }

    /**
     * On a press it acts on currentSourcePlayer and not on the stroke's player: a looping deck
     * starts a SpecialFxManager effect for that deck's id, and any other deck ramps up through its
     * play button.
     */
    protected void _breakAndSpinDown() {
        MidiAction mA;
        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                int velo = stroke.getData2();
                if (velo > data2CenterValue) {
                    if (getSoundPlayerPanel(currentSourcePlayer).player.isLooping()) {
                        solvato.SpecialFxManager.getInstance().start(getSoundPlayerPanel(currentSourcePlayer).player.getPlayerId(), null, false, 4);
                    } else {
                        getSoundPlayerPanel(currentSourcePlayer).playButton.rampUp();
                    }
                }
            }

        }
                ;
        am.put(UMMidiActions.ACTION_SP_BREAK_AND_SPIN_UP, mA);
    }

    /**
     * A press above 64 calls moveUp on player 1's playlist table; 64 or lower does nothing.
     */
    private void _setFocusToPlayer1() {
        put(UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if (stroke.getData2() > 64) {
                    ((AbstractTrackTable) getSoundPlayerPanel1().controller.table).moveUp();
                }
            }
        });
    }

    /**
     * Same as the player 1 action, on player 2's playlist table.
     */
    private void _setFocusToPlayer2() {
        put(UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if (stroke.getData2() > 64) {
                    ((AbstractTrackTable) getSoundPlayerPanel2().controller.table).moveUp();
                }
            }
        });
    }

    /**
     * Keeps the crossfader's fading mix panel selected only while pressed: above 64 selects and 64
     * or lower deselects, so the release undoes the press.
     */
    public void _manualTalkOver() {
        MidiAction mA;
        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                int velo = stroke.getData2();
                CrossfaderPanel skchr = MainMixerPanel.getInstance().crossfader;
                skchr.skinConfig.getFadingMixPanel().setSelected(velo > data2CenterValue);
            }
        };
        am.put(UMMidiActions.ACTION_MIXER_TALKOVER_MANUAL, mA);
    }

    /**
     * while pressed, the jogwheel navigates the FileArchive tree;
     * on release the selected group is opened or closed unless the jogwheel was used
     */
    protected void _setFocusToFATree() {
        // Every stroke, press or release, first queues focusing the archive group tree. A press
        // (data2 at least data2PressedValue) turns on jogwheel scrolling, sets consoleMode to 1
        // and sets expandOrCollapseTree again. The release restores consoleMode from the
        // preferences and opens or closes the selected group only if no jogwheel turn cleared the
        // flag meanwhile.
        put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {

                // make sure, focus is on Tree to work with it
                SwingInvoker.runOnEdt(new Runnable() {
                    public void run() {
        final FileArchiveGroupTree faTree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
        ControlFocusPolicy.getInstance().focusComponent(faTree);
                    }
                });

                if (stroke.getData2() >= data2PressedValue) {
                    expandOrCollapseTree = true;
                    jogwheelScrolling = true;
                    // consoleMode is static on UMMidiActionMap, so this switch applies to every
                    // map instance, and the jogwheel actions read it on their next stroke.
                    UMMidiActionMap.consoleMode = 1;
                    return;
                }

                // scrolling off
                jogwheelScrolling = false;
                UMMidiActionMap.consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();

                if (expandOrCollapseTree)
                    openOrCloseSelectedFileArchiveGroup();
            }

        });
    }

    /**
     * while pressed, the jogwheel navigates the FileArchive table
     */
    protected void _setFocusToFATable() {
        // Works like the tree action but on the archive table, and nothing is opened on release.
        put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {

                // make sure, focus is on Table to work with it
                SwingInvoker.runOnEdt(new Runnable() {
                    public void run() {
                        FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
                        // When nothing is selected and the table has rows, row 0 is selected first
                        // so the jogwheel has a starting point; an empty table is only focused.
                        if (faTable.getSelectedRow() < 0 && faTable.getRowCount() > 0) {
                            faTable.selectRow(0);
                        }
                        ControlFocusPolicy.getInstance().focusComponent(faTable);
                    }
                });

                if (stroke.getData2() >= data2PressedValue) {

                    jogwheelScrolling = true;
                    UMMidiActionMap.consoleMode = 1;
                    return;
                }

                // scrolling off
                jogwheelScrolling = false;
                UMMidiActionMap.consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
            }

        });
    }

    /**
     * cuepoint 1-4: seeks to the cuepoint or sets it to the current position;
     * cuepoint 1-4 delete: deletes the cuepoint
     */
    protected void _cuePoint() {
        // Registers press-only actions for cue points 0-3 and their deletes. The test is data2 >=
        // 64, so a value of exactly 64 counts as a press here, while most other actions in this
        // map need more than 64.
        MidiAction mA;

        mA = new MidiAction() {

            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if (stroke.getData2() >= data2CenterValue) {
                    _loadOrSaveCuePoint(actionPlayer, 0);
                }
            }
        };
        am.put(Hercules_MidiActions.ACTION_SP_CUEPOINT_1, mA);

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if (stroke.getData2() >= data2CenterValue) {
                    _loadOrSaveCuePoint(actionPlayer, 1);
                }
            }
        };
        am.put(Hercules_MidiActions.ACTION_SP_CUEPOINT_2, mA);

        mA = new MidiAction() {

            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if (stroke.getData2() >= data2CenterValue) {
                    _loadOrSaveCuePoint(actionPlayer, 2);
                }
            }
        };
        am.put(Hercules_MidiActions.ACTION_SP_CUEPOINT_3, mA);

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if (stroke.getData2() >= data2CenterValue) {
                    _loadOrSaveCuePoint(actionPlayer, 3);
                }
            }
        };
        am.put(Hercules_MidiActions.ACTION_SP_CUEPOINT_4, mA);

        // Delete actions remove the cue at once on press, with no hold timing, unlike function
        // buttons 4-6.
        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if (stroke.getData2() >= data2CenterValue) {
                    _deleteCuePoint(actionPlayer, 0);
                }
            }
        };
        am.put(Hercules_MidiActions.ACTION_SP_CUEPOINT_1_DELETE, mA);

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if (stroke.getData2() >= data2CenterValue) {
                    _deleteCuePoint(actionPlayer, 1);
                }
            }
        };
        am.put(Hercules_MidiActions.ACTION_SP_CUEPOINT_2_DELETE, mA);

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if (stroke.getData2() >= data2CenterValue) {
                    _deleteCuePoint(actionPlayer, 2);
                }
            }
        };
        am.put(Hercules_MidiActions.ACTION_SP_CUEPOINT_3_DELETE, mA);

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                if (stroke.getData2() >= data2CenterValue) {
                    _deleteCuePoint(actionPlayer, 3);
                }
            }
        };
        am.put(Hercules_MidiActions.ACTION_SP_CUEPOINT_4_DELETE, mA);

    }

    /**
     * seeks to the cuepoint at index and starts playing, otherwise sets the cuepoint to the current position
     *
     * @param midiPlayer
     * @param index
     */
    private void _loadOrSaveCuePoint(int midiPlayer, int index) {
        // Returns quietly when the deck has no song or the archive returns no cue map for it.
        SoundPlayer sp_ref = getSoundPlayerPanel(midiPlayer);
        KaraokeSinger song;
        if ((song = sp_ref.currentFile) == null) return;
        HashMap<Integer, Long> cuepoints;
        // Only a stored position above 0 counts as set: a missing entry, 0, or the -1 written by
        // _deleteCuePoint all lead to saving the current position instead.
        if ((cuepoints = FileArchive.getInstance().lazyLoadCuePoints(song)) == null) return;

        // soft seek
        if (cuepoints.get(index) != null && cuepoints.get(index) > 0) {
            sp_ref.loadCuePoint(index, false);
            // After the jump, play is clicked only if the deck is not looping, so a running loop
            // keeps its play state.
            if (!sp_ref.player.isLooping()) {
                sp_ref.playButton.doClick(0);
            }
        } else {
            /* sets current position as cue point */
            getSoundPlayerPanel(midiPlayer).addCuePoint(index);
        }
    }

    /**
     * converts the relative jogwheel value into a signed offset
     */
    private int getValueFromMidiStrokeForJogwheel(MidiStroke stroke) {
        // Data2 0-63 is a positive step returned as is, and 64-127 is a negative step of data2 -
        // 128: 1 gives 1, 127 gives -1, 65 gives -63 and 64 gives -64.
        int val;
        int b = stroke.getData2();

        if (b < 64) {
            val = b;
        } else {
            val = ((128 - b) * -1);
        }

        return val;
    }

    /**
     * Routes each turn by the static consoleMode: 0 drives the deck, 1 the file archive and 2 the
     * playlist; any other mode only updates the last direction.
     */
    protected void _jogwheel() {
        MidiAction mA;

        mA = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {

                int val = getValueFromMidiStrokeForJogwheel(stroke);

                // scrolling through the file navigator -> the action player is set to -1
                if (jogwheelScrolling) {
                    // Any turn while a browse button is held cancels the pending open or close of
                    // a tree group, and the turn goes to player -1.
                    expandOrCollapseTree = false;
                    actionPlayer = -1;
                }

                if (consoleMode == 0) {

                    SoundPlayer js = getSoundPlayerPanel(actionPlayer);
                    PlayButton playButton = null;
                    if (js != null) {
                        playButton = js.playButton;
                    }

                    // In vinyl mode with a touch-capable wheel, the wheel scratches when it is
                    // pressed for this player, when there is no deck or play button, or when the
                    // play button state is 0 or 2; otherwise it bends pitch. Without touch support
                    // it always scratches.
                    if (SystemPreferences.getInstance().isVinylMode()) {

                        //if jw supports touch
                        if (isJogwheelTouchable()) {
                            if (jogwheelPressed.get(actionPlayer) || playButton == null
                                    || (playButton.state == 2 || playButton.state == 0)) {
                                jogwheelForScratching(actionPlayer, val);
                            } else {
                                jogwheelForPitching(actionPlayer, val);
                            }
                        } else { // jogwheel without touch support

                            jogwheelForScratching(actionPlayer, val);
                        }
                    } else if (js != null) { // no vinylMode, so just use it for searching the tracks
                        if (js.player.isLooping()) {
                            if (js.player.frameSearching) {
                                jogwheelForFrameSearching(actionPlayer, val);
                            } else {
                                jogwheelForPitching(actionPlayer, val);
                            }
                        } else {
                            jogwheelForFrameSearching(actionPlayer, val);
                        }
                    } else {
                        jogwheelForPitching(actionPlayer, val);
                    }
                } else if (consoleMode == 1) { // scrolling FileArchive Mode
                    // Touch support is switched off for the archive or playlist call and back on
                    // afterwards, so those helpers see a wheel without touch; the flag ends true
                    // whatever it was before.
                    UMMidiActionMap.setJogwheelTouchable(false);
                    jogwheelForFAMode(actionPlayer, val);
                    UMMidiActionMap.setJogwheelTouchable(true);
                } else if (consoleMode == 2) { // Seek AND scrolling playlist
                    UMMidiActionMap.setJogwheelTouchable(false);
                    jogwheelForPlaylistMode(actionPlayer, val);
                    UMMidiActionMap.setJogwheelTouchable(true);
                }

                // Stored after routing so the next turn can compare its direction with this one.
                jogwheelLastDirection = currentJogwheelDirection;

            }
        };
        //for scratching
        put(UMMidiActions.ACTION_SP_JOGWHEEL, mA);
    }

    @Override
    public void _jogwheelTouched() {
        // Touching the wheel reaches the deck only in consoleMode 0; in the archive and playlist
        // modes the touch is dropped.
        MidiAction mA = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {

                /* limited by midi preferences (consoleMidiModes) and not by vinylmode -> can always be used when necessary */
                if (consoleMode != 0) return;

                jogwheelTouched(actionPlayer);
            }
        };
        put(UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON, mA);
    }

    @Override
    public void _jogwheelDeTouched() {
        // Mirror of the touch action for letting go, with the same consoleMode 0 condition.
        MidiAction mA = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {
                // limited by midi preferences (consoleMidiModes) and not by vinyl mode -> can always be used when necessary
                if (consoleMode != 0) return;

                jogwheelDetouched(actionPlayer);
            }
        };
        put(UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF, mA);
    }

    /**
     * synchronized covers only this registration method, not the registered action's later calls.
     * In consoleMode 0 the action always pitches, without checking vinyl mode or touch. Unlike
     * _jogwheel it leaves expandOrCollapseTree unchanged, so a turn through this message during a
     * tree press still lets the release open or close the group.
     */
    @Override
    protected synchronized void _jogwheelForPitching() {
        MidiAction mA;
        mA = new MidiAction() {


            //for pitching only
            public void actionPerformed(MidiStroke stroke, int actionPlayer) {

                int val = getValueFromMidiStrokeForJogwheel(stroke);

                // scrolling through the file navigator -> the action player is set to -1
                if (jogwheelScrolling) {
                    actionPlayer = -1;
                }

                if (consoleMode == 0) {
                    jogwheelForPitching(actionPlayer, val);
                } else if (consoleMode == 1) { // scrolling FileArchive Mode
                    UMMidiActionMap.setJogwheelTouchable(false);
                    jogwheelForFAMode(actionPlayer, val);
                    UMMidiActionMap.setJogwheelTouchable(true);
                } else if (consoleMode == 2) {
                    UMMidiActionMap.setJogwheelTouchable(false);
                    jogwheelForPlaylistMode(actionPlayer, val);
                    UMMidiActionMap.setJogwheelTouchable(true);
                }
            }
        };

        put(UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND, mA);
    }
}
