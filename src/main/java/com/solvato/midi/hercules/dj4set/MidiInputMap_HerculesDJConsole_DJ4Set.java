/*
 * Holds the default MIDI bindings for the Hercules DJ4Set console and keeps them in step with the
 * touchable-jogwheel preference. Most deck controls come as two strokes, one with leading argument
 * 1 and one with 2. Controls with no such pair, such as crossfader, master and the centre strip,
 * use the three-argument form. createDefaultMap reads MidiPreferences_Hercules_DJ4Set to decide
 * how the jogwheel controls are bound. preferenceChange calls it again when the
 * "touchable_jogwheel" key changes, so the map follows the preference as it stood at the last
 * build.
 */
package com.solvato.midi.hercules.dj4set;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class MidiInputMap_HerculesDJConsole_DJ4Set extends UMMidiInputMap_AC implements PreferenceChangeListener{

	
	
	
	/** Constructor */
	public MidiInputMap_HerculesDJConsole_DJ4Set(String device_umid){
		super(device_umid);
		
		// Registering with the preferences singleton makes this map receive later preference
		// changes; preferenceChange then filters them by key.
		MidiPreferences_Hercules_DJ4Set.getInstance().addPreferencesChangeListener(this);
	}		
	
	
	@Override
	protected void createDefaultMap(){
		// A new HashMap on each call means a rebuild drops the previous jogwheel entries rather
		// than leaving both layouts bound.
		map = new HashMap<>();
		
		// Play, Player 1 und 2
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 14), UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 46), UMMidiActions.ACTION_SP_PLAY);
	
		// Cue Button, Player 1 und 2
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 13), UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 45), UMMidiActions.ACTION_SP_CUE);
	
	   // Volume, Player 1 und 2
		MidiStroke msVolume_Player1 = new MidiStroke(1, 0, MIDI_CC, 3);
		MidiStroke msVolume_Player2 = new MidiStroke(2, 0, MIDI_CC, 11);
		put(msVolume_Player1, UMMidiActions.ACTION_MIXER_VOLUME);
		put(msVolume_Player2, UMMidiActions.ACTION_MIXER_VOLUME);
		
		// Pitch, Player 1 und 2
		MidiStroke msPitch_Player1 = new MidiStroke(1, 0, MIDI_CC, 5);
		MidiStroke msPitch_Player2 = new MidiStroke(2, 0, MIDI_CC, 13);
		put(msPitch_Player1, UMMidiActions.ACTION_SP_PITCH_FADER);
		put(msPitch_Player2, UMMidiActions.ACTION_SP_PITCH_FADER);
		
		// PitchBend, Player 1
		MidiStroke msPitchBendUp_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 30, 127);
		// The same note is registered twice, with value 127 and with value 0, and both lead to the
		// same action. For example, note 30 at 127 and note 30 at 0 both reach
		// ACTION_SP_PITCH_BEND_UP, so that action sees both values.
		MidiStroke msPitchBendNorm_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 30, 0);
		MidiStroke msPitchBendDown_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 29, 127);
		MidiStroke msPitchBendNorm1_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 29, 0);
		put(msPitchBendUp_1, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(msPitchBendNorm_1, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(msPitchBendDown_1, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(msPitchBendNorm1_1, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		
		// PitchBend, Player 2
		MidiStroke msPitchBendUp_2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 68, 127);
		MidiStroke msPitchBendNorm_2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 68, 0);
		MidiStroke msPitchBendDown_2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 67, 127);
		MidiStroke msPitchBendNorm1_2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 67, 0);
		put(msPitchBendUp_2, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(msPitchBendNorm_2, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(msPitchBendDown_2, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(msPitchBendNorm1_2, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		
		// SearchFWD/BWD, Player 1 und 2
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 32), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 70), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 31), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 69), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
	
		// Load Button
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 74), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 75), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		
		// Hi
		put(new MidiStroke(1, 0, MIDI_CC, 6), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 0, MIDI_CC, 14), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		// Mitte
		put(new MidiStroke(1, 0, MIDI_CC, 7), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 0, MIDI_CC, 15), UMMidiActions.ACTION_MIXER_EQ_MID);
		// Low
		put(new MidiStroke(1, 0, MIDI_CC, 8), UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 0, MIDI_CC, 16), UMMidiActions.ACTION_MIXER_EQ_LOW);
	
		// Crossfader
		put(new MidiStroke(0, MIDI_CC, 34), UMMidiActions.ACTION_MIXER_CROSSFADER);
	
		// Master
		put(new MidiStroke(0, MIDI_CC, 33), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);
		
		// Cue Volume
		put(new MidiStroke(0, MIDI_CC, 35), UMMidiActions.ACTION_MIXER_PFL_MIX);
		// Phono Volume
		put(new MidiStroke(0, MIDI_CC, 4), UMMidiActions.ACTION_MIXER_PFL_MIX);
	
		// JogWheel
		if (MidiPreferences_Hercules_DJ4Set.getInstance().isTouchableJogwheel()){
			// Real Jogwheel
			put(new MidiStroke(1, 0, MIDI_CC, 1), UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND);
			// This branch is chosen by isTouchableJogwheel() at build time. When it is true, CC 1
			// and CC 9 drive ACTION_SP_JOGWHEEL_PITCHBEND, and notes 26 and 58 give touch on and
			// off.
			put(new MidiStroke(2, 0, MIDI_CC, 9), UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND);
	    
			// Jogwheel touch on/off Play1
			put(new MidiStroke(1, 0, MIDI_NOTE_ON, 26, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
			// Unlike pitch bend, the two values of note 26 split into separate actions: 127 maps
			// to touch on and 0 maps to touch off.
			put(new MidiStroke(1, 0, MIDI_NOTE_ON, 26, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
	    
			// Jogwheel touch on/off Play2
			put(new MidiStroke(2, 0, MIDI_NOTE_ON, 58, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
			put(new MidiStroke(2, 0, MIDI_NOTE_ON, 58, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF); 
	    
			// Jogwheel Rad
			put(new MidiStroke(1, 0, MIDI_CC, 36), UMMidiActions.ACTION_SP_JOGWHEEL);
			// CC 36 and CC 37 are bound to ACTION_SP_JOGWHEEL in both branches; only CC 1, CC 9
			// and the touch notes depend on the preference.
			put(new MidiStroke(2, 0, MIDI_CC, 37), UMMidiActions.ACTION_SP_JOGWHEEL);    
		}else{
			// No touch jogwheel
			put(new MidiStroke(1, 0, MIDI_CC, 1), UMMidiActions.ACTION_SP_JOGWHEEL);
			// Without touch support, CC 1 and CC 9 become plain jogwheel input like CC 36 and CC
			// 37, and no stroke for notes 26 or 58 is added.
			put(new MidiStroke(2, 0, MIDI_CC, 9), UMMidiActions.ACTION_SP_JOGWHEEL);
			
			// No touch jogwheel
			put(new MidiStroke(1, 0, MIDI_CC, 36), UMMidiActions.ACTION_SP_JOGWHEEL);
			put(new MidiStroke(2, 0, MIDI_CC, 37), UMMidiActions.ACTION_SP_JOGWHEEL);
		}
        
	    // Sync BPM, Player 1 und 2
	    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 17), UMMidiActions.ACTION_SP_SYNC_BPM);
	    // Most player 2 buttons are 32 above their player 1 note, such as sync 17 and 49 or play
	    // 14 and 46. Pitch bend and search are 38 apart (30 and 68) and load is 1 apart (74 and
	    // 75). Per-player controller numbers are mostly 8 apart, such as volume 3 and 11.
	    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 49), UMMidiActions.ACTION_SP_SYNC_BPM);
	    
	    // CUETRACK
	    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 7), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);
	    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 8), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2);
	    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 9), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3);
	    // Cue points 1 to 3 are notes 7, 8 and 9 for player 1 and notes 39, 40 and 41 for player
	    // 2; no fourth cue point is bound in this map.
	    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 39), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);
	    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 40), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2);
	    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 41), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3);
	    
	    // AUTOLOOP
	
	    // Autoloop In
	    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 1, 127), UMMidiActions.ACTION_SP_SET_LOOP_IN);
	    // Autoloop Out
	    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 2, 127), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
	    // Autoloop Enable
	    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 3, 127), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE); 
	    
	    // Autoloop 2 Player
	    // Autoloop In
	    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 33, 127), UMMidiActions.ACTION_SP_SET_LOOP_IN);
	    // Autoloop Out
	    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 34, 127), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
	    // Autoloop Enable
	    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 35, 127), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
	    
	    // Autoloop Bars
	    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 19), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
	    // The loop range strokes are built without the value argument, whereas the loop in, out
	    // and activate strokes above pin it to 127.
	    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 20), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
	    
	    // Autoloop Bars, 2 Player
	    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 51), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
	    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 52), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
	    
	    // Cue-Button
	    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 15), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
	    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 47), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
	    
	    // BLAUE LEISTE MITTLERE DJSET CONSOLE
	    
	    // gruen fadeautomatik
	    put(new MidiStroke(0, MIDI_NOTE_ON, 61), UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);
	    
	    // blau pfeil links
	    put(new MidiStroke(0, MIDI_NOTE_ON, 64), UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
	    
	    // blau pfeil rechts
	    put(new MidiStroke(0, MIDI_NOTE_ON, 65), UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
	    
	    // aux test
	    put(new MidiStroke(0, MIDI_NOTE_ON, 62), UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE);
	    
	    // aux setup
	    put(new MidiStroke(0, MIDI_NOTE_ON, 63), UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE);
	    
	    // AutoDJ
	    put(new MidiStroke(0, MIDI_NOTE_ON, 60), UMMidiActions.ACTION_MIXER_AUTODJ_AND_NEXT);
	 
	    // aux drehregler (Browse FA-Tabs)
	    put(new MidiStroke(0, MIDI_CC, 2), UMMidiActions.ACTION_CHANGE_FOCUS);
	
	    // Talkover
	    put(new MidiStroke(0, MIDI_NOTE_ON, 83), UMMidiActions.ACTION_MIXER_TALKOVER_MANUAL);    
	}
	

	@Override
	public void preferenceChange(PreferenceChangeEvent pce){
		// Any key other than "touchable_jogwheel" is ignored. A matching key rebuilds the whole
		// map, and the rebuild reads the preference again, so the jogwheel branch follows the new
		// value.
		if (pce.getKey().equals("touchable_jogwheel")){
			// Refresh MAP
			createDefaultMap();
		}
	}
}
