/*
 * Connects a Hercules 4MX DJ console to the application: incoming MIDI strokes drive the decks,
 * mixer, sampler, master volume and file archive, and MIDI note messages sent back light the
 * console's LEDs. The constructor sets the jogwheel parameters, then initListeners assigns this
 * console's output strokes and attaches GUI listeners, and initLED pushes the first LED states.
 * Each _xxx method registers MidiAction callbacks under UMMidiActions keys, and
 * createDefaultActions layers the console-specific ones over the superclass defaults. The shared
 * fields consoleMode, jogwheelScrolling and expandOrCollapseTree decide whether the jogwheel
 * steers a deck or scrolls the archive. Preference changes and player events keep the kill/effect,
 * vinyl and cue LEDs in step with the GUI.
 */
package com.solvato.midi.hercules.fourmx;

import com.solvato.midi.CONTROLLER_TYPES;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;

import solvato.ActionType;
import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.ControlFocusPolicy;
import solvato.KeyBindingManager;
import solvato.MainMixerPanel;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.NativePlayer;
import solvato.ObservableButton;
import solvato.PlayButton;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.PlayerItemListener;
import solvato.PlayerStateListener;
import solvato.SamplePlayerWidget;
import solvato.SamplePlayerWidgetPanel;
import solvato.SampleVolumeSlider;
import solvato.SearchTable;
import solvato.KaraokeSinger;
import solvato.SoundPlayer;
import solvato.SwingInvoker;
import solvato.WidgetRegistry;
import solvato.FileArchiveGroupTree;
import solvato.FileArchiveTable;
import solvato.SearchListener;

/**
 * Acts both as the action map and as a listener for preference changes and player events, so LED
 * state follows changes made in the GUI as well as on the console.
 */
public class ActionMap_HerculesDJConsole_4MX extends UMMidiActionMap implements PreferenceChangeListener, PlayerStateListener {

	/**
	 * Deck 1 pitch-centre LED (note 21, channel 0). The pitch fader action lights it only while
	 * the fader sends exactly 64.
	 */
	public static final MidiStroke mo_p1_pitch_zero = new MidiStroke
			(0, UMMidiInputMap_AC.MIDI_NOTE_ON, 21);

	/**
	 * Deck 2 pitch-centre LED (note 53). This is 32 above deck 1's note, the same offset most deck
	 * 2 strokes below use.
	 */
	public static final MidiStroke mo_p2_pitch_zero = new MidiStroke
			(0, UMMidiInputMap_AC.MIDI_NOTE_ON, 53);

	/**
	 * Set while the archive tree or table button is held. Jogwheel actions then pass deck ID -1
	 * instead of the deck that sent the stroke.
	 */
	private boolean jogwheelScrolling = false; // for scrolling in the tree
	/**
	 * Set true when the tree button is pressed and cleared by any jogwheel turn while scrolling.
	 * On release the selected group is only opened or closed if it is still true. For example,
	 * press, then release, toggles the group; press, turn, then release only scrolls.
	 */
	private boolean expandOrCollapseTree = true;

	/**
	 * Press time of the most recent cue button. One field serves all three cue buttons on both
	 * decks, and a release is compared against whichever button was pressed last.
	 */
	private long startTimeCueButtonPressed;

	public ActionMap_HerculesDJConsole_4MX(Receiver receiver, int device) {
		super(receiver, device);

		// Registers for MIDI preference changes so that preferenceChange can redraw the vinyl and
		// kill/effect LEDs when those settings switch.
		MidiPreferences_HerculesConsole.getInstance().addPreferencesChangeListener(this);

		rotaryMaxValue = 256;
		setJogwheelTouchable(true);
		setScratchSensitivityValue(1.0);

		calcJogwheelPitchingSpeedOffsetByTime = true;

		// Button actions in this class treat data2 above this centre as a press and anything else
		// as a release. For example, 127 counts as a press and 0 as a release. _changeFocus and
		// the jogwheel decoding use the same 64 split.
		data2CenterValue = 64;
		jogwheelDirectionValue = -1;
		jogwheelPitchingOffset = 0;

		// Order matters: initLED sends on mo_p1_key and mo_p2_key, which initListeners assigns, so
		// the strokes must exist before the LEDs are written.
		initListeners();
		initLED();
	}

	/**
	 * Pushes the initial LED state once at construction. Later updates come from listeners and
	 * actions.
	 */
	private void initLED() {
		setPitchTimeLED();
		refreshVinylLED();
	}

	/**
	 * Shows each deck's sync-mode selection on that deck's key LED. Deck 1 uses note 22 and deck 2
	 * uses note 54.
	 */
	private void setPitchTimeLED() {
		SoundPlayer player;

		//p1
	    player = getSoundPlayerPanel1();
		sendMidiOut(mo_p1_key, player.syncMode.isSelected());

	    //p2
	    player = getSoundPlayerPanel2();
		sendMidiOut(mo_p2_key, player.syncMode.isSelected());
	}

	@Override
	protected void initListeners() {
		// Each stroke is (channel 0, status 144 = note-on, note). On this console the deck 2 note
		// is deck 1's note plus 32 (14/46, 16/48, 17/49, 22/54).
		mo_p1_play = new MidiStroke(0, 144, 14);
		mo_p2_play = new MidiStroke(0, 144, 46);
		mo_p1_cue = new MidiStroke(0, 144, 16);
		mo_p2_cue = new MidiStroke(0, 144, 48);
		mo_p1_encue = new MidiStroke(1, 0, 144, 13);
		mo_p2_encue = new MidiStroke(2, 0, 144, 45);
		// A null here leaves that output stroke unassigned. The mixer listeners further down check
		// their strokes for null before they attach.
		mo_p1_pause = null;
		mo_p2_pause = null;

		mo_p1_pitchbend_up = new MidiStroke(0, 144, 30);
		mo_p2_pitchbend_up = new MidiStroke(0, 144, 68);
		mo_p1_pitchbend_down = new MidiStroke(0, 144, 29);
		mo_p2_pitchbend_down = new MidiStroke(0, 144, 67);
		mo_p1_pitch_reset = null;
		mo_p2_pitch_reset = null;

		mo_p1_loop_beat = null;
		mo_p2_loop_beat = null;
		mo_p1_loop_in = null;
		mo_p2_loop_in = null;
		mo_p1_loop_out = null;
		mo_p2_loop_out = null;
		mo_p1_loop_beat_led = null;
		mo_p2_loop_beat_led = null;

		mo_p1_sync = new MidiStroke(0, 144, 17);
		mo_p2_sync = new MidiStroke(0, 144, 49);
		mo_p1_key = new MidiStroke(0, 144, 22);
		mo_p2_key = new MidiStroke(0, 144, 54);

		mo_p1_knob_on = null;
		mo_p1_knob_off = null;
		mo_p2_knob_on = null;
		mo_p2_knob_off = null;
		mo_p1_source = null;
		mo_p2_source = null;
		mo_p1_mon = new MidiStroke(0, 144, 15);
		mo_p2_mon = new MidiStroke(0, 144, 47);

		// Only deck 1 has a vinyl LED stroke. preferenceChange sends the vinyl state to both
		// fields.
		mo_p1_isVinyl = new MidiStroke(0, 144, 61);
		mo_p2_isVinyl = null;

		mo_autoDJ = new MidiStroke(0, 144, 60);

		mo_next = new MidiStroke(0, 144, 45);
		mo_talkover = null;

		// Sampler buttons 1 to 6 use notes 1 to 6, and buttons 7 to 12 use notes 33 to 38. Slots
		// 13 to 16 get no stroke.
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

		// The kill LEDs are shared between EQ-kill and effect modes. The listeners below and
		// preferenceChange decide which state each LED shows.
		mo_killEQHigh1 = new MidiStroke(0, 144, 23);
		mo_killEQHigh2 = new MidiStroke(0, 144, 55);
		mo_killEQMid1 = new MidiStroke(0, 144, 24);
		mo_killEQMid2 = new MidiStroke(0, 144, 56);
		mo_killEQLow1 = new MidiStroke(0, 144, 25);
		mo_killEQLow2 = new MidiStroke(0, 144, 57);

		// These assignments replace the nulls given to the loop strokes earlier in this method, so
		// the loop LEDs end up on notes 7 to 9 and 39 to 41.
		mo_p1_loop_in 	= new MidiStroke(0, 144, 7);
		mo_p1_loop_out	= new MidiStroke(0, 144, 8);
		mo_p1_loop_beat	= new MidiStroke(0, 144, 9);
		mo_p2_loop_in	= new MidiStroke(0, 144, 39);
		mo_p2_loop_out	= new MidiStroke(0, 144, 40);
		mo_p2_loop_beat	= new MidiStroke(0, 144, 41);

		// Folder and file LEDs. The focus listener below keeps them opposite to each other.
		mo_folders = new MidiStroke(0, 144, 63);
		mo_files = new MidiStroke(0, 144, 62);

		// When the archive group tree gains focus, the folders LED goes on and the files LED off.
		// When the tree loses focus, the files LED goes on whatever component receives focus.
		FileArchivePanel.getInstance().getFileArchiveGroupsTree().addFocusListener(new FocusListener() {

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

		// resonance ON - OFF - Listener
		b_resonanceOnOff1 = MainMixerPanel.getInstance().leftMixer.getReverbControl();

		// Copies the left reverb button's state onto the low-kill LED, but only while EQ mode is
		// off. In EQ mode the same LED shows the low-EQ kill state, which preferenceChange and
		// _threeButtons write.
		if (mo_killEQLow1 != null)
			b_resonanceOnOff1.addObservableButtonListener(new ButtonListener() {

					public void buttonModeChanged(
							ObservableButton observableButton, ButtonState buttonState) {
						if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false) {
							sendMidiOut(mo_killEQLow1, buttonState.equals(ButtonState.STATE_ON));
						}
					}
			});

		// Right-deck counterpart: reverb state goes to the deck 2 low-kill LED when not in EQ
		// mode.
		b_resonanceOnOff2 = MainMixerPanel.getInstance().rightMixer.getReverbControl();

		if (mo_killEQLow2 != null)
			b_resonanceOnOff2.addObservableButtonListener(new ButtonListener() {

				public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
					if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false) {
						sendMidiOut(mo_killEQLow2, buttonState.equals(ButtonState.STATE_ON));
					}
				}
			});

		// flanger ON - OFF - Listener
		b_flangerOnOff1	= MainMixerPanel.getInstance().leftMixer.getFilterControl();

		if (mo_killEQHigh1 != null)
			b_flangerOnOff1.addObservableButtonListener(new ButtonListener() {

					public void buttonModeChanged(
						ObservableButton observableButton, ButtonState buttonState) {
						if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false) {
							sendMidiOut(mo_killEQHigh1, buttonState.equals(ButtonState.STATE_ON));
						}
				}
			});

		b_flangerOnOff2 = MainMixerPanel.getInstance().rightMixer.getFilterControl();
		if (mo_killEQHigh2 != null)
			b_flangerOnOff2.addObservableButtonListener(new ButtonListener() {
				public void buttonModeChanged(
						ObservableButton observableButton, ButtonState buttonState) {
					if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false) {
						sendMidiOut(mo_killEQHigh2, buttonState.equals(ButtonState.STATE_ON));
					}
				}
			});

		// cutoff ON - OFF - Listener
		b_cutoffOnOff1 = MainMixerPanel.getInstance().leftMixer.getEchoControl();

		if (mo_killEQMid1 != null)
			b_cutoffOnOff1.addObservableButtonListener(new ButtonListener() {
				public void buttonModeChanged(
						ObservableButton observableButton, ButtonState buttonState) {
					if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false) {
						sendMidiOut(mo_killEQMid1, buttonState.equals(ButtonState.STATE_ON));
					}
				}
			});

		b_cutoffOnOff2 = MainMixerPanel.getInstance().rightMixer.getEchoControl();
		if (mo_killEQMid2 != null)
		b_cutoffOnOff2.addObservableButtonListener(new ButtonListener() {
				public void buttonModeChanged(
						ObservableButton observableButton, ButtonState buttonState) {
					if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false) {
						sendMidiOut(mo_killEQMid2, buttonState.equals(ButtonState.STATE_ON));
					}
				}
			});

		// The superclass initialisation runs only after every stroke and listener for this console
		// is in place.
		super.initListeners();
	}

	/**
	 * Decodes a relative jogwheel value from data2. Values 0 to 63 are positive steps; 64 to 127
	 * become negative steps via (128 - v) * -1. For example, 3 gives 3, 127 gives -1, 65 gives -63
	 * and 64 gives -64.
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke strk) {
		int data2value;
		int tmpVal = strk.getData2();

		if (tmpVal < 64) {
			// nach rechts
			data2value = tmpVal;
		} else {
			data2value = (128 - tmpVal) * -1;
		}

		return data2value;
	}

	// console modes: 0 = player, 1 = file archive, 2 = playlist

	@Override
	protected void _jogwheel() {
		 // Routes each jogwheel step according to consoleMode: 0 drives a deck, 1 moves through
		 // the file archive and 2 through the playlist. Other modes do nothing except record the
		 // direction.
		 put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
				public void actionPerformed(MidiStroke strk, int deckID) {

					int data2value = getValueFromMidiStrokeForJogwheel(strk);

					// Any turn while the archive button is held cancels the pending tree toggle
					// and sends the step to deck ID -1 rather than to a deck.
					if (jogwheelScrolling) {

						expandOrCollapseTree = false;
						deckID = -1;
					}

					if (consoleMode == 0) {

						SoundPlayer panel = getSoundPlayerPanel(deckID);
						PlayButton playbtn = null;
						if (panel != null)
							playbtn = panel.playButton;

						// In vinyl mode with a touch-sensitive wheel, the wheel pitches only when
						// it is not pressed and the play button state is neither 2 nor 0. Every
						// other case scratches, and a non-touchable wheel always scratches.
						if (SystemPreferences.getInstance().isVinylMode()) {

							if (isJogwheelTouchable()) {

								// scratch or pitching mode
								if ((jogwheelPressed.get(deckID) != true) && (playbtn != null) &&
										((playbtn.state != 2) &&
												(playbtn.state != 0))) {

									jogwheelForPitching(deckID, data2value);

								} else {

									jogwheelForScratching(deckID, data2value);
								}

							} else { // jogwheel is not touchable

								jogwheelForScratching(deckID, data2value);
							}
						} else { // NOT VINYL MODE

							// Outside vinyl mode, the wheel pitches when there is no panel or when
							// a native player is not frame searching. Otherwise it performs a
							// frame search.
							if (panel == null) {

								jogwheelForPitching(deckID, data2value);

							} else if (panel.player instanceof NativePlayer) {

								NativePlayer nativePlayer = panel.player;
								if (nativePlayer.frameSearching == false) {

									jogwheelForPitching(deckID, data2value);

								} else { // is doing frame search

									jogwheelForFrameSearching(deckID, data2value);
								}
							} else { // not a native player

								jogwheelForFrameSearching(deckID, data2value);
							}

						} // notvinylmodus

					} else { // is not Player

						if (consoleMode == 1) {

							// fileArchive
							UMMidiActionMap.setJogwheelTouchable(false);
							jogwheelForFAMode(deckID, data2value);
							UMMidiActionMap.setJogwheelTouchable(true);
						}

						else if (consoleMode == 2) {

							// playlist
							UMMidiActionMap.setJogwheelTouchable(false);
							jogwheelForPlaylistMode(deckID, data2value);
							UMMidiActionMap.setJogwheelTouchable(true);
						}
					}

					// Stores this turn's direction so the next call can compare against it.
					jogwheelLastDirection = currentJogwheelDirection;
				}
			});
	}

	@Override
	public void _jogwheelTouched() {

		 put(UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiAction() {
					public void actionPerformed(MidiStroke strk, int deckID) {

						// Touch and release events are ignored outside player mode, so touching
						// the wheel while browsing does not affect a deck.
						if (consoleMode != 0) { return; }

						jogwheelTouched(deckID);
					}
				});
	}

	@Override
	public void _jogwheelDeTouched() {

		 put(UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiAction() {
					public void actionPerformed(MidiStroke strk, int deckID) {

						if (consoleMode != 0) { return; }

						jogwheelDetouched(deckID);
					}
				});
	}


	@Override
	protected synchronized void _jogwheelForPitching() {

		 // Same mode routing as the main jogwheel action, except that player mode always pitches,
		 // and a turn here does not cancel the pending tree toggle.
		 put(UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiAction() {
					public void actionPerformed(MidiStroke strk, int deckID) {

						int data2value = getValueFromMidiStrokeForJogwheel(strk);

						if (jogwheelScrolling)
							deckID = -1;

						if (consoleMode == 0) {

							jogwheelForPitching(deckID, data2value);

						} else if (consoleMode == 1) {

							// fileArchive
							UMMidiActionMap.setJogwheelTouchable(false);
							jogwheelForFAMode(deckID, data2value);
							UMMidiActionMap.setJogwheelTouchable(true);

						}  else if (consoleMode == 2) {

							// playlist
							UMMidiActionMap.setJogwheelTouchable(false);
							jogwheelForPlaylistMode(deckID, data2value);
							UMMidiActionMap.setJogwheelTouchable(true);
						}
					}
				});
	}

	/**
	 * Registers the three kill buttons for each deck. deckID 1 addresses the left mixer and any
	 * other ID the right mixer. With threeButtonMode 0 a press toggles the matching EQ band; with
	 * mode 1 it toggles filter, echo or reverb. Releases (data2 at or below 64) change nothing,
	 * and the LED is sent the control's new selection.
	 */
	@Override
	protected void _threeButtons() { // mode 0: kill EQ buttons, mode 1: effect buttons
		 MidiAction highKill = new MidiAction() {
				public void actionPerformed(MidiStroke strk, int deckID) {
					int data2value = strk.getData2();

					if (deckID == 1) {
						if (threeButtonMode == 0) {
							PlayerItemListener btn = MainMixerPanel.getInstance().leftMixer.getHighEqSlider();
							if (data2value > data2CenterValue) {
								btn.setSelected(!btn.isSelected());
								sendMidiOut(mo_killEQHigh1, btn.isSelected());
							}
						} else if (threeButtonMode == 1) {
							PlayerItemListener btn = MainMixerPanel.getInstance().leftMixer.getFilterControl();
							if (data2value > data2CenterValue) {
								btn.setSelected(!btn.isSelected());
								sendMidiOut(mo_killEQHigh1, btn.isSelected());
							}
						}
					} else {
						if (threeButtonMode == 0) {
							PlayerItemListener btn = MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
							if (data2value > data2CenterValue) {
								btn.setSelected(!btn.isSelected());
								sendMidiOut(mo_killEQHigh2, btn.isSelected());
							}
						} else if (threeButtonMode == 1) {
							PlayerItemListener btn = MainMixerPanel.getInstance().rightMixer.getFilterControl();
							if (data2value > data2CenterValue) {
								btn.setSelected(!btn.isSelected());
								sendMidiOut(mo_killEQHigh2, btn.isSelected());
							}
						}
					}
				}
			};
		am.put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, highKill);

		// Mid button: in mode 0 it toggles the mid EQ slider; in mode 1 it toggles the echo
		// control, which the mid-kill LED mirrors.
		MidiAction midKill = new MidiAction() {
				public void actionPerformed(MidiStroke strk, int deckID) {

					int data2value = strk.getData2();
					if (deckID == 1) {
						if (threeButtonMode == 0) {
							PlayerItemListener btn = MainMixerPanel.getInstance().leftMixer.getMidEqSlider();
							if (data2value > data2CenterValue) {
								btn.setSelected(!btn.isSelected());
								sendMidiOut(mo_killEQMid1, btn.isSelected());
							}
						} else if (threeButtonMode == 1) {
							PlayerItemListener btn = MainMixerPanel.getInstance().leftMixer.getEchoControl();
							if (data2value > data2CenterValue) {
								btn.setSelected(!btn.isSelected());
								sendMidiOut(mo_killEQMid1, btn.isSelected());
							}
						}
					} else {
						if (threeButtonMode == 0) {
							PlayerItemListener btn = MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
							if (data2value > data2CenterValue) {
								btn.setSelected(!btn.isSelected());
								sendMidiOut(mo_killEQMid2, btn.isSelected());
							}
						} else if (threeButtonMode == 1) {
							PlayerItemListener btn = MainMixerPanel.getInstance().rightMixer.getEchoControl();
							if (data2value > data2CenterValue) {
								btn.setSelected(!btn.isSelected());
								sendMidiOut(mo_killEQMid2, btn.isSelected());
							}
						}
					}
				}
			};
		am.put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, midKill);

		 // Low button: in mode 0 it toggles the low EQ slider; in mode 1 it toggles the reverb
		 // control, which the low-kill LED mirrors.
		 MidiAction lowKill = new MidiAction() {
				public void actionPerformed(MidiStroke strk, int deckID) {
					int data2value = strk.getData2();

					if (deckID == 1) {
						if (threeButtonMode == 0) {
							PlayerItemListener btn = MainMixerPanel.getInstance().leftMixer.getLowEqSlider();
							if (data2value > data2CenterValue) {
								btn.setSelected(!btn.isSelected());
								sendMidiOut(mo_killEQLow1, btn.isSelected());
							}
						} else if (threeButtonMode == 1) {
							PlayerItemListener btn = MainMixerPanel.getInstance().leftMixer.getReverbControl();
							if (data2value > data2CenterValue) {
								btn.setSelected(!btn.isSelected());
								sendMidiOut(mo_killEQLow1, btn.isSelected());
							}
						}
					} else {
						if (threeButtonMode == 0) {
							PlayerItemListener btn = MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
							if (data2value > data2CenterValue) {
								btn.setSelected(!btn.isSelected());
								sendMidiOut(mo_killEQLow2, btn.isSelected());
							}
						} else if (threeButtonMode == 1) {
							PlayerItemListener btn = MainMixerPanel.getInstance().rightMixer.getReverbControl();
							if (data2value > data2CenterValue) {
								btn.setSelected(!btn.isSelected());
								sendMidiOut(mo_killEQLow2, btn.isSelected());
							}
						}
					}
				}
			};
		am.put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, lowKill);
	}

	@Override
	protected void _setFocusToFATree() {

		 // Both press and release move focus to the archive tree, on the Swing event thread. A
		 // press enters archive mode (consoleMode 1) with scrolling on. A release restores the
		 // console mode from preferences and toggles the selected group if no jogwheel turn
		 // happened in between.
		 put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiAction() {
					public void actionPerformed(MidiStroke strk, int deckID) {

							SwingInvoker.runOnEdt(new Runnable() { public void run() {

									final FileArchiveGroupTree tree =
										FileArchivePanel.getInstance().getFileArchiveGroupsTree();
									ControlFocusPolicy.getInstance().focusComponent(tree);
								}
							});

							int data2value = strk.getData2();
							// data2PressedValue is inherited. Values at or above it count as the
							// button going down.
							if (data2value >= data2PressedValue) { // pressed
								expandOrCollapseTree = true;
								jogwheelScrolling = true;
								consoleMode = 1;
							} else {
								jogwheelScrolling = false;
								consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
								if (expandOrCollapseTree)
									openOrCloseSelectedFileArchiveGroup();
							}
						}
					});
	}

	@Override
	protected void _setFocusToFATable() {

		 // Focuses the archive table on the event thread and, on press, routes the jogwheel into
		 // archive mode until release. Unlike the tree button, release opens nothing.
		 put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiAction() {
				public void actionPerformed(MidiStroke strk, int deckID) {

					SwingInvoker.runOnEdt(new Runnable() { public void run() {

							FileArchiveTable table =
								FileArchivePanel.getInstance().getFileArchiveTable();

							// Selects row 0 when the table has rows but no selection, so there is
							// a current row before focus arrives. An empty table is left as it is.
							if ((table.getSelectedRow() < 0) && (table.getRowCount() > 0))
								((SearchTable) table).selectRow(0); // select top row

							ControlFocusPolicy.getInstance().focusComponent(table);

						}
					});

					int data2value = strk.getData2();
					if (data2value >= data2PressedValue) { // pressed
						jogwheelScrolling = true;
						consoleMode = 1;
					} else {
						jogwheelScrolling = false;
						consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
					}

				}
			});
	}

	@Override
	protected void _changeFocus() {

	 // Moves keyboard focus from the component ControlFocusPolicy last focused. Data2 below 64
	 // (for example 1) moves forward; 64 and above (for example 127) moves backward.
	 put(UMMidiActions.ACTION_CHANGE_FOCUS, new MidiAction() {
				public void actionPerformed(MidiStroke strk, int deckID) {

					ControlFocusPolicy controlFocusPolicy = ControlFocusPolicy.getInstance();
					Component focusedComponent = controlFocusPolicy.focusedComponent;
					int data2value = strk.getData2();

					if (data2value < data2CenterValue) {
						focusedComponent.transferFocus();
					} else {
						focusedComponent.transferFocusBackward();
					}
			}
		});
	}

	@Override
	protected void createDefaultActions() {
		// Sampler, master volume, pitch fader and source buttons are added after the defaults, so
		// any default entries under the same keys are overwritten.
		super.createDefaultActions();
		_sampler();
		_master();
		_pitch();
		_switchSources();
	}

	// **************** Listeners

	@Override
	public void preferenceChange(PreferenceChangeEvent ev) {

		// The key is read before the superclass handles the event. The checks below then add this
		// console's LED updates on top of the inherited handling.
		String key = ev.getKey();
		super.preferenceChange(ev);

		// Sends the current vinyl mode to both vinyl LED strokes whenever that preference changes.
		if(key.equals("sp.change_vinyl_mode")){

			sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
			sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
		}

		// After an EQ/effect mode switch, all six kill LEDs are rewritten so they show the new
		// mode's controls. In EQ mode they show the EQ sliders; otherwise they show filter (high),
		// echo (mid) and reverb (low).
		if (key.equals("change_eq_fx_mode")) {


			if (MidiPreferences_HerculesConsole.getInstance().isEqMode()) {

				sendMidiOut(mo_killEQHigh1, MainMixerPanel.getInstance().leftMixer.getHighEqSlider().isSelected());

				sendMidiOut(mo_killEQMid1, MainMixerPanel.getInstance().leftMixer.getMidEqSlider().isSelected());

				sendMidiOut(mo_killEQLow1, MainMixerPanel.getInstance().leftMixer.getLowEqSlider().isSelected());

				sendMidiOut(mo_killEQHigh2, MainMixerPanel.getInstance().rightMixer.getHighEqSlider().isSelected());

				sendMidiOut(mo_killEQMid2, MainMixerPanel.getInstance().rightMixer.getMidEqSlider().isSelected());

				sendMidiOut(mo_killEQLow2, MainMixerPanel.getInstance().rightMixer.getLowEqSlider().isSelected());

			} else {

				sendMidiOut(mo_killEQHigh1, MainMixerPanel.getInstance().leftMixer.getFilterControl().isSelected());

				sendMidiOut(mo_killEQMid1, MainMixerPanel.getInstance().leftMixer.getEchoControl().isSelected());

				sendMidiOut(mo_killEQLow1, MainMixerPanel.getInstance().leftMixer.getReverbControl().isSelected());

				sendMidiOut(mo_killEQHigh2, MainMixerPanel.getInstance().rightMixer.getFilterControl().isSelected());

				sendMidiOut(mo_killEQMid2, MainMixerPanel.getInstance().rightMixer.getEchoControl().isSelected());

				sendMidiOut(mo_killEQLow2, MainMixerPanel.getInstance().rightMixer.getReverbControl().isSelected());
			}
		}
	}

	//**************** Listener

	@Override
	public void playerStateChanged(PlayerEvent ev) {

		// Events without a deck are ignored. The deck ID comes from the player, so cue LEDs update
		// on the deck that raised the event.
		SoundPlayer deck = ev.deck;
		if (deck == null)
			return;

		int deckID = deck.player.getPlayerId();

		switch (ev.type) {
			// Event types 0, 11 and 14 redraw the cue LEDs. Types 1 to 3 are explicitly ignored,
			// as is any other type.
			case 0: {
				showCuePointsForActualSoundFile(deckID);
				break;
			}

			case 1:
			case 2:
			case 3: {
				break;
			}

			// Type 11 is also raised by _deleteCuePoint. A cue point of zero or less turns the
			// deck's encue LED off and a positive one turns it on. Player ID 1 selects deck 1's
			// stroke and any other ID selects deck 2's.
			case 11: { // encue changed
				NativePlayer nativePlayer = ev.deck.player;
				if (nativePlayer.cuePoint <= 0) {
					if (ev.deck.player.getPlayerId() == 1)
						sendMidiOut(mo_p1_encue, false);
					else
						sendMidiOut(mo_p2_encue, false);
				} else {
					if (ev.deck.player.getPlayerId() == 1)
						sendMidiOut(mo_p1_encue, true);
					else
						sendMidiOut(mo_p2_encue, true);
				}

				showCuePointsForActualSoundFile(deckID);

				break;
			}

			case 14: {
				showCuePointsForActualSoundFile(deckID);
				break;
			}

		}
	}

	@Override
	public void playerStateChangedNew(SearchListener ev) {
	}

	/**
	 * Turns all three cue LEDs of the deck off, then lights one LED per stored cue whose position
	 * is above zero. Cue key k lights LED k+1, so cue 0 lights LED 1. With no current file or no
	 * cue map, the LEDs stay off.
	 */
	public void showCuePointsForActualSoundFile(int deckID) {
		enableFunctionKeyLED(deckID, 1, false);
		enableFunctionKeyLED(deckID, 2, false);
		enableFunctionKeyLED(deckID, 3, false);

		SoundPlayer player = getSoundPlayerPanel(deckID);
		KaraokeSinger file = player.currentFile;
		if (file == null)
			return;

		final HashMap<Integer,Long> cuePoints =
			FileArchive.getInstance().lazyLoadCuePoints(file);
		if (cuePoints == null)
			return;

		Iterator<Integer> iter = cuePoints.keySet().iterator();
		while (iter.hasNext()) {
			int key = iter.next();
			if (cuePoints.get(key) > 0) {
				enableFunctionKeyLED(deckID, key + 1, true);
			}
		}
	}


	/**
	 * Maps a cue LED number to a note by adding 9, plus 32 for deck 2, and sends note-on with
	 * velocity 127 for on and 0 for off. For example, LED 1 on deck 1 is note 10, and LED 3 on
	 * deck 2 is 3 + 9 + 32 = 44.
	 */
	private void enableFunctionKeyLED(int deckID, int key, boolean enable) {
		MidiStroke ledMidiStroke = new MidiStroke();
		key += 9;
		if (deckID == 2)
			key += 32;
		ledMidiStroke.setMidiValues
				(0, CONTROLLER_TYPES.NOTE_ON.type, key, enable ? 127 : 0);
		sendMidiOut(ledMidiStroke);
	}

	@Override
	protected void _loadCuePoint() {
		// A press records the time and loads or stores the cue. A release more than 500 ms after
		// the last press deletes it. For example, release after 600 ms deletes and release after
		// 300 ms does nothing. A long press therefore still runs load-or-save on the way down
		// before the release deletes.
		MidiAction action = new MidiAction() {
			public void actionPerformed(MidiStroke strk, int deckID) {

				if (strk.getData2() > data2CenterValue) { // taste gedrueckt

					startTimeCueButtonPressed = System.currentTimeMillis();
					_loadOrSaveCuePoint(deckID, 0);

				} else  { // taste losgelassen

					if (System.currentTimeMillis() - startTimeCueButtonPressed > 500) {

						_deleteCuePoint(deckID, 0);

					}
				}
			}
		};
		am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1, action);

		// Same press/hold handling for cue slot 1.
		action = new MidiAction() {
			public void actionPerformed(MidiStroke strk, int deckID) {

				if (strk.getData2() > data2CenterValue) { // taste gedrueckt

					startTimeCueButtonPressed = System.currentTimeMillis();
					_loadOrSaveCuePoint(deckID, 1);

				} else  { // taste losgelassen

					if (System.currentTimeMillis() - startTimeCueButtonPressed > 500) {

						_deleteCuePoint(deckID, 1);

					}
				}
			}
		};
		am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2, action);

		// Same press/hold handling for cue slot 2.
		action = new MidiAction() {
			public void actionPerformed(MidiStroke strk, int deckID) {

				if (strk.getData2() > data2CenterValue) { // taste gedrueckt

					startTimeCueButtonPressed = System.currentTimeMillis();
					_loadOrSaveCuePoint(deckID, 2);

				} else  { // taste losgelassen

					if (System.currentTimeMillis() - startTimeCueButtonPressed > 500) {

						_deleteCuePoint(deckID, 2);

					}
				}
			}
		};
		am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3, action);
	}


	/**
	 * Clears the cue by setting the native player's cue point to -1 and storing -1 for this slot
	 * in the archive. The type 11 event is dispatched only when the archive reports the store
	 * succeeded, and playerStateChanged handles that type by redrawing the encue and cue LEDs.
	 */
	private void _deleteCuePoint(int deckID, int cueID) {
		SoundPlayer player = getSoundPlayerPanel(deckID);

		KaraokeSinger file = player.currentFile;
		if (file == null)
			return;

		NativePlayer nativePlayer = player.player;
		nativePlayer.cuePoint = -1;

		boolean added = FileArchive.getInstance().addCuePoint(file, cueID, -1);
		if (added) {
			PlayerEventDispatcher.getInstance().dispatchPlayerEvent(
					new PlayerEvent(player, 11, file)
			);
		}
	}

	/**
	 * If the slot already holds a position above zero, the player jumps to it. If the slot is
	 * missing or holds zero or less, the panel adds a cue point for that slot. Either way the
	 * slot's LED is lit. Nothing happens without a current file or a cue map.
	 */
	private void _loadOrSaveCuePoint(int deckID, int cueID) {
		SoundPlayer player = getSoundPlayerPanel(deckID);

		KaraokeSinger file = player.currentFile;
		if (file == null)
			return;

		final HashMap<Integer,Long> cuePoints =
			FileArchive.getInstance().lazyLoadCuePoints(file);
		if (cuePoints == null)
			return;

		if (cuePoints.get(cueID) != null && cuePoints.get(cueID) > 0) {
			player.loadCuePoint(cueID, false);
		} else {
			getSoundPlayerPanel(deckID).addCuePoint(cueID);
		}

		enableFunctionKeyLED(deckID, cueID + 1, true);
	}

	@Override
	public void _sampler() {
	  MidiAction action;

	  // Each sampler slot's on and off strokes run the same Swing Action the keyboard binding
	  // uses, looked up by the ActionType key and invoked with a null event. MIDI and keyboard
	  // therefore behave the same.
	  action  = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action =
						  KeyBindingManager.getInstance().getActionMap().get (
								  ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action =
						  KeyBindingManager.getInstance().getActionMap().get (
								  ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action =
						  KeyBindingManager.getInstance().getActionMap().get (
								  ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT5_ON.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT6_ON.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT7_ON.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT8_ON.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT9_ON.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT10_ON.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT11_ON.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT12_ON.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON, action);

	  action = new MidiAction() {
			  public void actionPerformed(MidiStroke strk, int deckID) {
				  Action action = KeyBindingManager.getInstance().getActionMap().get (
										  ActionType.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionKey);
				  action.actionPerformed(null);}
	  };
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF, action);

	  // Scales data2 from 0..data2MaxValue onto the slider range, multiplying before dividing so
	  // integer division does not truncate to zero. For example, with a maximum of 100 and a
	  // data2MaxValue of 127, data2 64 gives 6400 / 127 = 50.
	  action = new MidiAction() {
	  public void actionPerformed(MidiStroke strk, int deckID) {
			  WidgetRegistry registry = WidgetRegistry.getInstance();
			  SamplePlayerWidgetPanel samplerWidget = registry.mixerWidget;
			  SamplePlayerWidget widget = samplerWidget.controls;
			  SampleVolumeSlider volSlider = widget.volumeSlider;
			  volSlider.setValueSilently(strk.getData2() * volSlider.getMaximum()/data2MaxValue, false);
	  }};
	  put(UMMidiActions.ACTION_SAMPLEPLAYER_VOLUME, action);
	}

	private void _master() {

		// Passes the raw data2 value to the master volume slider, which does its own MIDI scaling.
		MidiAction master = new MidiAction() {
			public void actionPerformed(MidiStroke strk, int deckID) {
				MasterEffectsPanel master = MasterEffectsPanel.getInstance();
				MasterVolumeGainPanel mVolPan = master.volumePanel;
				mVolPan.volumeSlider.setMidiValue(strk.getData2());
			}
		};
		put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, master);
	}

	@Override
	protected void _pitch() {

		 // Hands the fader's data2 to the deck's pitch control. It also lights that deck's
		 // pitch-centre LED only at exactly 64 and turns it off at any other value. Deck IDs other
		 // than 1 and 2 change the pitch but no LED.
		 MidiAction pitchfader = new MidiAction() {
				public void actionPerformed(MidiStroke strk, int deckID) {

					int data2value = strk.getData2();

					SoundPlayer panel = getSoundPlayerPanel(deckID);

					panel.pitchControl.setFromMidiValue(data2value);

					if (deckID == 1) {
						sendMidiOut(mo_p1_pitch_zero, data2value == 64);
					} else if (deckID == 2) {
						sendMidiOut(mo_p2_pitch_zero, data2value == 64);
					}
				}
			};
		put(UMMidiActions.ACTION_SP_PITCH_FADER, pitchfader);
	}
}
