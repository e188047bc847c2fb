/*
 * Adapts a Pioneer CDJ-400 controller to the generic MIDI action set. Each device-specific action
 * key gets a small MidiAction that, when fired, looks up the matching UMMidiActions entry in
 * getActionMap() and forwards the stroke to it. The wrappers ignore the player index they receive
 * and target prefs.getActivePlayer(), so the one deck drives whichever player the shared
 * preferences mark active, and the switch action changes that target for all later strokes. Some
 * wrappers rewrite the stroke first: they invert jogwheel and pitch values, turn the browse knob
 * into a 127/0 direction, or choose between effect and EQ-kill targets from the active player's
 * effects mode. A few generic actions (pitch range cycling, pitch fader and pitch reset) are
 * overridden here, and their UI changes run on the Swing event thread through SwingInvoker.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.preferences.SystemPreferences;

import java.util.HashMap;

import javax.sound.midi.Receiver;

import solvato.PlayerEvent;
import solvato.PlayerStateListener;
import solvato.PitchConfigPanel;
import solvato.SearchListener;
import solvato.SoundPlayer;
import solvato.SwingInvoker;

/**
 * Actions are stored with the inherited put and resolved through getActionMap() only when a stroke
 * arrives. If a generic target is not registered, the wrapper drops the stroke instead of failing.
 */
public class ActionMap_Pioneer_CDJ_400 extends UMMidiActionMap implements PlayerStateListener {
	
	private HashMap<Integer, Integer> loopRangeClickCountMap = new HashMap<Integer, Integer>();

	/**
	 * Shared preferences instance that holds the active player and each player's effects mode.
	 * Every wrapper reads the active player from it on each stroke.
	 */
	private MidiPreferences_Pioneer_cdj_400 prefs;

	public ActionMap_Pioneer_CDJ_400(Receiver receiver, int playerIndex) {
		super(receiver, playerIndex);
		// Assigned before any action is registered, because every wrapper dereferences prefs when
		// it fires.
		prefs = MidiPreferences_Pioneer_cdj_400.getInstance();
		setJogwheelTouchable(true);
		// Device tuning read by the inherited jogwheel handling: a rotary full scale of 230 and a
		// scroll sensitivity of zero.
		rotaryMaxValue = 230.0;
		jogwheelScrollSensitivity = 0;
		
		createDefaultActions();
		initListeners();
		initConsoleButtons();
		initLED();
	}

	private void initLED() {
		
	}

	@Override
	protected void createDefaultActions() {
		play();
		cue();
		pitch_fader();
		pitch_reset();
		switchToOtherPlayer();
		switch_pitch_time();
		search_backward();
		search_forward();
		track_backward();
		track_forward();
		loop_in();
		loop_out();
		loop_activate();
		loop_increase();
		loop_decrease();
		jogwheel();
		jogwheel_pitchBend();
		jogwheel_touch_on();
		jogwheel_touch_off();
		_togglePitchRange();
		loadSelectedFile();
		changeRowInFocusedComponent();
		flanger_onoff();
		cuttoff_onoff();
		resonance_onoff();
		switchEffectsEQMode();
		
		// The device keys are put first and the superclass registration follows. Wrappers look up
		// their generic targets only at fire time, so they work whichever of the two registers its
		// entry first.
		super.createDefaultActions();
	}

	private void switchEffectsEQMode() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_MIXER_SWITCH_EFFECTS_EQ_MODE, new MidiAction() {
			
			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				// Only values above the center value toggle the mode. A stroke at or below the
				// center does nothing.
				if (ms.getData2() > data2CenterValue) {
					SwingInvoker.runOnEdt(new Runnable() {
						
						@Override
						public void run() {
							// Flips the mode for the active player only. The flanger, cutoff and
							// resonance buttons read this flag on every stroke to choose their
							// target.
							prefs.setEffectsMode(!prefs.isEffectsMode(prefs.getActivePlayer()), prefs.getActivePlayer());
						}
					});
				}
			}
		});
	}
	
	private void resonance_onoff() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF, new MidiAction() {
			
			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				// One button, two roles: in effects mode it drives the resonance effect, otherwise
				// it acts as the low EQ kill. Cutoff maps to mid kill and flanger to high kill in
				// the same way.
				if (prefs.isEffectsMode(prefs.getActivePlayer())) {
					MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
					if (midiAction != null) {
						midiAction.actionPerformed(ms, prefs.getActivePlayer());
					}
				} else {
					MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
					if (midiAction != null) {
						midiAction.actionPerformed(ms, prefs.getActivePlayer());
					}
				}
			}
		});
	}

	private void cuttoff_onoff() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF, new MidiAction() {
			
			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				if (prefs.isEffectsMode(prefs.getActivePlayer())) {
					MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
					if (midiAction != null) {
						midiAction.actionPerformed(ms, prefs.getActivePlayer());
					}
				} else {
					MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
					if (midiAction != null) {
						midiAction.actionPerformed(ms, prefs.getActivePlayer());
					}
				}
			}
		});
	}

	private void flanger_onoff() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF, new MidiAction() {
			
			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				if (prefs.isEffectsMode(prefs.getActivePlayer())) {
					MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
					if (midiAction != null) {
						midiAction.actionPerformed(ms, prefs.getActivePlayer());
					}
				} else {
					MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
					if (midiAction != null) {
						midiAction.actionPerformed(ms, prefs.getActivePlayer());
					}
				}
			}
		});
		
	}

	protected void changeRowInFocusedComponent() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiAction() {
			
			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				// Turns the knob value into a direction. Any value below the center becomes 127
				// and every other value becomes 0, so 1 gives 127 and 127 gives 0. The stroke is
				// changed in place, so the generic action only ever sees these two values.
				ms.setData2(ms.getData2() < data2CenterValue ? 127 : 0);
				// The active player is written onto the stroke as well as passed as the argument.
				ms.setPlayerID(prefs.getActivePlayer());
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
	}
	
	private void loadSelectedFile() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_LOAD_SELECTED_FILE, new MidiAction() {
			
			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				// As with the row change, the active player is set on the stroke itself before it
				// is forwarded.
				ms.setPlayerID(prefs.getActivePlayer());
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
	}
		
	@Override
	public void _togglePitchRange() {
		put(UMMidiActions.ACTION_SP_TOGGLE_PITCHRANGE, new MidiAction() {
			
			@Override
			public void actionPerformed(MidiStroke ms, int playerID) {
				// Fires only at or above the pressed value; weaker strokes are ignored.
				if (ms.getData2() >= data2PressedValue) {
					int currentRange = SystemPreferences.getInstance().getPitchRange(prefs.getActivePlayer());
					int range;
					// Cycles 6 → 10 → 16 → 100 → 6. Ranges that fall between steps snap upward: 8
					// becomes 16 and 12 becomes 100. Anything above 16, 100 included, wraps to 6.
					if (currentRange <= 6) {
						range = 10;
					} else if (currentRange <= 10) {
						range = 16;
					}  else if (currentRange <= 16) {
						range = 100;
					} else {
						range = 6;
					}
					// The new range is applied through the active player's pitch panel rather than
					// written to SystemPreferences here.
					PitchConfigPanel.getInstanceForIndex(prefs.getActivePlayer()).setRange(range, true);
				}
			}
		});
	}

	private void jogwheel_touch_off() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiAction() {
			
			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
		
	}

	private void jogwheel_touch_on() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiAction() {
			
			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
		
	}

	private void jogwheel() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
			
			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_JOGWHEEL);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
	}
	
	@Override
	protected void jogwheelForFrameSearching(int playerID, MidiStroke ms) {
		// Inverts the raw value (data2 becomes 127 - data2) on the stroke itself before it is
		// decoded as a signed offset.
		ms.setData2(-1 * (ms.getData2() - 127));
		// An inverted value above the center is read as negative by subtracting 128, so an
		// inverted 126 gives -2, while one at or below the center, such as 3, stays 3. The result
		// is scaled by jogwheelDirectionValue and passed to the int overload.
		jogwheelForFrameSearching(playerID, (ms.getData2() > data2CenterValue ? ms.getData2() - 128 : ms.getData2()) * jogwheelDirectionValue);
	}

	private void jogwheel_pitchBend() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiAction() {
			
			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				//invert data2 (0..127 becomes 127..0)
				ms.setData2(-1 * (ms.getData2() - 127));
				// Because the inversion was made on the shared stroke object, the generic
				// pitch-bend action and anything that reads the stroke afterwards see the inverted
				// value.
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
		
	}

	private void loop_decrease() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
	}
	
	private void loop_increase() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void loop_activate() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_SET_LOOP_ACTIVATE, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int deckIDToLoopOn) {
				// deckIDToLoopOn is ignored; the loop is always set on the active player. Loop in
				// and loop out work the same way.
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void loop_out() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_SET_LOOP_OUT, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int deckIDToLoopOn) {
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_OUT);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void loop_in() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_SET_LOOP_IN, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int deckIDToLoopOn) {
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_IN);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void track_forward() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_TRACK_FORWARD, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_TRACK_FORWARD);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void track_backward() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_TRACK_BACKWARD, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_TRACK_BACKWARD);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void search_forward() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_SEARCH_FORWARD, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SEARCH_FORWARD);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void search_backward() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_SEARCH_BACKWARD, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void switch_pitch_time() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_SWITCH_PITCH_TIME, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	@Override
	protected void actionPitchFaderReset() {
		put(UMMidiActions.ACTION_SP_PITCH_RESET, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerID) {
				// Resets only on an exact center value; any other value does nothing here. The
				// player comes from the argument, which the wrappers in this class fill with the
				// active player.
				if (ms.getData2() == data2CenterValue) {
					SwingInvoker.runOnEdt(new Runnable() {
						@Override
						public void run() {
							// Looked up inside the runnable, so the panel is resolved on the event
							// thread.
							SoundPlayer soundPlayerPanel = getSoundPlayerPanel(playerID);
							soundPlayerPanel.pitchControl.resetPitch(false, false);
						}
					});
				}
			}
		});
	}

	private void pitch_fader() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_PITCH_FADER, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				// Prints every fader value to standard output.
				System.out.println("ms.getData2() = " + ms.getData2());
				// The raw, uninverted value decides the route: exactly the center goes to the
				// reset action and anything else goes to the fader action, which does its own
				// inversion.
				if (ms.getData2() == data2CenterValue) {
					MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_PITCH_RESET);
					if (midiAction != null) {
						midiAction.actionPerformed(ms, prefs.getActivePlayer());
					}
				} else {
					MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_PITCH_FADER);
					if (midiAction != null) {
						midiAction.actionPerformed(ms, prefs.getActivePlayer());
					}
				}	
			}
		});

	}

	private void play() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_PLAY, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				// Like most wrappers here, it passes the stroke through unchanged and forwards it
				// to the generic action for the active player, not for the playerIndex it was
				// called with.
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_PLAY);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void pitch_reset() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_PITCH_RESET, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_PITCH_RESET);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void cue() {
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_CUE, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerIndex) {
				MidiAction midiAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_CUE);
				if (midiAction != null) {
					midiAction.actionPerformed(ms, prefs.getActivePlayer());
				}
				
			}
		});
	}

	@Override
	protected void initListeners() {
		super.initListeners();
	}
	
	@Override
	protected void _pitch() {
		MidiAction _action = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerID) {
				// The stroke is read when the runnable runs on the event thread, not when the
				// action fires, so any change made to it in between is seen.
				SwingInvoker.runOnEdt(new Runnable() {
					@Override
					public void run() {
						//invert data2 (0..127 becomes 127..0)
						int data2 = -1 * (ms.getData2() - 127);

						// After inversion, the center value resets pitch. Any other value goes to
						// setFromMidiRange with the center as its midpoint.
						if (data2 == data2CenterValue) {
							// Targets the active player from prefs and ignores the playerID
							// argument.
							SoundPlayer soundPlayerPanel = getSoundPlayerPanel(prefs.getActivePlayer());
							soundPlayerPanel.pitchControl.resetPitch(false, false);
						} else {
							SoundPlayer soundPlayerPanel = getSoundPlayerPanel(prefs.getActivePlayer());
							soundPlayerPanel.pitchControl.setFromMidiRange(data2, data2CenterValue);
						}
					}
				});
			}
		};
		
		put(UMMidiActions.ACTION_SP_PITCH_FADER, _action);
		
	}
	
	private void switchToOtherPlayer() {
		MidiAction _action = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerID) {
				// Only values above the center switch players, so a stroke at or below the center
				// is ignored.
				if (ms.getData2() > data2CenterValue) {
					SwingInvoker.runOnEdt(new Runnable() {
						@Override
						public void run() {
							// Runs on the event thread. Wrappers read the active player on each
							// stroke, so every later stroke follows the newly active player.
							prefs.switchActivePlayer();
						}
					});
				}
			}
		};
		put(Pioneer_CDJ_400_MidiActions.ACTION_SP_SWITCH_TO_OTHER_PLAYER, _action);

	}


	@Override
	public void playerStateChangedNew(SearchListener sl) {
		
	}

	@Override
	public void playerStateChanged(PlayerEvent e) {
		// The engine keeps no per-event state to refresh for this controller.
		
	}

	

}
