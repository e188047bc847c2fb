/*
 * Maps MIDI control-change messages from a two-deck DJ console to actions on the application's
 * players, mixer and file archive, and sends MIDI back to light the console's LEDs. The
 * constructor reads jogwheel settings from the console preferences, defines the outgoing LED
 * strokes and builds the list-scrolling timers. It then subscribes to preference changes, so later
 * preference edits update the same fields. Each _-prefixed method registers MidiAction objects
 * under UMMidiActions keys; each action reads data2 and usually acts only when it lies above
 * data2CenterValue, the press half of the range. Several actions share mutable state in this
 * object: consoleMode, jogwheelScrolling and expandOrCollapseTree link the file-archive focus
 * buttons to the jogwheel, currentSourcePlayer links the source buttons to the break action, and
 * startTimeCueButtonPressed links cue-button press and release.
 */
package com.solvato.midi.hercules.steel;

import com.solvato.midi.CONTROLLER_TYPES;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Timer;

import solvato.AbstractTrackTable;
import solvato.SearchListener;
import solvato.ControlFocusPolicy;
import solvato.CrossfaderPanel;
import solvato.EqKillButton;
import solvato.FaderControl;
import solvato.FileArchiveTable;
import solvato.FileArchiveGroupTree;
import solvato.KaraokeSinger;
import solvato.MainMixerPanel;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.NativePlayer;
import solvato.PitchSwitch;
import solvato.PlayButton;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.PlayerStateListener;
import solvato.SearchTable;
import solvato.SoundPlayer;
import solvato.SwingInvoker;
import solvato.ToggleBase;
import solvato.VolumeFader;

/**
 * Player events arrive through playerStateChanged, which redraws the cue-point and encue LEDs.
 * Preference events arrive through preferenceChange once the constructor has subscribed this
 * object.
 */
public class ActionMap_HerculesDJConsole_Steel extends UMMidiActionMap implements PlayerStateListener {

    private PitchSwitch b_pitchSwitchP1;
    private PitchSwitch b_pitchSwitchP2;
    /**
     * Deck chosen by the last source button. It starts at 1 to match the source LED lit in
     * createDefaultActions, and _breakAndSpinDown acts on this deck rather than on the deck of its
     * own stroke.
     */
    private int currentSourcePlayer = 1;

    // EQ Kill Buttons
    private EqKillButton b_p1_killhigh;
    private EqKillButton b_p1_killmid;
    private EqKillButton b_p1_killlow;
    private EqKillButton b_p2_killhigh;
    private EqKillButton b_p2_killmid;
    private EqKillButton b_p2_killlow;

    /**
     * Index 0 serves deck 1 and index 1 serves deck 2; both arrays are filled in the constructor.
     */
    private Timer[] scrollPrevTimers = null;
    private Timer[] scrollNextTimers = null;
    /**
     * Repeat interval in milliseconds, read only while the timers are built, so changing it
     * afterwards does not change the existing timers.
     */
    private int scrollDelay = 100;
    protected int data2MaxValue = 127;

    private long startTimeADJ_Next = System.currentTimeMillis();
    /**
     * Time of the last press of any of the three cue buttons. All three share it, so a release is
     * timed from whichever cue button was pressed last.
     */
    private long startTimeCueButtonPressed;
    /**
     * True while a file-archive focus button is held; the jogwheel then scrolls the archive
     * instead of moving a deck.
     */
    private boolean jogwheelScrolling = false;
    /**
     * Cleared when the jogwheel turns while the tree button is held, so releasing that button does
     * not open or close the selected group.
     */
    private boolean expandOrCollapseTree = true;

    public ActionMap_HerculesDJConsole_Steel(Receiver receiver, int deviceId) {

        super(receiver, deviceId);
        jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset();
        jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset();
        calcJogwheelPitchingSpeedOffsetByTime = false;
        // While the jogwheel stays untouchable, vinyl mode always scratches and non-vinyl pitching
        // ignores jogwheelPressed; see _jogwheel.
        setJogwheelTouchable(false);
        setScratchSensitivityValue(1.0);
        // Presses are recognised by data2 above this value, so 64..127 count as press and 0..63 as
        // release.
        data2CenterValue = 63;
        rotaryMaxValue = 125.0;
        initListeners();
        initConsoleButtons();
        createScrollPrevTimers();
        createScrollNextTimers();
        // Subscribed last, after every field that preferenceChange writes already holds its start
        // value.
        MidiPreferences_HerculesConsole.getInstance().addPreferencesChangeListener(this);
    }

    @Override
    protected void initListeners() {

        // Each stroke below stands for one console LED. Deck 2's number is mostly deck 1's plus 24
        // (play 11 to 35, cue 13 to 37, sync 7 to 31), while the loop keys differ by 6 (100 to
        // 106).
        mo_p1_play = new MidiStroke(0, 176, 11);
        mo_p2_play = new MidiStroke(0, 176, 35);
        mo_p1_cue = new MidiStroke(0, 176, 13);
        mo_p2_cue = new MidiStroke(0, 176, 37);
        // Pause reuses the cue values on each deck (13 and 37), so setting the pause LED sets the
        // same light as cue.
        mo_p1_pause = new MidiStroke(0, 176, 13);
        mo_p2_pause = new MidiStroke(0, 176, 37);
        mo_p1_encue = new MidiStroke(0, 176, 12);
        mo_p2_encue = new MidiStroke(0, 176, 36);

        mo_p1_sync = new MidiStroke(0, 176, 7);
        mo_p2_sync = new MidiStroke(0, 176, 31);
        mo_p1_mon = new MidiStroke(0, 176, 20);
        mo_p2_mon = new MidiStroke(0, 176, 24);

        mo_p1_isVinyl = new MidiStroke(0, 176, 41);
        // Key shares its number with pitch-bend up on the same deck, 8 on deck 1 and 21 on deck 2.
        mo_p1_key = new MidiStroke(0, 176, 8);
        mo_p2_key = new MidiStroke(0, 176, 21);

        // Sample buttons 1 to 6 use 1..6 and buttons 7 to 12 use 25..30, deck 1's numbers plus 24.
        mo_samplePlayerButton_1 = new MidiStroke(0, 176, 1);
        mo_samplePlayerButton_2 = new MidiStroke(0, 176, 2);
        mo_samplePlayerButton_3 = new MidiStroke(0, 176, 3);
        mo_samplePlayerButton_4 = new MidiStroke(0, 176, 4);
        mo_samplePlayerButton_5 = new MidiStroke(0, 176, 5);
        mo_samplePlayerButton_6 = new MidiStroke(0, 176, 6);
        mo_samplePlayerButton_7 = new MidiStroke(0, 176, 25);
        mo_samplePlayerButton_8 = new MidiStroke(0, 176, 26);
        mo_samplePlayerButton_9 = new MidiStroke(0, 176, 27);
        mo_samplePlayerButton_10 = new MidiStroke(0, 176, 28);
        mo_samplePlayerButton_11 = new MidiStroke(0, 176, 29);
        mo_samplePlayerButton_12 = new MidiStroke(0, 176, 30);

        mo_p1_loop_in = new MidiStroke(0, 176, 100);
        mo_p1_loop_out = new MidiStroke(0, 176, 101);
        mo_p1_loop_beat = new MidiStroke(0, 176, 102);
        mo_p2_loop_in = new MidiStroke(0, 176, 106);
        mo_p2_loop_out = new MidiStroke(0, 176, 107);
        mo_p2_loop_beat = new MidiStroke(0, 176, 108);

        mo_killEQHigh1 = new MidiStroke(0, 176, 14);
        mo_killEQHigh2 = new MidiStroke(0, 176, 38);
        mo_killEQMid1 = new MidiStroke(0, 176, 15);
        mo_killEQMid2 = new MidiStroke(0, 176, 39);
        mo_killEQLow1 = new MidiStroke(0, 176, 16);
        mo_killEQLow2 = new MidiStroke(0, 176, 40);

        mo_p1_pitchbend_up = new MidiStroke(0, 176, 8);
        mo_p1_pitchbend_down = new MidiStroke(0, 176, 17);
        mo_p2_pitchbend_up = new MidiStroke(0, 176, 21);
        mo_p2_pitchbend_down = new MidiStroke(0, 176, 32);

        mo_files = new MidiStroke(0, 176, 22);
        mo_folders = new MidiStroke(0, 176, 18);

        // Keeps the files and folders LEDs in step with the archive tree's focus; after each focus
        // change exactly one of the two is lit.
        FileArchivePanel
          .getInstance()
          .getFileArchiveGroupsTree()
          .addFocusListener(new FocusListener() {

              // Bei jeder Umschaltung der Focus-Komponente wird der Zustand für Files und Ordner
              // gesetzt
              @Override
              public void focusGained(FocusEvent e) {
                  sendMidiOut(mo_folders, true);
                  sendMidiOut(mo_files, false);
              }

              @Override
              public void focusLost(FocusEvent e) {
                  sendMidiOut(mo_files, true);
                  sendMidiOut(mo_folders, false);
              }
          });

        refreshVinylLED();
        super.initListeners();
    }

    /**
     * Decodes the jogwheel's relative data2 as a signed step, with 0..63 forward and 64..127
     * mapped to -64..-1. For example, 3 gives 3, 127 gives -1, 120 gives -8 and 64 gives -64.
     */
    private int getValueFromMidiStrokeForJogwheel(MidiStroke midiStroke) {

        int value = 0;
        int data2 = midiStroke.getData2();

        if (data2 < 64) {
            value = data2;
        } else {
            value = -1 * (128 - data2);
        }
        return value;
    }

    /*
     * Jogwheel functions for Player 1 and Player 2
     */
    @Override
    protected void _jogwheel() {
        // The route depends on consoleMode, vinyl mode, touchability and player state. A
        // consoleMode other than 0, 1 or 2 moves nothing.
        put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                int value = getValueFromMidiStrokeForJogwheel(midiStroke);

                // Set only while a file-archive focus button is held, and the same press sets
                // consoleMode to 1. The step therefore goes to jogwheelForFAMode with deck -1
                // instead of to a player.
                if (jogwheelScrolling) {
                    expandOrCollapseTree = false; // don't expand or collapse if jogwheel scrolling during mouse down
                    deckNumber = -1;
                }

                // player mode
                if (UMMidiActionMap.consoleMode == 0) {

                    // soundPlayer may be null; the branches below test it, or pausePlayButton,
                    // before touching either.
                    SoundPlayer soundPlayer = getSoundPlayerPanel(deckNumber);
                    PlayButton pausePlayButton = null;
                    if (soundPlayer != null) {
                        pausePlayButton = soundPlayer.playButton;
                    }

                    // In vinyl mode scratching is the default. Only a touchable, untouched wheel
                    // on a deck whose play button state is neither 0 nor 2 pitches, and with the
                    // constructor's setJogwheelTouchable(false) every step here scratches.
                    if (SystemPreferences.getInstance().isVinylMode() == true) {
                        if (UMMidiActionMap.isJogwheelTouchable()) {
                            if (jogwheelPressed.get(deckNumber)) {
                                // normal jogwheeling when jogwheel is pressed
                                jogwheelForScratching(deckNumber, value);
                            } else if (pausePlayButton != null && pausePlayButton.state != 2 && pausePlayButton.state != 0) {
                                // not pressed: pitching unless the play button is in state 0 or 2
                                jogwheelForPitching(deckNumber, value);
                            } else {
                                jogwheelForScratching(deckNumber, value);
                            }
                        } else {
                            // normal jogwheeling when jogwheel is not touchable
                            jogwheelForScratching(deckNumber, value);
                        }
                    }
                    else if (soundPlayer != null && soundPlayer.player.isPlaying() == true) {
                        // For a non-vinyl deck that is playing, a frame search already under way
                        // or a touched wheel keeps frame searching; otherwise the step bends the
                        // pitch.
                        NativePlayer np = soundPlayer.player;
                        if (np.frameSearching == true) {
                            jogwheelForFrameSearching(deckNumber, value);
                        } else if (UMMidiActionMap.isJogwheelTouchable() && jogwheelPressed.get(deckNumber)) {
                            // frame searching
                            jogwheelForFrameSearching(deckNumber, value);
                        } else {
                            jogwheelForPitching(deckNumber, value);
                        }
                    } else if (soundPlayer != null) {
                        // A deck that is present but not playing frame searches; with no sound
                        // player at all the step goes to pitching instead.
                        jogwheelForFrameSearching(deckNumber, value);
                    } else {
                        jogwheelForPitching(deckNumber, value);
                    }
                } else if (UMMidiActionMap.consoleMode == 1) {
                    // file archive mode
                    jogwheelForFAMode(deckNumber, value);
                } else if (UMMidiActionMap.consoleMode == 2) {
                    // playlist mode
                    jogwheelForPlaylistMode(deckNumber, value);
                }
                // Runs after every branch, including an unknown consoleMode, so the last direction
                // is always overwritten with the current one.
                jogwheelLastDirection = currentJogwheelDirection;
            }
        });
    }

    @Override
    protected void _setFocusToFATree() {
        // On press this switches to file-archive mode and arms scrolling. On release it restores
        // the preferred console mode and, unless the jogwheel turned meanwhile, opens or closes
        // the selected group.
        put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                // The focus change is queued on the Swing event thread; the mode flags below are
                // set right away on the calling thread without waiting for it.
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        FileArchiveGroupTree tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
                        ControlFocusPolicy.getInstance().focusComponent(tree);
                    }
                });

                int data2 = midiStroke.getData2();
                // The early return on a press keeps the group from being opened or closed until
                // the release.
                if (data2 >= data2PressedValue) {
                    expandOrCollapseTree = true; // open or close group when mouse up
                    jogwheelScrolling = true;
                    consoleMode = 1;
                    return;
                }
                jogwheelScrolling = false;
                // Restores the mode stored in the console preferences, not whatever mode was
                // active before the press.
                consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();

                // when mouse up, then open or close group
                if (expandOrCollapseTree) {
                    openOrCloseSelectedFileArchiveGroup();
                }
            }
        });
    }

    @Override
    protected void _setFocusToFATable() {
        // Table focus button with the same press and release handling as the tree button, minus
        // the group toggle.
        put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        FileArchiveTable table = FileArchivePanel.getInstance().getFileArchiveTable();
                        // Selects the first row when nothing is selected, so the focused table has
                        // a current row; an empty table stays without a selection.
                        if (table.getSelectedRow() < 0) {
                            if (table.getRowCount() > 0) {
                                table.selectRow(0);
                            }
                        }
                        ControlFocusPolicy.getInstance().focusComponent(table);
                    }
                });
                int data2 = midiStroke.getData2();

                if (data2 >= data2PressedValue) {
                    jogwheelScrolling = true;
                    consoleMode = 1;
                    return;
                }

                jogwheelScrolling = false;
                consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
            }
        });
    }

    /**
     * Builds one repeating Swing timer per deck, each moving that deck's track table selection up
     * one row per tick.
     */
    protected void createScrollPrevTimers() {
        // Player 1
        scrollPrevTimers = new Timer[2];
        scrollPrevTimers[0] = new Timer(scrollDelay, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // A Swing timer already fires on the event thread; invokeLater queues the
                        // row change behind the events pending there.
                        SoundPlayer soundPlayer = getSoundPlayerPanel1();
                        ((SearchTable) soundPlayer.controller.table).selectPreviousRow(false);
                    }
                });
            }
        });
        // With an initial delay of 0 the first step happens as soon as the timer starts, then one
        // every scrollDelay ms, so a 350 ms run gives four steps at 0, 100, 200 and 300 ms.
        scrollPrevTimers[0].setInitialDelay(0);

        // Player 2
        scrollPrevTimers[1] = new Timer(scrollDelay, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        SoundPlayer soundPlayer = getSoundPlayerPanel2();
                        ((SearchTable) soundPlayer.controller.table).selectPreviousRow(false);
                    }
                });
            }
        });
        scrollPrevTimers[1].setInitialDelay(0);
    }

    /**
     * Mirrors createScrollPrevTimers but moves the selection down one row per tick.
     */
    protected void createScrollNextTimers() {
        // Player 1
        scrollNextTimers = new Timer[2];
        scrollNextTimers[0] = new Timer(scrollDelay, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        SoundPlayer soundPlayer = getSoundPlayerPanel1();
                        ((SearchTable) soundPlayer.controller.table).selectNextRow(false);
                    }
                });
            }
        });
        scrollNextTimers[0].setInitialDelay(0);

        // Player 2
        scrollNextTimers[1] = new Timer(scrollDelay, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        SoundPlayer soundPlayer = getSoundPlayerPanel2();
                        ((SearchTable) soundPlayer.controller.table).selectNextRow(false);
                    }
                });
            }
        });
        scrollNextTimers[1].setInitialDelay(0);
    }

    @Override
    public void playerStateChanged(PlayerEvent playerEvent) {
        SoundPlayer soundPlayer = playerEvent.deck;

        // Events without a deck are ignored.
        if (soundPlayer == null) {
            return;
        }
        // The deck number comes from the player id, so LED updates go to the deck that raised the
        // event.
        int deckNumber = soundPlayer.player.getPlayerId();
        switch (playerEvent.type) {
        // Types 0 and 14 redraw the deck's three cue LEDs; types 1 to 3 and any unlisted type
        // change nothing.
        case 0:
            showCuePointsForActualSoundFile(deckNumber);
            break;

        case 1:
            break;

        case 2:
            break;

        case 3:
            break;

        // Event 11 is the event that _deleteCuePoint dispatches. The encue LED is on only when
        // cuePoint is above 0, so the -1 that _deleteCuePoint sets turns it off.
        case 11:
            {
                // encue LED depends on whether an encue position is set
                NativePlayer np = playerEvent.deck.player;
                if (np.cuePoint <= 0) {
                    // Any player id other than 1 drives deck 2's encue LED.
                    if (playerEvent.deck.player.getPlayerId() == 1) {
                        sendMidiOut(mo_p1_encue, false);
                    } else {
                        sendMidiOut(mo_p2_encue, false);
                    }
                } else {
                    if (playerEvent.deck.player.getPlayerId() == 1) {
                        sendMidiOut(mo_p1_encue, true);
                    } else {
                        sendMidiOut(mo_p2_encue, true);
                    }
                }
                // Cue LEDs are redrawn as well, because the deleted slot may have been lit.
                showCuePointsForActualSoundFile(deckNumber);
                break;
            }
        case 14:
            showCuePointsForActualSoundFile(deckNumber);
            break;
        }
    }

    /**
     * Left empty, so these events cause no LED or action changes here.
     */
    @Override
    public void playerStateChangedNew(SearchListener audioEvent) {
    }

    @Override public void preferenceChange(PreferenceChangeEvent evt) {
        // Each known key reloads one setting from the console preferences rather than reading the
        // event's value; any other key is ignored.
        if (evt.getKey().equals("jpo")) {
            jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset();
        } else if (evt.getKey().equals("jpso")) {
            jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset();
        } else if (evt.getKey().equals("ujpso")) {
            useJogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().isUseJogwheelPitchingSpeedOffset();
        } else if (evt.getKey().equals("sp.change_vinyl_mode")) {
            if (MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ()) {
                // vinyl-mode is used for auto-dj, so the vinyl-but should be always off
                sendMidiOut(mo_p1_isVinyl, false);
            } else {
                // Otherwise the LED mirrors the system-wide vinyl mode.
                boolean isVinyl = SystemPreferences.getInstance().isVinylMode();
                sendMidiOut(mo_p1_isVinyl, isVinyl);
            }
        }
    }

    // EQ Kill Buttons
    @Override
    protected void _threeButtons() {
        // EQ kill high
        MidiAction action = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                // threeButtonMode picks the layer: 0 toggles the deck's high EQ kill and 1 toggles
                // its filter, while any other mode ignores the key. Deck 1 uses the left mixer and
                // every other deck number uses the right.
                int data2 = midiStroke.getData2();
                if (deckNumber == 1) {
                    if (threeButtonMode == 0) {
                        MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                        ToggleBase button = mainMixerPanel.leftMixer.getHighEqSlider();
                        // Only the press half toggles, so a press and release pair (data2 127 then
                        // 0) flips the button exactly once, on the 127.
                        if (data2 > data2CenterValue) {
                            button.setSelected(!button.isSelected());
                        }
                    } else if (threeButtonMode == 1) {
                        MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                        ToggleBase button = mainMixerPanel.leftMixer.getFilterControl();
                        if (data2 > data2CenterValue) {
                            button.setSelected(!button.isSelected());
                        }
                    }
                } else {
                    if (threeButtonMode == 0) {
                        MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                        ToggleBase button = mainMixerPanel.rightMixer.getHighEqSlider();
                        if (data2 > data2CenterValue) {
                            button.setSelected(!button.isSelected());
                        }
                    } else if (threeButtonMode == 1) {
                        MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                        ToggleBase button = mainMixerPanel.rightMixer.getFilterControl();
                        if (data2 > data2CenterValue) {
                            button.setSelected(!button.isSelected());
                        }
                    }
                }
            }
        };

        am.put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, action);

        // EQ kill mid
        action = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                // Mid key: mode 0 toggles the mid EQ kill and mode 1 the echo control, with the
                // same press-only toggle.
                int data2 = midiStroke.getData2();
                if (deckNumber == 1) {
                    if (threeButtonMode == 0) {
                        MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                        ToggleBase button = mainMixerPanel.leftMixer.getMidEqSlider();
                        if (data2 > data2CenterValue) {
                            button.setSelected(!button.isSelected());
                        }
                    } else if (threeButtonMode == 1) {
                        MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                        ToggleBase button = mainMixerPanel.leftMixer.getEchoControl();
                        if (data2 > data2CenterValue) {
                            button.setSelected(!button.isSelected());
                        }
                    }
                } else {
                    if (threeButtonMode == 0) {
                        MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                        ToggleBase button = mainMixerPanel.rightMixer.getMidEqSlider();
                        if (data2 > data2CenterValue) {
                            button.setSelected(!button.isSelected());
                        }
                    } else if (threeButtonMode == 1) {
                        MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                        ToggleBase button = mainMixerPanel.rightMixer.getEchoControl();
                        if (data2 > data2CenterValue) {
                            button.setSelected(!button.isSelected());
                        }
                    }
                }
            }
        };
        am.put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, action);

        action = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                // Low key: mode 0 toggles the low EQ kill and mode 1 the reverb control, with the
                // same press-only toggle.
                int data2 = midiStroke.getData2();
                if (deckNumber == 1) {
                    if (threeButtonMode == 0) {
                        MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                        ToggleBase button = mainMixerPanel.leftMixer.getLowEqSlider();
                        if (data2 > data2CenterValue) {
                            button.setSelected(!button.isSelected());
                        }
                    } else if (threeButtonMode == 1) {
                        MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                        ToggleBase button = mainMixerPanel.leftMixer.getReverbControl();
                        if (data2 > data2CenterValue) {
                            button.setSelected(!button.isSelected());
                        }
                    }
                } else {
                    if (threeButtonMode == 0) {
                        MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                        ToggleBase button = mainMixerPanel.rightMixer.getLowEqSlider();
                        if (data2 > data2CenterValue) {
                            button.setSelected(!button.isSelected());
                        }
                    } else if (threeButtonMode == 1) {
                        MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                        ToggleBase button = mainMixerPanel.rightMixer.getReverbControl();
                        if (data2 > data2CenterValue) {
                            button.setSelected(!button.isSelected());
                        }
                    }
                }
            }
        };

        am.put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, action);
    }

    @Override
    protected void createDefaultActions() {
        // The superclass defaults are registered first, and this map's own actions are added after
        // them.
        super.createDefaultActions();

        _volumeIncremental();
        _masterVolumePlayer();
        _pflMix(); // from UMMidiActionMap
        _gain();
        _switchSources();
        _panning();
        _encue();
        _pitchreset();
        _breakAndSpinDown();
        _setFocusToPlayer1();
        _setFocusToPlayer2();
        _manualTalkOver();
        _jogwheel();
        _sampler();
        _cueVDJ_3Buttons();

        // init Player State LEDs
        sendMidiOut(mo_p1_source, true);
        // Start state of the LEDs: deck 1 shown as source, matching currentSourcePlayer = 1, and
        // both encue lights off.
        sendMidiOut(mo_p2_source, false);
        sendMidiOut(mo_p1_encue, false);
        sendMidiOut(mo_p2_encue, false);
    }

    private void _volumeIncremental() {
        MidiAction volumeAction = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                // Relative knob where only the sign matters. Values 0..63 raise the FX slider by
                // 500 and 64..127 lower it by 500, so data2 3 moves it exactly as far as data2 1.
                int data2 = midiStroke.getData2();

                VolumeFader fader = null;
                // Deck 1 drives the left mixer; any other deck number drives the right.
                if (deckNumber == 1) {
                    MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                    fader = mainMixerPanel.leftMixer.getFxSlider();
                } else {
                    MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                    fader = mainMixerPanel.rightMixer.getFxSlider();
                }

                // With no slider on the chosen mixer there is nothing to adjust.
                if (fader == null) {
                    return;
                }

                if (data2 < 64) {
                    fader.adjustVolume(500.0);
                } else {
                    fader.adjustVolume(-500.0);
                }
            }
        };
        put(UMMidiActions.ACTION_MIXER_VOLUME_INCREMENTAL, volumeAction);
    }

    protected void _masterVolumePlayer() {
        MidiAction volumeAction = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                // The absolute data2 0..127 goes to the master volume slider unchanged, whichever
                // deck sent it.
                MasterEffectsPanel masterEffectsPanel = MasterEffectsPanel.getInstance();
                MasterVolumeGainPanel masterVolumePanel = masterEffectsPanel.volumePanel;
                masterVolumePanel.volumeSlider.setMidiValue(midiStroke.getData2());
            }
        };
        put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, volumeAction);
    }

    @Override
    protected void _gain() {
        MidiAction gainAction = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                // Absolute knob: data2 goes to the deck's normalization knob, on the left mixer
                // for deck 1 and the right for any other deck.
                int data2 = midiStroke.getData2();
                FaderControl gainControl = null;
                if (deckNumber == 1) {
                    MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                    gainControl = mainMixerPanel.leftMixer.getNormalizationKnob();
                } else {
                    MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                    gainControl = mainMixerPanel.rightMixer.getNormalizationKnob();
                }

                gainControl.setMidiValue(data2);
            }
        };

        am.put(UMMidiActions.ACTION_MIXER_GAIN, gainAction);
    }


    protected void _switchSources()
    // switch between player1 or player2
    {
        MidiAction action = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                // Remembered for _breakAndSpinDown, which uses this deck instead of the deck of
                // its own stroke.
                currentSourcePlayer = deckNumber;

                // Exactly one source LED is lit: deck 1's if the stroke came from deck 1, deck 2's
                // for any other number.
                if (currentSourcePlayer == 1) {
                    sendMidiOut(mo_p1_source, true);
                    sendMidiOut(mo_p2_source, false);
                } else {
                    sendMidiOut(mo_p1_source, false);
                    sendMidiOut(mo_p2_source, true);
                }
            }
        };
        am.put(UMMidiActions.ACTION_MIXER_SOURCE, action);
    }

    @Override
    protected void _panning() {
        MidiAction panAction = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                // One knob pans both channels in opposite directions: the left send gets 127 -
                // data2 and the right gets data2. So 0 gives 127/0, 64 gives 63/64 and 127 gives
                // 0/127.
                int data2 = midiStroke.getData2();

                MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                mainMixerPanel.leftMixer.getSendKnobA().setMidiValue(127 - data2); // mirrored panning for left channel

                mainMixerPanel = MainMixerPanel.getInstance();
                mainMixerPanel.rightMixer.getSendKnobA().setMidiValue(data2);
            }
        };

        put(UMMidiActions.ACTION_MIXER_PAN, panAction);
    }

    // encue
    @Override
    protected void _encue() {
        put(UMMidiActions.ACTION_SP_ENCUE, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumberID) {
                int data2 = midiStroke.getData2();

                // Press only: sets a cue at the current position of the stroke's deck; releases do
                // nothing.
                if (data2 > data2CenterValue) {
                    SoundPlayer soundPlayer = getSoundPlayerPanel(deckNumberID);
                    soundPlayer.cueAtCurrentPosition();
                }
            }
        });
    }

    protected void _pitchreset() {
        // bpm / Tempo with action MOUSE_CLICKED, means mouse down and up...
        MidiAction action = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                int data2 = midiStroke.getData2();
                // Press only: clicks the deck's bpm control with 0 as the argument, so release
                // strokes do nothing.
                if (data2 > data2CenterValue) {
                    SoundPlayer soundPlayer = getSoundPlayerPanel(deckNumber);
                    soundPlayer.bpmControl.doClick(0);
                }
            }
        };
        am.put(UMMidiActions.ACTION_SP_PITCH_RESET, action);
    }


    // play when the player is ready, otherwise ramp up
    protected void _breakAndSpinDown() {
        MidiAction action = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                int data2 = midiStroke.getData2();

                // Press only, on deck currentSourcePlayer rather than deckNumber. A deck that is
                // playing gets playTrackAsync and a stopped one gets rampUp.
                if (data2 > data2CenterValue) {
                    SoundPlayer sp = getSoundPlayerPanel(currentSourcePlayer);
                    if (sp.player.isPlaying()) {
                        sp = getSoundPlayerPanel(currentSourcePlayer);
                        sp.playButton.playTrackAsync();
                    } else {
                        sp = getSoundPlayerPanel(currentSourcePlayer);
                        sp.playButton.rampUp();
                    }
                }
            }
        };
        am.put(UMMidiActions.ACTION_SP_BREAK_AND_SPIN_UP, action);
    }

    private void _setFocusToPlayer1() {
        MidiAction action = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                int data2 = midiStroke.getData2();

                // The threshold here is 64, one above data2CenterValue, so only 65..127 act and
                // data2 64 is ignored. The action moves deck 1's track table selection up, and the
                // table must be an AbstractTrackTable for the cast.
                if (data2 > 64) {
                    SoundPlayer soundPlayer = getSoundPlayerPanel1();
                    ((AbstractTrackTable) soundPlayer.controller.table).moveUp();
                    return;
                }
            }
        };

        put(UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, action);

    }

    private void _setFocusToPlayer2() {
        MidiAction action = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                int data2 = midiStroke.getData2();

                // Same as the deck 1 action, applied to deck 2's track table.
                if (data2 > 64) {
                    SoundPlayer soundPlayer = getSoundPlayerPanel2();
                    ((AbstractTrackTable) soundPlayer.controller.table).moveUp();
                    return;
                }
            }
        };

        put(UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, action);
    }

    public void _manualTalkOver() {
        MidiAction action = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                // Talk-over follows the key level: it is selected while data2 is 64..127 and
                // cleared for 0..63, so it stays on for as long as the key is held.
                int data2 = midiStroke.getData2();
                MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
                CrossfaderPanel crossfaderPanel = mainMixerPanel.crossfader;
                crossfaderPanel.skinConfig.getFadingMixPanel().setSelected(data2 > data2CenterValue);
            }
        };
        am.put(UMMidiActions.ACTION_MIXER_TALKOVER_MANUAL, action);
    }

    /**
     * Loads the cue points for 0..2, if the cue point are not set, only store
     * the actual position in the cue, if the cue points are set, then jump to
     * the saved cue point
     */
    @Override protected void _loadCuePoint() {
        MidiAction action = new MidiAction() {

            // within 500 ms, then the "delete cue" is not interpreted
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                // A press records the time, then loads the cue if it is set or saves the current
                // position if not. A release more than 500 ms later deletes it: pressing at 1000
                // ms and releasing at 1700 ms gives 700 > 500, so the cue just loaded or saved is
                // deleted, while a release at 1400 ms keeps it.
                int data2 = midiStroke.getData2();

                if (data2 > data2CenterValue) {
                    startTimeCueButtonPressed = System.currentTimeMillis();
                    _loadOrSaveCuePoint(deckNumber, 0);
                } else {
                    long currentTime = System.currentTimeMillis();
                    long timeDiff = currentTime - startTimeCueButtonPressed;
                    if (timeDiff > 500) {
                        _deleteCuePoint(deckNumber, 0);
                    }
                }
            }
        };
        am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1, action);

        // Cue button 2 works on slot 1 with the same rules, sharing startTimeCueButtonPressed.
        action = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                int data2 = midiStroke.getData2();

                if (data2 > data2CenterValue) {
                    startTimeCueButtonPressed = System.currentTimeMillis();
                    _loadOrSaveCuePoint(deckNumber, 1);
                } else {
                    long currentTime = System.currentTimeMillis();
                    long timeDiff = currentTime - startTimeCueButtonPressed;
                    if (timeDiff > 500) {
                        _deleteCuePoint(deckNumber, 1);
                    }
                }
            }
        };
        am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2, action);

        // Cue button 3 works on slot 2 with the same rules.
        action = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke midiStroke, int deckNumber) {
                int data2 = midiStroke.getData2();

                if (data2 > data2CenterValue) {
                    startTimeCueButtonPressed = System.currentTimeMillis();
                    _loadOrSaveCuePoint(deckNumber, 2);
                } else {
                    long currentTime = System.currentTimeMillis();
                    long timeDiff = currentTime - startTimeCueButtonPressed;
                    if (timeDiff > 500) {
                        _deleteCuePoint(deckNumber, 2);
                    }
                }
            }
        };
        am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3, action);
    }

    /**
     * With no current file nothing happens. Otherwise -1 is stored as the slot's start frame,
     * which later lookups treat as empty because they only count values above 0.
     */
    private void _deleteCuePoint(int deckNumber, int cuePointNumber) {
        SoundPlayer soundPlayer = getSoundPlayerPanel(deckNumber);

        KaraokeSinger song = soundPlayer.currentFile;
        if (song == null) {
            return;
        }

        NativePlayer np = soundPlayer.player;
        // -1 is what makes the type 11 handler switch the deck's encue LED off.
        np.cuePoint = -1;
        long startFrame = -1;
        boolean success = FileArchive.getInstance().addCuePoint(song, cuePointNumber, startFrame);
        // The event, and with it the LED refresh in playerStateChanged, follows only a successful
        // store. If the store fails, the player's cuePoint is already -1 but the LEDs stay as they
        // were.
        if (success) {

            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(soundPlayer,
                11,
                song));
        }
    }

    /**
     * A slot above 0 makes the deck jump there; a missing entry or a deleted -1 makes it save the
     * current position into the slot. Either way the slot's LED is lit afterwards.
     */
    private void _loadOrSaveCuePoint(int deckNumber, int cuePointNumber) {
        SoundPlayer soundPlayer = getSoundPlayerPanel(deckNumber);

        KaraokeSinger song = soundPlayer.currentFile;
        if (song == null) {
            return;
        }

        // The map is keyed by slot number, with the int argument boxed to Integer for the lookup
        // and the values read as Long.
        HashMap cuePoints = FileArchive.getInstance().lazyLoadCuePoints(song);
        if (cuePoints == null) {
            return;
        }

        // The null test comes first, so the Long unboxing is reached only for a present entry.
        if (cuePoints.get(cuePointNumber) != null && (Long) cuePoints.get(cuePointNumber) > 0) {
            soundPlayer.loadCuePoint(cuePointNumber, false);
        } else {
            soundPlayer = getSoundPlayerPanel(deckNumber);
            soundPlayer.addCuePoint(cuePointNumber);
        }

        // for LED informations
        enableFunctionKeyLED(deckNumber,
            cuePointNumber + 1,
            true);
    }

    /**
     * Sends one control-change LED message with value 127 to light and 0 to clear. For deck 2,
     * slots 1..3 address 109..111, and any player number other than 2 addresses deck 1's
     * controllers.
     */
    private void enableFunctionKeyLED(int player, int function, boolean enable)
    // function 1..3 maps to controllers 103..105, player 2 is offset by 6
    {
        MidiStroke ms = new MidiStroke();
        int functionIndex = 102 + function;
        if (player == 2) {
            functionIndex += 6;
        }
        int value = 0;
        if (enable) {
            value = 127;
        }
        ms.setMidiValues(0, CONTROLLER_TYPES.CONTROL_CHANGE.type, functionIndex, value);
        sendMidiOut(ms);
    }

    // reset the cue point LEDs for deckNumber, then light those that are set
    public void showCuePointsForActualSoundFile(int deckNumber) {
        // All three LEDs are cleared before the file check, so a deck with no file or no cue map
        // ends with every cue LED off.
        enableFunctionKeyLED(deckNumber, 1, false);
        enableFunctionKeyLED(deckNumber, 2, false);
        enableFunctionKeyLED(deckNumber, 3, false);

        SoundPlayer soundPlayer = getSoundPlayerPanel(deckNumber);

        KaraokeSinger song = soundPlayer.currentFile;
        if (song == null) {
            return;
        }

        HashMap cuePoints = FileArchive.getInstance().lazyLoadCuePoints(song);
        if (cuePoints == null) {
            return;
        }

        // Keys are 0-based slot numbers, and slot k lights function k+1, so slot 0 lights
        // controller 103 on deck 1. A position of 0 or below, such as a deleted -1, leaves its LED
        // off.
        Set keys = cuePoints.keySet();
        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
            Integer key = (Integer) iterator.next();
            long position = (Long) cuePoints.get(key);
            if (position > 0) {
                enableFunctionKeyLED(deckNumber, key + 1, true);
            }
        }
    }
}
