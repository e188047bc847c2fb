/*
 * Lists the actions a Bome MIDI mapping can trigger, and exposes them through UMMidiActions_IF.
 * Each constant pairs a string id with a display name and a UMMidiActionGroups group. The
 * constants are fixed at class load, and the constructor's only logic is filling in a missing
 * name.
 */
package com.solvato.midi.bome;

import com.solvato.midi.UMMidiActionGroups;
import com.solvato.midi.UMMidiActions_IF;

public enum Bome_MidiActions implements UMMidiActions_IF {

	ACTION_SP_TIME_MODE("sp.time_mode", "time mode", UMMidiActionGroups.SOUNDPLAYER), 
	ACTION_SP_SWITCH_SINGLE_TRACK("sp.single_tracks", "single / tracks", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_LOAD_CUEPOINT_1("sp.load_cp_1", "load cue point 1", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_LOAD_CUEPOINT_2("sp.load_cp_2", "load cue point 2", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_LOAD_CUEPOINT_3("sp.load_cp_3", "load cue point 3", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_LOAD_CUEPOINT_4("sp.load_cp_4", "load cue point 4", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_LOAD_CUEPOINT_5("sp.load_cp_5", "load cue point 5", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_LOAD_CUEPOINT_6("sp.load_cp_6", "load cue point 6", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_PITCH_TIME_OR_RANGE("sp_ptor", "switch pitch/time or pitch range", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_FA_ENABLE_TREE_MODE("fa.enable_treemode", "enable tree mode", UMMidiActionGroups.FILEARCHIVE),
	ACTION_FA_SWITCH_TREE_TABLE_MODE("fa.switch_tree_table_mode", "switch tree/table mode", UMMidiActionGroups.FILEARCHIVE),
	ACTION_SP_SWITCH_KNOB_MODE("sp.switch_knob_mode", "switch knob mode", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_SHOW_BPM_IN_DISPLAY("sp.show_bpm_in_display", "show bpm in display", UMMidiActionGroups.MIDI),
	ACTION_MIDI_KNOB("midi.knob", "parameters knob", UMMidiActionGroups.MIDI),
	ACTION_FA_SCROLL("fa.scroll", "scroll in filearchive", UMMidiActionGroups.FILEARCHIVE),
	ACTION_MIDI_KNOB_CLICK("midi.knob.click", "parameters knob click", UMMidiActionGroups.MIDI),
	ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE("fa.load_selected_file", "load selected file in player", UMMidiActionGroups.FILEARCHIVE),
	ACTION_SP_JOGWHEEL_PRESSED("sp.jogwheel.pressed", "jogwheel pressed", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_TIME_BUTTON("sp.timemode_or_pitchbpm", "switch time mode or pitch/bpm", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE("midi.function_keys_mode", "switch function keys mode", UMMidiActionGroups.MIDI),
	/**
	 * The name keeps its leading space, because the constructor's fallback below tests only for
	 * null or zero length, not for blank text.
	 */
	ACTION_MIDI_JOG_MODE("midi.jog_mode", " switch jog wheel", UMMidiActionGroups.MIDI),
	ACTION_BACK_KEY_STATE("bks", "back key state", UMMidiActionGroups.MIDI),
	ACTION_SP_TRACK_FORWARD("sp.track.forward", "track forward", UMMidiActionGroups.SOUNDPLAYER),
	
	ACTION_MIXER_MUTE("mixer.mute", "mute on/off", UMMidiActionGroups.MIXER);

	/**
	 * These fields are public and non-final, so any code can reassign them on the shared enum
	 * constant, and every holder of that constant sees the change.
	 */
	public UMMidiActionGroups actionGroup = null;
	public String id = null;
	public String name = null;

	private Bome_MidiActions(String id, String name, UMMidiActionGroups group) {
		this.actionGroup = group;
		this.id = id;
		this.name = name;
		// A null or empty name falls back to the id, so name is never null when id is not. For
		// example, a constant built with name "" would show its id.
		if (this.name == null || this.name.length() <= 0)
			this.name = id;
	}

}
