/*
 * Enumerates the Vestax-specific MIDI actions, each with an id, a display name and an action
 * group, alongside the shared UMMidiActions constants that the input map also uses. The input map
 * binds some of these constants as the values for controller strokes. The fields are plain public
 * members set once by the constructor. A null or empty name is replaced by the id, so every
 * constant ends up with a non-empty name as long as its id is non-empty.
 */
package com.solvato.midi.vestax.vci100;

import com.solvato.midi.UMMidiActionGroups;
import com.solvato.midi.UMMidiActions_IF;

public enum Vestax_MidiActions implements UMMidiActions_IF {
	/**
	 * These three knob actions back the three-argument effect strokes on CC 84, 85 and 86 in the
	 * input map, which carry no per-player leading value.
	 */
	ACTION_MIXER_EFFECTS_FLANGER_PLAYER1_2("mixer.effects.flanger.player1_2", "mixer effects flanger player1_2",//$NON-NLS-1$ //$NON-NLS-2$
			UMMidiActionGroups.MIXER),
	ACTION_MIXER_EFFECTS_CUTOFF_PLAYER1_2("mixer.effects.cutoff.player1_2",//$NON-NLS-1$
			"mixer effects cutoff player1_2", UMMidiActionGroups.MIXER),//$NON-NLS-1$
	ACTION_MIXER_EFFECTS_RESONANCE_PLAYER1_2("mixer.effects.resonance.player1_2",//$NON-NLS-1$
			"mixer effects resonance player1_2", UMMidiActionGroups.MIXER),//$NON-NLS-1$

	/**
	 * Each ON/OFF entry has its own id and name, distinct from the matching knob entry above, so
	 * a lookup by id or name returns the ON/OFF entry itself.
	 */
	ACTION_MIXER_EFFECTS_FLANGER_ONOFF_PLAYER1_2("mixer.effects.flanger.onoff.player1_2",//$NON-NLS-1$
			"mixer effects flanger onoff player1_2", UMMidiActionGroups.MIXER),//$NON-NLS-1$
	ACTION_MIXER_EFFECTS_CUTOFF_ONOFF_PLAYER1_2("mixer.effects.cutoff.onoff.player1_2",//$NON-NLS-1$
			"mixer effects cutoff onoff player1_2", UMMidiActionGroups.MIXER),//$NON-NLS-1$
	ACTION_MIXER_EFFECTS_RESONANCE_ONOFF_PLAYER1_2("mixer.effects.resonance.onoff.player1_2",//$NON-NLS-1$
			"mixer effects resonance onoff player1_2", UMMidiActionGroups.MIXER),//$NON-NLS-1$

	ACTION_SP_CUEPOINT_1("sp.cuepoint_1", "sp cuepoint 1", UMMidiActionGroups.SOUNDPLAYER),//$NON-NLS-1$//$NON-NLS-2$
	ACTION_SP_CUEPOINT_2("sp.cuepoint_2", "sp cuepoint 2", UMMidiActionGroups.SOUNDPLAYER),//$NON-NLS-1$//$NON-NLS-2$
	ACTION_SP_CUEPOINT_3("sp.cuepoint_3", "sp cuepoint 3", UMMidiActionGroups.SOUNDPLAYER),//$NON-NLS-1$//$NON-NLS-2$
	ACTION_SP_CUEPOINT_4("sp.cuepoint_4", "sp cuepoint 4", UMMidiActionGroups.SOUNDPLAYER),//$NON-NLS-1$//$NON-NLS-2$
	ACTION_SP_CUEPOINT_5("sp.cuepoint_5", "sp cuepoint 5", UMMidiActionGroups.SOUNDPLAYER),//$NON-NLS-1$//$NON-NLS-2$
	ACTION_SP_CUEPOINT_6("sp.cuepoint_6", "sp cuepoint 6", UMMidiActionGroups.SOUNDPLAYER),//$NON-NLS-1$//$NON-NLS-2$

	/**
	 * Bound to both notes 107 and 108 in the input map, with no leading player value.
	 */
	ACTION_SWITCH_FOCUSED_PLAYER("switch_focused_player",//$NON-NLS-1$
			"switch focused player", UMMidiActionGroups.SOUNDPLAYER),//$NON-NLS-1$
	/**
	 * The loop ids share the sp.loop. prefix; in the input map, in, out and activate are bound to
	 * notes 98, 99 and 100.
	 */
	ACTION_SP_SET_LOOP_IN_VESTAX("sp.loop.in", "loop in", UMMidiActionGroups.SOUNDPLAYER), //$NON-NLS-1$ //$NON-NLS-2$
	ACTION_SP_SET_LOOP_OUT_VESTAX("sp.loop.out", "loop out",//$NON-NLS-1$
			UMMidiActionGroups.SOUNDPLAYER), //$NON-NLS-1$
	ACTION_SP_SET_LOOP_ACTIVATE_VESTAX("sp.loop.activate", "activate",//$NON-NLS-1$
			UMMidiActionGroups.SOUNDPLAYER), //$NON-NLS-1$
	
	/**
	 * Increase is listed before decrease here, but the input map binds decrease to note 103 and
	 * increase to note 104.
	 */
	ACTION_SP_SET_LOOP_RANGE_INCREASE_VESTAX("sp.loop.increase", "loop increase",//$NON-NLS-1$//$NON-NLS-2$
			UMMidiActionGroups.SOUNDPLAYER), 
	ACTION_SP_SET_LOOP_RANGE_DECREASE_VESTAX("sp.loop.decrease", "loop decrease",//$NON-NLS-1$//$NON-NLS-2$
			UMMidiActionGroups.SOUNDPLAYER), 
	
	
	
	/**
	 * Used for jog rotation on CC 16 and 17, while the neighbouring CC 18 and 19 go to the shared
	 * pitch-bend action.
	 */
	ACTION_SP_JOGWHEEL_VESTAX("sp.jogwheel", "jogwheel",UMMidiActionGroups.SOUNDPLAYER), 
	
	
	/**
	 * Bound to notes 66 and 67, one for each leading value, 1 and 2.
	 */
	ACTION_SP_SET_LOOP_RANGE_4_AND_LOOP("sp.loop4", "loop4 ", UMMidiActionGroups.SOUNDPLAYER), 
	
	ACTION_PREFS_CHANGE_CUE_LOAD_SAVE_MODE("prefs.save_load_cue_mode", "save_load_cue_mode ", UMMidiActionGroups.SPECIAL),
	ACTION_MIXER_CHANGE_PITCH_RANGE("mixer.change_pitch_range", "mixer change pitch range", UMMidiActionGroups.MIXER),
	ACTION_MIXER_FX_BUTTON_1("mixer.fx_button1", "mixer fx button1", UMMidiActionGroups.MIXER),
	ACTION_MIXER_FX_BUTTON_2("mixer.fx_button2", "mixer fx button2", UMMidiActionGroups.MIXER),
	ACTION_MIXER_FX_KNOB_1("mixer.fx_knob1", "mixer fx knob1", UMMidiActionGroups.MIXER),
	ACTION_MIDI_SCROLL_FA_TREE("fa.scroll_fa_table", "scroll fa table", UMMidiActionGroups.FILEARCHIVE),
	ACTION_MIDI_SCROLL_FA("fa.scroll_fa_tree", "scroll fa tree", UMMidiActionGroups.FILEARCHIVE),
	ACTION_KNOB("action_knob", "action knob", UMMidiActionGroups.SPECIAL),
	ACTION_MIXER_AUTODJ_ON("adj_on", "adj on", UMMidiActionGroups.MIXER),
	ACTION_MIXER_AUTODJ_OFF("adj_off", "adj off", UMMidiActionGroups.MIXER),
	
	ACTION_SET_MODE_SAMPLER("functions_buttons_mode_sampler", "functions buttons mode sampler", UMMidiActionGroups.SPECIAL),
	ACTION_SET_MODE_LOOP("functions_buttons_mode_loop", "functions buttons mode loop", UMMidiActionGroups.SPECIAL),
	
	ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE("fa.expand_or_collapse_fa_tree", "expand or collaps fa tree", UMMidiActionGroups.FILEARCHIVE),
	ACTION_MIDI_LOAD_SELECTED_TRACK_FA("fa.load_selected_track", "fa load selected track", UMMidiActionGroups.FILEARCHIVE),
	
	ACTION_MIDI_SCROLL_PLAYLIST("pl.scroll_playlist", "pl scroll playlist", UMMidiActionGroups.PLAYLIST),
	
	ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER("pl.load_into_player", "pl load into player", UMMidiActionGroups.PLAYLIST);
	
	
	

	/**
	 * Assigned only in the constructor below; name differs from the constructor argument when the
	 * fallback applies.
	 */
	public String id, name;
	public UMMidiActionGroups actionGroup;

	Vestax_MidiActions(String id, String name, UMMidiActionGroups actionGroup) {
		this.actionGroup = actionGroup;
		this.id = id;
		this.name = name;
		// Example: a constant declared with the name "" ends up with a name equal to its id. Any
		// non-empty name, including one with a trailing space such as "loop4 ", is kept exactly as
		// given.
		if (name == null || name.equals("")) { //$NON-NLS-1$
			this.name = this.id;
		}

	}

}
