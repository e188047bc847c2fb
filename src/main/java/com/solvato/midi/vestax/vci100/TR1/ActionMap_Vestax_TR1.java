/*
 * Maps MIDI input from a Vestax controller to player, mixer and preference changes, and sends MIDI
 * back to drive the controller's LEDs. The constructor runs a fixed sequence: createDefaultActions
 * registers the input actions, initListeners builds the outgoing MidiStroke messages and hooks
 * player buttons so their state changes are echoed to the device, and initLED pushes the current
 * effect and focused-player state. The monitor and pitch actions queue their UI work with
 * SwingUtilities.invokeLater, while the focus and pitch-range actions write to preference
 * singletons directly.
 */
package com.solvato.midi.vestax.vci100.TR1;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.vestax.vci100.MidiPreferences_VestaxConsole;
import com.solvato.midi.vestax.vci100.Vestax_MidiActions;
import com.solvato.preferences.SystemPreferences;

import javax.sound.midi.Receiver;

import solvato.SearchListener;
import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.MainMixerPanel;
import solvato.MasterEffectsPanel;
import solvato.ObservableButton;
import solvato.DualPlayerController;
import solvato.SoundPlayer;
import solvato.SwingInvoker;

public class ActionMap_Vestax_TR1 extends UMMidiActionMap {

	/**
	 * Focus LED messages, sent by initLED at startup and by the switch-focus action each time the
	 * focused deck changes.
	 */
	private MidiStroke mo_switchPlayer1 = null;
	private MidiStroke mo_switchPlayer2 = null;
	private MidiStroke mo_p1_loop_beat_2;
	private MidiStroke mo_p2_loop_beat_2;
	private MidiStroke mo_p1_loop_out_2;
	private MidiStroke mo_p2_loop_out_2;

	/**
	 * The call order matters: initLED sends strokes that initListeners assigns, so it must run
	 * last.
	 */
	public ActionMap_Vestax_TR1(final Receiver receiver, final int pitchBendCenterValue) {
		super(receiver, pitchBendCenterValue);
		createDefaultActions();
		initListeners();
		initConsoleButtons();
		initLED();
	}

	@Override
	protected void createDefaultActions() {
		super.createDefaultActions();
		_sampler();
		_pitch();
		_master();
		switchFocusedPlayer();
		changePitchRange();
	}

	@SuppressWarnings("static-access")
	private void initLED() {

		refreshVinylLED();
		refreshEffectsLED();

		// Any stored value other than 1 lights the player 2 focus LED.
		if (MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer() == 1) {
			sendMidiOut(mo_switchPlayer1);
		} else {
			sendMidiOut(mo_switchPlayer2);
		}
	}

	/**
	 * Each effect stroke is sent only when its matching button field is non-null, so effects
	 * without a bound button leave their LED untouched.
	 */
	private void refreshEffectsLED() {

		// Effect LED restitution
		if (b_flangerOnOff1 != null) {
			sendMidiOut(mo_p1_flanger_onoff);
		}
		if (b_flangerOnOff2 != null) {
			sendMidiOut(mo_p2_flanger_onoff);
		}
		if (b_cutoffOnOff1 != null) {
			sendMidiOut(mo_p1_cutoff_onoff);
		}
		if (b_cutoffOnOff2 != null) {
			sendMidiOut(mo_p2_cutoff_onoff);
		}
		if (b_resonanceOnOff1 != null) {
			sendMidiOut(mo_p1_resonance_onoff);
		}
		if (b_resonanceOnOff2 != null) {
			sendMidiOut(mo_p2_resonance_onoff);
		}

	}

	@Override
	protected void initListeners() {
		mo_p1_play = new MidiStroke(0, 144, 84);
		mo_p2_play = new MidiStroke(1, 144, 84);
		mo_p1_cue = new MidiStroke(0, 144, 85);
		mo_p2_cue = new MidiStroke(1, 144, 85);
		mo_p1_sync = new MidiStroke(0, 144, 79);
		mo_p2_sync = new MidiStroke(1, 144, 79);
		mo_p1_key = new MidiStroke(0, 144, 75);
		mo_p2_key = new MidiStroke(1, 144, 75);
		mo_p1_loop_beat = new MidiStroke(0, 144, 76);
		mo_p2_loop_beat = new MidiStroke(1, 144, 76);
		mo_p1_loop_in = new MidiStroke(0, 144, 88);
		mo_p1_loop_out = new MidiStroke(0, 144, 87);
		mo_p2_loop_in = new MidiStroke(1, 144, 88);
		mo_p2_loop_out = new MidiStroke(1, 144, 87);

		mo_p1_loop_beat_2 = new MidiStroke(0, 144, 74);
		mo_p2_loop_beat_2 = new MidiStroke(1, 144, 74);

		// The player's cueSetButton drives the second loop-beat LED; each ON or OFF change is
		// forwarded as a boolean to sendMidiOut.
		b_loopBeat1 = DualPlayerController.getInstance().player1.cueSetButton;
		if (mo_p1_loop_beat_2 != null) {
			b_loopBeat1.addObservableButtonListener(new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p1_loop_beat_2, state.equals(ButtonState.STATE_ON));
				}
			});
		}
		b_loopBeat2 = DualPlayerController.getInstance().player2.cueSetButton;
		if (mo_p2_loop_beat_2 != null) {
			b_loopBeat2.addObservableButtonListener(new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_loop_beat_2, state.equals(ButtonState.STATE_ON));
				}
			});
		}

		mo_p1_loop_out_2 = new MidiStroke(0, 144, 71);
		mo_p2_loop_out_2 = new MidiStroke(1, 144, 71);
		b_loopOut1 = DualPlayerController.getInstance().player1.loopOutButton;
		if (mo_p1_loop_out_2 != null) {
			b_loopOut1.addObservableButtonListener(new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					// Delays the LED message by 100 ms on whichever thread fires the listener; an
					// interrupt only prints the trace and the message is still sent.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sendMidiOut(mo_p1_loop_out_2, state.equals(ButtonState.STATE_ON));
				}
			});
		}
		b_loopOut2 = DualPlayerController.getInstance().player2.loopOutButton;
		if (mo_p2_loop_out_2 != null) {
			b_loopOut2.addObservableButtonListener(new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sendMidiOut(mo_p2_loop_out_2, state.equals(ButtonState.STATE_ON));
				}
			});
		}

		mo_p1_mon = new MidiStroke(0, 144, 86);
		mo_p2_mon = new MidiStroke(1, 144, 86);

		// Player 1 effect strokes use first argument 5 with notes 61 to 63, while player 2 uses 6
		// with notes 60 to 62, so the note numbers are offset by one between decks.
		mo_p1_flanger_onoff = new MidiStroke(5, 144, 61);
		mo_p1_cutoff_onoff = new MidiStroke(5, 144, 62);
		mo_p1_resonance_onoff = new MidiStroke(5, 144, 63);

		mo_p2_flanger_onoff = new MidiStroke(6, 144, 60);
		mo_p2_cutoff_onoff = new MidiStroke(6, 144, 61);
		mo_p2_resonance_onoff = new MidiStroke(6, 144, 62);

		mo_autoDJ = new MidiStroke(0, 144, 58);
		mo_next = new MidiStroke(0, 144, 56);

		mo_p1_isVinyl = new MidiStroke(1, 144, 58);

		// Add SamplerPlayer Midi Actions
		mo_samplePlayerButton_1 = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 77);
		mo_samplePlayerButton_2 = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 78);
		mo_samplePlayerButton_3 = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 89);
		mo_samplePlayerButton_4 = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 90);

		mo_samplePlayerButton_5 = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 77);
		mo_samplePlayerButton_6 = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 78);
		mo_samplePlayerButton_7 = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 89);
		mo_samplePlayerButton_8 = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 90);

		// Both focus strokes carry note 104 and differ in their first argument and their last
		// value, 0 or 1.
		mo_switchPlayer1 = new MidiStroke(1, 8, UMMidiInputMap_AC.MIDI_NOTE_ON, 104, 0);
		mo_switchPlayer2 = new MidiStroke(2, 8, UMMidiInputMap_AC.MIDI_NOTE_ON, 104, 1);

		// Runs last, after every stroke field above is assigned, so whatever the parent builds
		// from these fields sees them set.
		super.initListeners();

	}

	@Override
	protected void _monitor() {

		put(UMMidiActions.ACTION_MIXER_MONITOR, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke ms2, final int playerId) {
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// One monitor value sets both the left and right mixer volume knobs to the
						// same level.
						MainMixerPanel.getInstance().leftMixer.getVolumeKnob().setMidiValue(ms2.getData2());
						MainMixerPanel.getInstance().rightMixer.getVolumeKnob().setMidiValue(ms2.getData2());
					}
				});
			}

		});

	};

	@Override
	protected void _pitch() {

		put(UMMidiActions.ACTION_SP_PITCH_FADER, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke ms2, final int playerId) {
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {

						// Inverts the fader and clamps it to 0..127: data2 0 gives 127, 100 gives
						// 27, 127 gives 0. After the clamp the value is never negative, so
						// Math.abs leaves it unchanged.
						final int midiVal = Math.abs(Math.min(127, Math.max(0, (127 - ms2.getData2()))));
						SoundPlayer sp = getSoundPlayerPanel(playerId);
						sp.pitchControl.setFromMidiRange(midiVal, data2CenterValue);

					}
				});
			}

		});

	};

	@SuppressWarnings("serial")
	public void _master() {

		MidiAction o = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerId) {
				MasterEffectsPanel m = MasterEffectsPanel.getInstance();
				m.volumePanel.volumeSlider.setMidiValue(ms.getData2());
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, o);

	}

	private void switchFocusedPlayer() {
		MidiAction o = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int playerId) {
				// Only data1 104 or 105 changes focus; the new focus is stored first and then
				// echoed to the controller, and any other data1 is ignored.
				if (ms.getData1() == 104) {
					MidiPreferences_VestaxConsole.getInstance().setFocusedPlayer(1);
					sendMidiOut(mo_switchPlayer1);
				}
				if (ms.getData1() == 105) {
					MidiPreferences_VestaxConsole.getInstance().setFocusedPlayer(2);
					sendMidiOut(mo_switchPlayer2);
				}

			}
		};
		put(Vestax_MidiActions.ACTION_SWITCH_FOCUSED_PLAYER, o);
	}

	private void changePitchRange() {
		MidiAction o = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int playerId) {
				// Integer scaling to a percentage clamped to 1..100: data2 0 gives 0 and is raised
				// to 1, 64 gives 6400/127 = 50, 127 gives 100. The result is stored per playerId.
				int pitchRange = Math.max(1, Math.min(100, 100 * ms.getData2() / 127));
				SystemPreferences.getInstance().setPitchRange(playerId, pitchRange);
			}
		};
		put(Vestax_MidiActions.ACTION_MIXER_CHANGE_PITCH_RANGE, o);
	}

	@Override
	public void playerStateChangedNew(SearchListener audioEvent) {
	}

}
