/*
 * Adapts the Hercules console action map to the MK1 model by changing the jogwheel tuning and the
 * strokes used for its outputs. The constructor loads the pitching offsets from the Hercules
 * preferences, turns off time-based speed offsets, sets the direction value to -1 and the rotary
 * maximum to 45, then runs initListeners again. initListeners assigns the MK1 strokes, mostly
 * note-on (status 144) on channel 0, and then hands over to the parent's initListeners.
 */
package com.solvato.midi.hercules.mk1;

import com.solvato.midi.MidiStroke;

import javax.sound.midi.Receiver;

import solvato.SearchListener;

public class ActionMap_HerculesDJConsole_MK1 extends ActionMap_HerculesDJConsole {

	public ActionMap_HerculesDJConsole_MK1(Receiver rcvr, int deviceNum) {
		super(rcvr, deviceNum);
		jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset();
		jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset();
		calcJogwheelPitchingSpeedOffsetByTime = false;
		jogwheelDirectionValue = -1;
		rotaryMaxValue = 45.0;
		setJogwheelTouchable(false);
		setScratchSensitivityValue(0.3);
		// initListeners already ran during the parent constructor, through virtual dispatch,
		// before the fields above were set; this second call runs it with them in place.
		initListeners();
	}

	@Override
	public void initListeners() {
		mo_p1_play = new MidiStroke(0, 144, 15);
		mo_p2_play = new MidiStroke(0, 144, 35);
	
		mo_p1_cue = new MidiStroke(0, 144, 14);
		mo_p2_cue = new MidiStroke(0, 144, 34);
	
		// Outputs set to null have no stroke assigned on this model.
		mo_p1_cue_start = null;
		mo_p2_cue_start = null;
		
		mo_p1_pause = null;
		mo_p2_pause = null;
		
		mo_p1_pitchbend_up = new MidiStroke(0, 144, 11);
		mo_p2_pitchbend_up = new MidiStroke(0, 144, 31);
		
		mo_p1_pitchbend_down = new MidiStroke(0, 144, 10);
		mo_p2_pitchbend_down = new MidiStroke(0, 144, 30);
		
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
	
		mo_p1_sync = new MidiStroke(0, 144, 18);
		mo_p2_sync = new MidiStroke(0, 144, 38);
	
		mo_p1_key = new MidiStroke(0, 144, 19);
		mo_p2_key = new MidiStroke(0, 144, 39);
	
		mo_p1_knob_on = null;
		mo_p1_knob_off = null;
		mo_p2_knob_on = null;
		mo_p2_knob_off = null;
		
		mo_p1_encue = null;
		mo_p2_encue = null;
		
		mo_p1_source = null;
		mo_p2_source = null;
	
		mo_p1_mon = new MidiStroke(0, 144, 16);
		mo_p2_mon = new MidiStroke(0, 144, 36);
	
		mo_p1_isVinyl = null;
		mo_p2_isVinyl = null;
	
		mo_autoDJ = new MidiStroke(0, 144, 46);
		mo_next = new MidiStroke(0, 144, 45);
	
		mo_talkover = null;
	
		// Sampler buttons 1–4 use notes 1–4 and buttons 5–8 use notes 21–24; buttons 9–16 are left
		// unassigned.
		mo_samplePlayerButton_1 = new MidiStroke(0, 144, 1);
		mo_samplePlayerButton_2 = new MidiStroke(0, 144, 2);
		mo_samplePlayerButton_3 = new MidiStroke(0, 144, 3);
		mo_samplePlayerButton_4 = new MidiStroke(0, 144, 4);
				
		mo_samplePlayerButton_5 = new MidiStroke(0, 144, 21);
		mo_samplePlayerButton_6 = new MidiStroke(0, 144, 22);
		mo_samplePlayerButton_7 = new MidiStroke(0, 144, 23);
		mo_samplePlayerButton_8 = new MidiStroke(0, 144, 24);
	
		mo_samplePlayerButton_9 = null;
		mo_samplePlayerButton_10 = null;
		mo_samplePlayerButton_11 = null;
		mo_samplePlayerButton_12 = null;
		mo_samplePlayerButton_13 = null;
		mo_samplePlayerButton_14 = null;
		mo_samplePlayerButton_15 = null;
		mo_samplePlayerButton_16 = null;
		
		super.initListeners();
	}
	
	@Override
	public void playerStateChangedNew(SearchListener listener) {

	}

}
