/*
 * Binds MIDI input from a two-deck DJ console to application actions, and drives the console's
 * LEDs by sending MIDI note-on messages back to it. The constructor sets the base class's tuning
 * fields, builds the output strokes in initListeners and then pushes the first LED state.
 * createDefaultActions and the overridden underscore methods register MidiAction handlers under
 * UMMidiActions keys; each handler reads data2 of the incoming stroke and treats the MIDI channel
 * as the deck number. A shared consoleMode decides whether jogwheel turns pitch, scratch or
 * frame-search a deck, or scroll the browser or playlist, and the folder and table focus buttons
 * switch that mode while they are held. Preference and player-state callbacks resend LED states
 * when vinyl mode, the EQ/effects mode or the cue points change.
 */
package com.solvato.midi.hercules.dj4set;

import com.solvato.midi.CONTROLLER_TYPES;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.denon.Denon_MidiActions;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;

import solvato.ActionType;
import solvato.SwingInvoker;
import solvato.ToolSwitchPanel;
import solvato.KeyBindingManager;
import solvato.ControlFocusPolicy;
import solvato.SearchListener;
import solvato.NativePlayer;
import solvato.SearchTable;
import solvato.PlayButton;
import solvato.PlayerStateListener;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.SoundPlayer;
import solvato.ToggleBase;
import solvato.FileArchiveGroupTree;
import solvato.FileArchiveTable;
import solvato.WidgetRegistry;
import solvato.RecordingToggleButton;
import solvato.MixRecordingPanel;
import solvato.CrossfaderPanel;
import solvato.MainMixerPanel;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.SamplePlayerWidget;
import solvato.SampleVolumeSlider;
import solvato.SamplePlayerWidgetPanel;

/**
 * Besides registering MIDI actions, the class listens for console preference changes, which it
 * registers for itself in the constructor, and for player events, which it uses to keep the cue
 * and encue LEDs in step.
 */
public class ActionMap_HerculesDJConsole_DJ4Set extends UMMidiActionMap implements PreferenceChangeListener, PlayerStateListener {

	/**
	 * Values compared against the inherited threeButtonMode in the kill-button actions; any other
	 * value makes those buttons do nothing.
	 */
	private static final int TECHNICS_3_BUTTONS_MODES_EQ = 0;
	private static final int TECHNICS_3_BUTTONS_MODES_EFFECTS = 1;

    // time the cue button was pressed
    private long startTimeCueButtonPressed;

	/**
	 * Output strokes for the pitch-centre LEDs of deck 1 and deck 2. The pitch fader action lights
	 * one only while the fader sends exactly 64.
	 */
	public final static MidiStroke mo_p1_pitch_zero = new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON, 21);
	public final static MidiStroke mo_p2_pitch_zero = new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON, 53);

	/**
	 * The order matters here: the preference listener and the tuning fields come first,
	 * initListeners then fills the output strokes, and initLED needs those strokes to send
	 * anything.
	 */
	public ActionMap_HerculesDJConsole_DJ4Set(Receiver receiver, int devicenumber) {
		super(receiver, devicenumber);

		// Registers this instance so that preferenceChange can resend the vinyl and EQ/effects
		// LEDs whenever those settings change.
		MidiPreferences_HerculesConsole.getInstance().addPreferencesChangeListener(this);

		rotaryMaxValue = 256;

		setJogwheelTouchable(true);

		setScratchSensitivityValue(1.0);
		calcJogwheelPitchingSpeedOffsetByTime = true;
		// Every button handler here compares data2 against this centre: a value above 64 counts as
		// a press and a value of 64 or less as a release.
		data2CenterValue = 64;
		jogwheelDirectionValue = -1;

		jogwheelPitchingOffset = 0;

		initListeners();

		// set LED status
		initLED();
	}

	/**
	 * Pushes the current application state to the console LEDs so that the hardware matches the UI
	 * right after connecting.
	 */
	private void initLED() {
		setPitchTimeLED();
		refreshVinylLED();
	}

	/**
	 * Lights each deck's key LED when that deck's sync mode toggle is selected, and turns it off
	 * otherwise.
	 */
	private void setPitchTimeLED() {
		sendMidiOut(mo_p1_key, getSoundPlayerPanel1().syncMode.isSelected());
		sendMidiOut(mo_p2_key, getSoundPlayerPanel2().syncMode.isSelected());
	}

	@Override
	protected void initListeners() {

		// Play/Pause
		mo_p1_play = new MidiStroke(0, 144, 14);
		mo_p2_play = new MidiStroke(0, 144, 46);

		// CUE
		mo_p1_cue = new MidiStroke(0, 144, 13);
		mo_p2_cue = new MidiStroke(0, 144, 45);

		// PAUSE
		mo_p1_pause = null;
		mo_p2_pause = null;

		// ENCUE
		mo_p1_encue = null;
		mo_p2_encue = null;

		// PITCH
		mo_p1_pitchbend_up = new MidiStroke(0, 144, 30);
		mo_p2_pitchbend_up = new MidiStroke(0, 144, 68);
		mo_p1_pitchbend_down = new MidiStroke(0, 144, 29);
		mo_p2_pitchbend_down = new MidiStroke(0, 144, 67);

		mo_p1_pitch_reset = null;
		mo_p2_pitch_reset = null;

		// loopin/loopout/loopbeat
		mo_p1_loop_beat = null;
		mo_p2_loop_beat = null;

		mo_p1_loop_in = null;
		mo_p1_loop_out = null;

		mo_p2_loop_in = null;
		mo_p2_loop_out = null;

		mo_p1_loop_beat_led = null;
		mo_p2_loop_beat_led = null;

		// Sync
		// Note: Command 144
		mo_p1_sync = new MidiStroke(0, 144, 17);
		mo_p2_sync = new MidiStroke(0, 144, 49);

		// Mixer
		mo_p1_knob_on = null;
		mo_p1_knob_off = null;
		mo_p2_knob_on = null;
		mo_p2_knob_off = null;

		// Mixer
		mo_p1_source = null;
		mo_p2_source = null;

		// Mixer
		mo_p1_mon = new MidiStroke(0, 144, 15);
		mo_p2_mon = new MidiStroke(0, 144, 47);

        // Vinyl
        mo_p1_isVinyl = new MidiStroke(0, 144, 61);
        mo_p2_isVinyl = null;

        // DJ
		mo_autoDJ = new MidiStroke(0, 144, 60);	// Set autoDJ
		// Uses the same note number, 45, as mo_p2_cue.
		mo_next = new MidiStroke(0, 144, 45);	// Set Next

		mo_talkover = null;	// Set talkover

        // Init sample player buttons
		mo_samplePlayerButton_1 = new MidiStroke(0, 144, 1);
		mo_samplePlayerButton_2 = new MidiStroke(0, 144, 2);
		mo_samplePlayerButton_3 = new MidiStroke(0, 144, 3);
		mo_samplePlayerButton_4 = new MidiStroke(0, 144, 4);
		mo_samplePlayerButton_5 = new MidiStroke(0, 144, 5);
		mo_samplePlayerButton_6 = new MidiStroke(0, 144, 6);
		mo_samplePlayerButton_7 = new MidiStroke(0, 144, 33);
		mo_samplePlayerButton_8 = new MidiStroke(0, 144, 34);
		mo_samplePlayerButton_9 = new MidiStroke(0, 144, 35);
		mo_samplePlayerButton_10 = new MidiStroke(0, 144, 36);
		mo_samplePlayerButton_11 = new MidiStroke(0, 144, 37);
		mo_samplePlayerButton_12 = new MidiStroke(0, 144, 38);
		mo_samplePlayerButton_13 = null;
		mo_samplePlayerButton_14 = null;
		mo_samplePlayerButton_15 = null;
		mo_samplePlayerButton_16 = null;

		// Init KEQ Buttons
		mo_killEQHigh1 = new MidiStroke(0, 144, 23);
		mo_killEQHigh2 = new MidiStroke(0, 144, 55);
		mo_killEQMid1 = new MidiStroke(0, 144, 24);
		mo_killEQMid2 = new MidiStroke(0, 144, 56);
		mo_killEQLow1 = new MidiStroke(0, 144, 25);
		mo_killEQLow2 = new MidiStroke(0, 144, 57);

		// loopin/loopout/loopbeat
		mo_p1_loop_in = new MidiStroke(0, 144, 7);
		mo_p1_loop_out = new MidiStroke(0, 144, 8);
		mo_p1_loop_beat = new MidiStroke(0, 144, 9);

		mo_p2_loop_in = new MidiStroke(0, 144, 39);
		mo_p2_loop_out = new MidiStroke(0, 144, 40);
		mo_p2_loop_beat = new MidiStroke(0, 144, 41);

		// LEDs for folders/files
		mo_folders = new MidiStroke(0, 144, 63);
		mo_files = new MidiStroke(0, 144, 62);

		// Mirrors keyboard focus onto the folder and file LEDs: while the group tree has focus the
		// folders LED is lit, and as soon as it loses focus the files LED takes over.
		FileArchivePanel archive = FileArchivePanel.getInstance();
		archive.getFileArchiveGroupsTree().addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				// Folder active
				sendMidiOut(mo_folders, true);
				sendMidiOut(mo_files, false);

			}

			@Override
			public void focusLost(FocusEvent e) {
				// Files active
				sendMidiOut(mo_files, true);
				sendMidiOut(mo_folders, false);

			}

		});

		// Called after all strokes are assigned, so the base class sees the values set above.
		super.initListeners();
	}

	/**
	 * Decodes a relative jogwheel message, in which data2 encodes a signed step in 7 bits. For
	 * example, 3 gives +3, 127 gives -1 and 64 gives -64. Positive results therefore range from 0
	 * to 63 and negative ones from -64 to -1.
	 */
	private int getValueFromMidiStrokeForJogwheel(final MidiStroke stroke) {
		int data2 = stroke.getData2();
		int nValue = 0;
		// values from 64 upwards are turns in the negative direction
		if (data2 < 64) {
			nValue = data2;
		} else {
			nValue = -1 * (128 - data2);
		}

		return nValue;
	}

	/**
	 * set focus to FA-Tree.
	 */
	@Override
	protected void _setFocusToFATree() {
		// While the folder button is held, this action puts the console into browser mode, and on
		// release it restores the mode stored in the preferences. A press and release with no
		// jogwheel movement in between opens or closes the selected archive group; the jogwheel
		// action clears expandOrCollapseTree when the wheel is turned, so turning the wheel while
		// holding the button only scrolls.
		put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int ccValue) {

				// Focus changes are posted to the Swing event thread, while the mode flags below
				// are changed right away on the calling thread.
				SwingInvoker.runOnEdt(new Runnable() {
					@Override
					public void run() {
						FileArchiveGroupTree tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
						ControlFocusPolicy.getInstance().focusComponent(tree);
					}
				});

				if (stroke.getData2() >= data2PressedValue) {
					expandOrCollapseTree = true;
					jogwheelScrolling = true;
					consoleMode = 1; // browser mode
				} else {
					jogwheelScrolling = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
					if (expandOrCollapseTree) {
						openOrCloseSelectedFileArchiveGroup();
					}
				}
			}
		});
	}

	/**
	 * Shared between the tree-focus action and the jogwheel action. The press sets it true, the
	 * first jogwheel turn while scrolling clears it, and the release only toggles the tree if it
	 * is still true.
	 */
	private boolean expandOrCollapseTree = true;
	/**
	 * True while a focus button is held. The jogwheel action only clears expandOrCollapseTree
	 * while this is set.
	 */
	private boolean jogwheelScrolling = false;

	/**
	 * set focus to FA-Table.
	 */
	@Override
	protected void _setFocusToFATable() {
		// Works like the folder button but without the expand/collapse toggle. If nothing in the
		// table is selected and it has rows, the first row is selected before focusing, so that
		// later jogwheel scrolling starts from a defined row.
		put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, int ccValue) {

				SwingInvoker.runOnEdt(new Runnable() {
					@Override
					public void run() {
						FileArchiveTable fileArchiveTable = FileArchivePanel.getInstance().getFileArchiveTable();

						if (fileArchiveTable.getSelectedRow() < 0 && fileArchiveTable.getRowCount() > 0) {
							((SearchTable) fileArchiveTable).selectRow(0);
						}
						ControlFocusPolicy.getInstance().focusComponent(fileArchiveTable);
					}
				});

                if (stroke.getData2() >= data2PressedValue) {
                    jogwheelScrolling = true;
                    consoleMode = 1; // browser mode
                } else {
                    jogwheelScrolling = false;
                    consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
                }
			}
		});
	}

	/**
	 * jogwheel movement.
	 */
	@Override
	protected void _jogwheel() {
		// Routes each jogwheel turn according to consoleMode: 0 controls a deck, 1 scrolls the
		// file archive, and 2 scrolls the playlist. Any other mode value ignores the turn but
		// still updates jogwheelLastDirection.
		put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, int midichannel) {

				int nValue = getValueFromMidiStrokeForJogwheel(stroke);
				int deckNumber = midichannel;

				// turning the jogwheel while the folders button is held cancels expanding/collapsing the tree
                if (jogwheelScrolling && expandOrCollapseTree) {
                    expandOrCollapseTree = false;
                    deckNumber = -1;
                }

                if (consoleMode == 0) {
                    // pitch control mode
                    SoundPlayer deck = getSoundPlayerPanel(deckNumber);
                    PlayButton pb = null;
                    if (deck != null) {
                        pb = deck.playButton;
                    }

                    // In vinyl mode with a touch-sensitive wheel (enabled both statically and in
                    // the console preferences), the wheel scratches while it is pressed, when
                    // there is no play button, or when the play button's state is 0 or 2;
                    // otherwise it pitch-bends. A wheel that is not touch-sensitive always
                    // scratches.
                    if (SystemPreferences.getInstance().isVinylMode()) {
                        // Vinyl modus
                        if (UMMidiActionMap.isJogwheelTouchable() && MidiPreferences_Hercules_DJ4Set.getInstance().isTouchableJogwheel()) {
                            if (jogwheelPressed.get(deckNumber) || pb == null || pb.state == 2 || pb.state == 0) {
                                jogwheelForScratching(deckNumber, nValue);
                            } else {
                                jogwheelForPitching(deckNumber, nValue);
                            }
                        } else {
                            jogwheelForScratching(deckNumber, nValue);
                        }
                    } else {
                        // Frame modus
                        if (deck != null && deck.player.isPlaying()) {
                            NativePlayer player = deck.player;
                            if (!player.frameSearching) {
                                jogwheelForPitching(deckNumber, nValue);
                            } else {
                                jogwheelForFrameSearching(deckNumber, nValue);
                            }
                        } else if (deck != null) {
                            jogwheelForFrameSearching(deckNumber, nValue);
                        } else {
                            jogwheelForPitching(deckNumber, nValue);
                        }
                    }
                } else if (consoleMode == 1) {
                    // browser mode
                    setJogwheelTouchable(false);
                    jogwheelForFAMode(deckNumber, nValue);
                    setJogwheelTouchable(true);
                } else if (consoleMode == 2) {
                    // playlist mode
                    setJogwheelTouchable(false);
                    jogwheelForPlaylistMode(deckNumber, nValue);
                    setJogwheelTouchable(true);
                }

                // Remembers the direction that the handlers computed during this turn, so the next
                // turn can compare against it.
                jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}

	/**
	 * jogwheel touched.
	 */
	@Override
	public void _jogwheelTouched() {
		// Touch events only matter in deck mode (0); in browser or playlist mode they are dropped,
		// so the pressed state used for scratching does not change there.
		put(UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int midichannel) {
				if (consoleMode != 0) {
					return;
				}
				int deckNumber = midichannel;
				jogwheelTouched(deckNumber);
			}
		});
	}

	/**
	 * jogwheel released.
	 */
	@Override
	public void _jogwheelDeTouched() {
		// Mirrors the touch-on action: in any mode other than 0 the release is dropped, just as
		// the touch was.
		put(UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int midichannel) {
				if (consoleMode != 0) {
					return;
				}
				int deckNumber = midichannel;
				jogwheelDetouched(deckNumber);
			}
		});
	}

	/**
	 * jogwheel pitch bend.
	 */
	@Override
	protected synchronized void _jogwheelForPitching() {

		// Same mode dispatch as the main jogwheel action, but in deck mode it always pitch-bends
		// and never scratches or frame-searches. The synchronized modifier only covers
		// registration, not the later calls to actionPerformed.
		put(UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, int midichannel) {

				int nValue = getValueFromMidiStrokeForJogwheel(stroke);
				int deckNumber = midichannel;

				if (consoleMode == 0) {
					jogwheelForPitching(deckNumber, nValue);
				} else if (consoleMode == 1) {
					setJogwheelTouchable(false);
					jogwheelForFAMode(deckNumber, nValue);
					setJogwheelTouchable(true);
				} else if (consoleMode == 2) {
					setJogwheelTouchable(false);
					jogwheelForPlaylistMode(deckNumber, nValue);
					setJogwheelTouchable(true);
				}
			}
		});
	}


	@Override
	protected void _threeButtons() {

        // EQ kill High
        MidiAction equalizerKillHigh = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke stroke, int midichannel) {

                int data2 = stroke.getData2();
                int deckNumber = midichannel;

                if (deckNumber == 1) {
                    ToggleBase high;
                    if (threeButtonMode == TECHNICS_3_BUTTONS_MODES_EQ) {
                        high = MainMixerPanel.getInstance().leftMixer.getHighEqSlider();
                        if (data2 > data2CenterValue) {
                            high.setSelected(!high.isSelected());
                            sendMidiOut(mo_killEQHigh1, high.isSelected());
                        }
                    } else if (threeButtonMode == TECHNICS_3_BUTTONS_MODES_EFFECTS) {
                        high = MainMixerPanel.getInstance().leftMixer.getFilterControl();
                        if (data2 > data2CenterValue) {
                            high.setSelected(!high.isSelected());
                            sendMidiOut(mo_killEQHigh1, high.isSelected());
                        }
                    }
                } else {
                    ToggleBase high;
                    if (threeButtonMode == TECHNICS_3_BUTTONS_MODES_EQ) {
                        high = MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
                        if (data2 > data2CenterValue) {
                            high.setSelected(!high.isSelected());
                            sendMidiOut(mo_killEQHigh2, high.isSelected());
                        }
                    } else if (threeButtonMode == TECHNICS_3_BUTTONS_MODES_EFFECTS) {
                        high = MainMixerPanel.getInstance().rightMixer.getFilterControl();
                        if (data2 > data2CenterValue) {
                            high.setSelected(!high.isSelected());
                            sendMidiOut(mo_killEQHigh2, high.isSelected());
                        }
                    }

                }
            }
        };
        am.put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, equalizerKillHigh);

        // EQ kill Mid
        MidiAction equalizerKillMid = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke stroke, int midichannel) {

                int data2 = stroke.getData2();
                int deckNumber = midichannel;

                if (deckNumber == 1) {
                    ToggleBase mid;
                    if (threeButtonMode == TECHNICS_3_BUTTONS_MODES_EQ) {
                        mid = MainMixerPanel.getInstance().leftMixer.getMidEqSlider();
                        if (data2 > data2CenterValue) {
                            mid.setSelected(!mid.isSelected());
                            sendMidiOut(mo_killEQMid1, mid.isSelected());
                        }
                    } else if (threeButtonMode == TECHNICS_3_BUTTONS_MODES_EFFECTS) {
                        mid = MainMixerPanel.getInstance().leftMixer.getEchoControl();
                        if (data2 > data2CenterValue) {
                            mid.setSelected(!mid.isSelected());
                            sendMidiOut(mo_killEQMid1, mid.isSelected());
                        }
                    }
                } else {
                    ToggleBase mid;
                    if (threeButtonMode == TECHNICS_3_BUTTONS_MODES_EQ) {
                        mid = MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
                        if (data2 > data2CenterValue) {
                            mid.setSelected(!mid.isSelected());
                            sendMidiOut(mo_killEQMid2, mid.isSelected());
                        }
                    } else if (threeButtonMode == TECHNICS_3_BUTTONS_MODES_EFFECTS) {
                        mid = MainMixerPanel.getInstance().rightMixer.getEchoControl();
                        if (data2 > data2CenterValue) {
                            mid.setSelected(!mid.isSelected());
                            sendMidiOut(mo_killEQMid2, mid.isSelected());
                        }
                    }

                }
            }
        };
        am.put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, equalizerKillMid);

        // EQ kill Low
        MidiAction equalizerKillLow = new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke stroke, int midichannel) {

                int data2 = stroke.getData2();
                int deckNumber = midichannel;

                if (deckNumber == 1) {
                    ToggleBase low;
                    if (threeButtonMode == TECHNICS_3_BUTTONS_MODES_EQ) {
                        low = MainMixerPanel.getInstance().leftMixer.getLowEqSlider();
                        if (data2 > data2CenterValue) {
                            low.setSelected(!low.isSelected());
                            sendMidiOut(mo_killEQLow1, low.isSelected());
                        }
                    } else if (threeButtonMode == TECHNICS_3_BUTTONS_MODES_EFFECTS) {
                        low = MainMixerPanel.getInstance().leftMixer.getReverbControl();
                        if (data2 > data2CenterValue) {
                            low.setSelected(!low.isSelected());
                            sendMidiOut(mo_killEQLow1, low.isSelected());
                        }
                    }
                } else {
                    ToggleBase low;
                    if (threeButtonMode == TECHNICS_3_BUTTONS_MODES_EQ) {
                        low = MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
                        if (data2 > data2CenterValue) {
                            low.setSelected(!low.isSelected());
                            sendMidiOut(mo_killEQLow2, low.isSelected());
                        }
                    } else if (threeButtonMode == TECHNICS_3_BUTTONS_MODES_EFFECTS) {
                        low = MainMixerPanel.getInstance().rightMixer.getReverbControl();
                        if (data2 > data2CenterValue) {
                            low.setSelected(!low.isSelected());
                            sendMidiOut(mo_killEQLow2, low.isSelected());
                        }
                    }

                }

            }
        };
        am.put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, equalizerKillLow);

	}

	/**
	 * change focus
	 */
	@Override
	protected void _changeFocus() {
		// Moves Swing focus from the component that ControlFocusPolicy last recorded: a data2
		// below the centre moves focus forward and any other value moves it backward. This assumes
		// focusedComponent is set.
		put(UMMidiActions.ACTION_CHANGE_FOCUS, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int midichannel) {

				// Focus einen weiter setzen
				ControlFocusPolicy manager = ControlFocusPolicy.getInstance();
				Component comp = manager.focusedComponent;
				if (stroke.getData2() < data2CenterValue) {
					comp.transferFocus();
				} else {
					comp.transferFocusBackward();
				}
			}
		});
	}

	@Override
	protected void createDefaultActions() {
		super.createDefaultActions();
        _sampler();
		_master();
		_pitch();

		startStopRecording();
		
		_manualTalkOver();
	}


	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		String key = evt.getKey();
		super.preferenceChange(evt);
		if (key.equals("sp.change_vinyl_mode")) {
			sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
			sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
		}

		if (key.equals("change_eq_fx_mode")) {
			MainMixerPanel mixer = MainMixerPanel.getInstance();
			if (MidiPreferences_HerculesConsole.getInstance().isEqMode()) {
				sendMidiOut(mo_killEQHigh1, mixer.leftMixer.getHighEqSlider().isSelected());
				sendMidiOut(mo_killEQMid1, mixer.leftMixer.getMidEqSlider().isSelected());
				sendMidiOut(mo_killEQLow1, mixer.leftMixer.getLowEqSlider().isSelected());

				sendMidiOut(mo_killEQHigh2, mixer.rightMixer.getHighEqSlider().isSelected());
				sendMidiOut(mo_killEQMid2, mixer.rightMixer.getMidEqSlider().isSelected());
				sendMidiOut(mo_killEQLow2, mixer.rightMixer.getLowEqSlider().isSelected());
			} else {
				sendMidiOut(mo_killEQHigh1, mixer.leftMixer.getFilterControl().isSelected());
				sendMidiOut(mo_killEQMid1, mixer.leftMixer.getEchoControl().isSelected());
				sendMidiOut(mo_killEQLow1, mixer.leftMixer.getReverbControl().isSelected());

				sendMidiOut(mo_killEQHigh2, mixer.rightMixer.getFilterControl().isSelected());
				sendMidiOut(mo_killEQMid2, mixer.rightMixer.getEchoControl().isSelected());
				sendMidiOut(mo_killEQLow2, mixer.rightMixer.getReverbControl().isSelected());
			}
		}

	}

    @Override
    public void playerStateChanged(PlayerEvent event) {
        SoundPlayer sp = event.deck;
        if (sp==null) return;
		int deckNumber = event.deck.player.getPlayerId();
        switch (event.type) {
            case 0:
                showCuePointsForActualSoundFile(deckNumber);
                break;

            case 1:
                break;

            case 2:
                break;

            case 3:
                break;

            // Type 11 is dispatched by _deleteCuePoint; a cuePoint of 0 or less turns the
            // encue LED off, anything greater turns it on.
            case 11:
                NativePlayer player = event.deck.player;
                if (player.cuePoint<=0){
                	// Player id 1 selects deck 1's stroke, and every other id selects deck 2's.
                	if (event.deck.player.getPlayerId() == 1){
                		sendMidiOut(mo_p1_encue, false);
                	} else {
                		sendMidiOut(mo_p2_encue, false);
                	}
                } else {
                	if (event.deck.player.getPlayerId() == 1){
                		sendMidiOut(mo_p1_encue, true);
                	} else {
                		sendMidiOut(mo_p2_encue, true);
                	}
                }
                // falls through to refresh the cue point LEDs
            case 14:
			showCuePointsForActualSoundFile(deckNumber);

            break;

            default:
                break;
        }
    }

    @Override
    public void playerStateChangedNew(SearchListener event) {
    }

    /**
     * Turns the three cue LEDs of the deck off and then lights one for each stored cue point whose
     * position is above 0. Cue index 0 maps to LED 1, so the LEDs track the cue map on every
     * refresh. If the deck has no file or no cue map, the LEDs stay off.
     */
    public void showCuePointsForActualSoundFile(int deckNumber) {
		enableFunctionKeyLED(deckNumber, 1, false);
		enableFunctionKeyLED(deckNumber, 2, false);
		enableFunctionKeyLED(deckNumber, 3, false);

		SoundPlayer deck = getSoundPlayerPanel(deckNumber);
		if (deck.currentFile == null) {
			return;
		}
		HashMap<Integer, Long> map = FileArchive.getInstance().lazyLoadCuePoints(deck.currentFile);
		if (map == null) {
			return;
		}

		Set<Integer> cuePoints = map.keySet();
		for (Iterator<Integer> iterator = cuePoints.iterator(); iterator.hasNext();) {
			Integer cp = iterator.next();
			if (map.get(cp) > 0) {
				enableFunctionKeyLED(deckNumber, cp + 1, true);
			}
		}
	}

	/**
	 * Builds a note-on for LED nr of the given deck, with note number 9 + nr and 32 added for deck
	 * 2. For example, deck 2 with nr 3 gives note 44. Velocity 127 lights the LED and 0 turns it
	 * off.
	 */
	private void enableFunctionKeyLED(int deck, int nr, boolean enable) {
		MidiStroke stroke = new MidiStroke();
		int data1 = 9 + nr;
		if (deck == 2) {
			data1 = data1 + 32;
		}
		int value = 0;
		if (enable) {
			value = 127;
		}
		stroke.setMidiValues(0, CONTROLLER_TYPES.NOTE_ON.type, data1, value);
		sendMidiOut(stroke);
	}

	@Override
	protected void _loadCuePoint() {

		// Playeraction 1
		MidiAction playerAction1 = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int midichannel) {
				if (stroke.getData2() > data2CenterValue) {
                    startTimeCueButtonPressed = System.currentTimeMillis();
				} else {
                    // a long press deletes the cue point
                    if (System.currentTimeMillis() - startTimeCueButtonPressed > 500) {
                        _deleteCuePoint(midichannel, 0);
                    } else {
                        _loadOrSaveCuePoint(midichannel, 0);
                    }
                }
			}
		};
		am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1, playerAction1);

		// Playeraction 2
		MidiAction playerAction2 = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int midichannel) {

				if (stroke.getData2() > data2CenterValue) {
                    startTimeCueButtonPressed = System.currentTimeMillis();
				} else {
                    if (System.currentTimeMillis() - startTimeCueButtonPressed > 500) {
                        _deleteCuePoint(midichannel, 1);
                    } else {
                        _loadOrSaveCuePoint(midichannel, 1);
                    }
                }
			}
		};
		am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2, playerAction2);

		// Playeraction 3
		MidiAction playerAction3 = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int midichannel) {
				if (stroke.getData2() > data2CenterValue) {
                    startTimeCueButtonPressed = System.currentTimeMillis();
				} else {
                    if (System.currentTimeMillis() - startTimeCueButtonPressed > 500) {
                        _deleteCuePoint(midichannel, 2);
                    } else {
                        _loadOrSaveCuePoint(midichannel, 2);
                    }
                }
			}
		};
		am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3, playerAction3);

	}

	/**
	 * A delete stores -1 for that cue slot in the file archive and resets the player's active cue
	 * point to -1. Only if the archive reports a change is a type 11 player event dispatched,
	 * which is what turns the encue LED off and refreshes the cue LEDs through playerStateChanged.
	 */
	private void _deleteCuePoint(int midiChannel, int cuePointNumber) {
		SoundPlayer deck = getSoundPlayerPanel(midiChannel);
		if (deck.currentFile == null) {
			return;
		}
		NativePlayer player = deck.player;
		player.cuePoint = -1;
		boolean changed = FileArchive.getInstance().addCuePoint(deck.currentFile, cuePointNumber, -1L);
		if (changed) {
			PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(deck, 11, deck.currentFile));
		}
	}

	/**
	 * If the slot already holds a position above 0, the deck jumps to it; otherwise the deck's
	 * current position is saved into that slot. Either way the slot's LED is lit afterwards.
	 * Nothing happens if no file is loaded or the file has no cue map.
	 */
	private void _loadOrSaveCuePoint(int midiChannel, int cuePointNumber) {
		SoundPlayer deck = getSoundPlayerPanel(midiChannel);
		if (deck.currentFile == null) {
			return;
		}
		HashMap<Integer, Long> map = FileArchive.getInstance().lazyLoadCuePoints(deck.currentFile);
		if (map == null) {
			return;
		}
		if (map.get(cuePointNumber) != null && map.get(cuePointNumber) > 0) {
			deck.loadCuePoint(cuePointNumber, false);
		} else {
			getSoundPlayerPanel(midiChannel).addCuePoint(cuePointNumber);
		}
		enableFunctionKeyLED(midiChannel, cuePointNumber + 1, true);
	}

	/**
	 * SAMPLER 1-12
	 */
	@Override
	public void _sampler() {

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT5_ON.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT6_ON.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT7_ON.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT8_ON.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT9_ON.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT10_ON.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT11_ON.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT12_ON.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				KeyBindingManager keyBinder = KeyBindingManager.getInstance();
				String aname = ActionType.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionKey;
				Action action = keyBinder.getActionMap().get(aname);
				action.actionPerformed(null);
			}
		});

		// Die folgende Action setzt die Lautstärke des SamplePlayers.
		put(UMMidiActions.ACTION_SAMPLEPLAYER_VOLUME, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				WidgetRegistry panel = WidgetRegistry.getInstance();
				SamplePlayerWidgetPanel sampleWidget = panel.mixerWidget;
				SamplePlayerWidget widget = sampleWidget.controls;
				SampleVolumeSlider volumeSlider = widget.volumeSlider;
				// Scales the controller value to the slider's range, multiplying before dividing
				// so the integer division loses as little as possible. For example, with a
				// data2MaxValue of 127 and a slider maximum of 100, a data2 of 64 gives 6400 / 127
				// = 50.
				int volume = stroke.getData2() * volumeSlider.getMaximum() / data2MaxValue;
				volumeSlider.setValueSilently(volume, false);

			}
		});
	}

	/**
	 * set master volume.
	 */
	private void _master() {
		// Passes the raw controller value to the master volume slider, which does its own scaling
		// in setMidiValue.
		MidiAction midiaction = new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int midichannel) {
				MasterEffectsPanel masterPanel = MasterEffectsPanel.getInstance();
				MasterVolumeGainPanel gainPanel = masterPanel.volumePanel;
				gainPanel.volumeSlider.setMidiValue(stroke.getData2());
			}

		};
		put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, midiaction);
	}

	/**
	 * This method creates the action for the pitch fader.
	 */
	@Override
	protected void _pitch() {

		// Sets the deck's pitch control from the fader's controller value. For decks 1 and 2 it
		// also keeps the pitch-centre LED lit only while the value is exactly 64; other channels
		// update the pitch without touching an LED.
		MidiAction midiaction = new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke stroke, final int deckNumber) {

				// Pitch
				int ccValue = stroke.getData2();

				// set new value here.
				SoundPlayer soundPlayer = getSoundPlayerPanel(deckNumber);
				soundPlayer.pitchControl.setFromMidiValue(ccValue);
				if (deckNumber == 1) {
					sendMidiOut(ActionMap_HerculesDJConsole_DJ4Set.mo_p1_pitch_zero, ccValue == 64);
				} else if (deckNumber == 2) {
					sendMidiOut(ActionMap_HerculesDJConsole_DJ4Set.mo_p2_pitch_zero, ccValue == 64);
				}
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_FADER, midiaction);
	}

	/**
	 * start and stops the recording of the player mix.
	 */
	private void startStopRecording() {
		// Acts only when data2 is below the centre, that is on the release message, so one press
		// and release toggles recording exactly once. It first switches to the master panel and
		// then clicks the record toggle, so each release flips the current recording state.
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke stroke, int midiChannel) {

				if (stroke.getData2() < data2CenterValue) {
					ToolSwitchPanel.getInstance().showMaster();
					MasterEffectsPanel panel = MasterEffectsPanel.getInstance();
					MixRecordingPanel p = panel.equalizerPanel;
					RecordingToggleButton toggleButton = p.recordButton;
					toggleButton.doClick();
				}
			}
		};
		// Registered under a key from Denon_MidiActions rather than UMMidiActions.
		put(Denon_MidiActions.ACTION_MASTER_START_STOP_RECORDING, action);
	}
	
    /**
     * Sets the talkover toggle straight from the button level: selected while data2 is above the
     * centre and cleared otherwise, so talkover is active only while the button is held.
     */
    public void _manualTalkOver() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke stroke, int midiChannel) {
					int data2 = stroke.getData2();
					MainMixerPanel mainPanel = MainMixerPanel.getInstance();
					CrossfaderPanel crossfader = mainPanel.crossfader;
					crossfader.skinConfig.getFadingMixPanel().setSelected(data2 > data2CenterValue);
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_TALKOVER_MANUAL, action);
	}

}
