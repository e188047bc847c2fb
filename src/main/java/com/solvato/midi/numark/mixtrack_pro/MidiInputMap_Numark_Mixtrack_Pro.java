/*
 * Builds the default table that turns incoming MIDI messages from the Mixtrack Pro into player,
 * mixer, cue point, loop, browsing and effect actions. createDefaultMap puts a fresh HashMap in
 * map and fills it through the inherited put, pairing each MidiStroke with a constant from
 * UMMidiActions or Numark_MidiActions. Most actions come as a pair, one stroke with first argument
 * 1 and one with 2, while single controls use -1 or the three-argument stroke form. Some strokes
 * add a fifth value so that one note can lead to different actions. Preference change events are
 * ignored.
 */
package com.solvato.midi.numark.mixtrack_pro;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.numark.Numark_MidiActions;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class MidiInputMap_Numark_Mixtrack_Pro extends UMMidiInputMap_AC implements PreferenceChangeListener {

	public MidiInputMap_Numark_Mixtrack_Pro(String deviceUMID) {
		super(deviceUMID);
	}

	@Override
	protected void createDefaultMap() {
		// A new map is assigned rather than the old one cleared, so any entries put before this
		// call are not part of the new table.
		map = new HashMap<>();
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 59), UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 66), UMMidiActions.ACTION_SP_PLAY);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 51), UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 60), UMMidiActions.ACTION_SP_CUE);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 64), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 71), UMMidiActions.ACTION_SP_SYNC_BPM);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 74), UMMidiActions.ACTION_SP_DIRECT_PLAY);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 76), UMMidiActions.ACTION_SP_DIRECT_PLAY);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 81), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 82), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);

		put(new MidiStroke(1, 0, MIDI_CC, 25), UMMidiActions.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 0, MIDI_CC, 24), UMMidiActions.ACTION_SP_JOGWHEEL);
		// These strokes carry a fifth value, so one note splits by value: note 78 with 127 goes to
		// TOUCH_ON and note 78 with 0 to TOUCH_OFF; notes 77 work the same way for the 2 entries.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 78, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 77, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 78, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 77, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);

		put(new MidiStroke(1, 0, MIDI_CC, 13), UMMidiActions.ACTION_SP_PITCH_FADER);
		put(new MidiStroke(2, 0, MIDI_CC, 14), UMMidiActions.ACTION_SP_PITCH_FADER);

		// pitch bending
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 68), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 70), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 67), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 69), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

		// The three-argument form has no 1/2/-1 value; notes 72 and 80 both lead to the same
		// vinyl/CD switch.
		put(new MidiStroke(0, MIDI_NOTE_ON, 72), UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);
		put(new MidiStroke(0, MIDI_NOTE_ON, 80), UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);

		// mixer
		put(new MidiStroke(-1, 0, MIDI_CC, 10), UMMidiActions.ACTION_MIXER_CROSSFADER);
		put(new MidiStroke(1, 0, MIDI_CC, 8), UMMidiActions.ACTION_MIXER_VOLUME);
		put(new MidiStroke(2, 0, MIDI_CC, 9), UMMidiActions.ACTION_MIXER_VOLUME);
		put(new MidiStroke(-1, 0, MIDI_CC, 23), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 101), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 102), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		
		// PFL mix is on controller 12 here, while the DJ2GO table uses 11.
		put(new MidiStroke(-1, 0, MIDI_CC, 12), UMMidiActions.ACTION_MIXER_PFL_MIX);
		
		// EQ
		put(new MidiStroke(1, 0, MIDI_CC, 16), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(1, 0, MIDI_CC, 18), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(1, 0, MIDI_CC, 20), UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 0, MIDI_CC, 17), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 0, MIDI_CC, 19), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 0, MIDI_CC, 21), UMMidiActions.ACTION_MIXER_EQ_LOW);
		
		// cue points
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 89), Numark_MidiActions.ACTION_SP_SWITCH_LOAD_OR_DELETE_CUE_POINT);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 93), Numark_MidiActions.ACTION_SP_SWITCH_LOAD_OR_DELETE_CUE_POINT);
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 90), Numark_MidiActions.ACTION_SP_CUEPOINT_1);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 91), Numark_MidiActions.ACTION_SP_CUEPOINT_2);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 92), Numark_MidiActions.ACTION_SP_CUEPOINT_3);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 94), Numark_MidiActions.ACTION_SP_CUEPOINT_1);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 95), Numark_MidiActions.ACTION_SP_CUEPOINT_2);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 96), Numark_MidiActions.ACTION_SP_CUEPOINT_3);
		
		// loops
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 97), Numark_MidiActions.ACTION_SP_SWITCH_MANUAL_AUTO_LOOP);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 98), Numark_MidiActions.ACTION_SP_SWITCH_MANUAL_AUTO_LOOP);
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 83), Numark_MidiActions.ACTION_SP_LOOPBUTTON_1);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 86), Numark_MidiActions.ACTION_SP_LOOPBUTTON_1);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 84), Numark_MidiActions.ACTION_SP_LOOPBUTTON_2);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 87), Numark_MidiActions.ACTION_SP_LOOPBUTTON_2);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 85), Numark_MidiActions.ACTION_SP_LOOPBUTTON_3);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 88), Numark_MidiActions.ACTION_SP_LOOPBUTTON_3);
		
		// file list browsing
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 105), UMMidiActions.ACTION_FOCUS_NEXT);
		put(new MidiStroke(-1, 0, MIDI_CC, 26), UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 75), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 52), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		// The preview player, like the vinyl/CD switch, uses the three-argument stroke form.
		put(new MidiStroke(0, MIDI_NOTE_ON, 79), UMMidiActions.ACTION_PL_PREVIEWPLAYER);

		// effects
		put(new MidiStroke(1, 0, MIDI_CC, 27), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(1, 0, MIDI_CC, 28), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(1, 0, MIDI_CC, 29), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 99, 127), UMMidiActions.ACTION_MIXER_EFFECTS_ONOFF);
		put(new MidiStroke(2, 0, MIDI_CC, 30), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(2, 0, MIDI_CC, 31), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(2, 0, MIDI_CC, 32), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 100, 127), UMMidiActions.ACTION_MIXER_EFFECTS_ONOFF);
		
	}

	/**
	 * Preference changes do nothing here, so the map stays as createDefaultMap built it.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
	}

}
