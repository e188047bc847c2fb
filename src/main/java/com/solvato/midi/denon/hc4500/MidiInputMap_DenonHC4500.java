/*
 * Builds the table that turns MIDI messages from a Denon HC4500 into player, mixer and
 * Denon-specific actions, with one entry per message kind, note or controller number and side.
 * createDefaultMap fills a fresh HashMap through put, and several key groups take different
 * actions depending on modes read from the preferences object: pitch slider, pitch buttons, effect
 * keys and each side's function keys. The constructor registers the map as a listener on those
 * preferences, and each change calls readInputMap so the choices are made again. getPrefs fetches
 * the preferences singleton lazily, so any caller that finds the field still null gets a usable
 * object.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * The input map for the native Midi controls on the Denon HC4500 controller.
 *
 */
public class MidiInputMap_DenonHC4500 extends UMMidiInputMap_AC implements PreferenceChangeListener{

	/**
	 * Initialised through getPrefs, which returns the field if it is already set, so a value
	 * fetched earlier by a lazy call is kept rather than fetched again.
	 */
	private MidiPreferences_DenonHC4500 prefs=getPrefs();

	public MidiInputMap_DenonHC4500(String file)
	{
		super(file);
		// Registered only after super(file) returns; from then on every preference change reaches
		// preferenceChange below.
		getPrefs().addPreferencesChangeListener(this);
	}

	/**
	 * Get the Denon HC4500 specific preferences object.
	 * @return the user preferences
	 */
	public MidiPreferences_DenonHC4500 getPrefs()
	{
		// The field can still be null here when a method runs during the superclass constructor,
		// because Java runs field initializers only after that constructor returns.
		if(prefs==null) prefs=MidiPreferences_DenonHC4500.getInstance();
		return prefs;
	}


	/**
	 * Creates the default mapping for the native Denon HC4500 controller.
	 */
	@Override
	protected void createDefaultMap() {
		
		// A new map on each build, so entries made under earlier preference modes do not linger.
		map=new HashMap<>();
		int i;

		// Ensures the prefs field is set before the direct prefs reads further down, such as
		// getPitchSliderMode and getEffectsMode.
		getPrefs();

		// Play and cue
		put(new MidiStroke(1,0,MIDI_NOTE_ON,67), 				UMMidiActions.ACTION_SP_PLAY);
		// Each control is entered once per side: strokes built with (1,0,...) for the left side
		// and (2,1,...) for the right, with the same note number on both.
		put(new MidiStroke(2,1,MIDI_NOTE_ON,67), 				UMMidiActions.ACTION_SP_PLAY);

		put(new MidiStroke(1,0,MIDI_NOTE_ON,66), 			UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2,1,MIDI_NOTE_ON,66), 			UMMidiActions.ACTION_SP_CUE);

		// Pitch faders, mapped to volume or pitch
		MidiStroke stroke1 = new MidiStroke(0,MIDI_PITCH_BEND);
		// The two-argument constructor takes no player ID, so it is set afterwards. Player 1 goes
		// with first value 0 and player 2 with 1, matching the side pairs used elsewhere.
		MidiStroke stroke2 = new MidiStroke(1,MIDI_PITCH_BEND);
		stroke1.setPlayerID(1);
		stroke2.setPlayerID(2);

		i = prefs.getPitchSliderMode();
		// Slider mode 1 turns both pitch faders into volume faders. Any other value, including 0,
		// keeps them as pitch faders.
		if(i==1)
		{
			put(stroke1,UMMidiActions.ACTION_MIXER_VOLUME);
			put(stroke2,UMMidiActions.ACTION_MIXER_VOLUME);
		} else
		{
			put(stroke1,UMMidiActions.ACTION_SP_PITCH_FADER);
			put(stroke2,UMMidiActions.ACTION_SP_PITCH_FADER);
		}
		i = getPrefs().getPitchButtonMode();
		
		// Notes 8 and 9 drive pitch up and down on each side. Both press (note on) and release
		// (note off) strokes are built because mode 1 gives them separate actions.
		MidiStroke strokeBpmUpDown1 = new MidiStroke(1,0,MIDI_NOTE_ON,8);
		MidiStroke strokeBpmUpDown2 = new MidiStroke(1,0,MIDI_NOTE_OFF,8);
		MidiStroke strokeBpmUpDown3 = new MidiStroke(1,0,MIDI_NOTE_ON,9);
		MidiStroke strokeBpmUpDown4 = new MidiStroke(1,0,MIDI_NOTE_OFF,9);
		MidiStroke strokeBpmUpDown1b = new MidiStroke(2,1,MIDI_NOTE_ON,8);
		MidiStroke strokeBpmUpDown2b = new MidiStroke(2,1,MIDI_NOTE_OFF,8);
		MidiStroke strokeBpmUpDown3b = new MidiStroke(2,1,MIDI_NOTE_ON,9);
		MidiStroke strokeBpmUpDown4b = new MidiStroke(2,1,MIDI_NOTE_OFF,9);

		// Mode 0 sends both press and release of a button to the same bend action. Mode 1 splits
		// them into ON and OFF actions. Any other mode leaves notes 8 and 9 unmapped on both
		// sides.
		switch(i){
		case 0 :{	
			put(strokeBpmUpDown1,UMMidiActions.ACTION_SP_PITCH_BEND_UP);
			put(strokeBpmUpDown2,UMMidiActions.ACTION_SP_PITCH_BEND_UP);
			put(strokeBpmUpDown3,UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
			put(strokeBpmUpDown4,UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
	
			put(strokeBpmUpDown1b,UMMidiActions.ACTION_SP_PITCH_BEND_UP);
			put(strokeBpmUpDown2b,UMMidiActions.ACTION_SP_PITCH_BEND_UP);
			put(strokeBpmUpDown3b,UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
			put(strokeBpmUpDown4b,UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
			break;}
		case 1 : {
			put(strokeBpmUpDown1,UMMidiActions.ACTION_SP_PITCH_VALUE_UP_ON);
			put(strokeBpmUpDown2,UMMidiActions.ACTION_SP_PITCH_VALUE_UP_OFF);
			put(strokeBpmUpDown3,UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN_ON);
			put(strokeBpmUpDown4,UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN_OFF);
	
			put(strokeBpmUpDown1b,UMMidiActions.ACTION_SP_PITCH_VALUE_UP_ON);
			put(strokeBpmUpDown2b,UMMidiActions.ACTION_SP_PITCH_VALUE_UP_OFF);
			put(strokeBpmUpDown3b,UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN_ON);
			put(strokeBpmUpDown4b,UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN_OFF);
			break;}
		}

		// Loop
		put(new MidiStroke(1,0,MIDI_NOTE_ON,55), 			UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(2,0,MIDI_NOTE_ON,55), 			UMMidiActions.ACTION_SP_SET_LOOP_IN);

		put(new MidiStroke(1,1,MIDI_NOTE_ON,56), 			UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(2,1,MIDI_NOTE_ON,56), 			UMMidiActions.ACTION_SP_SET_LOOP_OUT);

		// Sync
		put(new MidiStroke(1,0,MIDI_NOTE_ON,7), 					UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2,1,MIDI_NOTE_ON,7), 					UMMidiActions.ACTION_SP_SYNC_BPM);

		// Knob mode
		put(new MidiStroke(1,0,MIDI_NOTE_ON,2), 				Denon_MidiActions.ACTION_SP_SWITCH_KNOB_MODE);
		put(new MidiStroke(2,1,MIDI_NOTE_ON,2), 	Denon_MidiActions.ACTION_SP_SWITCH_KNOB_MODE);

		// Notes 18, 19 and 20 are three effect keys per side. Which actions they get depends on
		// the effects mode read below.
		MidiStroke cross1 = new MidiStroke(1,0,MIDI_NOTE_ON,18);
		MidiStroke cross2 = new MidiStroke(2,1,MIDI_NOTE_ON,18);

		MidiStroke cross3 = new MidiStroke(1,0,MIDI_NOTE_ON,19);
		MidiStroke cross4 = new MidiStroke(2,1,MIDI_NOTE_ON,19);

		MidiStroke cross5 = new MidiStroke(1,0,MIDI_NOTE_ON,20);
		MidiStroke cross6 = new MidiStroke(2,1,MIDI_NOTE_ON,20);

		// Effect keys: focus on an effect or move the crossfader
		i = prefs.getEffectsMode();
		// Modes other than 0 and 1 map none of these six strokes.
		switch(i){
		case 1:{
			// Crossfader
			put(cross1,UMMidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT);
			// In crossfader mode only the left-side keys move the crossfader, and right-side note
			// 18 switches fading modes. Right-side notes 19 and 20 (cross4, cross6) stay unmapped
			// in this mode.
			put(cross2,UMMidiActions.ACTION_MIXER_SWITCH_FADINGMODES);
			put(cross3,UMMidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER);
			put(cross5,UMMidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT);
			break;}
		case 0:{
			// Flanger, cutoff and resonance
			put(cross1,UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_FLANGER);
			// In focus mode both sides share the same three targets, so either side's key 18
			// focuses the flanger.
			put(cross2,UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_FLANGER);
		
			put(cross3,UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_CUTOFF);
			put(cross4,UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_CUTOFF);
		
			put(cross5,UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_RESONANCE);
			put(cross6,UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_RESONANCE);
			break;}
		}		
		
		// Press and release strokes for the search keys: note 16 searches forward and 17 backward.
		MidiStroke strokeSearch1_on= new MidiStroke(1,0,MIDI_NOTE_ON,16);
		MidiStroke strokeSearch1_off= new MidiStroke(1,0,MIDI_NOTE_OFF,16);

		MidiStroke strokeSearch2_on= new MidiStroke(1,0,MIDI_NOTE_ON,17);
		MidiStroke strokeSearch2_off= new MidiStroke(1,0,MIDI_NOTE_OFF,17);

		MidiStroke strokeSearch3_on= new MidiStroke(2,1,MIDI_NOTE_ON,16);
		MidiStroke strokeSearch3_off= new MidiStroke(2,1,MIDI_NOTE_OFF,16);

		MidiStroke strokeSearch4_on= new MidiStroke(2,1,MIDI_NOTE_ON,17);
		MidiStroke strokeSearch4_off= new MidiStroke(2,1,MIDI_NOTE_OFF,17);

		// Press and release both map to the same search action, one pair per note and side, so the
		// same action sees the key going down and coming up.
		put(strokeSearch1_on,UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(strokeSearch1_off,UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(strokeSearch2_on,UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(strokeSearch2_off,UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(strokeSearch3_on,UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(strokeSearch3_off,UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(strokeSearch4_on,UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(strokeSearch4_off,UMMidiActions.ACTION_SP_SEARCH_BACKWARD);

		// Jogwheels
		put(new MidiStroke(1,0,MIDI_CC,81), 			UMMidiActions.ACTION_SP_JOGWHEEL);
		// CC 81 carries jog wheel turns. Note 81 further down carries touch on the wheel; it is a
		// different MIDI message that happens to share the number.
		put(new MidiStroke(2,1,MIDI_CC,81), 			UMMidiActions.ACTION_SP_JOGWHEEL);

		MidiStroke jogWheelTop = new MidiStroke(1,0,MIDI_CC,84);
		MidiStroke jogWheelTop2 = new MidiStroke(2,1,MIDI_CC,84);

		MidiStroke jogKnob = new MidiStroke(1,0,MIDI_NOTE_ON,40);
		MidiStroke jogKnob2 = new MidiStroke(1,0,MIDI_NOTE_OFF,40);

		MidiStroke jogKnobB = new MidiStroke(2,1,MIDI_NOTE_ON,40);
		MidiStroke jogKnobB2 = new MidiStroke(2,1,MIDI_NOTE_OFF,40);

		// CC 84 on each side feeds the Denon knob action, and note 40 press and release on each
		// side feed its click action.
		put(jogWheelTop,Denon_MidiActions.ACTION_MIDI_KNOB);
		put(jogWheelTop2,Denon_MidiActions.ACTION_MIDI_KNOB);

		put(jogKnob,Denon_MidiActions.ACTION_MIDI_KNOB_CLICK);
		put(jogKnob2,Denon_MidiActions.ACTION_MIDI_KNOB_CLICK);
		put(jogKnobB,Denon_MidiActions.ACTION_MIDI_KNOB_CLICK);
		put(jogKnobB2,Denon_MidiActions.ACTION_MIDI_KNOB_CLICK);

		MidiStroke timeButton = new MidiStroke(1,0,MIDI_NOTE_ON,35);
		MidiStroke timeButton2 = new MidiStroke(1,0,MIDI_NOTE_OFF,35);
		MidiStroke timeButton3 = new MidiStroke(2,1,MIDI_NOTE_ON,35);
		MidiStroke timeButton4 = new MidiStroke(2,1,MIDI_NOTE_OFF,35);

		// Press and release of note 35 on both sides share the one time-button action.
		put(timeButton,Denon_MidiActions.ACTION_SP_TIME_BUTTON);
		put(timeButton2,Denon_MidiActions.ACTION_SP_TIME_BUTTON);
		put(timeButton3,Denon_MidiActions.ACTION_SP_TIME_BUTTON);
		put(timeButton4,Denon_MidiActions.ACTION_SP_TIME_BUTTON);

		put(new MidiStroke(1,0,MIDI_NOTE_ON,38), 	UMMidiActions.ACTION_SP_SWITCH_SINGLE_TRACK);
		put(new MidiStroke(2,1,MIDI_NOTE_ON,38), 		UMMidiActions.ACTION_SP_SWITCH_SINGLE_TRACK);

		{
			// Twenty function-key strokes: notes 23, 24, 25, 32 and 33 per side, each with press
			// and release. The block keeps their names local. A side whose mode is neither 0 nor 1
			// gets no function-key mapping.
			MidiStroke cue1 = new MidiStroke(1,0,MIDI_NOTE_ON,23);
			MidiStroke cue1off = new MidiStroke(1,0,MIDI_NOTE_OFF,23);

			MidiStroke cue1b = new MidiStroke(2,1,MIDI_NOTE_ON,23);
			MidiStroke cue1boff = new MidiStroke(2,1,MIDI_NOTE_OFF,23);

			MidiStroke cue2 = new MidiStroke(1,0,MIDI_NOTE_ON,24);
			MidiStroke cue2off = new MidiStroke(1,0,MIDI_NOTE_OFF,24);

			MidiStroke cue2b = new MidiStroke(2,1,MIDI_NOTE_ON,24);
			MidiStroke cue2boff = new MidiStroke(2,1,MIDI_NOTE_OFF,24);

			MidiStroke cue3 = new MidiStroke(1,0,MIDI_NOTE_ON,25);
			MidiStroke cue3off = new MidiStroke(1,0,MIDI_NOTE_OFF,25);

			MidiStroke cue3b = new MidiStroke(2,1,MIDI_NOTE_ON,25);
			MidiStroke cue3boff = new MidiStroke(2,1,MIDI_NOTE_OFF,25);

			MidiStroke cue4 = new MidiStroke(1,0,MIDI_NOTE_ON,32);
			MidiStroke cue4off = new MidiStroke(1,0,MIDI_NOTE_OFF,32);

			MidiStroke cue4b = new MidiStroke(2,1,MIDI_NOTE_ON,32);
			MidiStroke cue4boff = new MidiStroke(2,1,MIDI_NOTE_OFF,32);

			MidiStroke cue5 = new MidiStroke(1,0,MIDI_NOTE_ON,33);
			MidiStroke cue5off = new MidiStroke(1,0,MIDI_NOTE_OFF,33);

			MidiStroke cue5b = new MidiStroke(2,1,MIDI_NOTE_ON,33);
			MidiStroke cue5boff = new MidiStroke(2,1,MIDI_NOTE_OFF,33);


			// Function keys of the left side: cue points or sample slots 1-5
			switch(prefs.getFunctionKeysMode(1))
			{
			// Cue-point mode uses only the press strokes, so releasing these keys has no mapping.
			case 0: {
				put(cue1,Denon_MidiActions.ACTION_SP_LOAD_CUEPOINT_1);
				put(cue2,Denon_MidiActions.ACTION_SP_LOAD_CUEPOINT_2);
				put(cue3,Denon_MidiActions.ACTION_SP_LOAD_CUEPOINT_3);
				put(cue4,Denon_MidiActions.ACTION_SP_LOAD_CUEPOINT_4);
				put(cue5,Denon_MidiActions.ACTION_SP_LOAD_CUEPOINT_5);
				break;}

			// Sample mode gives press and release separate ON and OFF actions, covering slots 1 to
			// 5 on the left side.
			case 1: {
				put(cue1,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
				put(cue1off,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF);
				put(cue2,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
				put(cue2off,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF);
				put(cue3,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
				put(cue3off,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF);
				put(cue4,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON);
				put(cue4off,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF);
				put(cue5,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON);
				put(cue5off,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF);
				break;
			}
			}

			// Function keys of the right side: cue points or sample slots 6-10
			switch(prefs.getFunctionKeysMode(2))
			{
			// The right side loads the same cue points 1 to 5 as the left, not a second set.
			case 0: {
				put(cue1b,Denon_MidiActions.ACTION_SP_LOAD_CUEPOINT_1);
				put(cue2b,Denon_MidiActions.ACTION_SP_LOAD_CUEPOINT_2);
				put(cue3b,Denon_MidiActions.ACTION_SP_LOAD_CUEPOINT_3);
				put(cue4b,Denon_MidiActions.ACTION_SP_LOAD_CUEPOINT_4);
				put(cue5b,Denon_MidiActions.ACTION_SP_LOAD_CUEPOINT_5);
				break;}
			// The right side drives slots 6 to 10, so the two sides together address ten sample
			// slots. For example, right-side note 32 pressed turns slot 9 on.
			case 1: {
				put(cue1b,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON);
				put(cue1boff,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF);
				put(cue2b,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON);
				put(cue2boff,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF);
				put(cue3b,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON);
				put(cue3boff,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF);
				put(cue4b,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON);
				put(cue4boff,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF);
				put(cue5b,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON);
				put(cue5boff,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF);
				break;}
			}
		}


		put(new MidiStroke(1,0,MIDI_NOTE_ON,7), 					UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2,1,MIDI_NOTE_ON,7), 					UMMidiActions.ACTION_SP_SYNC_BPM);
		
		///////// autoDJ ////////////////
		put(new MidiStroke(1,0,MIDI_NOTE_ON,55), 	UMMidiActions.ACTION_MIXER_AUTODJ);
		// On the right side note 55 goes to the next action rather than auto DJ.
		put(new MidiStroke(2,1,MIDI_NOTE_ON,55),	UMMidiActions.ACTION_MIXER_NEXT);

		
		put(new MidiStroke(1,0,MIDI_NOTE_ON,56), 				UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(2,1,MIDI_NOTE_ON,56), 				UMMidiActions.ACTION_SP_SET_LOOP_IN);

		put(new MidiStroke(1,0,MIDI_NOTE_ON,57), 				UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(2,1,MIDI_NOTE_ON,57), 				UMMidiActions.ACTION_SP_SET_LOOP_OUT);

		put(new MidiStroke(1,0,MIDI_NOTE_ON,64), 				UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(2,1,MIDI_NOTE_ON,64), 				UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);

		// Press and release of note 5 on both sides go to the Denon pitch time-or-range action.
		MidiStroke pitchResetA = new MidiStroke(1,0,MIDI_NOTE_ON,5);
		MidiStroke pitchResetB = new MidiStroke(1,0,MIDI_NOTE_OFF,5);
		MidiStroke pitchResetC = new MidiStroke(2,1,MIDI_NOTE_ON,5);
		MidiStroke pitchResetD = new MidiStroke(2,1,MIDI_NOTE_OFF,5);

		put(pitchResetA,Denon_MidiActions.ACTION_PITCH_TIME_OR_RANGE);
		put(pitchResetB,Denon_MidiActions.ACTION_PITCH_TIME_OR_RANGE);
		put(pitchResetC,Denon_MidiActions.ACTION_PITCH_TIME_OR_RANGE);
		put(pitchResetD,Denon_MidiActions.ACTION_PITCH_TIME_OR_RANGE);

		put(new MidiStroke(1,0,MIDI_NOTE_ON,4), 		Denon_MidiActions.ACTION_MIDI_JOG_MODE);
		put(new MidiStroke(2,1,MIDI_NOTE_ON,4), 		Denon_MidiActions.ACTION_MIDI_JOG_MODE);
		
		// Note 54 on either side triggers the action that switches function-key modes. The new
		// mode takes effect in the map through the preference listener below.
		put(new MidiStroke(1,0,MIDI_NOTE_ON,54), Denon_MidiActions.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE);
		put(new MidiStroke(2,1,MIDI_NOTE_ON,54), Denon_MidiActions.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE);

		new MidiStroke(1,0,MIDI_NOTE_ON,37);
		new MidiStroke(2,1,MIDI_NOTE_ON,37);
		
		
		put(new MidiStroke(1,0,MIDI_NOTE_ON,36), 		UMMidiActions.ACTION_SP_ENABLE_CUE_SAVE_MODE);
		put(new MidiStroke(2,1,MIDI_NOTE_ON,36), 		UMMidiActions.ACTION_SP_ENABLE_CUE_SAVE_MODE);

		// Back key
		MidiStroke backButton = new MidiStroke(1,0,MIDI_NOTE_ON,48);
		// The back key maps both press and release to one state action on both sides.
		MidiStroke backButton2 = new MidiStroke(1,0,MIDI_NOTE_OFF,48);
		MidiStroke backButton3 = new MidiStroke(2,1,MIDI_NOTE_ON,48);
		MidiStroke backButton4 = new MidiStroke(2,1,MIDI_NOTE_OFF,48);

		put(backButton,Denon_MidiActions.ACTION_BACK_KEY_STATE);
		put(backButton2,Denon_MidiActions.ACTION_BACK_KEY_STATE);
		put(backButton3,Denon_MidiActions.ACTION_BACK_KEY_STATE);
		put(backButton4,Denon_MidiActions.ACTION_BACK_KEY_STATE);

		// Touch on the jog wheel arrives as note 81 on and off, mapped to separate touch ON and
		// OFF actions per side.
		MidiStroke jogTouchA = new MidiStroke(1,0,MIDI_NOTE_ON,81);
		MidiStroke jogTouchB = new MidiStroke(1,0,MIDI_NOTE_OFF,81);
		MidiStroke jogTouchC = new MidiStroke(2,1,MIDI_NOTE_ON,81);
		MidiStroke jogTouchD = new MidiStroke(2,1,MIDI_NOTE_OFF,81);

		put(jogTouchA,UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(jogTouchB,UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		put(jogTouchC,UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(jogTouchD,UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);


	} // create defaultMap

	/**
	 * Reacts on changes in preferences that affect the mixers input map.
	 * @param event the preference change
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent event) 
	{
		// The mode choices in createDefaultMap are read from prefs only while the map is built, so
		// a changed preference takes effect only after a reread like this one.
		readInputMap(); // reread the entire map
	}

}
