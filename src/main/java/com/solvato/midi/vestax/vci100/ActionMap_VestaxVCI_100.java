/*
 * Translates MIDI input from a Vestax VCI-100 console into deck, loop, effect and mixer actions,
 * and lights the console's button LEDs with MIDI output strokes. The constructor hands the output
 * receiver and scratch rate to the base map, tunes the jogwheel, assigns device output strokes in
 * initListeners, registers for preference changes and then pushes the first LED state. Most device
 * actions read the focused deck from the console preferences singleton and forward the stroke to a
 * generic action, which they look up in the action map at call time. Touch and detouch callbacks
 * keep per-deck dragging and pressed flags, and the jogwheel action reads these flags to pick
 * scratching, pitching or searching.
 */
package com.solvato.midi.vestax.vci100;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.preferences.SystemPreferences;

import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;

import solvato.LoopBeatButton;
import solvato.LoopRange;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.NativePlayer;
import solvato.PlayButton;
import solvato.PlayerEvent;
import solvato.PlayerStateListener;
import solvato.SearchListener;
import solvato.SoundPlayer;
import solvato.SwingInvoker;

/**
 * Preference changes arrive through the listener registered in the constructor, while both
 * player-state callbacks do nothing.
 */
public class ActionMap_VestaxVCI_100 extends UMMidiActionMap implements PlayerStateListener {
	/* MIDI Out */
	public static final MidiStroke mo_p1_led_fx = new MidiStroke(0, 176, 15);
	public static final MidiStroke mo_p2_led_fx = new MidiStroke(0, 176, 16);
	public static final MidiStroke mo_p1_led_cue = new MidiStroke(0, 176, 14);
	public static final MidiStroke mo_p2_led_cue = new MidiStroke(0, 176, 17);
	public static final MidiStroke mo_p1_led_loop = new MidiStroke(0, 176, 13);
	public static final MidiStroke mo_p2_led_loop = new MidiStroke(0, 176, 18);

	protected MidiPreferences_VestaxConsole prefs;

	/**
	 * Per-deck loop-4 LED strokes, assigned in initListeners and sent by the loop-range-4 action
	 * with the deck's new loop state.
	 */
	private MidiStroke mo_p1_loop_4;
	private MidiStroke mo_p2_loop_4;

	/**
	 * Constructor. Initializes ActionMap for the Vestax VCI-100
	 *
	 */
	public ActionMap_VestaxVCI_100(Receiver midiOutReceiver, int scratch_rate) {

		super(midiOutReceiver, scratch_rate);
		
		// These fields are inherited jogwheel tuning values; rotaryMaxValue is assigned twice, so
		// it ends at 300.
		data2CenterValue = 64;
		rotaryMaxValue = 400;
		normDuration = 1500.0;
		rotaryMaxValue = 300;
		setScratchSensitivityValue(1.0D);
		setJogwheelTouchable(true);
		// Must run before initLED, because the LED refresh sends the effect strokes that
		// initListeners creates.
		initListeners();
		
		initConsoleButtons();
		
		// The same preferences singleton supplies the focused deck to the loop actions and the
		// key-slider flag to the pitch fader.
		MidiPreferences_VestaxConsole.getInstance().addPreferencesChangeListener(this);
		initLED();
	}
	
	/* Initialize the LED buttons */
	private void initLED() {
				
		refreshVinylLED();
		refreshEffectsLED();
	}
	
	/**
	 * Refresh button LEDs concerning effects
	 */
	private void refreshEffectsLED() {
		// Each effect LED is sent only when its button field is non-null, so LEDs are skipped for
		// effect buttons that do not exist yet.
		if(b_flangerOnOff1 != null) {
			sendMidiOut(mo_p1_flanger_onoff );
		}		
		if(b_flangerOnOff2 != null) {
			sendMidiOut(mo_p2_flanger_onoff );
		}		
		if(b_cutoffOnOff1 != null) {
			sendMidiOut(mo_p1_cutoff_onoff  );
		}		
		if(b_cutoffOnOff2 != null) {
			sendMidiOut(mo_p2_cutoff_onoff  );
		}		
		if(b_resonanceOnOff1 != null) {
			sendMidiOut(mo_p1_resonance_onoff  );
		}		
		if(b_resonanceOnOff2 != null) {
			sendMidiOut(mo_p2_resonance_onoff  );
		}		
		
	}

	/**
	 * Create default actions.
	 */
	@Override
	protected void createDefaultActions() {
		// Base defaults are registered first, and the device actions are put afterwards, including
		// the pitch fader under the generic key.
		super.createDefaultActions();
		actionPitchFader();
		effects_both_Player();
		switchFocusedPlayer();
		loop();
		_pause();
		_master();
	}

	@Override
	protected void _jogwheel() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke midiStroke, int instance) {
				// The direction is computed before any branch, and it is copied to
				// jogwheelLastDirection at the end so that the next stroke can compare against it.
				ActionMap_VestaxVCI_100.this.calcJogwheelDirection(midiStroke.getData2());

				// console mode 0: direct control, 1: file assistant, 2: playlist
				if (consoleMode == 0) {
					SoundPlayer player = getSoundPlayerPanel(instance);
					PlayButton pb = null;
					if (player != null)
					{
						pb = player.playButton;
					}
					
					// Every stroke resets the deck's mode from data1: 16 or 17 selects scratch and
					// any other value selects pitch, so the check below is true exactly for those
					// two numbers.
					if ((midiStroke.getData1() == 16) || (midiStroke.getData1() == 17))
					{
						UMMidiActionMap.setJogwheelMode(UMMidiActionMap.JOG_MODE_SCRATCH, instance);
					}
					else {
						UMMidiActionMap.setJogwheelMode(UMMidiActionMap.JOG_MODE_PITCH, instance);
					}

					if (UMMidiActionMap.getJogwheelMode(instance) == UMMidiActionMap.JOG_MODE_SCRATCH) {
						// The constructor sets touchable to true, so the untouched branch below
						// only runs if that flag is changed elsewhere.
						if (UMMidiActionMap.isJogwheelTouchable()) {
							if (!jogwheelPressed.get(instance).booleanValue()) {
								// While the wheel is not held, a deck with no play button, or with
								// a play button in state 0 or 2, scratches; in any other state the
								// stroke bends pitch.
								if ((pb == null) || (pb.state == 2) || (pb.state == 0)) {
									jogwheelForScratching(midiStroke, instance);
								} else {
									ActionMap_VestaxVCI_100.this.jogwheelForPitching(instance, midiStroke);
								}
							} else {
								jogwheelForScratching(midiStroke, instance);
							}
						} else {
							int jogwheelMode = UMMidiActionMap.getJogwheelMode(instance);
							// Branches on raw mode numbers; a mode other than 1, 2 or 0 ignores
							// the stroke.
							if (jogwheelMode == 1) {
								ActionMap_VestaxVCI_100.this.jogwheelForSearching(instance, midiStroke);
							} else if (jogwheelMode == 2) {
								jogwheelForScratching(midiStroke, instance);
							} else if (jogwheelMode == 0) {
								if ((pb == null) || (pb.state == 2) || (pb.state == 0)) {
									jogwheelForFrameSearching(instance, midiStroke);
								} else {
									ActionMap_VestaxVCI_100.this.jogwheelForPitching(instance, midiStroke);
								}
							}
						}
					} else if (player != null) {
						if (player.player instanceof NativePlayer) {
							NativePlayer nativePlayer = player.player;
							if (!nativePlayer.paused && (!UMMidiActionMap.isJogwheelTouchable()
									|| !jogwheelPressed.get(instance).booleanValue())) {
								ActionMap_VestaxVCI_100.this.jogwheelForPitching(instance, midiStroke);
							} else {
								jogwheelForFrameSearching(instance, midiStroke);
							}
						} else {
							jogwheelForFrameSearching(instance, midiStroke);
						}
					} else {
						// With no player panel for the deck, the stroke falls through to pitching.
						ActionMap_VestaxVCI_100.this.jogwheelForPitching(instance, midiStroke);
					}
				} else if (consoleMode == 1) {
					jogwheelForFAMode(instance, midiStroke);
				} else if (consoleMode == 2) {
					jogwheelForPlaylistMode(instance, midiStroke);
				} 
				jogwheelLastDirection = currentJogwheelDirection;
			}
		};
		put(Vestax_MidiActions.ACTION_SP_JOGWHEEL_VESTAX, action);
	}
	
	
	
	/**
	 * Actions for Mixer Master
	 */
	public void _master()	{
		MidiAction action = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke e, int instance) {
				MasterEffectsPanel master =  MasterEffectsPanel.getInstance();
				MasterVolumeGainPanel gain = master.volumePanel;
				// The slider takes data2 directly, without the inversion or the event-thread
				// hand-off used by the pitch fader.
				gain.volumeSlider.setValue(e.getData2());
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, action);

	}
	

	@Override
	public void jogwheelDetouched(int instance)
	{
		// Scratch ends only if a drag was started, and lastTime is reset to -1 for the next
		// scratch; the pressed flag below is cleared in every case.
		if (jogwheelDraggingMap.get(instance).booleanValue()) {
			if (getJogwheelMode(instance) == UMMidiActionMap.JOG_MODE_SCRATCH) {
                SoundPlayer player = getSoundPlayerPanel(instance);
                player.endScratch();
				lastTime.put(instance, Long.valueOf(-1L));
			}

			jogwheelDraggingMap.put(instance, Boolean.valueOf(false));
		}

		jogwheelPressed.put(instance, Boolean.valueOf(false));
	}

	@Override
	public void jogwheelTouched(int instance)
	{

		// The dragging flag keeps repeated touch messages from restarting a scratch, and both maps
		// must already hold an entry for the deck because the value is unboxed.
		if (!jogwheelDraggingMap.get(instance).booleanValue()) {
			if (getJogwheelMode(instance) == UMMidiActionMap.JOG_MODE_SCRATCH) {
                SoundPlayer player = getSoundPlayerPanel(instance);
                player.startScratch();
				// Resets the per-scratch offset counter and records the playback position as the
				// vinyl position that scratch motion is measured from.
				offsetcounterMap.put(instance, Integer.valueOf(0));
				// The start time is read as the vinyl position.
				long pos = player.player.getPlaybackPosition();
				vinylpositionMS.put(instance, Long.valueOf(pos));
			}
			jogwheelDraggingMap.put(instance, Boolean.valueOf(true));
		}
		jogwheelPressed.put(instance, Boolean.valueOf(true));
	}
	
	/**
	 * Loop
	 */
	private void loop() {
		MidiAction loopInAction = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke e, int playerNum) {
				// The focused deck from preferences overrides playerNum: focus 1 goes to deck 1
				// and any other value goes to deck 2.
				int number = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
				int value = e.getData2();
				MidiAction act = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_IN);
				// Only strokes whose data2 is at least data2PressedValue fire, so button releases
				// are ignored, and nothing happens if the generic action is not registered.
				if ((value >= data2PressedValue) && (act != null)) {
					if (number == 1)
						act.actionPerformed(e, 1);
					else {
						act.actionPerformed(e, 2);
					}
				}
			}
		};
		put(Vestax_MidiActions.ACTION_SP_SET_LOOP_IN_VESTAX, loopInAction);

		// Loop out, activate and range increase and decrease all use the same focused-deck
		// forwarding and press filter as loop in.
		MidiAction loopOutAction = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke e, int playerNum) {
				int number = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
				int value = e.getData2();
				MidiAction act = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_OUT);
				if ((value >= data2PressedValue) && (act != null))
				{
					if (number == 1)
						act.actionPerformed(e, 1);
					else
						act.actionPerformed(e, 2);
				}
			}
		};
		put(Vestax_MidiActions.ACTION_SP_SET_LOOP_OUT_VESTAX, loopOutAction);

		MidiAction loopActivateAction = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke e, int playerNum) {
				int number = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
				int value = e.getData2();
				MidiAction act = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
				if ((value >= data2PressedValue) && (act != null)) {
					if (number == 1)
						act.actionPerformed(e, 1);
					else
						act.actionPerformed(e, 2);
				}
			}
		};
		put(Vestax_MidiActions.ACTION_SP_SET_LOOP_ACTIVATE_VESTAX, loopActivateAction);

		MidiAction loopRangeIncreaseAction = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke e, int playerNum) {
				int number = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
				int value = e.getData2();
				MidiAction act = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
				if ((value >= data2PressedValue) && (act != null)) {
					if (number == 1)
						act.actionPerformed(e, 1);
					else
						act.actionPerformed(e, 2);
				}
			}
		};
		put(Vestax_MidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE_VESTAX, loopRangeIncreaseAction);

		MidiAction loopRangeDecreaseAction = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke e, int playerNum) {
				int number = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
				int value = e.getData2();
				MidiAction act = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
				if ((value >= data2PressedValue) && (act != null)) {
					if (number == 1)
						act.actionPerformed(e, 1);
					else
						act.actionPerformed(e, 2);
				}
			}
		};
		put(Vestax_MidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE_VESTAX, loopRangeDecreaseAction);

		MidiAction loopRange4Action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke e, int playerNum) {
				int number = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
				int value = e.getData2();
				MidiAction act = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
				// Picks the panel with the same focus rule as the forwarding below.
				SoundPlayer play = getSoundPlayerPanel(number == 1 ? 1 : 2);
				// The loop button is taken from the panel's cueSetButton field.
				LoopBeatButton loop = play.cueSetButton;
				// The range is set to 4 on every stroke, including release, on the focused
				// player.
				loop.setRange(LoopRange.LOOP_RANGE_4);

				if ((value >= data2PressedValue) && (act != null)) {
					if (number == 1) {
						// The LED value negates the button's selection as read before the
						// loop-activate action runs.
						sendMidiOut(mo_p1_loop_4, !loop.isSelected());
						act.actionPerformed(e, 1);
					} else {
						sendMidiOut(mo_p2_loop_4, !loop.isSelected());
						act.actionPerformed(e, 2);
					}
				}
			}
		};
		put(Vestax_MidiActions.ACTION_SP_SET_LOOP_RANGE_4_AND_LOOP, loopRange4Action);
	}
	
	/**
	 * Switch focused player between Player1 and PlaybackEngine
	 */
	private void switchFocusedPlayer() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke e, int number) {
				// data1 107 focuses deck 1 and 108 focuses deck 2, and any other value leaves
				// focus unchanged; 107 and 108 are also the note numbers of the vinyl LED strokes.
				if (e.getData1() == 107)
					MidiPreferences_VestaxConsole.getInstance().setFocusedPlayer(1);
				if (e.getData1() == 108)
					MidiPreferences_VestaxConsole.getInstance().setFocusedPlayer(2);
			}
		};
		put(Vestax_MidiActions.ACTION_SWITCH_FOCUSED_PLAYER, action);
	}
	
	/**
	 * Effects for both PLayer
	 */
	private void effects_both_Player() {
		MidiAction resonance = new MidiAction() {
			
			@Override
			public void actionPerformed(MidiStroke data, int channel) {
				
				// Applies the generic effect to deck 1 and then deck 2 with the same stroke,
				// ignoring channel; unlike the loop actions there is no null check, so the generic
				// effect must be registered.
				MidiAction act = (MidiAction)getActionMap().get(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
				act.actionPerformed(data, 1);
				act.actionPerformed(data, 2);
			}
		};
		put(Vestax_MidiActions.ACTION_MIXER_EFFECTS_RESONANCE_PLAYER1_2, resonance);
		
		MidiAction cutoff = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke data, int channel) {
				MidiAction act = (MidiAction)getActionMap().get(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
				act.actionPerformed(data, 1);
				act.actionPerformed(data, 2);
			}
		};
		put(Vestax_MidiActions.ACTION_MIXER_EFFECTS_CUTOFF_PLAYER1_2, cutoff);
		
		MidiAction flanger = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke data, int channel) {
				MidiAction act = (MidiAction)getActionMap().get(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
				act.actionPerformed(data, 1);
				act.actionPerformed(data, 2);
			}
		};
		put(Vestax_MidiActions.ACTION_MIXER_EFFECTS_FLANGER_PLAYER1_2, flanger);
		
		MidiAction resonance_onoff = new MidiAction() {
			
			@Override
			public void actionPerformed(MidiStroke data, int channel) {
				
				MidiAction act = (MidiAction)getActionMap().get(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
				act.actionPerformed(data, 1);
				act.actionPerformed(data, 2);
			}
		};
		put(Vestax_MidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF_PLAYER1_2, resonance_onoff);
		
		MidiAction cutoff_onoff = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke data, int channel) {
				MidiAction act = (MidiAction)getActionMap().get(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
				act.actionPerformed(data, 1);
				act.actionPerformed(data, 2);
			}
		};
		put(Vestax_MidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF_PLAYER1_2, cutoff_onoff);
		
		MidiAction flanger_onoff = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke data, int channel) {
				MidiAction act = (MidiAction)getActionMap().get(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
				act.actionPerformed(data, 1);
				act.actionPerformed(data, 2);
			}
		};
		put(Vestax_MidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF_PLAYER1_2, flanger_onoff);
		
	}


	@Override
	protected void actionPitchFader(){

		MidiAction action = new MidiAction() {


			@Override
			public void actionPerformed(MidiStroke e, int playerID) {
				int val = e.getData2();

				// Inverts the fader range: data2 0 gives 127, data2 127 gives 0, and data2 64
				// gives 63.
				final int valueSpeed = 127 - val;
				e.getData2();
				e.getData1();
				e.getData2();

				if (MidiPreferences_VestaxConsole.getInstance().isKeySliderActive())
				{
					// The pitch control is updated on the Swing event thread, which is why the
					// value is captured in a final local.
					javax.swing.SwingUtilities.invokeLater(new Runnable()
					{


						@Override
						public void run() {
							SoundPlayer player = getSoundPlayerPanel(playerID);
							player.pitchControl.setValue(valueSpeed);

						}

					});
				}
				else
				{
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							SoundPlayer player = getSoundPlayerPanel(playerID);
							player.pitchControl.setValue(valueSpeed);

						}
					});
				}
			}
		};

		put(UMMidiActions.ACTION_SP_PITCH_FADER, action);


	}
	

	@Override
	protected void initListeners()
	{
		//Bindings to MIDI
		mo_p1_play = new MidiStroke(0, 144, 50);
		mo_p2_play = new MidiStroke(0, 144, 54);

		mo_p1_cue = new MidiStroke(0, 144, 52);
		mo_p2_cue = new MidiStroke(0, 144, 56);

		mo_p1_pause = new MidiStroke(0, 144, 13);
		mo_p2_pause = new MidiStroke(0, 144, 37);

		mo_p1_encue = new MidiStroke(0, 144, 53);
		mo_p2_encue = new MidiStroke(0, 144, 57);

		mo_p1_sync = new MidiStroke(0, 144, 70);
		mo_p2_sync = new MidiStroke(0, 144, 71);

		mo_p1_mon = new MidiStroke(0, 144, 72);
		mo_p2_mon = new MidiStroke(0, 144, 73);

		mo_p1_isVinyl = new MidiStroke(0, 144, 107);
		mo_p2_isVinyl = new MidiStroke(0, 144, 108);

		mo_p1_key = new MidiStroke(0, 144 ,68);
		mo_p2_key = new MidiStroke(0, 144 ,69);
		
		mo_p1_loop_in = new MidiStroke(0, 144 ,98);
		mo_p1_loop_out = new MidiStroke(0, 144 ,99);
		mo_p1_loop_beat = new MidiStroke(0, 144 ,100);
		
		mo_p2_loop_in = new MidiStroke(0, 144 ,98);
		mo_p2_loop_out = new MidiStroke(0, 144 ,99);
		mo_p2_loop_beat = new MidiStroke(0, 144 ,100);
		
		// The loop-4 LEDs use separate numbers per deck, while the loop in, out and beat strokes
		// above share the same numbers for both decks.
		mo_p1_loop_4 = new MidiStroke(0, 144 ,66);
		mo_p2_loop_4 = new MidiStroke(0, 144 ,67);
		
		mo_p1_flanger_onoff = new MidiStroke(0, 144 ,83);
		mo_p2_flanger_onoff = new MidiStroke(0, 144 ,84);
		mo_p1_cutoff_onoff = new MidiStroke(0, 144 ,86);
		mo_p2_cutoff_onoff = new MidiStroke(0, 144 ,87);
		mo_p1_resonance_onoff = new MidiStroke(0, 144 ,89);
		mo_p2_resonance_onoff = new MidiStroke(0, 144 ,90);
		
		
		//Bindings for files and folders
		mo_files = new MidiStroke(0, 176, 22);
		mo_folders = new MidiStroke(0, 176, 18);
		
		// Runs after all device strokes are assigned, so the base setup sees these values.
		super.initListeners();
	}
	
	/*
	 * Observer Methods
	 */

	@Override
	public void playerStateChanged(PlayerEvent evt) {
	}

	/**
	 * Search-state notifications are ignored by this map.
	 */
	@Override
	public void playerStateChangedNew(SearchListener s)
	{
	}
	/**
	 * Adjust vinyl mode
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent event) {

		// Only the vinyl-mode key is handled: both decks switch to scratch or pitch mode and both
		// vinyl LEDs follow the preference, although the next jog stroke sets each deck's mode
		// again from its data1.
		if (event.getKey().equals("sp.change_vinyl_mode")) {
			if (SystemPreferences.getInstance().isVinylMode()) {
				setJogwheelMode(UMMidiActionMap.JOG_MODE_SCRATCH, 1);
				setJogwheelMode(UMMidiActionMap.JOG_MODE_SCRATCH, 2);
			}
			else {
				setJogwheelMode(UMMidiActionMap.JOG_MODE_PITCH, 1);
				setJogwheelMode(UMMidiActionMap.JOG_MODE_PITCH, 2);
			}
			//Toggle vinyl and CD mode button LEDs
			sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
			sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
		}
	}
}
