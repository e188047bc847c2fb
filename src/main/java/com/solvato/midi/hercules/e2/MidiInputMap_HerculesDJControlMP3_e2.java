/*
 * Fills the default table that turns MIDI messages from this controller into application action
 * names. Most controls are registered as a pair of strokes, one built with first argument 1 and
 * one with 2, and both are bound to the same action. Controls built with the three-argument form
 * are registered once. Press-and-release buttons register both NOTE_ON and NOTE_OFF strokes, while
 * pads tell press from release by the value passed to the five-argument form.
 */
package com.solvato.midi.hercules.e2;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

/**
 * A map for one controller; the constructor only passes umid on to the parent.
 */
public class MidiInputMap_HerculesDJControlMP3_e2 extends UMMidiInputMap_AC {
	
	public MidiInputMap_HerculesDJControlMP3_e2(String umid) {
		super(umid);
	}

	


	/**
	 * Replaces map with a new empty HashMap, so entries from any earlier table are not kept.
	 */
	@Override
	protected void createDefaultMap() {
		map=new HashMap<>();

		// In this table the side 2 note numbers are the side 1 numbers plus 20, for example play
		// 15 and 35, and cue 14 and 34.
		put(new MidiStroke(1,0,MIDI_NOTE_ON,15),UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(2,0,MIDI_NOTE_ON,35),UMMidiActions.ACTION_SP_PLAY);

		put(new MidiStroke(1,0,MIDI_NOTE_ON,14),UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2,0,MIDI_NOTE_ON,34),UMMidiActions.ACTION_SP_CUE);

		// Faders and knobs arrive as control change messages. Volume uses 52 and 57, and the three
		// EQ bands below keep the same offset of 5 (53/58, 54/59, 55/60).
		MidiStroke vol1_ms=new MidiStroke(1,0,MIDI_CC,52);
		MidiStroke vol2_ms=new MidiStroke(2,0,MIDI_CC,57);
		
		put(vol1_ms,UMMidiActions.ACTION_MIXER_VOLUME);
		put(vol2_ms,UMMidiActions.ACTION_MIXER_VOLUME);

		// Pitch uses an incremental action. Its controller numbers 50 and 51 are one apart, not
		// offset by 5 like the mixer controls.
		MidiStroke pitch1_ms=new MidiStroke(1,0,MIDI_CC,50);
		MidiStroke pitch2_ms=new MidiStroke(2,0,MIDI_CC,51);
		
		put(pitch1_ms,UMMidiActions.ACTION_SP_PITCH_INCREMENTAL);
		put(pitch2_ms,UMMidiActions.ACTION_SP_PITCH_INCREMENTAL);

		// The NOTE_ON and NOTE_OFF strokes of each pitch-bend button map to the same action, so
		// the action fires on release as well as on press.
		MidiStroke pitch1_up=new MidiStroke(1,0,MIDI_NOTE_ON,11);
		MidiStroke pitch1_up_released=new MidiStroke(1,0,MIDI_NOTE_OFF,11);
		MidiStroke pitch1_down=new MidiStroke(1,0,MIDI_NOTE_ON,10);
		MidiStroke pitch1_down_released=new MidiStroke(1,0,MIDI_NOTE_OFF,10);

		put(pitch1_up,UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(pitch1_up_released,UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(pitch1_down,UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(pitch1_down_released,UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

		MidiStroke pitch2_up=new MidiStroke(2,0,MIDI_NOTE_ON,31);
		MidiStroke pitch2_up_released=new MidiStroke(2,0,MIDI_NOTE_OFF,31);
		MidiStroke pitch2_down=new MidiStroke(2,0,MIDI_NOTE_ON,30);
		MidiStroke pitch2_down_released=new MidiStroke(2,0,MIDI_NOTE_OFF,30);

		put(pitch2_up,UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(pitch2_up_released,UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(pitch2_down,UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(pitch2_down_released,UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

		// Search forward and backward follow the pitch-bend pattern: the press and release strokes
		// of each direction map to a single action.
		MidiStroke scratch1_ms=new MidiStroke(1,0,MIDI_NOTE_ON,13);
		MidiStroke scratch1_released=new MidiStroke(1,0,MIDI_NOTE_OFF,13);
		
		MidiStroke scratch1_backwards_ms=new MidiStroke(1,0,MIDI_NOTE_ON,12);
		MidiStroke scratch1_backwards_released=new MidiStroke(1,0,MIDI_NOTE_OFF,12);
		
		put(scratch1_ms,UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(scratch1_released,UMMidiActions.ACTION_SP_SEARCH_FORWARD);

		put(scratch1_backwards_ms,UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(scratch1_backwards_released,UMMidiActions.ACTION_SP_SEARCH_BACKWARD);

		MidiStroke scratch2_ms=new MidiStroke(2,0,MIDI_NOTE_ON,33);
		MidiStroke scratch2_released=new MidiStroke(2,0,MIDI_NOTE_OFF,33);
		MidiStroke scratch2_backwards_ms=new MidiStroke(2,0,MIDI_NOTE_ON,32);
		MidiStroke scratch2_backwards_released=new MidiStroke(2,0,MIDI_NOTE_OFF,32);

		put(scratch2_ms,UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(scratch2_released,UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(scratch2_backwards_ms,UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(scratch2_backwards_released,UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
	
		
		// For load, monitor, sync and the pitch/time switch, only the NOTE_ON strokes are
		// registered.
		MidiStroke load_track_a=new MidiStroke(1,0,MIDI_NOTE_ON,17);
		MidiStroke load_track_b=new MidiStroke(2,0,MIDI_NOTE_ON,37);
		
		put(load_track_a,UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		put(load_track_b,UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		
		
		MidiStroke eq1_high_ms=new MidiStroke(1,0,MIDI_CC,53);
		MidiStroke eq2_high_ms=new MidiStroke(2,0,MIDI_CC,58);
		
		MidiStroke eq1_med_ms=new MidiStroke(1,0,MIDI_CC,54);
		MidiStroke eq2_med_ms=new MidiStroke(2,0,MIDI_CC,59);
		
		MidiStroke eq1_low_ms=new MidiStroke(1,0,MIDI_CC,55);
		MidiStroke eq2_low_ms=new MidiStroke(2,0,MIDI_CC,60);
		
		put(eq1_high_ms,UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(eq2_high_ms,UMMidiActions.ACTION_MIXER_EQ_HIGH);
		
		put(eq1_med_ms,UMMidiActions.ACTION_MIXER_EQ_MID);
		put(eq2_med_ms,UMMidiActions.ACTION_MIXER_EQ_MID);
		
		put(eq1_low_ms,UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(eq2_low_ms,UMMidiActions.ACTION_MIXER_EQ_LOW);
		
		// The crossfader is built with the three-argument form, without the leading 1 or 2, and is
		// registered only once.
		MidiStroke crossfader_ms=new MidiStroke(0,MIDI_CC,56);
		
		put(crossfader_ms,UMMidiActions.ACTION_MIXER_CROSSFADER);
		
		MidiStroke monitor_1_ms=new MidiStroke(1,0,MIDI_NOTE_ON,16);
		MidiStroke monitor_2_ms=new MidiStroke(2,0,MIDI_NOTE_ON,36);
		
		put(monitor_1_ms,UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(monitor_2_ms,UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		
		MidiStroke sync_bpm_1_ms=new MidiStroke(1,0,MIDI_NOTE_ON,18);
		MidiStroke sync_bpm_2_ms=new MidiStroke(2,0,MIDI_NOTE_ON,38);
		
		put(sync_bpm_1_ms,UMMidiActions.ACTION_SP_SYNC_BPM);
		put(sync_bpm_2_ms,UMMidiActions.ACTION_SP_SYNC_BPM);
		
		MidiStroke switch_pitch_time_1_ms=new MidiStroke(1,0,MIDI_NOTE_ON,19);
		MidiStroke switch_pitch_time_2_ms=new MidiStroke(2,0,MIDI_NOTE_ON,39);
		
		put(switch_pitch_time_1_ms,UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		put(switch_pitch_time_2_ms,UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		
		// Auto-mix and the vinyl mode switch are also single three-argument strokes.
		MidiStroke automix_start=new MidiStroke(0,MIDI_NOTE_ON,46);
		
		put(automix_start,UMMidiActions.ACTION_MIXER_AUTODJ_AND_NEXT);

		MidiStroke switch_vinyl_mode=new MidiStroke(0,MIDI_NOTE_ON,45);
	
		put(switch_vinyl_mode,UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);
		
		// Pads use NOTE_ON for both states and differ only in the fifth argument. With 127 they
		// select the slot's ON action and with 0 its OFF action, so note 5 with 127 gives SLOT1_ON
		// and with 0 gives SLOT1_OFF.
		MidiStroke pad1_1_on=new MidiStroke(1,0,MIDI_NOTE_ON,5,127);
		MidiStroke pad1_1_off=new MidiStroke(1,0,MIDI_NOTE_ON,5,0);
		
		put(pad1_1_on,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
		put(pad1_1_off,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF);
		
		MidiStroke pad1_2_on=new MidiStroke(1,0,MIDI_NOTE_ON,6,127);
		MidiStroke pad1_2_off=new MidiStroke(1,0,MIDI_NOTE_ON,6,0);
		
		put(pad1_2_on,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
		put(pad1_2_off,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF);
		
		MidiStroke pad1_3_on=new MidiStroke(1,0,MIDI_NOTE_ON,7,127);
		MidiStroke pad1_3_off=new MidiStroke(1,0,MIDI_NOTE_ON,7,0);

		put(pad1_3_on,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
		put(pad1_3_off,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF);
		
		MidiStroke pad1_4_on=new MidiStroke(1,0,MIDI_NOTE_ON,8,127);
		MidiStroke pad1_4_off=new MidiStroke(1,0,MIDI_NOTE_ON,8,0);
		
		put(pad1_4_on,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON);
		put(pad1_4_off,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF);
		
		// Side 2 pads 25 to 28 carry the slot numbering on to slots 5 to 8 instead of reusing
		// slots 1 to 4.
		MidiStroke pad2_1_on=new MidiStroke(2,0,MIDI_NOTE_ON,25,127);
		MidiStroke pad2_1_off=new MidiStroke(2,0,MIDI_NOTE_ON,25,0);
		
		put(pad2_1_on,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON);
		put(pad2_1_off,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF);
		
		MidiStroke pad2_2_on=new MidiStroke(2,0,MIDI_NOTE_ON,26,127);
		MidiStroke pad2_2_off=new MidiStroke(2,0,MIDI_NOTE_ON,26,0);
		
		put(pad2_2_on,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON);
		put(pad2_2_off,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF);
		
		MidiStroke pad2_3_on=new MidiStroke(2,0,MIDI_NOTE_ON,27,127);
		MidiStroke pad2_3_off=new MidiStroke(2,0,MIDI_NOTE_ON,27,0);
		
		put(pad2_3_on,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON);
		put(pad2_3_off,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF);
		
		MidiStroke pad2_4_on=new MidiStroke(2,0,MIDI_NOTE_ON,28,127);
		MidiStroke pad2_4_off=new MidiStroke(2,0,MIDI_NOTE_ON,28,0);
		
		put (pad2_4_on,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON);
		put (pad2_4_off,UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF);	

		// Loop keys register only the 127 value. Notes 1 to 4 give loop ranges 1, 2, 4 and 8 on
		// side 1, and notes 21 to 24 give the same ranges on side 2.
		MidiStroke loop_1_key=new MidiStroke(1,0,MIDI_NOTE_ON,1,127);
		MidiStroke loop_2_key=new MidiStroke(1,0,MIDI_NOTE_ON,2,127);
		MidiStroke loop_4_key=new MidiStroke(1,0,MIDI_NOTE_ON,3,127);
		MidiStroke loop_8_key=new MidiStroke(1,0,MIDI_NOTE_ON,4,127);
		
		
		put(loop_1_key,UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1);
		put(loop_2_key,UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2);
		put(loop_4_key,UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4);
		put(loop_8_key,UMMidiActions.ACTION_SP_SET_LOOP_RANGE_8);
		
		MidiStroke loop_1_key_2=new MidiStroke(2,0,MIDI_NOTE_ON,21,127);
		MidiStroke loop_2_key_2=new MidiStroke(2,0,MIDI_NOTE_ON,22,127);
		MidiStroke loop_4_key_2=new MidiStroke(2,0,MIDI_NOTE_ON,23,127);
		MidiStroke loop_8_key_2=new MidiStroke(2,0,MIDI_NOTE_ON,24,127);
		
		
		put(loop_1_key_2,UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1);
		put(loop_2_key_2,UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2);
		put(loop_4_key_2,UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4);
		put(loop_8_key_2,UMMidiActions.ACTION_SP_SET_LOOP_RANGE_8);
		
		
		// The jog wheels use control change 48 and 49, one apart like the pitch pair.
		MidiStroke jogwheel_ms_1=new MidiStroke(1,0,MIDI_CC,48);
		MidiStroke jogwheel_ms_2=new MidiStroke(2,0,MIDI_CC,49);

		put(jogwheel_ms_1,UMMidiActions.ACTION_SP_JOGWHEEL);
		put(jogwheel_ms_2,UMMidiActions.ACTION_SP_JOGWHEEL);
		

		// Browsing buttons are single strokes: 41 moves the row selection in the focused component
		// to the previous row and 42 to the next.
		MidiStroke move_selection_up=new MidiStroke(0,MIDI_NOTE_ON,41);
		MidiStroke move_selection_down=new MidiStroke(0,MIDI_NOTE_ON,42);

		put(move_selection_up,UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
		put(move_selection_down,UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
	
		// Note 43 moves focus to the file table and note 44 to the folder tree.
		MidiStroke focus_file_table=new MidiStroke(0,MIDI_NOTE_ON,43);
		MidiStroke focus_folder_tree=new MidiStroke(0,MIDI_NOTE_ON,44);

		put(focus_file_table,UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE);
		put(focus_folder_tree,UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE);

		
	}

}
