/*
 * Lists the actions specific to the CDJ-400. Each action carries a dotted id, a readable name and
 * its group: sound player, playlist, mixer or file archive. The input map binds MIDI strokes to
 * these constants alongside the generic UMMidiActions ones, and the enum implements
 * UMMidiActions_IF.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.midi.UMMidiActionGroups;
import com.solvato.midi.UMMidiActions_IF;

public enum Pioneer_CDJ_400_MidiActions implements UMMidiActions_IF {

	/**
	 * Each id starts with a prefix that matches its group: sp for sound player, pl for playlist,
	 * mixer for mixer, and fa for file archive.
	 */
	ACTION_SP_SWITCH_TO_OTHER_PLAYER("sp.switch_to_other_player", "switch to other player", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_PLAY("sp.play", "play", UMMidiActionGroups.SOUNDPLAYER),	
	ACTION_SP_CUE("sp.cue", "cue", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_JOGWHEEL("sp.jogwheel", "jogwheel", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_JOGWHEEL_TOUCH_ON("sp.jogwheel.touch.on", "jogwheel touch on", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_JOGWHEEL_TOUCH_OFF("sp.jogwheel.touch.off", "jogwheel touch off", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_JOGWHEEL_PITCHBEND("sp.jogwheel.pb", "jogwheel pitch bend", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_PITCH_FADER("sp.pitch.fader", "pitch fader", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_PITCH_RESET("sp.pitch.reset", "pitch fader reset", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_SEARCH_BACKWARD("sp.search.backward", "search backward", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_SEARCH_FORWARD("sp.search.forward", "search forward", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_SWITCH_PITCH_TIME("sp.switch_pitch_time", "switch pitch-timestretching", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_TRACK_FORWARD("sp.track.forward", "track forward", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_TRACK_BACKWARD("sp.track.backward", "track backward", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_SET_LOOP_IN("sp.loop.in", "loop in", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SET_LOOP_OUT("sp.loop.out", "loop out", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SET_LOOP_ACTIVATE("sp.loop.activate", "loop on/off", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SET_LOOP_RANGE_INCREASE("sp.loop.increase", "loop increase", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SET_LOOP_RANGE_DECREASE("sp.loop.decrease", "loop decrease", UMMidiActionGroups.SOUNDPLAYER),
    /**
     * In the input map, the load and row-change actions use the -1 stroke form, on note 51 and CC
     * 79.
     */
    ACTION_SP_LOAD_SELECTED_FILE("sp.load_selected_file", "load selected track", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT("pl.change_row_in_focused_component", "change row in focused component", UMMidiActionGroups.PLAYLIST),
	
    /**
     * The input map binds these four to notes 37, 36, 35 and 34, in that order, all using the -1
     * stroke form.
     */
    ACTION_MIXER_EFFECTS_FLANGER_ONOFF("mixer.effect.flanger_onoff", "flanger on/off", UMMidiActionGroups.MIXER),
    ACTION_MIXER_EFFECTS_CUTOFF_ONOFF("mixer.effects.cutoff_onoff", "cutoff on/off", UMMidiActionGroups.MIXER),
    ACTION_MIXER_EFFECTS_RESONANCE_ONOFF("mixer.effects.resonance_onoff", "resonance on/off", UMMidiActionGroups.MIXER),
    ACTION_MIXER_SWITCH_EFFECTS_EQ_MODE("mixer.switch_effects_eq", "switch effects eq", UMMidiActionGroups.MIXER),

    /**
     * Midi Actions for FileArchive
     */
    ACTION_FA_FOCUS_TO_FA_TABLE("fa.focus_to_fa_table", "fa focus to fa table", UMMidiActionGroups.FILEARCHIVE);

	/**
	 * The constructor sets these fields once per constant. id is the dotted key and name is the
	 * readable label.
	 */
	public String id;
	public String name;
	public UMMidiActionGroups actionGroup;

	/**
	 * The group and id are set before the name check, so a null or empty name can fall back to the
	 * id. For example, a name of "" would leave name equal to the id string.
	 */
	Pioneer_CDJ_400_MidiActions(String id, String name, UMMidiActionGroups actionGroup) {
		this.actionGroup = actionGroup;
		this.id = id;
		this.name = name;
		if (name == null || name.equals("")) this.name = this.id;
	}
}
