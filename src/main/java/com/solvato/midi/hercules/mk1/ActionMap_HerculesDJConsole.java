/*
 * Translates MIDI strokes from a Hercules DJ console into deck, mixer, sampler and file-archive
 * actions, and lights the console's LEDs through sendMidiOut. The constructor runs initListeners
 * and initConsoleButtons, then tunes the inherited jogwheel settings and sets the data2 centre to
 * 63. Most handlers use that centre to tell a press (above 63) from other values, or a forward
 * turn from a backward one. createDefaultActions registers one anonymous MidiAction per
 * UMMidiActions key. The crossfader listener and the vinyl-mode preference callback echo state
 * back to the console LEDs.
 */
package com.solvato.midi.hercules.mk1;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;

import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.ControlFocusPolicy;
import solvato.CrossfaderPanel;
import solvato.MainMixerPanel;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.NativePlayer;
import solvato.ObservableButton;
import solvato.PitchSwitch;
import solvato.PlayButton;
import solvato.DualPlayerController;
import solvato.PlaylistPanel;
import solvato.SearchListener;
import solvato.SoundPlayer;
import solvato.SwingInvoker;
import solvato.VolumeFader;

public class ActionMap_HerculesDJConsole extends UMMidiActionMap {

	/**
	 * Output strokes on channel 0 with status 176 (control change), controllers 15 and 16, for the
	 * two decks' FX LEDs; the three-buttons action lights both in FX mode and darkens them
	 * otherwise.
	 */
	public static final MidiStroke mo_p1_led_fx = new MidiStroke(0, 176, 15);
	public static final MidiStroke mo_p2_led_fx = new MidiStroke(0, 176, 16);

	public static MidiStroke mo_p1_led_mastertempo = new MidiStroke(0, 176, 22);
	public static MidiStroke mo_p2_led_mastertempo = new MidiStroke(0, 176, 26);

	private PitchSwitch b_pitchSwitchP1;
	private PitchSwitch b_pitchSwitchP2;
	
	public ActionMap_HerculesDJConsole(Receiver rcvr, int deviceNum) {
		super(rcvr, deviceNum);
		initListeners();
		initConsoleButtons();
		calcJogwheelPitchingSpeedOffsetByTime = true;
		setJogwheelTouchable(false);
		setScratchSensitivityValue(0.3);
		// The anonymous actions read this field each time they fire, not when they are created, so
		// they all see 63 from here on.
		data2CenterValue = 63;
	}

	@Override
	protected void createDefaultActions() {
		super.createDefaultActions();

		_changeThreeButtonsMode();

		// _volumeOrPitch looks up its target actions only when a stroke arrives, so it can be
		// registered before _volumeIncremental and _pitchFine add them.
		_volumeOrPitch();
		_volumeIncremental();
		_pitchFine();
		_fade();

		_openOrCloseSelectedFileArchiveGroup();
		_switchFocusTable();

		_sampler();
		_switchSamplerCueMode();

		_jogwheel();
		_master();
	}

	private void _master() {
		MidiAction action = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerNumber) {
				MasterEffectsPanel m_effPanel = MasterEffectsPanel.getInstance();
				MasterVolumeGainPanel volumePanel = m_effPanel.volumePanel;
				// The raw data2 value (0–127 for a MIDI data byte) goes straight to the master
				// volume slider, unscaled.
				volumePanel.volumeSlider.setValue(midiStroke.getData2());
			}
		};
		put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, action);
	}
	
	@Override
	protected void _jogwheel() {
		MidiAction action = new MidiAction() {
			
			public void actionPerformed(MidiStroke midiStroke, int playerNumber) {
				int data2 = midiStroke.getData2();

				// Re-centres the relative jogwheel value on data2CenterValue: low values are
				// forward ticks, and high values wrap round as backward ticks. With the centre at
				// 63, data2 = 2 becomes 65; if data2MaxValue is 127, data2 = 126 gives offset 2
				// and becomes 61.
				int finalData2 = 0;
				if (data2 <= data2CenterValue) {
					finalData2 = data2CenterValue + data2;
				} else {
					int offset = data2MaxValue - data2 + 1;
					finalData2 = data2CenterValue - offset;
				}

				// Every jogwheelFor… helper below receives this rewritten stroke, so they all see
				// the centred value and not the raw one.
				midiStroke.setMidiValues(midiStroke.getShortMessage().getChannel(), midiStroke.getShortMessage().getCommand(), midiStroke.getData1(), finalData2);

				// jogwheelLastDirection still holds the previous event's direction until the last
				// line of this handler.
				calcJogwheelDirection(midiStroke.getData2());

				// Mode 0 drives the deck, mode 1 calls jogwheelForFAMode and mode 2 calls
				// jogwheelForPlaylistMode; any other consoleMode only updates the direction
				// bookkeeping.
				if (consoleMode == 0) {
					SoundPlayer player = getSoundPlayerPanel(playerNumber);
					PlayButton playButton = null;
					if (player != null) {
						playButton = player.playButton;
					}
					// In vinyl mode a touchable wheel scratches while pressed, when there is no
					// play button, or when the button state is 0 or 2, and pitches otherwise; a
					// wheel that is not touchable always scratches.
					if (SystemPreferences.getInstance().isVinylMode()) {
						if (UMMidiActionMap.isJogwheelTouchable()) {
							if (jogwheelPressed.get(playerNumber) || playButton == null || playButton.state == 2 || playButton.state == 0) {
								jogwheelForScratching(midiStroke, playerNumber);
							} else {
								jogwheelForPitching(playerNumber, midiStroke);
							}
						} else {
							jogwheelForScratching(midiStroke, playerNumber);
						}
					} else {
						// Outside vinyl mode a playing deck frame-searches only while
						// frameSearching is set or the touchable wheel is pressed, and pitches
						// otherwise; a stopped deck frame-searches, and a missing deck falls back
						// to pitching.
						if (player != null) {
							if (player.player.isPlaying()) {
								NativePlayer nativePlayer = player.player;
								if(nativePlayer.frameSearching || (UMMidiActionMap.isJogwheelTouchable() && jogwheelPressed.get(playerNumber))) {
									jogwheelForFrameSearching(playerNumber, midiStroke);
								} else {
									jogwheelForPitching(playerNumber, midiStroke);
								}
							} else {
								jogwheelForFrameSearching(playerNumber, midiStroke);
							}
						} else {
							jogwheelForPitching(playerNumber, midiStroke);
						}
					}
				} else if (consoleMode == 1) {
					jogwheelForFAMode(playerNumber, midiStroke);
				} else if (consoleMode == 2) {
					jogwheelForPlaylistMode(playerNumber, midiStroke);
				}
				jogwheelLastDirection = currentJogwheelDirection;
			}
		};

		put(UMMidiActions.ACTION_SP_JOGWHEEL, action);
	}

	private void _switchSamplerCueMode() {
		MidiAction action = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerNumber) {
				int data2 = midiStroke.getData2();
				// Only a press toggles the cue mode between 0 and 1; a stored mode other than 0 or
				// 1 is left unchanged.
				if (data2 > data2CenterValue) {
					int cueMode = MidiPreferences_HerculesConsole.getInstance().getSampleCueMode();
					switch (cueMode) {
					case 0: {
						MidiPreferences_HerculesConsole.getInstance().setSampleCueMode(1);
						break;
					}
					case 1: {
						MidiPreferences_HerculesConsole.getInstance().setSampleCueMode(0);
						break;
					}
					}
				}
			}
		};
		put(UMMidiActions.ACTION_SWITCH_SAMPLE_CUE_MODE, action);
	}
	
	private void _switchFocusTable() {
		MidiAction action = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerNumber) {
				MidiPreferences_HerculesConsole prefs = MidiPreferences_HerculesConsole.getInstance();				
				// focusTable 0 means the archive tree has focus, so a press moves focus to player
				// 2's playlist and stores 1; any other value moves focus back to the tree and
				// stores 0.
				int focusTable = prefs.getFocusTable();
				int data2 = midiStroke.getData2();
				if (data2 > data2CenterValue) {
					if (focusTable == 0) {
						DualPlayerController controller = DualPlayerController.getInstance();
						SoundPlayer player = controller.player2;
						PlaylistPanel playlist = player.controller;
						ControlFocusPolicy.getInstance().focusComponent(playlist);
						prefs.setFocusTable(1);
					} else {
						FileArchivePanel fileArchivePanel = FileArchivePanel.getInstance();
						ControlFocusPolicy.getInstance().focusComponent(fileArchivePanel.getFileArchiveGroupsTree());
						prefs.setFocusTable(0);
					}
				}
			}
		};
		put(UMMidiActions.ACTION_SPECIAL_SWITCH_FOCUS_TABLE, action);
	}
	
	private void _openOrCloseSelectedFileArchiveGroup() {
		MidiAction action = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerNumber) {
				int data2 = midiStroke.getData2();
				if (data2 > data2CenterValue) {
					MidiPreferences_HerculesConsole.getInstance().setDirFilesMode(0);

					openOrCloseSelectedFileArchiveGroup();
				}
			}
		};
		put(UMMidiActions.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, action);
	}
	
	@Override
	protected void _pitch() {
		MidiAction action = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, final int playerNumber) {
				// The pitch is set on the Swing event thread, and getSoundPlayerPanel must return
				// a player here because its result is not null-checked.
				SwingInvoker.runOnEdt(new Runnable() {
					public void run() {
						SoundPlayer player = getSoundPlayerPanel(playerNumber);

						player.pitchControl.setFromMidiRange(midiStroke.getData2(), data2CenterValue);
					}
				});
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_FADER, action);
	}
	
	@Override
	protected void _pitchFine() {
		MidiAction action = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, final int playerNumber) {
				final int d2 = midiStroke.getData2();
				// Each stroke moves the pitch one step: values below the centre increase it, and
				// all others, the centre included, decrease it.
				if (d2 < data2CenterValue) {
					SwingInvoker.runOnEdt(new Runnable() {
						public void run() {
							SoundPlayer player = getSoundPlayerPanel(playerNumber);
							player.pitchControl.increase();
						}
					});
				} else {
					SwingInvoker.runOnEdt(new Runnable() {
						public void run() {
							SoundPlayer player = getSoundPlayerPanel(playerNumber);
							player.pitchControl.decrease();
						}
					});
				}
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_INCREMENTAL, action);
	}

	private void _volumeOrPitch() {
		MidiAction action = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, final int playerNumber) {
				MidiAction action = null;
				// The swap preference is read on every stroke, so changing it takes effect without
				// re-registering anything; if the target action is missing, the knob does nothing.
				if (MidiPreferences_HerculesConsole.getInstance().isSwapPitchVolume()) {
					action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_PITCH_INCREMENTAL);
				} else {
					action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_MIXER_VOLUME_INCREMENTAL);
				}
				if (action != null) {
					action.actionPerformed(midiStroke, playerNumber);
				}
			}
		};
		put(UMMidiActions.ACTION_HERCULES_VOLUME_KNOB, action);
	}
	
	private void _volumeIncremental() {
		MidiAction action = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, final int playerNumber) {
				int data2 = midiStroke.getData2();

				VolumeFader volumeFader = null;
				// Player 1 maps to the left mixer and any other number to the right one; a mixer
				// without an FX slider makes the stroke a no-op.
				if (playerNumber == 1) {
					volumeFader = MainMixerPanel.getInstance().leftMixer.getFxSlider();
				} else {
					volumeFader = MainMixerPanel.getInstance().rightMixer.getFxSlider();
				}

				if (volumeFader == null) {
					return;
				}

				// The threshold here is a fixed 64, not data2CenterValue: data2 = 1 raises the
				// fader by 500 and 127 lowers it by 500.
				if (data2 < 64) {
					volumeFader.adjustVolume(500.0);
				} else {
					volumeFader.adjustVolume(-500.0);
				}
			}
		};
		put(UMMidiActions.ACTION_MIXER_VOLUME_INCREMENTAL, action);
	}

	protected void _changeThreeButtonsMode() {
		MidiAction action = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, final int playerNumber) {
				int data2 = midiStroke.getData2();
				// A data2 of 0 (button release) is ignored.
				if (data2 == 0) {
					return;
				}

				// threeButtonMode is only read here: the info panel selection and both FX LEDs are
				// set to match it, lit for mode 0 and dark for any other value.
				if (threeButtonMode == 0) {
					((MidiInfoPanel_Hercules) MidiControllerOldWay.getInstance().getMidiInfoPanel()).selectThreeButtonsModeFX();
					sendMidiOut(mo_p1_led_fx, true);
					sendMidiOut(mo_p2_led_fx, true);
				} else {
					((MidiInfoPanel_Hercules) MidiControllerOldWay.getInstance().getMidiInfoPanel()).selectThreeButtonsModeEQ();
					sendMidiOut(mo_p1_led_fx, false);
					sendMidiOut(mo_p2_led_fx, false);
				}
			}
		};
		am.put(UMMidiActions.ACTION_MIDI_CHANGE_THREE_BUTTONS_MODE, action);
	}

	@Override
	protected void initListeners() {

		// These output strokes are assigned before super.initListeners() runs; the key strokes
		// reuse the mastertempo LED controllers 22 and 26.
		mo_p1_key = new MidiStroke(0, 176, 22);
		mo_p2_key = new MidiStroke(0, 176, 26);

		mo_p1_cue = new MidiStroke(0, 176, 9);
		mo_p2_cue = new MidiStroke(0, 176, 3);

		mo_p1_play = new MidiStroke(0, 176, 8);
		mo_p2_play = new MidiStroke(0, 176, 2);

		super.initListeners();

		MainMixerPanel mainMixer = MainMixerPanel.getInstance();
		channelMixerPart1 = mainMixer.leftMixer;
		channelMixerPart2 = mainMixer.rightMixer;

		CrossfaderPanel crossfader = MainMixerPanel.getInstance().crossfader;

		// Whenever the left crossfade knob changes state, controller 15 on channels 1 and 0 is
		// switched on exactly when the new state is STATE_ON.
		crossfader.leftCrossfadeKnob.addObservableButtonListener(new ButtonListener() {
			public void buttonModeChanged(ObservableButton button, ButtonState newState) {
				sendMidiOut(new MidiStroke(1, 176, 15), newState.equals(ButtonState.STATE_ON));
				sendMidiOut(new MidiStroke(0, 176, 15), newState.equals(ButtonState.STATE_ON));
			}
		});
	}

	@Override
	public void playerStateChangedNew(SearchListener listener) {

	}

	@Override
	public void preferenceChange(PreferenceChangeEvent pce) {
		// Only the vinyl-mode key is handled, and both decks' vinyl LEDs are set to the current
		// preference.
		if (pce.getKey().equals("sp.change_vinyl_mode")) {
			sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
			sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
		}
	}
}
