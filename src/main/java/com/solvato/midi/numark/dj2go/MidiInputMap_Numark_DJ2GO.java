/*
 * Builds the default table that turns incoming MIDI messages from the DJ2GO into player, mixer and
 * browsing actions. createDefaultMap puts a fresh HashMap in map and then fills it through the
 * inherited put, pairing each MidiStroke with an action constant from UMMidiActions or
 * Numark_MidiActions. Most actions are registered twice, once with 1 and once with 2 as the first
 * stroke argument, each pair on its own note or controller number. Single controls such as
 * crossfader, master volume and browsing use -1. Preference change events are received but
 * ignored.
 */
package com.solvato.midi.numark.dj2go;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.numark.Numark_MidiActions;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class MidiInputMap_Numark_DJ2GO extends UMMidiInputMap_AC implements PreferenceChangeListener {

	public MidiInputMap_Numark_DJ2GO(String deviceUMID) {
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

		put(new MidiStroke(1, 0, MIDI_CC, 25), UMMidiActions.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 0, MIDI_CC, 24), UMMidiActions.ACTION_SP_JOGWHEEL);

		put(new MidiStroke(1, 0, MIDI_CC, 13), UMMidiActions.ACTION_SP_PITCH_FADER);
		put(new MidiStroke(2, 0, MIDI_CC, 14), UMMidiActions.ACTION_SP_PITCH_FADER);

		// Pitch bend is registered for both NOTE_ON and NOTE_OFF on the same note, so pressing and
		// releasing the button are looked up to the same action.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 67), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 67), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 69), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(2, 0, MIDI_NOTE_OFF, 69), UMMidiActions.ACTION_SP_PITCH_BEND_UP);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 68), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 68), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 70), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(new MidiStroke(2, 0, MIDI_NOTE_OFF, 70), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

		// Entries with -1 as first argument have no 1/2 twin; crossfader, master volume, PFL mix
		// and browsing each get one entry only.
		put(new MidiStroke(-1, 0, MIDI_CC, 10), UMMidiActions.ACTION_MIXER_CROSSFADER);
		put(new MidiStroke(1, 0, MIDI_CC, 8), UMMidiActions.ACTION_MIXER_VOLUME);
		put(new MidiStroke(2, 0, MIDI_CC, 9), UMMidiActions.ACTION_MIXER_VOLUME);
		put(new MidiStroke(-1, 0, MIDI_CC, 23), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 101), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 102), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		
		put(new MidiStroke(-1, 0, MIDI_CC, 11), UMMidiActions.ACTION_MIXER_PFL_MIX);
		
		// Browsing mixes generic focus and row actions with the Numark-specific ENTER action on
		// note 90.
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 89), UMMidiActions.ACTION_FOCUS_NEXT);
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 90), Numark_MidiActions.ACTION_ENTER);
		put(new MidiStroke(-1, 0, MIDI_CC, 26), UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
		
		// As with pitch bend, file loading maps NOTE_OFF as well as NOTE_ON, so the release of the
		// button also reaches the load action.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 75), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 75), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 52), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(2, 0, MIDI_NOTE_OFF, 52), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
	}

	/**
	 * Preference changes do nothing here, so the map stays exactly as createDefaultMap built it.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {

	}
}
