/*
 * Turns MIDI messages from a two-deck controller into actions on the player, mixer and
 * file-archive widgets, and sends feedback back to the controller. The constructor first sets
 * jog-wheel tuning on inherited fields. initListeners then assigns the input strokes for each deck
 * channel and starts two Swing timers that stream meter levels and playback positions as CC
 * messages on channel 3. createDefaultActions registers each handler under a UMMidiActions key in
 * the shared action map. Handlers get the stroke plus a deviceId, resolve the target deck through
 * getSoundPlayerPanel and index per-deck arrays with deviceId - 1. close stops the timers and
 * clears the position LEDs.
 */
package com.solvato.midi.maudio.xponent;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.IntBuffer;

import javax.sound.midi.Receiver;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import solvato.AbstractTrackTable;
import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.CrossfaderPanel;
import solvato.FaderControl;
import solvato.FileArchiveGroupTree;
import solvato.LoopInButton;
import solvato.LoopOutButton;
import solvato.MainMixerPanel;
import solvato.MainFrame;
import solvato.MuteButton;
import solvato.NativePlayer;
import solvato.ObservableButton;
import solvato.PitchSlider;
import solvato.PitchSwitch;
import solvato.DualPlayerController;
import solvato.PlayerItemListener;
import solvato.PlaylistPanel;
import solvato.SearchListener;
import solvato.SearchTable;
import solvato.SoundPlayer;
import solvato.VolumeFader;

public class ActionMap_MAUDIO_XPONENT extends UMMidiActionMap {
	/**
	 * Outgoing note-on strokes on channel 0. sendMidiOut pairs them with a boolean that turns the
	 * matching controller LED on or off.
	 */
	public static final MidiStroke bcd_out_p1_play = new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON, 0x16);
	public static final MidiStroke bcd_out_p1_cue = new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON, 0x15);
	/**
	 * Outgoing CC strokes on channel 0. Several of them share controller number 0x63, so sending
	 * any of those addresses the same controller.
	 */
	public static final MidiStroke bcd_out_scratch_p1 = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x63);
	public static final MidiStroke bcd_out_onAir = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x61);
	public static final MidiStroke bcd_out_talkover = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x62);

	public static final MidiStroke bcd_out_loop_out_p1 = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x63);
	public static final MidiStroke bcd_out_high_cut_p1 = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x63);
	public static final MidiStroke bcd_out_mid_cut_p1 = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x63);
	public static final MidiStroke bcd_out_low_cut_p1 = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x63);
	public static final MidiStroke bcd_out_efx_a = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x63);
	public static final MidiStroke bcd_out_efx_b = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x63);
	public static final MidiStroke bcd_out_efx_c = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x63);
	public static final MidiStroke bcd_out_efx_d = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x63);

	public static final MidiStroke bcd_out_analogInputA = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x63);
	public static final MidiStroke bcd_out_analogInputB = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x63);

	public boolean isBreaking;
	private long lastTime;
	private boolean oldJogwheelDirectionForward;
	private SwingWorker breakingThread;
	private SwingWorker pushingThread;
	/**
	 * Created lazily in initListeners and stopped in close. Their listeners keep their own
	 * last-sent values, so only changes go out.
	 */
	private Timer pitchTimer2;
	private Timer levelTimer;
	private Timer positionTimer;

	/**
	 * The tuning values below are assigned after super(...) returns, so they replace whatever the
	 * parent constructor left in those inherited fields. initListeners and initConsoleButtons run
	 * only after that.
	 */
	public ActionMap_MAUDIO_XPONENT(Receiver receiver, int deviceIndex) {
		super(receiver, deviceIndex);

		
		// Threshold for jogwheelForFrameSearching. For example, turns of data2 0x45 add 5 each, so
		// a search step starts on every tenth such message.
		jogwheelSensityFrameSearching = 50;
		jogwheelPitchingSpeedOffset = 5;
		jogwheelDirectionValue = 1;
		data2PressedValue = 64;
		rotaryMaxValue = 700;
		
		// This writes to the shared preferences singleton, so the value applies to everything else
		// that reads the scratch sensitivity.
		MidiPreferences.getInstance().setScratchSensitivityValue(0.65);

		setJogwheelTouchable(true);

		initListeners();
		initConsoleButtons();
	}

	@Override
	protected void initListeners() {
		// Input strokes use channel 0 for deck one and channel 1 for deck two, command 144 (note
		// on), and a note number. Most deck pairs differ only in channel.
		mo_p1_play = new MidiStroke(0, 144, 36);
		mo_p2_play = new MidiStroke(1, 144, 36);
		mo_p1_cue = new MidiStroke(0, 144, 35);
		mo_p2_cue = new MidiStroke(1, 144, 35);
		
		mo_p1_sync = new MidiStroke(0, 144, 2);
		mo_p2_sync = new MidiStroke(1, 144, 2);
		mo_p1_mon = new MidiStroke(0, 144, 20);
		mo_p2_mon = new MidiStroke(1, 144, 20);
		mo_p1_mute = new MidiStroke(0, 144, 7);
		mo_p2_mute = new MidiStroke(1, 144, 7);
		mo_p1_gain_on = new MidiStroke(0, 144, 11);
		mo_p2_gain_on = new MidiStroke(1, 144, 11);
		mo_p1_isVinyl = new MidiStroke(0, 144, 21);
		mo_p2_isVinyl = new MidiStroke(1, 144, 21);
		mo_p1_key = new MidiStroke(0, 144, 8);
		mo_p2_key = new MidiStroke(1, 144, 21);
		
		// Sample buttons 1 to 5 sit on channel 0 and buttons 6 to 10 on channel 1, both using note
		// numbers 0x17 to 0x1B.
		mo_samplePlayerButton_1 = new MidiStroke(0, 144, 0x17);
		mo_samplePlayerButton_2 = new MidiStroke(0, 144, 0x18);
		mo_samplePlayerButton_3 = new MidiStroke(0, 144, 0x19);
		mo_samplePlayerButton_4 = new MidiStroke(0, 144, 0x1A);
		mo_samplePlayerButton_5 = new MidiStroke(0, 144, 0x1B);
		mo_samplePlayerButton_6 = new MidiStroke(1, 144, 0x17);
		mo_samplePlayerButton_7 = new MidiStroke(1, 144, 0x18);
		mo_samplePlayerButton_8 = new MidiStroke(1, 144, 0x19);
		mo_samplePlayerButton_9 = new MidiStroke(1, 144, 0x1A);
		mo_samplePlayerButton_10 = new MidiStroke(1, 144, 0x1B);
		
		mo_p1_loop_in = new MidiStroke(0, 144, 41);
		mo_p1_loop_out = new MidiStroke(0, 144, 43);
		mo_p1_loop_beat = new MidiStroke(0, 144, 42);
		
		mo_p2_loop_in = new MidiStroke(1, 144, 41);
		mo_p2_loop_out = new MidiStroke(1, 144, 43);
		mo_p2_loop_beat = new MidiStroke(1, 144, 42);
		
		mo_killEQHigh1 = new MidiStroke(0, 144, 10);
		mo_killEQHigh2 = new MidiStroke(1, 144, 10);
		mo_killEQMid1 = new MidiStroke(0, 144, 9);
		mo_killEQMid2 = new MidiStroke(1, 144, 9);
		mo_killEQLow1 = new MidiStroke(0, 144, 8);
		mo_killEQLow2 = new MidiStroke(1, 144, 8);
		

		mo_p1_flanger_onoff = new MidiStroke(0, 144, 12);
		mo_p2_flanger_onoff = new MidiStroke(1, 144, 12);
		mo_p1_cutoff_onoff = new MidiStroke(0, 144, 13);
		mo_p2_cutoff_onoff = new MidiStroke(1, 144, 13);
		mo_p1_resonance_onoff = new MidiStroke(0, 144, 14);
		mo_p2_resonance_onoff = new MidiStroke(1, 144, 14);
		

		mo_p1_pitchbend_up = new MidiStroke(0, 144, 18);
		mo_p1_pitchbend_down = new MidiStroke(0, 144, 19);
		
		mo_p2_pitchbend_up = new MidiStroke(1, 144, 18);
		mo_p2_pitchbend_down = new MidiStroke(1, 144, 19);
		
		mo_p1_pitchvalue_up = new MidiStroke(0, 144, 17);
		mo_p1_pitchvalue_down = new MidiStroke(0, 144, 16);
		mo_p2_pitchvalue_up = new MidiStroke(1, 144, 17);
		mo_p2_pitchvalue_down = new MidiStroke(1, 144, 16);
		

		// Both players are looked up once and captured as finals by the timer listeners, so each
		// tick reads these same NativePlayer objects.
		DualPlayerController playerController = DualPlayerController.getInstance();

		final NativePlayer player1 = playerController.player1.player;

		final NativePlayer player2 = playerController.player2.player;

		// The null check means a repeated initListeners call reuses the existing timer instead of
		// building a second one that would send duplicate level messages.
		if (levelTimer == null) {
			levelTimer = new Timer(100, new ActionListener() {
				// Starting at -1 guarantees the first tick sends, because clamped levels always
				// fall between 0 and 127.
				int oldLevel1 = -1;
				int oldLevel2 = -1;

				@Override
				public void actionPerformed(ActionEvent e) {
					IntBuffer buffer = player1.getLevels();
					IntBuffer buffer1 = player2.getLevels();
					// The raw level is shifted down by 1000 and scaled into 0..127 with integer
					// division. Raw 14125 gives 127, raw 7562 gives 6562*127/13125 = 63, and
					// anything below 1000 goes negative before the clamp below sets it to 0.
					int level1 = (buffer.get(0) - 1000) * 127 / 13125;
					int level2 = (buffer1.get(0) - 1000) * 127 / 13125;

					level1 = Math.min(127, Math.max(0, level1));
					level2 = Math.min(127, Math.max(0, level2));
					// A level is sent only when it changed since the previous tick, which keeps
					// steady meters from flooding the MIDI output every 100 ms.
					if (level1 != oldLevel1) {
						MidiStroke curStroke = new MidiStroke();
						// Levels go out on channel 3 as CC 0x12 for deck one and 0x13 for deck
						// two.
						curStroke.setMidiValues(3, UMMidiInputMap_AC.MIDI_CC, 0x12, level1);
						sendMidiOut(curStroke);
					}
					if (level2 != oldLevel2) {
						MidiStroke curStroke = new MidiStroke();
						curStroke.setMidiValues(3, UMMidiInputMap_AC.MIDI_CC, 0x13, level2);
						sendMidiOut(curStroke);
					}
					oldLevel1 = level1;
					oldLevel2 = level2;
				}
			});
		}
		levelTimer.start();

		if (positionTimer == null) {
			positionTimer = new Timer(500, new ActionListener() {
				int p1_lastPositionMidi = -1;
				int p2_lastPositionMidi = -1;

				@Override
				public void actionPerformed(ActionEvent e) {
					float start1 = player1.getPlaybackPosition();
					float start2 = player2.getPlaybackPosition();
					long pos1 = player1.getFileLength();
					long pos2 = player2.getFileLength();

					// The position becomes a 0..127 fraction of the file length. Math.max(1, ...)
					// avoids dividing by zero when the length is 0. A position halfway through the
					// length maps to 63.
					int positionMidi1 = (int) (((int) (start1 * 127)) / Math.max(1, pos1));
					int positionMidi2 = (int) (((int) (start2 * 127)) / Math.max(1, pos2));
					positionMidi1 = Math.min(127, Math.max(0, positionMidi1));
					positionMidi2 = Math.min(127, Math.max(0, positionMidi2));
					if (positionMidi1 != p1_lastPositionMidi) {
						MidiStroke curStroke = new MidiStroke();
						// Positions use CC 0x14 and 0x15 on channel 3, the same controllers that
						// resetLEDs sets back to 0.
						curStroke.setMidiValues(3, UMMidiInputMap_AC.MIDI_CC, 0x14, positionMidi1);
						sendMidiOut(curStroke);
					}
					if (positionMidi2 != p2_lastPositionMidi) {
						MidiStroke curStroke = new MidiStroke();
						curStroke.setMidiValues(3, UMMidiInputMap_AC.MIDI_CC, 0x15, positionMidi2);
						sendMidiOut(curStroke);
					}
					p1_lastPositionMidi = positionMidi1;
					p2_lastPositionMidi = positionMidi2;
				}
			});
		}
		positionTimer.start();

		refreshVinylLED();
		// All stroke fields are set above before this call, so anything the parent's initListeners
		// reads from them already holds this controller's values.
		super.initListeners();
		
		MainMixerPanel mixer = MainMixerPanel.getInstance();
		// The crossfader's left and right knobs serve as the mute buttons. Their listeners echo
		// every GUI state change back to the controller, so the LED follows the on-screen button.
		MuteButton leftCrossfaderLed = mixer.crossfader.leftCrossfadeKnob;
		b_mute1 = leftCrossfaderLed;
		if (mo_p1_gain_on != null) {
			b_mute1.addObservableButtonListener(new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton oE, ButtonState on) {
					sendMidiOut(mo_p1_gain_on, on.equals(ButtonState.STATE_ON));
				}
			});
		}
		MuteButton rightCrossfaderLed = mixer.crossfader.rightCrossfadeKnob;
		b_mute2 = rightCrossfaderLed;
		
		if (mo_p2_gain_on != null) {
			b_mute2.addObservableButtonListener(new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton oE, ButtonState on) {
					sendMidiOut(mo_p2_gain_on, on.equals(ButtonState.STATE_ON));
				}
			});
		}
	}

	@Override
	protected void _cue() {
		AbstractAction action = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				if (!locked) {

					SoundPlayer actSoundPlayer = getSoundPlayerPanel(1);
					
					actSoundPlayer.playButton.doClick(0);
					
					sendMidiOut(bcd_out_p1_cue, false);
					
					sendMidiOut(bcd_out_p1_play, true);
					
					locked = true;
				}
			}
		};
		put(UMMidiActions.ACTION_SP_CUE_PRESSED, action);

		AbstractAction action2 = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SoundPlayer actSoundPlayer = getSoundPlayerPanel(1);
				
				actSoundPlayer.stopButton.doClick(0);
				
				sendMidiOut(bcd_out_p1_cue, true);
				
				sendMidiOut(bcd_out_p1_play, false);
				
				locked = false;
			}
		};
		put(UMMidiActions.ACTION_SP_CUE_RELEASED, action2);
	}

	/**
	 * Loads the file selected in the playlist of the focused player panel, whatever deviceId the
	 * message carries.
	 */
	private void _loadSelectedFileFromFocusedPlaylist() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				SoundPlayer actSoundPlayer = getFocusedSoundPlayerPanel();
				actSoundPlayer.loadSelectedFile();
			}
		};
		am.put(UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, action);
	}

	/**
	 * Registers only when the action map has no parent. A data2 above 64 selects the fading-mix
	 * panel and anything lower deselects it. Either way the on-air LED is then sent off.
	 */
	private void _manualTalkOver() {
		if (this.getActionMap().getParent() != null) {
			return;
		}
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {

				int on = stroke.getData2();
				
				MainMixerPanel mixer = MainMixerPanel.getInstance();
				CrossfaderPanel crossfader = mixer.crossfader;

				crossfader.skinConfig.getFadingMixPanel().setSelected(on > 64);

				sendMidiOut(bcd_out_onAir, false);
			}
		};
		put(UMMidiActions.ACTION_MIXER_MANUAL_TALKOVER, action);
	}

	/**
	 * A data2 above 64 advances the selection in the deck's playlist table; lower values do
	 * nothing. A deviceId of -1 targets the focused panel instead of a numbered deck.
	 */
	private void _selectNextRowInFocusedPlayList() {
		put(UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT, new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {

				SoundPlayer activeSoundPlayer = null;
				if (deviceId == -1) {
					activeSoundPlayer = getFocusedSoundPlayerPanel();
				} else {
					activeSoundPlayer = getSoundPlayerPanel(deviceId);
				}
				int value = stroke.getData2();
				if (value > 64) {
					PlaylistPanel controller = activeSoundPlayer.controller;
					((SearchTable) controller.table).selectNextRow(true);
				}
			}
		});
	}

	private void _selectPreviousRowInFocusedPlayList() {
		put(UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT, new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {

				SoundPlayer activeSoundPlayer = null;
				if (deviceId == -1) {
					activeSoundPlayer = getFocusedSoundPlayerPanel();
				} else {
					activeSoundPlayer = getSoundPlayerPanel(deviceId);
				}
				int value = stroke.getData2();
				if (value > 64) {
					PlaylistPanel controller = activeSoundPlayer.controller;
					((SearchTable) controller.table).selectNextRow(true);
				}
			}
		});
	}

	/**
	 * A press (data2 above 64) calls moveUp on the first player's track table. Releases are
	 * ignored.
	 */
	private void _setFocusToPlayer1() {
		put(UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {

				int on = stroke.getData2();
				if (on > 64) {
					SoundPlayer player = getSoundPlayerPanel1();
					((AbstractTrackTable) player.controller.table).moveUp();
				}
			}
		});
	}

	/**
	 * Same as the handler above, but for the second player's track table.
	 */
	private void _setFocusToPlayer2() {
		put(UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {

				int on = stroke.getData2();
				if (on > 64) {
					SoundPlayer player = getSoundPlayerPanel2();
					((AbstractTrackTable) player.controller.table).moveUp();
				}
			}
		});
	}

	@Override
	protected void createDefaultActions() {
		_play();
		_stop();
		_eq();
		_cutoff();
		_flanger();
		_resonance();
		_pitch();

		_flanger_onoff();
		_cutoff_onoff();
		_resonance_onoff();

		actionVolume();
		_crossfader();
		_gain();

		_eqKill();
		_mute();

		_jogwheel();
		_jogwheelTouched();
		_jogwheelDeTouched();

		_searchForward();
		_searchBackward();

		_setLoopIn();
		_setLoopOut();
		_setLoop();

		_setLoopRange1_16();
		_setLoopRange1_8();
		_setLoopRange1_4();
		_setLoopRange1_2();
		_setLoopRange1();
		_setLoopRange2();
		_setLoopRange4();
		_setLoopRange8();
		_setLoopRange16();

		_monitorSwitch();

		_pflMix();

		_pitchValueFineUp();
		_pitchValueFineUpOn();
		_pitchValueFineUpOff();
		_pitchValueFineDown();
		_pitchValueFineDownOn();
		_pitchValueFineDownOff();
		_pitchBendUp();
		_pitchBendUpOn();
		_pitchBendUpOff();
		_pitchBendDown();
		_pitchBendDownOn();
		_pitchBendDownOff();
		_sampler();
		_syncBPM();
		_switchVinylCDMode();

		// GUI
		put(UMMidiActions.ACTION_GUI_SHOW_MIXER, createActionGUIShowMixer());
		put(UMMidiActions.ACTION_GUI_SHOW_FILEARCHIVE, createActionGUIShowFileArchive());
		put(UMMidiActions.ACTION_SP_DIRECT_PLAY, createDirectPlayAction());

		_changeToolSwitchPanel();
		_changeConsoleMode();
	}

	@Override
	protected void _play() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {

				SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);
				actSoundPlayer.playButton.doClick(0);
			}
		};
		put(UMMidiActions.ACTION_SP_PLAY, action);
	}

	@Override
	protected void _stop() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);
				actSoundPlayer.stopButton.doClick(0);
			}
		};
		put(UMMidiActions.ACTION_SP_CUE, action);
	}

	@Override
	protected void _eq() {
		MidiAction action1 = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				int velocity = stroke.getData2();

				FaderControl eqHighControl;
				MainMixerPanel mixer = MainMixerPanel.getInstance();
				if (deviceId == 1) {
					eqHighControl = mixer.leftMixer.getHighEqKnob();
				} else {
					eqHighControl = mixer.rightMixer.getHighEqKnob();
				}
				eqHighControl.setMidiValue(velocity);
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_EQ_HIGH, action1);
		
		MidiAction action2 = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				int velocity = stroke.getData2();

				FaderControl eqMidControl;

				MainMixerPanel mixer = MainMixerPanel.getInstance();
				if (deviceId == 1) {
					eqMidControl = mixer.leftMixer.getMidEqKnob();
				} else {
					eqMidControl = mixer.rightMixer.getMidEqKnob();
				}
				eqMidControl.setMidiValue(velocity);
			}
		};
		
		am.put(UMMidiActions.ACTION_MIXER_EQ_MID, action2);
		
		MidiAction action3 = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				int velocity = stroke.getData2();

				FaderControl eqLowControl;

				MainMixerPanel mixer = MainMixerPanel.getInstance();
				if (deviceId == 1) {
					eqLowControl = mixer.leftMixer.getLowEqKnob();
				} else {
					eqLowControl = mixer.rightMixer.getLowEqKnob();
				}

				eqLowControl.setMidiValue(velocity);
			}

		};
		am.put(UMMidiActions.ACTION_MIXER_EQ_LOW, action3);
		
	}

	@Override
	protected void _pitch() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				int velocity = stroke.getData2();

				SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);

				PitchSlider pitchSlider = actSoundPlayer.pitchControl;
				pitchSlider.setDoubleValue(velocity);
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_FADER, action);
	}

	@Override
	protected void _flanger_onoff() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				int on = stroke.getData2();
				PlayerItemListener button = null;
				MainMixerPanel mixer = MainMixerPanel.getInstance();
				if (deviceId == 1) {
					button = mixer.leftMixer.getFilterControl();
				} else if (deviceId == 2) {
					button = mixer.rightMixer.getFilterControl();
				}
				if (button != null) {
					button.setSelected(!button.isSelected());
				}
			}
		};
		put(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF, action);
	}

	@Override
	protected void _cutoff_onoff() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				int on = stroke.getData2();
				PlayerItemListener button = null;
				MainMixerPanel mixer = MainMixerPanel.getInstance();
				if (deviceId == 1) {
					button = mixer.leftMixer.getEchoControl();
				} else if (deviceId == 2) {
					button = mixer.rightMixer.getEchoControl();
				}
				if (button != null) {
					button.setSelected(!button.isSelected());
				}
			}
		};
		put(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF, action);
	}

	@Override
	protected void _resonance_onoff() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				int on = stroke.getData2();

				PlayerItemListener button = null;
				MainMixerPanel mixer = MainMixerPanel.getInstance();
				if (deviceId == 1) {
					button = mixer.leftMixer.getReverbControl();
				} else if (deviceId == 2) {
					button = mixer.rightMixer.getReverbControl();
				}

				if (button != null) {
					button.setSelected(!button.isSelected());
				}
			}
		};
		put(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF, action);
	}

	@Override
	protected void actionVolume() {
		MidiAction action1 = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				int value = stroke.getData2();
				VolumeFader volumecontrol = null;
				MainMixerPanel mixer = MainMixerPanel.getInstance();
				if (deviceId == 1) {
					volumecontrol = mixer.leftMixer.getFxSlider();
				} else {
					volumecontrol = mixer.rightMixer.getFxSlider();
				}

				double gain = value * 10000 / 128D;
				volumecontrol.setVolume(gain);
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_VOLUME, action1);
		
	}

	@Override
	protected void _gain() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				int value = stroke.getData2();

				FaderControl gainControl = null;
				MainMixerPanel mixer = MainMixerPanel.getInstance();
				if (deviceId == 1) {
					gainControl = mixer.leftMixer.getNormalizationKnob();
				} else {
					gainControl = mixer.rightMixer.getNormalizationKnob();
				}

				gainControl.setMidiValue(value);
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_GAIN, action);
	}

	/**
	 * Three kill actions for the high, mid and low EQ. Each flips its deck's slider selection on
	 * every message and ignores ids other than 1 and 2.
	 */
	private void _eqKill() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				int on = stroke.getData2();

				PlayerItemListener button = null;
				MainMixerPanel mixer = MainMixerPanel.getInstance();
				if (deviceId == 1) {
					button = mixer.leftMixer.getHighEqSlider();
				} else if (deviceId == 2) {
					button = mixer.rightMixer.getHighEqSlider();
				}
				if (button != null) {
					button.setSelected(!button.isSelected());
				}

			}
		};
		put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, action);
		
		MidiAction action2 = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				int on = stroke.getData2();

				PlayerItemListener button = null;
				MainMixerPanel mixer = MainMixerPanel.getInstance();
				if (deviceId == 1) {
					button = mixer.leftMixer.getMidEqSlider();
				} else if (deviceId == 2) {
					button = mixer.rightMixer.getMidEqSlider();
				}
				if (button != null) {
					button.setSelected(!button.isSelected());
				}

			}
		};
		put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, action2);
		
		MidiAction action3 = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				int on = stroke.getData2();

				PlayerItemListener button = null;
				MainMixerPanel mixer = MainMixerPanel.getInstance();
				if (deviceId == 1) {
					button = mixer.leftMixer.getLowEqSlider();
				} else if (deviceId == 2) {
					button = mixer.rightMixer.getLowEqSlider();
				}
				if (button != null) {
					button.setSelected(!button.isSelected());
				}

			}
		};
		put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, action3);
	}

	@Override
	protected void _mute() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {

				MuteButton button = null;
				MainMixerPanel mixer = MainMixerPanel.getInstance();
				CrossfaderPanel crossfader = mixer.crossfader;
				if (deviceId == 1) {
					button = crossfader.leftCrossfadeKnob;
				} else if (deviceId == 2) {
					button = crossfader.rightCrossfadeKnob;
				}
				button.setSelected(stroke.getShortMessage().getCommand() == UMMidiInputMap_AC.MIDI_NOTE_ON);

			}
		};
		put(UMMidiActions.ACTION_MIXER_MUTE, action);
	}

	@Override
	protected void _searchForward() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);
				if (stroke.getShortMessage().getCommand() != UMMidiInputMap_AC.MIDI_NOTE_ON && searchForwardTimer[deviceId - 1] != null) {
					searchForwardTimer[deviceId - 1].stop();
				}
				if (actSoundPlayer.player.isPlaying()) {
					NativePlayer player = actSoundPlayer.player;
					// Button-driven search does not start while the player is already frame searching
					// or not ready.
					if (!player.frameSearching) {
						if (stroke.getShortMessage().getCommand() == UMMidiInputMap_AC.MIDI_NOTE_ON) {
							if (!searchForwardTimer[deviceId - 1].isRunning()) {
								searchForwardTimer[deviceId - 1].start();
							}
						} else {
							if (!((searchForwardTimer[deviceId - 1] == null) || !searchForwardTimer[deviceId - 1].isRunning())) {
								searchForwardTimer[deviceId - 1].stop();
							}
						}

					}
				}
			}
		};
		am.put(UMMidiActions.ACTION_SP_SEARCH_FORWARD, action);
	}

	/**
	 * Remembers the last panel that getSoundPlayerPanel resolved, so a deviceId of -1 follows
	 * whichever deck was addressed most recently.
	 */
	private SoundPlayer actualSoundPlayerPanel;

	@Override
	public SoundPlayer getSoundPlayerPanel(int deviceId) {

		if (deviceId == -1) {
			if (actualSoundPlayerPanel == null) {
				actualSoundPlayerPanel = MainFrame.getInstance().getWorkspace().player1;
			}
		} else if (deviceId == 1) {
			actualSoundPlayerPanel = MainFrame.getInstance().getWorkspace().player1;
		} else {
			actualSoundPlayerPanel = MainFrame.getInstance().getWorkspace().player2;
		}
		return actualSoundPlayerPanel;
	}

	@Override
	protected void _searchBackward() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);
				if (stroke.getShortMessage().getCommand() == UMMidiInputMap_AC.MIDI_NOTE_ON) {
					if (!searchBackwardTimer[deviceId - 1].isRunning()) {
						searchBackwardTimer[deviceId - 1].start();
					}
				} else {
					if (!((searchBackwardTimer[deviceId - 1] == null)
							|| !searchBackwardTimer[deviceId - 1].isRunning())) {
						searchBackwardTimer[deviceId - 1].stop();
					}
				}

			}
		};
		am.put(UMMidiActions.ACTION_SP_SEARCH_BACKWARD, action);
	}

	/**
	 * Each message flips the loop-in button's selection.
	 */
	public void _setLoopIn_() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);
				LoopInButton loopIn = actSoundPlayer.loopInButton;
				loopIn.setSelected(!actSoundPlayer.loopInButton.isSelected());
			}
		};
		put(UMMidiActions.ACTION_SP_SET_LOOP_IN, action);
	}

	@Override
	public void _setLoopOut() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);
				LoopOutButton loopOut = actSoundPlayer.loopOutButton;
				loopOut.setSelected(!actSoundPlayer.loopOutButton.isSelected());
			}
		};
		put(UMMidiActions.ACTION_SP_SET_LOOP_OUT, action);
	}

	/**
	 * Toggles the deck's cue-set button on every message.
	 */
	private void _setLoop() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);
				actSoundPlayer.cueSetButton.toggle();

			}
		};
		put(UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE, action);
	}

	/**
	 * pitchBendLocked keeps repeated press messages from calling startRepeat again while the bend
	 * is held. The matching off action clears the flag.
	 */
	protected void _pitchBendUpOn() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				if (!pitchBendLocked[deviceId - 1]) {
					SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);
					actSoundPlayer.pitchDial.startRepeat();
					pitchBendLocked[deviceId - 1] = true;
				}
			}

		};
		put(UMMidiActions.ACTION_SP_PITCH_BEND_UP_ON, action);
	}

	/**
	 * Releases the pitch dial and unlocks the deck, so the next up-on message can start a new
	 * repeat.
	 */
	protected void _pitchBendUpOff() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);
				actSoundPlayer.pitchDial.release();
				pitchBendLocked[deviceId - 1] = false;
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_BEND_UP_OFF, action);
	}

	/**
	 * Stops the key control's repeat and clears the deck's pitchValueLocked flag.
	 */
	protected void _pitchValueUpOff() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);
				actSoundPlayer.keyControl.stopRepeat();
				pitchValueLocked[deviceId - 1] = false;
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_VALUE_UP_OFF, action);
	}

	protected void _pitchValueDownOff() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);
				actSoundPlayer.tempoSlider.stopRepeat();
				pitchValueLocked[deviceId - 1] = false;
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN_OFF, action);
	}

	@Override
	protected void _pitchBendDown() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int deviceId) {
				if (stroke.getShortMessage().getCommand() == UMMidiInputMap_AC.MIDI_NOTE_ON) {
					if (!pitchBendLocked[deviceId - 1]) {
						SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);
						actSoundPlayer.pitchSlider.startRepeat();
						// The length check keeps the index inside the array.
						if (deviceId - 1 < pitchBendLocked.length) {
							pitchBendLocked[deviceId - 1] = true;
						}
					}
				} else {
					SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);
					actSoundPlayer.pitchSlider.release();
					if (deviceId - 1 < pitchBendLocked.length) {
						pitchBendLocked[deviceId - 1] = false;
					}
				}
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_BEND_DOWN, action);
	}

	@Override
	public ActionMap getActionMap() {
		return am;
	}

	@Override
	protected void jogwheelForFAMode(int deviceId, int softValue) {
		// Only every sixth step in the same direction moves the selection; a change of direction restarts the count.
		if (softValue >= 0) {
			if (currentJogwheelDirection == 2) {
				jogwheelFAModeDistance = 0;
			}
			currentJogwheelDirection = 1;
		} else {
			if (currentJogwheelDirection == 1) {
				jogwheelFAModeDistance = 0;
			}
			currentJogwheelDirection = 2;
		}
		if (jogwheelFAModeDistance < 5) {
			jogwheelFAModeDistance++;
		} else {
			jogwheelFAModeDistance = 0;
			if (deviceId == 1) {
				FileArchiveGroupTree archiveGroupsTable = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
				if (currentJogwheelDirection == 1) {
					archiveGroupsTable.selectNextRow(true);
				} else {
					archiveGroupsTable.selectPreviousRow(true);
				}
			} else if (deviceId == 2) {
				SearchTable archiveTable = FileArchivePanel.getInstance().getFileArchiveTable();
				if (currentJogwheelDirection == 1) {
					archiveTable.selectNextRow(true);
				} else {
					archiveTable.selectPreviousRow(true);
				}
			}
		}
	}

	@Override
	protected void jogwheelForFrameSearching(int deviceId, MidiStroke stroke) {
		boolean forwardDirection = true;
		int softValue = stroke.getData2();
		if (softValue > 0x40) {
			jogwheelDistance += softValue - 0x40;
		} else {
			jogwheelDistance += 0x40 - softValue;
			forwardDirection = false;
		}
		if (jogwheelDistance >= jogwheelSensityFrameSearching) {
			jogwheelDistance = 0;
			if (forwardDirection) {
				getSoundPlayerPanel(deviceId).searchButton.startSearch();
			} else {
				getSoundPlayerPanel(deviceId).filterButton.startSearch();
			}
		}
	}

	@Override
	protected synchronized void jogwheelForPitching(int deviceId, MidiStroke stroke) {

		int softValue = stroke.getShortMessage().getData2();
		Timer timer = pitchTimer[deviceId - 1];
		if (timer.isRunning()) {
			timer.stop();
		}
		SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);
		PitchSlider pitchControl = actSoundPlayer.pitchControl;
		double value = 0;
		value = pitchControl.getDoubleValue() + 100;

		// Forward scales (data2 - 0x41) by 50/62 and backward scales (0x40 - data2) by 50/64. For
		// example, data2 0x45 adds the offset plus 4*50/62 = 3, and 0x3C subtracts the offset plus
		// 4*50/64 = 3.
		if (softValue >= 0x41) {
			softValue = softValue - 0x41;
			softValue = softValue * 50 / (0x40 - 2);
			value = value + jogwheelPitchingOffset + softValue;
		} else {
			softValue = 0x40 - softValue;
			softValue = softValue * 50 / 0x40;
			value = value - jogwheelPitchingOffset - softValue;
		}
		timer.start();

		// When the preference is off, sync mode 1 applies the value as tempo and any other mode as
		// pitch. When the preference is on, the value is always applied as pitch.
		if (!MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels()) {
			PitchSwitch pitchSwitch = actSoundPlayer.syncMode;
			int i = pitchSwitch.mode;
			if (i == 1) {
				actSoundPlayer.player.setTempoPercent(value);
			} else {
				actSoundPlayer.player.setPitchPercent(value);
			}
		} else {
			actSoundPlayer.player.setPitchPercent(value);
		}
	}

	@Override
	protected void jogwheelForPlaylistMode(int deviceId, int softValue) {
		// Only every sixth step in the same direction moves the selection; a change of direction restarts the count.
		if (softValue >= 0) {
			if (currentJogwheelDirection == 2) {
				jogwheelFAModeDistance = 0;
			}
			currentJogwheelDirection = 1;
		} else {
			if (currentJogwheelDirection == 1) {
				jogwheelFAModeDistance = 0;
			}
			currentJogwheelDirection = 2;
		}
		if (jogwheelFAModeDistance < 5) {
			jogwheelFAModeDistance++;
		} else {
			jogwheelFAModeDistance = 0;
			if (currentJogwheelDirection == 1) {
				SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);
				((SearchTable) actSoundPlayer.controller.table).selectNextRow(true);
			} else {
				SoundPlayer actSoundPlayer = getSoundPlayerPanel(deviceId);
				((SearchTable) actSoundPlayer.controller.table).selectPreviousRow(true);
			}
		}
	}

	@Override
	public void close() {
		super.close();
		positionTimer.stop();
		levelTimer.stop();
		resetLEDs();
	}

	@Override
	public void resetLEDs() {
		MidiStroke curStroke = new MidiStroke();
		curStroke.setMidiValues(3, UMMidiInputMap_AC.MIDI_CC, 0x14, 0);
		sendMidiOut(curStroke);
		curStroke = new MidiStroke();
		curStroke.setMidiValues(3, UMMidiInputMap_AC.MIDI_CC, 0x15, 0);
		sendMidiOut(curStroke);
	}

	@Override
	public void playerStateChangedNew(SearchListener player) {
	}

}
