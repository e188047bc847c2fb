/*
 * Builds the default table that turns incoming MIDI strokes (a message type plus a note or
 * controller number, sometimes with a fixed value) into player, mixer, file-browser and GUI
 * actions. The constructor only forwards the device id to the superclass, and all mapping lives in
 * createDefaultMap. That method replaces the inherited map field with an empty HashMap and then
 * registers each stroke-to-action entry through the inherited put. Most controls appear twice,
 * once as (1, 0, ...) and once as (2, 1, ...), so one note or controller number serves both
 * players. The PFL, sync, browser and GUI entries use other combinations.
 */
package com.solvato.midi.eks.otus_raw;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.eksotus.EKSOtus_MidiActions;

import java.util.HashMap;

public class MidiInputMap_EKSOtus_Raw extends UMMidiInputMap_AC {

	/**
	 * The id is passed on unchanged; the receiver in this package supplies the fixed id it returns
	 * from getDeviceUMID.
	 */
	public MidiInputMap_EKSOtus_Raw(String deviceUMID) {
		super(deviceUMID);
	}

	@Override
	protected void createDefaultMap() {
		// Starting from a fresh HashMap means a repeated call does not keep entries from an
		// earlier one. MidiStroke keys are looked up through their equals and hashCode.
		map = new HashMap<>();
		// Note-on 42 shows the usual deck pairing: (1, 0) and (2, 1) on the same number. Adding a
		// deck control normally means adding both lines.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 42), UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 42), UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 44), UMMidiActions.ACTION_SP_DIRECT_PLAY);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 44), UMMidiActions.ACTION_SP_DIRECT_PLAY);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 43), UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 43), UMMidiActions.ACTION_SP_CUE);
		// Jogwheel Scratch/Seek
		put(new MidiStroke(1, 0, MIDI_CC, 96), UMMidiActions.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 1, MIDI_CC, 96), UMMidiActions.ACTION_SP_JOGWHEEL);
		// Jogwhel Nudge/PitchBend
		put(new MidiStroke(1, 0, MIDI_CC, 78), UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND);
		put(new MidiStroke(2, 1, MIDI_CC, 78), UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND);
		// Jogwheel Touch Enable/Disable
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 47, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 47, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 47, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 47, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		// Pitchfader
		MidiStroke pitchfader = new MidiStroke(0, MIDI_PITCH_BEND);
		pitchfader.setPlayerID(1);
		put(pitchfader, UMMidiActions.ACTION_SP_PITCH_FADER);
		// A new object is created rather than calling setPlayerID(2) on the first, because
		// changing an object already used as a HashMap key breaks its lookup.
		pitchfader = new MidiStroke(1, MIDI_PITCH_BEND);
		pitchfader.setPlayerID(2);
		put(pitchfader, UMMidiActions.ACTION_SP_PITCH_FADER);
		// PFL
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 85), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 86), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(1, 1, MIDI_NOTE_ON, 85), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 86), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		// Sync BPM
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 87), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 88), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(1, 1, MIDI_NOTE_ON, 87), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 88), UMMidiActions.ACTION_SP_SYNC_BPM);

		// Search
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 46), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 46), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 45), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 45), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);

		// Load Cuepoints
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 64), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 64), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);

		// Mixer Parameters
		// PFL Mix
		put(new MidiStroke(1, 0, MIDI_CC, 13), UMMidiActions.ACTION_MIXER_PFL_MIX);
		put(new MidiStroke(2, 1, MIDI_CC, 13), UMMidiActions.ACTION_MIXER_PFL_MIX);
		// Crossfader
		put(new MidiStroke(1, 0, MIDI_CC, 12), UMMidiActions.ACTION_MIXER_CROSSFADER);
		put(new MidiStroke(2, 1, MIDI_CC, 12), UMMidiActions.ACTION_MIXER_CROSSFADER);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 62), UMMidiActions.ACTION_PL_PREVIEWPLAYER);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 62), UMMidiActions.ACTION_PL_PREVIEWPLAYER);

		// EQ
		// HIGH
		put(new MidiStroke(1, 0, MIDI_CC, 5), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 1, MIDI_CC, 5), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		// MID
		put(new MidiStroke(1, 0, MIDI_CC, 6), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 1, MIDI_CC, 6), UMMidiActions.ACTION_MIXER_EQ_MID);
		// LOW
		put(new MidiStroke(1, 0, MIDI_CC, 7), UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 1, MIDI_CC, 7), UMMidiActions.ACTION_MIXER_EQ_LOW);

		// EQ Kill
		// HIGH
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 58, 127), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 58, 127), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
		// MID
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 59, 127), UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 59, 127), UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
		// LOW
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 60, 127), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 60, 127), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);

		// Gain
		put(new MidiStroke(1, 0, MIDI_CC, 4), UMMidiActions.ACTION_MIXER_GAIN);
		put(new MidiStroke(2, 1, MIDI_CC, 4), UMMidiActions.ACTION_MIXER_GAIN);

		// Switch Pitch/Time, toggle pitch range
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 55), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 55), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 56), UMMidiActions.ACTION_SP_TOGGLE_PITCHRANGE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 56), UMMidiActions.ACTION_SP_TOGGLE_PITCHRANGE);

		// Switch Loop Range
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 65, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_16);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 65, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_16);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 69, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_8);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 69, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_8);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 73, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_4);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 73, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_4);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 77, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_2);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 77, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_2);

		// Loop Buttons
		// Loop-In
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 81), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 81), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		// Loop-OUT
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 89), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 89), UMMidiActions.ACTION_SP_SET_LOOP_OUT);

		// Switch Loop Range 2
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 66, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 66, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 70, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 70, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 74, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 74, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 78, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_8);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 78, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_8);

		// Loop Buttons
		// Loop-In
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 82), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 82), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		// Loop-OUT
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 90), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 90), UMMidiActions.ACTION_SP_SET_LOOP_OUT);

		// FA-Actions
		// Scroll FileAdministrator-Tree
		put(new MidiStroke(1, 0, MIDI_CC, 66), EKSOtus_MidiActions.ACTION_MIDI_SCROLL_FA_TREE);
		put(new MidiStroke(1, 1, MIDI_CC, 66), EKSOtus_MidiActions.ACTION_MIDI_SCROLL_FA_TREE);
		// Expand/collapse selected FA-Tree Folder
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 51), EKSOtus_MidiActions.ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE);
		put(new MidiStroke(1, 1, MIDI_NOTE_ON, 51), EKSOtus_MidiActions.ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE);
		// Scroll FileAdministrator-Folderlist
		put(new MidiStroke(2, 0, MIDI_CC, 65), EKSOtus_MidiActions.ACTION_MIDI_SCROLL_FA);
		put(new MidiStroke(2, 1, MIDI_CC, 65), EKSOtus_MidiActions.ACTION_MIDI_SCROLL_FA);
		// Load selected Folder in the Filelist
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 50), EKSOtus_MidiActions.ACTION_MIDI_LOAD_SELECTED_TRACK_FA);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 50), EKSOtus_MidiActions.ACTION_MIDI_LOAD_SELECTED_TRACK_FA);
		// Scroll through the loaded tracklist
		put(new MidiStroke(1, 0, MIDI_CC, 67), EKSOtus_MidiActions.ACTION_MIDI_SCROLL_PLAYLIST);
		put(new MidiStroke(1, 1, MIDI_CC, 67), EKSOtus_MidiActions.ACTION_MIDI_SCROLL_PLAYLIST);
		// Load selected track in the tracklist into the playerview
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 52), EKSOtus_MidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER);
		put(new MidiStroke(1, 1, MIDI_NOTE_ON, 52), EKSOtus_MidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER);
		// Scroll through the loaded tracklist
		put(new MidiStroke(2, 0, MIDI_CC, 64), EKSOtus_MidiActions.ACTION_MIDI_SCROLL_PLAYLIST);
		put(new MidiStroke(2, 1, MIDI_CC, 64), EKSOtus_MidiActions.ACTION_MIDI_SCROLL_PLAYLIST);
		// Load selected track in the tracklist into the playerview
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 49), EKSOtus_MidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 49), EKSOtus_MidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER);

		// GUI
		put(new MidiStroke(0, MIDI_NOTE_ON, 61), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
		put(new MidiStroke(1, MIDI_NOTE_ON, 61), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
	}
}
