/*
 * Connects a Numark V7 controller to the sound players and drives the controller's outputs. The
 * constructor sets the centre value and rotary range, registers the actions, builds the outgoing
 * MIDI strokes and then lights the LEDs from those strokes. The jogwheel action turns each wheel
 * message into a single step of +1, -1 or 0. It sends that step to pitching, scratching or frame
 * searching, chosen by vinyl mode and the player state. Player 1's play button also starts and
 * stops the platter motor through a listener, and the pitch-fader and cue-mode handlers defined
 * here do their work on the Swing event thread.
 */
package com.solvato.midi.numark.v7;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.vestax.vci100.Vestax_MidiActions;
import com.solvato.preferences.SystemPreferences;

import javax.sound.midi.Receiver;

import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.ObservableButton;
import solvato.PlayButton;
import solvato.DualPlayerController;
import solvato.SearchListener;
import solvato.SoundPlayer;
import solvato.SwingInvoker;
import solvato.NativePlayer;

public class ActionMap_NumarkV7 extends UMMidiActionMap {
	
	/**
	 * Outgoing control-change strokes (status 176) that start or stop the platter motor; the play
	 * listener below sends only the player 1 pair.
	 */
	private MidiStroke mo_p1_startMotor;
	private MidiStroke mo_p1_stopMotor;
	private MidiStroke mo_p2_startMotor;
	private MidiStroke mo_p2_stopMotor;
	
	public ActionMap_NumarkV7(Receiver receiver, int deviceID) {
		super(receiver, deviceID);
		
		// The cue-mode action reads data above 64 as on, and the pitch handler passes 64 to the
		// pitch control as the fader centre.
		data2CenterValue = 64;
		rotaryMaxValue = 1800.0;
		
		setScratchSensitivityValue(1);
		// With the wheel untouchable, the jogwheel action ignores the pressed state: in vinyl mode
		// it scratches, and otherwise it pitches while the track plays and is not frame searching.
		setJogwheelTouchable(false);
		jogwheelPitchingOffset = 0.0;
		
		// Order matters: initListeners creates the strokes that initLED sends, so calling initLED
		// earlier would find the effect strokes still unset.
		createDefaultActions();
		initListeners();
		initConsoleButtons();
		initLED();
	}
	
	@Override
	protected void createDefaultActions() {	
		super.createDefaultActions();
		
		// The cue-mode and jogwheel actions are put after the parent's defaults.
		changeCuePointSaveLoadMode();
		
		_jogwheel();
	}
	
	private void initLED() {
		refreshVinylLED();
		refreshEffectsLED();
	}
	
	/**
	 * Each effect stroke is sent only when its button exists, so an effect without a button leaves
	 * its LED untouched.
	 */
	private void refreshEffectsLED () {
		if(b_flangerOnOff1 != null) {
			sendMidiOut(mo_p1_flanger_onoff);
		}
		if(b_flangerOnOff2 != null) {
			sendMidiOut(mo_p2_flanger_onoff);
		}
		if(b_cutoffOnOff1 != null) {
			sendMidiOut(mo_p1_cutoff_onoff);
		}
		if(b_cutoffOnOff2 != null) {
			sendMidiOut(mo_p2_cutoff_onoff);
		}
		if(b_resonanceOnOff1 != null) {
			sendMidiOut(mo_p1_resonance_onoff);
		}
		if(b_resonanceOnOff2 != null) {
			sendMidiOut(mo_p2_resonance_onoff);
		}
	}
	
	@Override
	protected void initListeners() {
		// platter motor control messages
		mo_p1_startMotor	= new MidiStroke(0, 176, 0x41);
		mo_p1_stopMotor		= new MidiStroke(0, 176, 0x44);
		
		mo_p2_startMotor	= new MidiStroke(0, 176, 0x4B);
		mo_p2_stopMotor		= new MidiStroke(0, 176, 0x4E);
		
		// Status 176 is a MIDI control change and 144 a note-on; most player 2 strokes differ from
		// their player 1 partner only in the first argument.
		mo_p1_play = new MidiStroke(0, 176, 0x09);
		mo_p2_play = new MidiStroke(1, 176, 0x32);
		
		mo_p1_cue = new MidiStroke(0, 144, 0x31);
		mo_p2_cue = new MidiStroke(1, 144, 0x31);
		
		mo_p1_sync		= new MidiStroke(0, 144, 0x30);
		mo_p2_sync		= new MidiStroke(1, 144, 0x30);
		
		mo_p1_key		= new MidiStroke(0, 144, 0x2D);
		mo_p2_key		= new MidiStroke(1, 144, 0x2D);
		
		mo_p1_loop_beat	= new MidiStroke(0, 144, 0x26);
		mo_p2_loop_beat	= new MidiStroke(1, 144, 0x33);
		
		mo_p1_loop_in	= new MidiStroke(0, 144, 0x33);
		mo_p1_loop_out	= new MidiStroke(0, 144, 0x29);
		mo_p2_loop_in	= new MidiStroke(1, 144, 0x29);
		mo_p2_loop_out	= new MidiStroke(1, 144, 0x26);
		
		mo_p1_mon		= new MidiStroke(0, 144, 0x36);
		mo_p2_mon		= new MidiStroke(1, 144, 0x36);
		
		mo_p1_flanger_onoff = new MidiStroke(0, 144, 0x2C);
		mo_p2_flanger_onoff = new MidiStroke(1, 144, 0x28);
		
		mo_p1_cutoff_onoff = new MidiStroke(0, 144, 0x25);
		mo_p2_cutoff_onoff = new MidiStroke(1, 144, 0x25);
		
		mo_p1_resonance_onoff = new MidiStroke(0, 144, 0x27);
		mo_p2_resonance_onoff = new MidiStroke(1, 144, 0x27);
		
		mo_autoDJ = new MidiStroke(0, 144, 0x3A);
		mo_next = new MidiStroke(0, 144, 0x38);
		
		mo_p1_isVinyl = new MidiStroke(1, 144, 0x3A);
		
		mo_p1_pitchbend_up		= new MidiStroke(0, 144, 0x2D);
		mo_p2_pitchbend_up		= new MidiStroke(1, 144, 0x2D);
		mo_p1_pitchbend_down	= new MidiStroke(0, 144, 0x24);
		mo_p2_pitchbend_down	= new MidiStroke(1, 144, 0x24);
		
		/* Init super class MidiListeners */
		super.initListeners();
		
		/*** P L A Y *** T R A C K *** 1 ********************************************************/
				
		SoundPlayer soundPlayerPanel1 = getSoundPlayerPanel1();
		SoundPlayer soundPlayerPanel2 = getSoundPlayerPanel2();
		
		b_play1 = soundPlayerPanel1.playButton;
		if(mo_p1_play!=null || mo_p1_pause!=null) {	
			// start or stop the platter motor with the play state of player 1
			b_play1.addObservableButtonListener(new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton btn, ButtonState state) {
					
					// ON starts the motor, OFF and PAUSE both stop it, and any other state sends
					// nothing.
					if(state.equals(ButtonState.STATE_ON)) {
						sendMidiOut(mo_p1_startMotor, true);
					} else if(state.equals(ButtonState.STATE_OFF)) {
						sendMidiOut(mo_p1_stopMotor, true);
					} else if(state.equals(ButtonState.STATE_PAUSE)) {
						sendMidiOut(mo_p1_stopMotor, true);
					}
				}
			});
		}
	}
	
	
	
	/*** Jogwheel ****************************************************************************/
	
	private int data2Old = -1;
	
	// Direction from the change of data2 against the last value; 127 -> 0 counts as forward,
	// 0 -> 127 as backward, and an unchanged value as no movement.
	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
		int value = 0;
		int data2 = ms.getData2();
		
		// The first message after creation has no previous value, so it returns 0 and only records
		// data2.
		if(data2Old != -1) {
			// A wrap from 127 to 0 counts as forward and the reverse wrap from 0 to 127 as backward.
			if(data2 > data2Old && !(data2==127 && data2Old==0) || (data2==0 && data2Old==127)) {
				// Only the sign of the change is kept: 40 to 45 and 40 to 41 both give 1, and 45
				// to 40 gives -1.
				value = 1;
			} else if(data2 != data2Old) {
				value = -1;
			}
		}
		
		System.out.println("data2 = " + data2);
		System.out.println("value = " + value);
		
		// Stored on every message, including the first, so the next call compares against it.
		data2Old = data2;
		return value;
	}
	
	@Override
	protected void _jogwheel() {
		put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int trackNumber) {
				// A single wheel message moves the track by at most one step, because value is -1,
				// 0 or 1.
				int value = getValueFromMidiStrokeForJogwheel(ms);
				
				SoundPlayer soundPlayer = getSoundPlayerPanel(trackNumber);
				
				PlayButton playButton = null;
				if(soundPlayer != null) {
					playButton = soundPlayer.playButton;
				}
				
				if(SystemPreferences.getInstance().isVinylMode()) {
		    		// In vinyl mode the wheel pitches only when it is touchable and not pressed,
		    		// and the play state is neither 2 nor 0; every other case scratches.
		    		if(isJogwheelTouchable() && jogwheelPressed.get(trackNumber)==false && playButton != null && playButton.state != 2 && playButton.state != 0) {
		    			jogwheelForPitching(trackNumber, value);
		    		} else {
		    			jogwheelForScratching(trackNumber, value);
		    		}
				
		    	} else if(soundPlayer != null) {
		    		// Outside vinyl mode, a playing track that is not frame searching is pitched
		    		// unless a touchable wheel is pressed; a stopped or searching track is
		    		// frame-searched instead.
		    		if(soundPlayer.player.isPlaying() && !soundPlayer.player.frameSearching && (!isJogwheelTouchable() || jogwheelPressed.get(trackNumber)==false)) {
		    			jogwheelForPitching(trackNumber, value);
		    		} else {
		    			jogwheelForFrameSearching(trackNumber, value);
		    		}
		    	} else {
		    		// With no sound player for the track, the step still goes to pitching.
		    		jogwheelForPitching(trackNumber, value);
		    	}
		    	
		    	// Set after routing in every branch, once the chosen jogwheel call has run.
		    	jogwheelLastDirection = currentJogwheelDirection;
			}
	    }); 
	}
	

	@Override
	protected void _pitch() {
		put(UMMidiActions.ACTION_SP_PITCH_FADER, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int trackNumber) {
		        // The player update is deferred to the Swing event thread, so the pitch control is
		        // only touched there.
		        SwingInvoker.runOnEdt(new Runnable() {
	                @Override
	                public void run() {
	                	// Inverts and clamps the fader value: data2 0 gives 127, 127 gives 0, and
	                	// 64 gives 63. setFromMidiRange then reads that value against the centre
	                	// 64.
	                	int value = Math.min(127, Math.max(0, 127 - ms.getData2()));
	                	value = Math.abs(value);
	                	SoundPlayer soundPlayer = getSoundPlayerPanel(trackNumber);
	                	soundPlayer.pitchControl.setFromMidiRange(value, data2CenterValue);
	                }	
	            });  
			}
	    }); 
	}
	
	
	/*** PREFS - Cue Load/Save mode *******************************************************************/
	
	private void changeCuePointSaveLoadMode() {
		put(Vestax_MidiActions.ACTION_PREFS_CHANGE_CUE_LOAD_SAVE_MODE, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int trackNumber) {
		        SwingInvoker.runOnEdt(new Runnable() {
	                @Override
	                public void run() {
	                	// Only values above the centre enable cue saving for the track: 127 gives
	                	// true, while 64 and below give false.
	                	boolean b = ms.getData2() > data2CenterValue;
	                	DualPlayerController.getInstance();
	                	SystemPreferences.getInstance().sp_setCueSaveModeEnabled(trackNumber, b);
	                }	
	            });  
			}
	    }); 
	}
	
	@Override
	public void playerStateChangedNew(SearchListener sl) {
	}
	
}
