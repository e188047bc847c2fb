package com.solvato.midi;

import com.solvato.midi.denon.hc4500.LCD_HC;
import java.util.prefs.PreferenceChangeListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import solvato.AutoDjButton;
import solvato.BpmControl;
import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.CueButton;
import solvato.CueStartButton;
import solvato.CutoffButton;
import solvato.EqKillButton;
import solvato.FlangerButton;
import solvato.FxResonanceToggle;
import solvato.LoopBeatButton;
import solvato.LoopInButton;
import solvato.LoopOutButton;
import solvato.MainMixerPanel;
import solvato.MixerPanel2;
import solvato.MonitorButton;
import solvato.MuteButton;
import solvato.NextButton;
import solvato.ObservableButton;
import solvato.PitchBendDownButton;
import solvato.PitchBendUpButton;
import solvato.PitchSwitch;
import solvato.PitchValueDownButton;
import solvato.PitchValueUpButton;
import solvato.PlayButton;
import solvato.PlayerEventDispatcher;
import solvato.PlayerStateListener;
import solvato.PrioException;
import solvato.RightMixerPanel;
import solvato.SoundPlayer;
import solvato.SyncButton;
import solvato.TalkOverButton;

/**
 * Abstract MIDI mapping between the available controls and MIDI commands.
 */
public abstract class UMMidiActionMap implements
	PreferenceChangeListener,
	PlayerStateListener {
	/**
	 * Each stroke is the MIDI output for one control. A null stroke means that control is not
	 * mapped, and initListeners then attaches no listener for it.
	 */
	public MidiStroke mo_p1_cue, mo_p2_cue, mo_p1_cue_start, mo_p2_cue_start,
		mo_p1_pause, mo_p2_pause, mo_p1_pitchbend_up, mo_p2_pitchbend_up,
		mo_p1_pitchbend_down, mo_p2_pitchbend_down, mo_p1_pitchvalue_up,
		mo_p2_pitchvalue_up, mo_p1_pitchvalue_down, mo_p2_pitchvalue_down,
		mo_p1_pitch_reset, mo_p2_pitch_reset, mo_p1_loop_beat, mo_p2_loop_beat,
		mo_p1_loop_in, mo_p2_loop_in, mo_p1_loop_out, mo_p2_loop_out,
		mo_p1_sync, mo_p2_sync, mo_p1_key, mo_p2_key, mo_p1_play, mo_p2_play,
		mo_p1_mon, mo_p2_mon, mo_p1_mute, mo_p2_mute, mo_autoDJ, mo_next,
		mo_talkover, mo_killEQHigh1, mo_killEQHigh2, mo_killEQMid1,
		mo_killEQMid2, mo_killEQLow1, mo_killEQLow2, mo_p1_resonance_onoff,
		mo_p2_resonance_onoff, mo_p1_flanger_onoff, mo_p2_flanger_onoff,
		mo_p1_cutoff_onoff, mo_p2_cutoff_onoff;
	public CueButton b_cue1;
	public CueButton b_cue2;
	protected CueStartButton b_cue_start1;
	protected CueStartButton b_cue_start2;
	public LoopBeatButton b_loopBeat1;
	public LoopBeatButton b_loopBeat2;
	public LoopInButton b_loopIn1;
	public LoopInButton b_loopIn2;
	public LoopOutButton b_loopOut1;
	public LoopOutButton b_loopOut2;
	public MixerPanel2 channelMixerPart1;
	public RightMixerPanel channelMixerPart2;
	public PitchSwitch b_pitchSwitch1;
	public PitchSwitch b_pitchSwitch2;
	protected BpmControl b_pitchReset1;
	protected BpmControl b_pitchReset2;
	protected SyncButton b_sync1;
	protected SyncButton b_sync2;
	public AutoDjButton b_autoDJ;
	protected NextButton b_next;
	public CutoffButton b_cutoffOnOff1;
	public CutoffButton b_cutoffOnOff2;
	public EqKillButton b_eq_high_kill1;
	public EqKillButton b_eq_high_kill2;
	public EqKillButton b_eq_low_kill1;
	public EqKillButton b_eq_low_kill2;
	public EqKillButton b_eq_mid_kill1;
	public EqKillButton b_eq_mid_kill2;
	public FlangerButton b_flangerOnOff1;
	public FlangerButton b_flangerOnOff2;
	public MonitorButton b_mon1;
	public MonitorButton b_mon2;
	public MuteButton b_mute1;
	public MuteButton b_mute2;
	public PlayButton b_play1;
	public PlayButton b_play2;
	public ButtonListener b_autoDJButtonListener;
	protected PitchBendUpButton b_pitchBendUp1;
	protected PitchBendUpButton b_pitchBendUp2;
	protected PitchBendDownButton b_pitchBendDown1;
	protected PitchBendDownButton b_pitchBendDown2;
	public FxResonanceToggle b_resonanceOnOff1;
	public FxResonanceToggle b_resonanceOnOff2;
	private TalkOverButton b_talkover;
	private PitchValueUpButton b_pitchValueUp1;
	private PitchValueUpButton b_pitchValueUp2;
	private PitchValueDownButton b_pitchValueDown1;
	private PitchValueDownButton b_pitchValueDown2;
	private SoundPlayer soundPlayerPanel1;
	private SoundPlayer soundPlayerPanel2;
	public ButtonListener p1_playButtonListener, p2_playButtonListener;
	protected ButtonListener p1_cueButtonListener, p2_cueButtonListener;

	/**
	 * Wires every deck, mixer and crossfader control to its MIDI output stroke. Each b_ field is
	 * assigned whether or not its stroke is mapped. A listener is attached only when the stroke is
	 * non-null. Strokes must therefore be set before this runs, because changes made later are not
	 * picked up.
	 */
	public void initListeners() {
		// Register as player state listener
		try {
			// Registration with the dispatcher comes first, so player state callbacks can reach
			// this map while the buttons are still being wired.
			PlayerEventDispatcher dispatcher = PlayerEventDispatcher.getInstance();
			dispatcher.addListener(this, 0, false);

		} catch (PrioException e) {
			// A PrioException is only printed. Setup continues, so the button to MIDI mappings
			// still work even if player state events never arrive.
			e.printStackTrace();
		}

		// Local references; the LCD listeners at the end read the fields instead
		SoundPlayer soundPlayerPanel1 = getSoundPlayerPanel1();
		SoundPlayer soundPlayerPanel2 = getSoundPlayerPanel2();

		// Play - Deck 1
		b_play1 = soundPlayerPanel1.playButton;
		// Either stroke is enough to install the listener. The other one may still be null and is
		// passed to sendMidiOut unchanged.
		if (mo_p1_play != null || mo_p1_pause != null) {
			p1_playButtonListener = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					// Pause is switched off before play is switched on. A controller that follows
					// the messages in order therefore never shows both lit together.
					if (mode.equals(ButtonState.STATE_ON)) {
						sendMidiOut(mo_p1_pause, false);
						sendMidiOut(mo_p1_play, true);
					} else if (mode.equals(ButtonState.STATE_OFF)) {
						sendMidiOut(mo_p1_pause, false);
						sendMidiOut(mo_p1_play, false);
					} else if (mode.equals(ButtonState.STATE_PAUSE)) {
						// With no pause stroke mapped, play is driven on during pause so the deck
						// still shows as active. With a pause stroke, play goes off and pause
						// carries the state. Any other mode sends nothing.
						sendMidiOut(mo_p1_play, mo_p1_pause == null ? true
								: false);
						sendMidiOut(mo_p1_pause, true);
					}
				}
			};

			b_play1.addObservableButtonListener(p1_playButtonListener);
			// Keeps the button and its listener paired in this map, together with the registration
			// on the button just above.
			putObservableComponent(b_play1, p1_playButtonListener);
		}

		// Play - Deck 2
		b_play2 = soundPlayerPanel2.playButton;
		// Deck 2 follows the same play and pause rules as deck 1, using the p2 strokes.
		if (mo_p2_play != null || mo_p2_pause != null) {
			p2_playButtonListener = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					if (mode.equals(ButtonState.STATE_ON)) {
						sendMidiOut(mo_p2_pause, false);
						sendMidiOut(mo_p2_play, true);
					} else if (mode.equals(ButtonState.STATE_OFF)) {
						sendMidiOut(mo_p2_pause, false);
						sendMidiOut(mo_p2_play, false);
					} else if (mode.equals(ButtonState.STATE_PAUSE)) {
						sendMidiOut(mo_p2_play, mo_p2_pause == null ? true
								: false);
						sendMidiOut(mo_p2_pause, true);
					}
				}
			};

			b_play2.addObservableButtonListener(p2_playButtonListener);
			putObservableComponent(b_play2, p2_playButtonListener);
		}

		// Stop - Deck 1
		b_cue1 = soundPlayerPanel1.stopButton;
		if (mo_p1_cue != null) {
			p1_cueButtonListener = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					// Only STATE_ON lights the output. Every other state, including pause, sends
					// it as off.
					sendMidiOut(mo_p1_cue, mode.equals(ButtonState.STATE_ON));
				}
			};

			b_cue1.addObservableButtonListener(p1_cueButtonListener);
			putObservableComponent(b_cue1, p1_cueButtonListener);
		}

		// Stop - Deck 2
		b_cue2 = soundPlayerPanel2.stopButton;
		if (mo_p2_cue != null) {
			p2_cueButtonListener = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_cue, mode.equals(ButtonState.STATE_ON));
				}
			};

			b_cue2.addObservableButtonListener(p2_cueButtonListener);
			putObservableComponent(b_cue2, p2_cueButtonListener);
		}

		// Cue - Deck 1
		b_cue_start1 = soundPlayerPanel1.cueButton;
		if (mo_p1_cue_start != null) {
			final ButtonListener cue_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_cue_start, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_cue_start1.addObservableButtonListener(cue_l1);
			putObservableComponent(b_cue_start1, cue_l1);
		}

		// Cue - Deck 2
		b_cue_start2 = soundPlayerPanel2.cueButton;
		if (mo_p2_cue_start != null) {
			final ButtonListener cue_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_cue_start, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_cue_start2.addObservableButtonListener(cue_l2);
			putObservableComponent(b_cue_start2, cue_l2);
		}

		// Loop Beat - Deck 1
		b_loopBeat1 = soundPlayerPanel1.cueSetButton;
		if (mo_p1_loop_beat != null) {
			final ButtonListener loopBeat_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_loop_beat,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_loopBeat1.addObservableButtonListener(loopBeat_l1);
			putObservableComponent(b_loopBeat1, loopBeat_l1);
		}

		// Loop Beat - Deck 2
		b_loopBeat2 = soundPlayerPanel2.cueSetButton;
		if (mo_p2_loop_beat != null) {
			final ButtonListener loopBeat_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_loop_beat,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_loopBeat2.addObservableButtonListener(loopBeat_l2);
			putObservableComponent(b_loopBeat2, loopBeat_l2);
		}

		// Loop In - Deck 1
		b_loopIn1 = soundPlayerPanel1.loopInButton;
		if (mo_p1_loop_in != null) {
			// Loop In is watched through its Swing button model rather than a ButtonListener. The
			// model fires on every change, such as armed or rollover, so the same pressed value
			// can be sent several times in a row.
			final ChangeListener loopIn_l1 = new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					sendMidiOut(mo_p1_loop_in,
							b_loopIn1.getModel().isPressed());
				}
			};
			b_loopIn1.addChangeListener(loopIn_l1);
			putObservableComponent(b_loopIn1, loopIn_l1);
		}

		// Loop In - Deck 2
		b_loopIn2 = soundPlayerPanel2.loopInButton;
		if (mo_p2_loop_in != null) {
			final ChangeListener loopIn_l2 = new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					sendMidiOut(mo_p2_loop_in,
							b_loopIn2.getModel().isPressed());
				}
			};
			b_loopIn2.addChangeListener(loopIn_l2);
			putObservableComponent(b_loopIn2, loopIn_l2);
		}

		// Loop Out - Deck 1
		b_loopOut1 = soundPlayerPanel1.loopOutButton;
		// Loop Out goes back to the ButtonListener form, even though Loop In on the same deck uses
		// a ChangeListener.
		if (mo_p1_loop_out != null) {
			final ButtonListener loopOut_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_loop_out, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_loopOut1.addObservableButtonListener(loopOut_l1);
			putObservableComponent(b_loopOut1, loopOut_l1);
		}

		// Loop Out - Deck 2
		b_loopOut2 = soundPlayerPanel2.loopOutButton;
		if (mo_p2_loop_out != null) {
			final ButtonListener loopOut_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_loop_out, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_loopOut2.addObservableButtonListener(loopOut_l2);
			putObservableComponent(b_loopOut2, loopOut_l2);
		}

		// Mixer
		channelMixerPart1 = MainMixerPanel.getInstance().leftMixer;
		channelMixerPart2 = MainMixerPanel.getInstance().rightMixer;

		// Pitch Mode - Deck 1
		b_pitchSwitch1 = soundPlayerPanel1.syncMode;
		if (mo_p1_key != null) {
			final ButtonListener pitch_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_key, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchSwitch1.addObservableButtonListener(pitch_l1);
			putObservableComponent(b_pitchSwitch1, pitch_l1);
		}

		// Pitch Mode - Deck 2
		b_pitchSwitch2 = soundPlayerPanel2.syncMode;
		if (mo_p2_key != null) {
			final ButtonListener pitch_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_key, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchSwitch2.addObservableButtonListener(pitch_l2);
			putObservableComponent(b_pitchSwitch2, pitch_l2);
		}

		// Pitch Reset - Deck 1
		b_pitchReset1 = soundPlayerPanel1.bpmControl;
		if (mo_p1_pitch_reset != null) {
			final ButtonListener reset_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_pitch_reset,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchReset1.addObservableButtonListener(reset_l1);
			putObservableComponent(b_pitchReset1, reset_l1);
		}

		// Pitch Reset - Deck 2
		b_pitchReset2 = soundPlayerPanel2.bpmControl;
		if (mo_p2_pitch_reset != null) {
			final ButtonListener reset_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_pitch_reset,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchReset2.addObservableButtonListener(reset_l2);
			putObservableComponent(b_pitchReset2, reset_l2);
		}

		// Sync - Deck 1
		b_sync1 = soundPlayerPanel1.syncControl;
		if (mo_p1_sync != null) {
			final ButtonListener sync_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_sync, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_sync1.addObservableButtonListener(sync_l1);
			putObservableComponent(b_sync1, sync_l1);
		}

		// Sync - Deck 2
		b_sync2 = soundPlayerPanel2.syncControl;
		if (mo_p2_sync != null) {
			final ButtonListener sync_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_sync, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_sync2.addObservableButtonListener(sync_l2);
			putObservableComponent(b_sync2, sync_l2);
		}

		// PitchBend Up - Deck 1
		b_pitchBendUp1 = soundPlayerPanel1.pitchDial;
		if (mo_p1_pitchbend_up != null) {
			final ButtonListener pitchbend_up_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_pitchbend_up,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchBendUp1.addObservableButtonListener(pitchbend_up_l1);
			putObservableComponent(b_pitchBendUp1, pitchbend_up_l1);
		}

		// PitchBend Up - Deck 2
		b_pitchBendUp2 = soundPlayerPanel2.pitchDial;
		if (mo_p2_pitchbend_up != null) {
			final ButtonListener pitchbend_up_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_pitchbend_up,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchBendUp2.addObservableButtonListener(pitchbend_up_l2);
			putObservableComponent(b_pitchBendUp2, pitchbend_up_l2);
		}

		// PitchBend Down - Deck 1
		b_pitchBendDown1 = soundPlayerPanel1.pitchSlider;
		if (mo_p1_pitchbend_down != null) {
			final ButtonListener pitchbend_down_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_pitchbend_down,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchBendDown1.addObservableButtonListener(pitchbend_down_l1);
			putObservableComponent(b_pitchBendDown1, pitchbend_down_l1);
		}

		// PitchBend Down - Deck 2
		b_pitchBendDown2 = soundPlayerPanel2.pitchSlider;
		if (mo_p2_pitchbend_down != null) {
			final ButtonListener pitchbend_down_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_pitchbend_down,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchBendDown2.addObservableButtonListener(pitchbend_down_l2);
			putObservableComponent(b_pitchBendDown2, pitchbend_down_l2);
		}

		// PitchValue Up - Deck 1
		b_pitchValueUp1 = soundPlayerPanel1.keyControl;
		if (mo_p1_pitchvalue_up != null) {
			final ButtonListener pitchvalue_up_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_pitchvalue_up,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchValueUp1.addObservableButtonListener(pitchvalue_up_l1);
			putObservableComponent(b_pitchValueUp1, pitchvalue_up_l1);
		}

		// PitchValue Up - Deck 2
		b_pitchValueUp2 = soundPlayerPanel2.keyControl;
		if (mo_p2_pitchvalue_up != null) {
			final ButtonListener pitchvalue_up_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_pitchvalue_up,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchValueUp2.addObservableButtonListener(pitchvalue_up_l2);
			putObservableComponent(b_pitchValueUp2, pitchvalue_up_l2);
		}

		// PitchValue Down - Deck 1
		b_pitchValueDown1 = soundPlayerPanel1.tempoSlider;
		if (mo_p1_pitchvalue_down != null) {
			final ButtonListener pitchvalue_down_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_pitchvalue_down,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchValueDown1.addObservableButtonListener(pitchvalue_down_l1);
			putObservableComponent(b_pitchValueDown1, pitchvalue_down_l1);
		}

		// PitchValue Down - Deck 2
		b_pitchValueDown2 = soundPlayerPanel2.tempoSlider;
		if (mo_p2_pitchvalue_down != null) {
			final ButtonListener pitchvalue_down_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_pitchvalue_down,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchValueDown2.addObservableButtonListener(pitchvalue_down_l2);
			putObservableComponent(b_pitchValueDown2, pitchvalue_down_l2);
		}

		//************* EQ Kill **********************************
		// High Kill - Deck 1
		b_eq_high_kill1 = MainMixerPanel.getInstance().leftMixer.getHighEqSlider();
		if (mo_killEQHigh1 != null) {
			final ButtonListener high_kill_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_killEQHigh1, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_high_kill1.addObservableButtonListener(high_kill_l1);
			putObservableComponent(b_eq_high_kill1, high_kill_l1);
		}

		// High Kill - Deck 2
		b_eq_high_kill2 = MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
		if (mo_killEQHigh2 != null) {
			final ButtonListener high_kill_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_killEQHigh2, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_high_kill2.addObservableButtonListener(high_kill_l2);
			putObservableComponent(b_eq_high_kill2, high_kill_l2);
		}

		// Mid Kill - Deck 1
		b_eq_mid_kill1 = MainMixerPanel.getInstance().leftMixer.getMidEqSlider();
		if (mo_killEQMid1 != null) {
			final ButtonListener mid_kill_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_killEQMid1, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_mid_kill1.addObservableButtonListener(mid_kill_l1);
			putObservableComponent(b_eq_mid_kill1, mid_kill_l1);
		}

		// Mid Kill - Deck 2
		b_eq_mid_kill2 = MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
		if (mo_killEQMid2 != null) {
			final ButtonListener mid_kill_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_killEQMid2, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_mid_kill2.addObservableButtonListener(mid_kill_l2);
			putObservableComponent(b_eq_mid_kill2, mid_kill_l2);
		}

		// Low Kill - Deck 1
		b_eq_low_kill1 = MainMixerPanel.getInstance().leftMixer.getLowEqSlider();
		if (mo_killEQLow1 != null) {
			final ButtonListener low_kill_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_killEQLow1, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_low_kill1.addObservableButtonListener(low_kill_l1);
			putObservableComponent(b_eq_low_kill1, low_kill_l1);
		}

		// Low Kill - Deck 2
		b_eq_low_kill2 = MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
		if (mo_killEQLow2 != null) {
			final ButtonListener low_kill_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_killEQLow2, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_low_kill2.addObservableButtonListener(low_kill_l2);
			putObservableComponent(b_eq_low_kill2, low_kill_l2);
		}

		//************* Effects: Resonance On/Off ****************
		// Resonance On/Off - Deck 1
		b_resonanceOnOff1 = MainMixerPanel.getInstance().leftMixer.getReverbControl();
		if (mo_p1_resonance_onoff != null) {
			final ButtonListener resonance_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_resonance_onoff, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_resonanceOnOff1.addObservableButtonListener(resonance_l2);
			putObservableComponent(b_resonanceOnOff1, resonance_l2);
		}

		// Resonance  On/Off - Deck 2
		b_resonanceOnOff2 = MainMixerPanel.getInstance().rightMixer.getReverbControl();
		if (mo_p2_resonance_onoff != null) {
			final ButtonListener resonance_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_resonance_onoff, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_resonanceOnOff2.addObservableButtonListener(resonance_l2);
			putObservableComponent(b_resonanceOnOff2, resonance_l2);
		}

		//************* Effects: Flanger On/Off ****************
		// flanger On/Off - Deck 1
		b_flangerOnOff1 = MainMixerPanel.getInstance().leftMixer.getFilterControl();
		if (mo_p1_flanger_onoff != null) {
			final ButtonListener flanger_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_flanger_onoff,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_flangerOnOff1.addObservableButtonListener(flanger_l1);
		}

		// Flanger  On/Off - Deck 2
		b_flangerOnOff2 = MainMixerPanel.getInstance().rightMixer.getFilterControl();
		if (mo_p2_flanger_onoff != null) {
			final ButtonListener flanger_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_flanger_onoff,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_flangerOnOff2.addObservableButtonListener(flanger_l2);
			putObservableComponent(b_flangerOnOff2, flanger_l2);
		}

		//************* Effects: Cutoff On/Off ****************
		// Cutoff On/Off - Deck 1
		b_cutoffOnOff1 = MainMixerPanel.getInstance().leftMixer.getEchoControl();
		if (mo_p1_cutoff_onoff != null) {
			final ButtonListener cutoff_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_cutoff_onoff,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_cutoffOnOff1.addObservableButtonListener(cutoff_l1);
			putObservableComponent(b_cutoffOnOff1, cutoff_l1);
		}

		// Cutoff  On/Off - Deck 2
		b_cutoffOnOff2 = MainMixerPanel.getInstance().rightMixer.getEchoControl();
		if (mo_p2_cutoff_onoff != null) {
			final ButtonListener cutoff_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_cutoff_onoff,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_cutoffOnOff2.addObservableButtonListener(cutoff_l2);
			putObservableComponent(b_cutoffOnOff2, cutoff_l2);
		}

		// Mon - Deck 1
		b_mon1 = MainMixerPanel.getInstance().crossfader.leftCrossfadeSlider;
		if (mo_p1_mon != null) {
			final ButtonListener mon_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_mon, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_mon1.addObservableButtonListener(mon_l1);
			putObservableComponent(b_mon1, mon_l1);
		}

		// Mon - Deck 2
		b_mon2 = MainMixerPanel.getInstance().crossfader.rightCrossfadeSlider;
		if (mo_p2_mon != null) {
			final ButtonListener mon_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_mon, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_mon2.addObservableButtonListener(mon_l2);
			putObservableComponent(b_mon2, mon_l2);
		}

		// Mute - Deck 1
		b_mute1 = MainMixerPanel.getInstance().crossfader.leftCrossfadeKnob;
		if (mo_p1_mute != null) {
			final ButtonListener mute_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_mute, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_mute1.addObservableButtonListener(mute_l1);
			putObservableComponent(b_mute1, mute_l1);
		}

		// Mute - Deck 2
		b_mute2 =MainMixerPanel.getInstance().crossfader.rightCrossfadeKnob;
		if (mo_p2_mute != null) {
			final ButtonListener mute_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_mute, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_mute2.addObservableButtonListener(mute_l2);
			putObservableComponent(b_mute2, mute_l2);
		}

		// AutoDJ
		b_autoDJ = MainMixerPanel.getInstance().crossfader.skinConfig.getAutoDjButton();
		if (mo_autoDJ != null) {
			b_autoDJButtonListener = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					// AutoDJ reports the button's selected flag, not the mode passed in. The light
					// therefore follows the toggle even for modes other than STATE_ON.
					sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
				}
			};
			b_autoDJ.addObservableButtonListener(b_autoDJButtonListener);
			putObservableComponent(b_autoDJ, b_autoDJButtonListener);
		}
		// Next
		b_next = MainMixerPanel.getInstance().crossfader.skinConfig.getNextButton();
		if (mo_next != null) {
			final ButtonListener next_l = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_next, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_next.addObservableButtonListener(next_l);
			putObservableComponent(b_next, next_l);
		}
		// Mic
		b_talkover = MainMixerPanel.getInstance().crossfader.skinConfig.getTalkOverButton();
		if (mo_talkover != null) {
			ButtonListener talkover_l = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_talkover, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_talkover.addObservableButtonListener(talkover_l);
			putObservableComponent(b_talkover, talkover_l);
		}

		// LCD position updates
		ChangeListener lcdProgress1 = new ChangeListener() {
			// The last position sent is remembered, so the LCD is only updated when the slider
			// value actually moves.
			double oldPosition = 0;
			@Override
			public void stateChanged(ChangeEvent e) {
				// The position is read through the outer field, not the local variable of the same
				// name.
				double newPosition = UMMidiActionMap.this.soundPlayerPanel1.progressSlider.getPosition();
				// The comparison uses the full double value. Positions 12.2 and then 12.7 differ,
				// so both are sent, and after the cast both arrive as 12.
				if (newPosition != oldPosition) {
					// The first argument selects the deck display, 1 here and 2 below. The cast
					// drops the fraction, so 12.7 becomes 12.
					LCD_HC.getInstance().setLCDPosition(1, (int)newPosition);
				}
				oldPosition = newPosition;
			}
		};
		soundPlayerPanel1.progressSlider.addChangeListener(lcdProgress1);
		putObservableComponent(soundPlayerPanel1.progressSlider, lcdProgress1);

		ChangeListener lcdProgress2 = new ChangeListener() {
			// Same rule as deck 1. The first update is suppressed only while the position is still
			// exactly 0.
			public double oldPosition = 0;
			@Override
			public void stateChanged(ChangeEvent e) {
				double newPosition = UMMidiActionMap.this.soundPlayerPanel2.progressSlider.getPosition();
				if (newPosition != oldPosition) {
					LCD_HC.getInstance().setLCDPosition(2, (int)newPosition);
				}
				oldPosition = newPosition;
			}
		};
		soundPlayerPanel2.progressSlider.addChangeListener(lcdProgress2);
		putObservableComponent(soundPlayerPanel2.progressSlider, lcdProgress2);

		// These two calls run last, after every listener is attached. That way the state pushed to
		// the console during setup is already covered by the listeners.
		initSamplePlayerButtonListener();
		setConsoleButtonsState();

	}
}
