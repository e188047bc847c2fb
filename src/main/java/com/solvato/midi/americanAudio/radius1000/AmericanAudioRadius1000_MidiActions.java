/*
 * Defines the Radius 1000 controller's extra MIDI actions. Each constant carries an id string, a
 * display name and an action group from UMMidiActionGroups, and the constructor stores all three.
 * When the name is null or empty, the id is used as the display name instead.
 */
package com.solvato.midi.americanAudio.radius1000;

import com.solvato.midi.UMMidiActionGroups;
import com.solvato.midi.UMMidiActions_IF;

public enum AmericanAudioRadius1000_MidiActions implements UMMidiActions_IF {

	ACTION_SP_TIME_MODE("sp.time_mode", "time mode", UMMidiActionGroups.SOUNDPLAYER),

	ACTION_SP_SWITCH_SINGLE_TRACK("sp.single_tracks", "single / tracks", UMMidiActionGroups.SOUNDPLAYER),

	ACTION_SP_LOAD_CUEPOINT_1("sp.load_cp_1", "load cue point 1", UMMidiActionGroups.SOUNDPLAYER),

	ACTION_SP_LOAD_CUEPOINT_2("sp.load_cp_2", "load cue point 2", UMMidiActionGroups.SOUNDPLAYER),

	ACTION_SP_LOAD_CUEPOINT_3("sp.load_cp_3", "load cue point 3", UMMidiActionGroups.SOUNDPLAYER),

	ACTION_SP_LOAD_CUEPOINT_4("sp.load_cp_4", "load cue point 4", UMMidiActionGroups.SOUNDPLAYER),

	ACTION_SP_LOAD_CUEPOINT_5("sp.load_cp_5", "load cue point 5", UMMidiActionGroups.SOUNDPLAYER),

	ACTION_SP_LOAD_CUEPOINT_6("sp.load_cp_6", "load cue point 6", UMMidiActionGroups.SOUNDPLAYER),

	ACTION_SP_PITCH_RANGE("sp_ptor", "switch pitch/time or pitch range", UMMidiActionGroups.SOUNDPLAYER),

	ACTION_FA_ENABLE_TREE_MODE("fa.enable_treemode", "enable tree mode", UMMidiActionGroups.FILEARCHIVE),

	// performs "switch tree/table mode"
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

	ACTION_MIDI_JOG_MODE("midi.jog_mode", " switch jog wheel", UMMidiActionGroups.MIDI),

	ACTION_BACK_KEY_STATE("bks", "back key state", UMMidiActionGroups.MIDI),

	ACTION_SWITCH_SAMPLE_CUE_MODE("sp.sw_sple_cue", "switch sample cue", UMMidiActionGroups.MIDI),

	ACTION_SWITCH_EFFECTS_MODE("sp.sw_eff", "switch effects mode", UMMidiActionGroups.MIDI),

	ACTION_SWITCH_PITCHBEND_PITCHVALUE("sp.sw_pitch_value", "switch pitchbend pitchvalue", UMMidiActionGroups.MIDI),

	ACTION_EFFEKTS_KNOB("sp.effknob", "effects knob", UMMidiActionGroups.MIDI);

	/**
	 * Short key identifying the action, for example "sp.load_cp_1". Several ids, such as "bks" or
	 * "sp_ptor", are abbreviations, so they cannot be inferred from the constant name.
	 */
	public String id;
	/**
	 * Display text. It is never null or empty after construction, because the constructor replaces
	 * a missing name with the id.
	 */
	public String name;
	public UMMidiActionGroups actionGroup;

	AmericanAudioRadius1000_MidiActions(String id, String name, UMMidiActionGroups actionGroup) {
		this.actionGroup = actionGroup;
		this.id = id;
		this.name = name;
		// The if branch is empty on purpose: a non-empty name is kept as passed. Only null or ""
		// reaches the else, so a constant built as ("x", "", g) ends up with the name "x".
		if ((name != null) && (name.length() > 0)) {
		} else {
			this.name = this.id;
		}
	}

}
