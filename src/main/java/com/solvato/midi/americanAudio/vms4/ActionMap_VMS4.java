/*
 * Maps MIDI input from a two-deck controller onto the mixer, player, effect and sampler controls
 * of the GUI, and drives the controller's LEDs by sending MIDI back out. The constructor sets the
 * inherited jogwheel parameters and builds the output strokes and GUI listeners. It then clears
 * the device's lights and relights the ones that match current state. createDefaultActions
 * registers one MidiAction per action id; each reads the stroke's data bytes and a player number
 * (mostly 1 for the left deck, otherwise right) and sets a GUI control. Effect and sample-slot
 * listeners echo control state back as LED messages, using the per-deck effect selection and one
 * shared stroke whose note number is set just before each send.
 */
package com.solvato.midi.americanAudio.vms4;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.preferences.SystemPreferences;

import java.util.Arrays;
import java.util.HashMap;

import javax.sound.midi.Receiver;
import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solvato.ActionType;
import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.CrossfaderPanel;
import solvato.CutoffButton;
import solvato.FaderControl;
import solvato.FlangerButton;
import solvato.FxResonanceToggle;
import solvato.KeyBindingManager;
import solvato.MainMixerPanel;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.MixerChannelPanel;
import solvato.MuteButton;
import solvato.NativePlayer;
import solvato.ObservableButton;
import solvato.PlayButton;
import solvato.PlayerItemListener;
import solvato.RightMixerPanel;
import solvato.SamplePlayerWidget.SampleSlotButton;
import solvato.SearchListener;
import solvato.SoundPlayer;
import solvato.WidgetRegistry;

public class ActionMap_VMS4 extends UMMidiActionMap {
	/**
	 * Vinyl LED stroke for deck 2; deck 1 uses the inherited mo_p1_isVinyl, and refreshVinylLED
	 * writes both.
	 */
	private MidiStroke mo_p2_vinyl;
	/**
	 * Per-deck effect LED strokes; they are lit only while the control for that deck's selected
	 * effect is on.
	 */
	private MidiStroke mo_p1_effect_on_off;
	private MidiStroke mo_p2_effect_on_off;
	/**
	 * One stroke reused for sample-slot, effect-select and sample-select LEDs; its data1 is
	 * overwritten before every send, so it must be set immediately before each sendMidiOut call.
	 */
	private MidiStroke mo_numbers;
	/**
	 * Effect controls per deck, matching selectedEffect indices: filter control is 0, echo control
	 * is 1, reverb control is 2.
	 */
	private FlangerButton flangerButton1;
	private FlangerButton flangerButton2;
	private CutoffButton cutoffButton1;
	private CutoffButton cutoffButton2;
	private FxResonanceToggle resonanceToggle1;
	private FxResonanceToggle resonanceToggle2;
	/**
	 * Indexed directly by player number, so only players 0 to 2 fit; holds the last high byte
	 * already shifted left by 7, or -1 before one arrives.
	 */
	private int[] jogwheelHighByte = new int[3];
	/**
	 * Last full 14-bit wheel position per deck, or -1 until a first complete reading sets the
	 * baseline.
	 */
	private int[] jogwheelPosition = new int[3];
	/**
	 * Selected effect index (0 to 2) for decks 1 and 2, written by the effect-select action and
	 * read by the effect knob, on/off and LED code.
	 */
	private HashMap<Integer, Integer> selectedEffect = new HashMap<Integer, Integer>(2);
	/**
	 * 1-based slot used by the sampler on/off action; the select action keeps it between 1 and 16.
	 */
	private int selectedSample = 1;

	public ActionMap_VMS4(Receiver outReceiver, int midiVersion) {
		super(outReceiver, midiVersion);
		this.calcJogwheelPitchingSpeedOffsetByTime = false;
		this.jogwheelPitchingOffset = 0;
		this.jogwheelSensityFrameSearching = 14;
		this.jogwheelPitchingSpeedOffset = 10;
		// Press-style actions here (vinyl switch, effect on/off, sampler) treat only data2 >= 127
		// as a press.
		this.data2PressedValue = 127;
		this.jogwheelPitchingSpeedOffsetMaxDuration = 127L;
		this.rotaryMaxValue = 600.0D;
		this.setScratchSensitivityValue(8.0D);
		this.setJogwheelTouchable(true);
		
		// -1 makes the jogwheel action ignore low bytes until a high byte arrives, and makes the
		// first full reading a baseline instead of a movement.
		Arrays.fill(jogwheelHighByte, -1);
		Arrays.fill( jogwheelPosition, -1);
		
		// Both decks need an entry before any listener or refreshEffectLED runs, because they
		// unbox selectedEffect.get(1) and get(2) directly and a missing key would throw
		// NullPointerException.
		for (int i: new int[]{1,2}) {
			selectedEffect.put(i, 0);
		}

		// initListeners must run before cleanupDisplay, because it assigns the output strokes and
		// effect-button fields that the LED refresh reads.
		initListeners();
		initConsoleButtons();
		cleanupDisplay();
	}
	
	
	
	/////////////////////////////////////////////////////////////////////////////////
	// Methods
	/////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void initListeners() {
		mo_p1_isVinyl = new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_NOTE_ON, 39);
		mo_p2_vinyl = new MidiStroke(1,0,UMMidiInputMap_AC.MIDI_NOTE_ON,73);		
		mo_p1_cue = new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_NOTE_ON, 12);
		mo_p2_cue = new MidiStroke(2,0, UMMidiInputMap_AC.MIDI_NOTE_ON, 46);
		mo_p1_play = new MidiStroke(1,0,UMMidiInputMap_AC.MIDI_NOTE_ON,13);
		mo_p2_play = new MidiStroke(2,0,UMMidiInputMap_AC.MIDI_NOTE_ON,47);
		mo_p1_pause = new MidiStroke(1,0,UMMidiInputMap_AC.MIDI_NOTE_ON,14);
		mo_p2_pause = new MidiStroke(2,0,UMMidiInputMap_AC.MIDI_NOTE_ON,48);
		mo_p1_pitchbend_up = new MidiStroke(1,0,UMMidiInputMap_AC.MIDI_NOTE_ON,16);
		mo_p2_pitchbend_up = new MidiStroke(2,0,UMMidiInputMap_AC.MIDI_NOTE_ON,50);
		mo_p1_pitchbend_down = new MidiStroke(1,0,UMMidiInputMap_AC.MIDI_NOTE_ON,15);
		mo_p2_pitchbend_down = new MidiStroke(2,0,UMMidiInputMap_AC.MIDI_NOTE_ON,49);
		mo_p1_sync = new MidiStroke(1,0,UMMidiInputMap_AC.MIDI_NOTE_ON,22);
		mo_p2_sync = new MidiStroke(2,0,UMMidiInputMap_AC.MIDI_NOTE_ON,56);
		mo_p1_loop_beat = new MidiStroke(1,0,UMMidiInputMap_AC.MIDI_NOTE_ON,34);
		mo_p2_loop_beat = new MidiStroke(2,0,UMMidiInputMap_AC.MIDI_NOTE_ON,68);
		mo_p1_loop_in = new MidiStroke(1,0,UMMidiInputMap_AC.MIDI_NOTE_ON,31);
		mo_p2_loop_in = new MidiStroke(2,0,UMMidiInputMap_AC.MIDI_NOTE_ON,65);
		mo_p1_loop_out = new MidiStroke(1,0,UMMidiInputMap_AC.MIDI_NOTE_ON,32);
		mo_p2_loop_out = new MidiStroke(2,0,UMMidiInputMap_AC.MIDI_NOTE_ON,66);
		mo_p1_mon = new MidiStroke(1,0,UMMidiInputMap_AC.MIDI_NOTE_ON,43);
		mo_p2_mon = new MidiStroke(2,0,UMMidiInputMap_AC.MIDI_NOTE_ON,45);
		mo_p1_effect_on_off = new MidiStroke(1,0,UMMidiInputMap_AC.MIDI_NOTE_ON, 27);
		mo_p2_effect_on_off = new MidiStroke(2,0,UMMidiInputMap_AC.MIDI_NOTE_ON, 61);
		mo_numbers = new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_NOTE_ON, 18);
		super.initListeners();

		MixerChannelPanel left = MainMixerPanel.getInstance().leftMixer;
		RightMixerPanel right = MainMixerPanel.getInstance().rightMixer;
				
		// Each of these six listeners lights its deck's effect LED only when the control turns on
		// and is the deck's selected effect; a change to an unselected effect sends the LED off.
		flangerButton1 = left.getFilterControl();
		flangerButton1.addObservableButtonListener(new ButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton source, ButtonState mode) {
				sendMidiOut(mo_p1_effect_on_off, mode.equals(ButtonState.STATE_ON) && selectedEffect.get(1) == 0);
			}
		});
		
		flangerButton2 = right.getFilterControl();
		flangerButton2.addObservableButtonListener(new ButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton source, ButtonState mode) {
				sendMidiOut(mo_p2_effect_on_off, mode.equals(ButtonState.STATE_ON) && selectedEffect.get(2) == 0);
			}
		});
		
		cutoffButton1 = left.getEchoControl();
		cutoffButton1.addObservableButtonListener(new ButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton source, ButtonState mode) {
				sendMidiOut(mo_p1_effect_on_off, mode.equals(ButtonState.STATE_ON) && selectedEffect.get(1) == 1);
			}
		});
		
		cutoffButton2 = right.getEchoControl();
		cutoffButton2.addObservableButtonListener(new ButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton source, ButtonState mode) {
				sendMidiOut(mo_p2_effect_on_off, mode.equals(ButtonState.STATE_ON) && selectedEffect.get(2) == 1);
			}
		});
		
		resonanceToggle1 = left.getReverbControl();
		resonanceToggle1.addObservableButtonListener(new ButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton source, ButtonState mode) {
				sendMidiOut(mo_p1_effect_on_off, mode.equals(ButtonState.STATE_ON) &&selectedEffect.get(1) == 2);
			}
		});
		
		resonanceToggle2 = right.getReverbControl();
		resonanceToggle2.addObservableButtonListener(new ButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton source, ButtonState mode) {
				sendMidiOut(mo_p2_effect_on_off, mode.equals(ButtonState.STATE_ON) &&selectedEffect.get(2) == 2);
			}
		});
		
		
		// Toggle listeners for sample player slots
		SampleSlotButton[] slotButtons = WidgetRegistry.getInstance().mixerWidget.controls.slotButtons;
		// Covers at most eight slots and stops early when the widget has fewer buttons.
		for(int i=0;i<8; ++i) {
			if (i >= slotButtons.length)
				break;
			// Slots 0 to 3 map to notes 18 to 21 and slots 4 to 7 to notes 52 to 55; for example
			// i=5 gives 53.
			final int data2 = i < 4 ? i + 18 : i + 48;
			SampleSlotButton slotButton = slotButtons[i];
			slotButton.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent ev) {

					// A source that is not an AbstractButton counts as off.
					boolean isOn = (ev.getSource() instanceof AbstractButton && ((AbstractButton) ev.getSource()).isSelected());
					// The shared stroke's note must be set here, right before sending, since other
					// listeners and actions rewrite it.
					mo_numbers.setData1(data2);
					sendMidiOut((mo_numbers), isOn);
				}
			}
			);

		}
		
	}

	
	@Override
	protected void createDefaultActions() {
		super.createDefaultActions();
		
		_master();
		_pflMix();
		_useNextPitchRange();
		effect();
		_sampler();
	}
	
	
	/**
	 * Sets the master volume slider straight from data2 of the incoming stroke.
	 */
	public void _master() {
		MidiAction ac2 = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				MasterVolumeGainPanel m = MasterEffectsPanel.getInstance().volumePanel;
				m.volumeSlider.setMidiValue(ms.getData2());
			}
			
		};
		put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, ac2);
	}
	@Override
	protected void _panning() {
		// Player 1 or below moves the left send knob A and player 2 or above the right one, so
		// player 0 or a negative value moves both.
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				if (player <=1) {
					MixerChannelPanel m = MainMixerPanel.getInstance().leftMixer;
					m.getSendKnobA().setMidiValue(ms.getData2());
				}
				if (player >=2 || player <=0) {
					MixerChannelPanel m = MainMixerPanel.getInstance().rightMixer;
					m.getSendKnobA().setMidiValue(ms.getData2());
				}
			}
		};
		put(UMMidiActions.ACTION_MIXER_PAN, ac);
	}
	
	@Override
	protected void _crossfader() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				CrossfaderPanel crossfader = MainMixerPanel.getInstance().crossfader;
				// Fader direction is inverted: data2 0 gives 127 and data2 127 gives 0.
				crossfader.faderControl.applyMidiValue(127-ms.getData2());
			}
		};
		put(UMMidiActions.ACTION_MIXER_CROSSFADER, ac);
	}
	
	@Override
	protected void _jogwheel() {
		MidiAction o = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				if (!jogwheelEnable)
					return;
				// Odd data1 carries the high 7 bits, stored pre-shifted (5 becomes 640); the
				// following even-data1 message completes the position.
				if (ms.getData1() % 2  == 1) {
					jogwheelHighByte[player] = ms.getData2() << 7;
					return;
				}
				// Low bytes are dropped until a high byte has arrived for this deck; the high byte
				// is not cleared afterwards, so later low bytes combine with the last one
				// received.
				if (jogwheelHighByte[player] < 0)
					return;
				
				// Combines into 0 to 16383 for 7-bit data; high 5 and low 3 give 640 + 3 = 643.
				final int cv = jogwheelHighByte[player] + ms.getData2();
				// The first complete reading only records a baseline and moves nothing.
				if (jogwheelPosition[player] < 0) {
					jogwheelPosition[player] = cv;
					return;
				}
				// Wraps the difference into -8192 to 8192 so crossing the 14-bit boundary counts
				// as a small step: previous 16380, current 4 gives -16376, plus 16384 is 8.
				int shift = cv - jogwheelPosition[player];
				while (shift > ((1<<14) >> 1)) shift-=(1<<14);
				while (shift < -((1<<14) >> 1)) shift+=(1<<14);

				// Offset by data2CenterValue so that zero movement lands on the center value.
				calcJogwheelDirection(shift + data2CenterValue);
				
				
				if (consoleMode==0) {
					PlayButton playButton = null;
					SoundPlayer soundPlayerPanel = getSoundPlayerPanel(player);
					if (soundPlayerPanel != null)
						playButton = soundPlayerPanel.playButton;
					if (SystemPreferences.getInstance().isVinylMode()) {
						// Scratches when the wheel is pressed, no play button exists, or the play
						// button state is 2 or 0; otherwise pitches.
						if (jogwheelPressed.get(player) || playButton == null || (playButton != null && (playButton.state == 2 || playButton.state == 0))) {
							jogwheelForScratching(player, shift);
						} else {
							// Scales pitching down by ten, rounding positive shifts up: 1 to 10
							// give 1, 11 gives 2; because Java division truncates toward zero, -1
							// to -18 give 0 and -19 gives -1.
							jogwheelForPitching(player, (shift + 9) / 10);
						}
					} else {
						// Outside vinyl mode, frame searching applies when the deck is stopped or
						// already frame searching; a null panel or a playing deck falls through to
						// pitching with the raw shift.
						if (soundPlayerPanel != null
								&& (soundPlayerPanel.player.isPlaying()==false
								|| soundPlayerPanel.player.frameSearching)) {
							jogwheelForFrameSearching(player, shift);
						}
						else {
							jogwheelForPitching(player, shift);
						}
					}
				}
				else if (consoleMode==1) {
					jogwheelForFAMode(player, shift);
				}
				else if (consoleMode==2) {
					jogwheelForPlaylistMode(player, shift);
				}
				// Updated for every console mode, including values other than 0 to 2, so the next
				// shift is measured from this reading.
				jogwheelPosition[player] = cv;
			}
		};
		put(UMMidiActions.ACTION_SP_JOGWHEEL, o);
	}
	
	@Override
	protected void _switchVinylCDMode() {
		MidiAction o = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				// Only a full press toggles the global vinyl mode; releases and lower values are
				// ignored.
				if (ms.getData2() >= data2PressedValue) {
					boolean vm = (!SystemPreferences.getInstance().isVinylMode());
					SystemPreferences.getInstance().setVinylMode(vm);
					refreshVinylLED();
				}
			}
		};
		put(UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE, o);
	}
	

	protected void effect() {
		MidiAction selectEffect = new MidiAction() {
			
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				// Folds data2 into an effect index; for example 7 gives 1, the echo control.
				int v= ms.getData2() % 3;
				selectedEffect.put(player, v);
				refreshEffectLED(player);
				// Writes four LEDs per deck, notes 23 to 26 for deck 1 and 57 to 60 otherwise,
				// lighting only index v; since v is at most 2, the fourth is always sent off.
				for (int i=0;i<4;++i) {
					mo_numbers.setData1(player==1 ? (i+23) : (i+57));
					sendMidiOut(mo_numbers, i==v);
				}				
			}
		};
				
		MidiAction valueChange = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				MixerChannelPanel t;
				if (player==1)
					t=MainMixerPanel.getInstance().leftMixer;
				else
					t=MainMixerPanel.getInstance().rightMixer;

				// A deck with no entry falls back to effect 0.
				int effectSelection = (selectedEffect.containsKey(player)) ? selectedEffect.get(player) : 0;
				FaderControl fc;
				// Knob per effect: 0 uses send knob D, 1 uses B, any other value uses C.
				switch (effectSelection) {
				case 1:
					fc = t.getSendKnobB();
					break;
				case 0:
					fc = t.getSendKnobD();
					break;
				default:
					fc = t.getSendKnobC();
				}
				fc.setMidiValue(ms.getData2());
			}
		};
		final MidiAction onoff = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				// A press toggles the selected effect's control; the listener added in
				// initListeners then updates the deck's effect LED.
				if (ms.getData2() >= data2PressedValue) {
					MixerChannelPanel t;
					if (player==1)
						t=MainMixerPanel.getInstance().leftMixer;
					else
						t=MainMixerPanel.getInstance().rightMixer;
					int effectSelection = (selectedEffect.containsKey(player)) ? selectedEffect.get(player) : 0;
					PlayerItemListener ao;
					// Same index mapping as the listeners: 0 filter, 1 echo, any other value
					// reverb.
					switch (effectSelection) {
					case 0:
						ao = t.getFilterControl();
						break;
					case 1:
						ao = t.getEchoControl();
						break;
					default:
						ao = t.getReverbControl();
					}
					ao.setSelected(!ao.isSelected());
				}
			}
		};
		put(MidiInputMap_VMS4.AmericanAudioVMS4_MidiActions.ACTION_MIXER_EFFECT_SELECT, selectEffect);
		put(MidiInputMap_VMS4.AmericanAudioVMS4_MidiActions.ACTION_MIXER_EFFECT_CONTROL, valueChange);
		put(MidiInputMap_VMS4.AmericanAudioVMS4_MidiActions.ACTION_MIXER_EFFECT_ONOFF, onoff);
	}
	
	@Override
	public void _sampler() {
		super._sampler();
		MidiAction selectSingle = new MidiAction() {
			
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				// data2 modulo 16 gives 0 to 15, stored 1-based; for example 17 gives 1, so slot 2
				// is selected.
				int v= ms.getData2() % 16;
				selectedSample = v+1;
				// Eight LEDs on notes 23 to 26 and 57 to 60, the same notes the effect selection
				// writes; for v of 8 or more none lights.
				for (int i=0;i<8;++i) {
					mo_numbers.setData1(i<4?(i+23) : (i+53));
					sendMidiOut(mo_numbers, i==v);
				}
			}
		};
		MidiAction o = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				// Builds the key from the slot-1 "on" key cut just before its last '1', then
				// appends the selected slot and "_on" on press or "_off" otherwise; slot 3 pressed
				// gives the prefix plus "3_on".
				String prefix = ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey;
				prefix=prefix.substring(0,prefix.lastIndexOf('1'));
				String key = prefix + selectedSample + ((ms.getData2() >= data2PressedValue) ? "_on" : "_off");
				// The key must be bound in KeyBindingManager's action map; the bound Swing action
				// receives a null event.
				KeyBindingManager.getInstance().getActionMap().get(key).actionPerformed(null);
			}
		};
		
		put(MidiInputMap_VMS4.AmericanAudioVMS4_MidiActions.ACTION_SAMPLEPLAYER_SELECT, selectSingle);
		put(MidiInputMap_VMS4.AmericanAudioVMS4_MidiActions.ACTION_SAMPLEPLAYER_ONOFF, o);
	}

	
	
	@Override
	protected void _pitch() {
		MidiAction o1 = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int sender) {
				// Inverted like the crossfader: data2 0 sets the pitch control to 127.
				int value = 127-ms.getData2();
				SoundPlayer soundPlayerPanel = getSoundPlayerPanel(sender);
				soundPlayerPanel.pitchControl.setFromMidiValue(value);
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_FADER, o1);	
	}
	
	@Override 
	protected void _pitchValueFineUp() {
		MidiAction o = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int sender) {
				SoundPlayer soundPlayerPanel = getSoundPlayerPanel(sender);
				// Moves one step per message, whatever data2 holds; the fine-down action below
				// mirrors this.
				soundPlayerPanel.pitchControl.increase();
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_VALUE_UP, o);
	}
	
	@Override 
	protected void _pitchValueFineDown() {
		MidiAction o = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int sender) {
				SoundPlayer soundPlayerPanel = getSoundPlayerPanel(sender);
				soundPlayerPanel.pitchControl.decrease();
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN, o);
	}


	@Override
	protected void _mute() {
		MidiAction o = new MidiAction() {
			
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				// Only players 1 and 2 select a knob; any other player leaves t null.
				MuteButton t = null;
				if (player == 1) 
					t = MainMixerPanel.getInstance().crossfader.leftCrossfadeKnob;
				else if (player == 2)
					t = MainMixerPanel.getInstance().crossfader.rightCrossfadeKnob;

				// Note-on with a non-zero value selects the knob. Anything else, such as note-off or
				// note-on with zero value, deselects it.
				t.setSelected(ms.getShortMessage().getCommand() == UMMidiInputMap_AC.MIDI_NOTE_ON && ms.getData2() > 0);
			}
		};
		put(UMMidiActions.ACTION_MIXER_MUTE, o);
	}
	

	
	@Override
	protected void _gain() {
		MidiAction a = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				// Player 1 drives the left normalization knob and any other player the right one;
				// the EQ actions below follow the same rule.
				int value = ms.getData2();
				FaderControl gf;
				if (player == 1)
					gf = MainMixerPanel.getInstance().leftMixer.getNormalizationKnob();
				else
					gf = MainMixerPanel.getInstance().rightMixer.getNormalizationKnob();
				gf.setMidiValue(value);
			}
		};
		this.am.put(UMMidiActions.ACTION_MIXER_GAIN, a);
	}

	
	
	

	@Override
	protected void _eq() {
		MidiAction a;
		a = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				int value = ms.getData2();
				FaderControl gf;
				if (player == 1)
					gf = MainMixerPanel.getInstance().leftMixer.getHighEqKnob();
				else
					gf = MainMixerPanel.getInstance().rightMixer.getHighEqKnob();
				gf.setMidiValue(value);
			}
		};
		this.am.put(UMMidiActions.ACTION_MIXER_EQ_HIGH, a);
		
		a = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				int value = ms.getData2();
				FaderControl gf;
				if (player == 1)
					gf = MainMixerPanel.getInstance().leftMixer.getMidEqKnob();
				else
					gf = MainMixerPanel.getInstance().rightMixer.getMidEqKnob();
				gf.setMidiValue(value);
			}
		};
		this.am.put(UMMidiActions.ACTION_MIXER_EQ_MID, a);
		
		a = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				int value = ms.getData2();
				FaderControl gf;
				if (player == 1)
					gf = MainMixerPanel.getInstance().leftMixer.getLowEqKnob();
				else
					gf = MainMixerPanel.getInstance().rightMixer.getLowEqKnob();
				gf.setMidiValue(value);
			}
		};
		this.am.put(UMMidiActions.ACTION_MIXER_EQ_LOW, a);		
	}
	/**
	 * Each kill action toggles the matching EQ slider's selection on every message regardless of
	 * data2, and does nothing for players other than 1 and 2.
	 */
	private void _eqKill() {
		MidiAction a;
		a = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				int value = ms.getData2();
				PlayerItemListener gf = null;
				if (player == 1)
					gf = MainMixerPanel.getInstance().leftMixer.getHighEqSlider();
				else if (player == 2)
					gf = MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
				if (gf != null) {
					gf.setSelected(!gf.isSelected());					
				}
			}
		};
		put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, a);
		
		a = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				int value = ms.getData2();
				PlayerItemListener gf = null;
				if (player == 1)
					gf = MainMixerPanel.getInstance().leftMixer.getMidEqSlider();
				else if (player == 2)
					gf = MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
				if (gf != null) {
					gf.setSelected(!gf.isSelected());
				}
			}
		};
		put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, a);
		
		a = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke ms, int player) {
				int value = ms.getData2();
				PlayerItemListener gf = null;
				if (player == 1)
					gf = MainMixerPanel.getInstance().leftMixer.getLowEqSlider();
				else if (player == 2)
					gf = MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
				if (gf != null) {
					gf.setSelected(!gf.isSelected());
				}
			}
		};
		put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, a);		
	}
	
	// A player value <= 0 refreshes the LEDs of both decks.
	private void refreshEffectLED(int player) {
		// A deck's LED is on only when its selected effect's control is currently selected.
		if (player <= 1) {
			int v=selectedEffect.get(1);
			sendMidiOut(mo_p1_effect_on_off, (v==0 && flangerButton1.isSelected() || 
					v==1 && cutoffButton1.isSelected() ||
					v==2 && resonanceToggle1.isSelected()));
		}
		if (player >= 2 || player <= 0) {
			int v=selectedEffect.get(2);
			sendMidiOut(mo_p2_effect_on_off, (v==0 && flangerButton2.isSelected() || 
					v==1 && cutoffButton2.isSelected() ||
					v==2 && resonanceToggle2.isSelected()));
		}
	}

	@Override
	public void refreshVinylLED() {
		// Both decks' vinyl LEDs mirror the one global vinyl-mode preference.
		boolean state =	SystemPreferences.getInstance().isVinylMode();
		sendMidiOut(mo_p1_isVinyl, state);
		sendMidiOut(mo_p2_vinyl, state);
	}
	
    
	private void refreshMonitorLEDs() {
		// A deck whose monitor button is null is skipped.
		if (b_mon1 != null)
			sendMidiOut(mo_p1_mon, b_mon1.isSelected());
		if (b_mon2 != null)
			sendMidiOut(mo_p2_mon, b_mon2.isSelected());
	}

	/**
	 * Sends a note-on with a final value of 0 for each note from 12 to 77 (66 messages) to clear
	 * the lights, then relights effect (both decks, via -1), vinyl and monitor LEDs from current
	 * state.
	 */
	private void cleanupDisplay() {
		MidiStroke ms = new MidiStroke(); 
		for (int i=12; i <= 77; ++i) {
    		ms.setMidiValues(0,UMMidiInputMap_AC.MIDI_NOTE_ON,i,0);
    		sendMidiOut(ms);
    	}
		refreshEffectLED(-1);
		refreshVinylLED();
		refreshMonitorLEDs();
	}

	/**
	 * Empty override that does not call the superclass, so player state changes send nothing to
	 * the device.
	 */
	@Override
	public void playerStateChangedNew(SearchListener sl) {
	}

}
