/*
 * Enumerates named actions, each carrying a string id, a text key, the TargetType area it belongs
 * to and, for some, a ControlId for a dedicated control. The static helpers all scan values() in
 * declaration order. They resolve one constant by id, either from a plain string or from a
 * SimpleAction. They build fresh lists of constants that share a target or whose ControlId matches
 * a control id string, and they collect the targets actually in use. Display text is looked up
 * through Messages on every getText call and falls back to the text key itself. toString returns
 * that same text.
 */
package com.solvato.midi.midi_learn.actions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import solvato.Messages;
import solvato.ControlId;
import solvato.TargetType;

/**
 * Constant order matters: values() returns the constants in the order written below. That order
 * sets the order of every list the helpers build and decides which constant a linear id scan
 * reaches first. Most controls appear as a plain constant plus _ON and _OFF variants, each with
 * its own id.
 */
public enum UMMIDIActionsEnum_New {
	// TargetType.TARGET_SOUNDPLAYER Actions
	ACTION_SP_PLAY("sp_play","Play",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PLAY),
	/**
	 * The _ON and _OFF variants repeat the base constant's ControlId but carry their own ids and
	 * text keys. A lookup by id therefore tells the three apart, while a lookup by control returns
	 * all three together.
	 */
	ACTION_SP_PLAY_ON("sp_play_on","Play on",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PLAY),
	ACTION_SP_PLAY_OFF("sp_play_off","Play off",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PLAY),
	
	/**
	 * The pause group also points at ControlId.SP_BUTTON_PLAY. For the control id derived from
	 * that ControlId, getPossibleActionsByComponentID returns six constants: the three play
	 * entries followed by the three pause entries, in this declaration order.
	 */
	ACTION_SP_PAUSE("sp_pause","Pause",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PLAY),
	ACTION_SP_PAUSE_ON("sp_pause_on","Pause on",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PLAY),
	ACTION_SP_PAUSE_OFF("sp_pause_off","Pause off",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PLAY),
	
	/**
	 * Cue follows the same toggle, on and off pattern, bound to ControlId.SP_BUTTON_CUE rather
	 * than to the play control.
	 */
	ACTION_SP_CUE("sp_cue","Cue",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_CUE),
	ACTION_SP_CUE_ON("sp_cue_on","Cue on",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_CUE),
	ACTION_SP_CUE_OFF("sp_cue_off","Cue off",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_CUE),
	
	/**
	 * Cueplay has only _ON and _OFF constants and no plain toggle entry. Its ControlId is
	 * therefore shared by exactly two actions.
	 */
	ACTION_SP_CUEPLAY_ON("sp_cueplay_on","Cueplay on",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_CUEPLAY),
	ACTION_SP_CUEPLAY_OFF("sp_cueplay_off","Cueplay off",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_CUEPLAY),
	
	/**
	 * Constants with a null ControlId are skipped by getPossibleActionsByComponentID. They can
	 * only be reached through getActionsByID, the two SimpleAction lookups or getActionsByTarget.
	 */
	ACTION_SP_SEARCH("sp_search","Search Forward",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SEARCH_FORWARD("sp_searchForward","Search Forward",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SEARCH_FORWARD_ON("sp_searchForward_on","Search Forward on",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SEARCH_FORWARD_OFF("sp_searchForward_off","Search Forward off",TargetType.TARGET_SOUNDPLAYER,null),
	
	ACTION_SP_SEARCH_BACKWARD("sp_searchBackward","Search Backward",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SEARCH_BACKWARD_ON("sp_searchBackward_on","Search Backward on",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SEARCH_BACKWARD_OFF("sp_searchBackward_off","Search Backward off",TargetType.TARGET_SOUNDPLAYER,null),
	
	/**
	 * Each framesearch direction has its own ControlId, so forward and backward never show up in
	 * the same control-based list.
	 */
	ACTION_SP_FRAMESEARCH_FORWARD_ON("sp_framesearchForward_on","Framesearch Forward on",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_FRAMESEARCH_FORWARD),
	ACTION_SP_FRAMESEARCH_FORWARD_OFF("sp_framesearchForward_off","Framesearch Forward off",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_FRAMESEARCH_FORWARD),
	
	ACTION_SP_FRAMESEARCH_BackWARD_ON("sp_framesearchBackward_on","Framesearch Backward on",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_FRAMESEARCH_BACKWARD),
	ACTION_SP_FRAMESEARCH_BackWARD_OFF("sp_framesearchBackward_off","Framesearch Backward off",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_FRAMESEARCH_BACKWARD),
	
	/**
	 * Track forward and backward each pair a plain constant with _ON and _OFF variants on their
	 * own button ControlId.
	 */
	ACTION_SP_Track_FORWARD("sp_TrackForward","Track Forward",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_TRACK_FORWARD),
	ACTION_SP_Track_FORWARD_ON("sp_TrackForward_on","Track Forward on",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_TRACK_FORWARD),
	ACTION_SP_Track_FORWARD_OFF("sp_TrackForward_off","Track Forward off",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_TRACK_FORWARD),
	
	ACTION_SP_Track_BackWARD("sp_TrackBackward","Track Backward",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_TRACK_BACKWARD),
	ACTION_SP_Track_BackWARD_ON("sp_TrackBackward_on","Track Backward on",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_TRACK_BACKWARD),
	ACTION_SP_Track_BackWARD_OFF("sp_TrackBackward_off","Track Backward off",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_TRACK_BACKWARD),
	
	/**
	 * The pitch fader is linked to ControlId.SP_FADER_PITCH. ACTION_SP_PITCHVALUE on the next line
	 * has no ControlId, so it is offered only through id and target lookups.
	 */
	ACTION_SP_PITCH_FADER("sp_pitch_fader","Pitchfader",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_FADER_PITCH),
	ACTION_SP_PITCHVALUE("sp_pitchValue","PitchValue",TargetType.TARGET_SOUNDPLAYER,null),
	
	/**
	 * The pitch value up and down groups each bind three constants to one button ControlId. A
	 * query for the down button's control therefore returns the three down entries and none of the
	 * up entries.
	 */
	ACTION_SP_PITCHVALUE_DOWN("sp_pitchValueDown","PitchValue Down",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PITCHVALUE_DOWN),
	ACTION_SP_PITCHVALUE_DOWN_ON("sp_pitchValueDown_on","PitchValue Down on",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PITCHVALUE_DOWN),
	ACTION_SP_PITCHVALUE_DOWN_OFF("sp_pitchValueDown_off","PitchValue Down off",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PITCHVALUE_DOWN),
	
	ACTION_SP_PITCHVALUE_UP("sp_pitchValueUp","PitchValue Up",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PITCHVALUE_UP),
	ACTION_SP_PITCHVALUE_UP_ON("sp_pitchValueUp_on","PitchValue Up on",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PITCHVALUE_UP),
	ACTION_SP_PITCHVALUE_UP_OFF("sp_pitchValueUp_off","PitchValue Up off",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PITCHVALUE_UP),
	
	/**
	 * Pitch reset is a single constant with no _ON or _OFF variant.
	 */
	ACTION_SP_PITCHRESET("sp_pitchReset","Pitch reset",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PITCHRESET),
	
	/**
	 * Pitch bend up and down come only as _ON and _OFF pairs, each pair on its own ControlId.
	 */
	ACTION_SP_PITCHBEND_UP_ON("sp_pitchBendUp_on","PitchBend Up on",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PITCHBEND_UP),
	ACTION_SP_PITCHBEND_UP_OFF("sp_pitchBendUp_off","PitchBend Up off",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PITCHBEND_UP),
	
	ACTION_SP_PITCHBEND_DOWN_ON("sp_pitchBendDown_on","PitchBend Down on",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PITCHBEND_DOWN),
	ACTION_SP_PITCHBEND_DOWN_OFF("sp_pitchBendDown_off","PitchBend Down off",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_PITCHBEND_DOWN),
	
	/**
	 * Loop in and loop out are single constants with separate controls. Loop activate below uses
	 * the usual toggle, on and off triple.
	 */
	ACTION_SP_SET_LOOP_IN("sp_loop_in","Loop In",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_SET_LOOP_IN),
	ACTION_SP_SET_LOOP_OUT("sp_loop_out","Loop Out",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_SET_LOOP_OUT),
	
	ACTION_SP_SET_LOOP_ACTIVATE("sp_loop_activate","Loop Activate",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_SET_LOOP_ACTIVATE),
	ACTION_SP_SET_LOOP_ACTIVATE_ON("sp_loop_activate_on","Loop Activate on",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_SET_LOOP_ACTIVATE),
	ACTION_SP_SET_LOOP_ACTIVATE_OFF("sp_loop_activate_off","Loop Activate off",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_SET_LOOP_ACTIVATE),
	
	/**
	 * Increase and decrease each have their own ControlId and no _ON or _OFF variants.
	 */
	ACTION_SP_SET_LOOP_RANGE_INCREASE("sp_loop_increase","Loop increase",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_LOOP_INCREASE),
	ACTION_SP_SET_LOOP_RANGE_DECREASE("sp_loop_decrease","Loop decrease",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_LOOP_DECREASE),
	
	/**
	 * Numbered slot families (loop ranges here, cuepoints further down) use one constant per slot,
	 * 1 to 8. The slot number exists only inside the id and text key; nothing here parses it.
	 * Adding a ninth slot means adding a constant with a new unique id to each family.
	 */
	ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_1("sp_load_or_save_loop_range_1","Load or Save Loop-Range 1",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_2("sp_load_or_save_loop_range_2","Load or Save Loop-Range 2",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_3("sp_load_or_save_loop_range_3","Load or Save Loop-Range 3",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_4("sp_load_or_save_loop_range_4","Load or Save Loop-Range 4",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_5("sp_load_or_save_loop_range_5","Load or Save Loop-Range 5",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_6("sp_load_or_save_loop_range_6","Load or Save Loop-Range 6",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_7("sp_load_or_save_loop_range_7","Load or Save Loop-Range 7",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_8("sp_load_or_save_loop_range_8","Load or Save Loop-Range 8",TargetType.TARGET_SOUNDPLAYER,null),

	/**
	 * The load, save and delete loop-range families mirror the load-or-save family slot for slot.
	 * They differ only in the word in the id, and none has a ControlId.
	 */
	ACTION_SP_LOAD_LOOP_RANGE_1("sp_load_loop_range_1","Load Loop-Range 1",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_LOOP_RANGE_2("sp_load_loop_range_2","Load Loop-Range 2",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_LOOP_RANGE_3("sp_load_loop_range_3","Load Loop-Range 3",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_LOOP_RANGE_4("sp_load_loop_range_4","Load Loop-Range 4",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_LOOP_RANGE_5("sp_load_loop_range_5","Load Loop-Range 5",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_LOOP_RANGE_6("sp_load_loop_range_6","Load Loop-Range 6",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_LOOP_RANGE_7("sp_load_loop_range_7","Load Loop-Range 7",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_LOOP_RANGE_8("sp_load_loop_range_8","Load Loop-Range 8",TargetType.TARGET_SOUNDPLAYER,null),
	
	ACTION_SP_SAVE_LOOP_RANGE_1("sp_save_loop_range_1","Save Loop-Range 1",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_LOOP_RANGE_2("sp_save_loop_range_2","Save Loop-Range 2",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_LOOP_RANGE_3("sp_save_loop_range_3","Save Loop-Range 3",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_LOOP_RANGE_4("sp_save_loop_range_4","Save Loop-Range 4",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_LOOP_RANGE_5("sp_save_loop_range_5","Save Loop-Range 5",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_LOOP_RANGE_6("sp_save_loop_range_6","Save Loop-Range 6",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_LOOP_RANGE_7("sp_save_loop_range_7","Save Loop-Range 7",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_LOOP_RANGE_8("sp_save_loop_range_8","Save Loop-Range 8",TargetType.TARGET_SOUNDPLAYER,null),
	
	ACTION_SP_DELETE_LOOP_RANGE_1("sp_delete_loop_range_1","Delete Loop-Range 1",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_LOOP_RANGE_2("sp_delete_loop_range_2","Delete Loop-Range 2",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_LOOP_RANGE_3("sp_delete_loop_range_3","Delete Loop-Range 3",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_LOOP_RANGE_4("sp_delete_loop_range_4","Delete Loop-Range 4",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_LOOP_RANGE_5("sp_delete_loop_range_5","Delete Loop-Range 5",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_LOOP_RANGE_6("sp_delete_loop_range_6","Delete Loop-Range 6",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_LOOP_RANGE_7("sp_delete_loop_range_7","Delete Loop-Range 7",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_LOOP_RANGE_8("sp_delete_loop_range_8","Delete Loop-Range 8",TargetType.TARGET_SOUNDPLAYER,null),
	
	/**
	 * Loop-length constants run from 1/32 up to 32 in powers of two. The fraction is written with
	 * underscores in the id, for example sp_loop_1_4 with the text key Loop 1/4. None of them is
	 * tied to a ControlId.
	 */
	ACTION_SP_LOOP_1_32("sp_loop_1_32","Loop 1/32",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_1_16("sp_loop_1_16","Loop 1/16",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_1_8("sp_loop_1_8","Loop 1/8",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_1_4("sp_loop_1_4","Loop 1/4",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_1_2("sp_loop_1_2","Loop 1/2",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_1("sp_loop_1","Loop 1",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_2("sp_loop_2","Loop 2",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_4("sp_loop_4","Loop 4",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_8("sp_loop_8","Loop 8",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_16("sp_loop_16","Loop 16",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_32("sp_loop_32","Loop 32",TargetType.TARGET_SOUNDPLAYER,null),
	
	/**
	 * Sync is a single constant on ControlId.SP_BUTTON_SYNC.
	 */
	ACTION_SP_SYNC_BPM("sp_sync_bpm","Sync Bpm",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_SYNC),
	
	/**
	 * Jogwheel pitch bend and scratching offer a plain entry plus forward and backward variants.
	 * Scratching also has _ON and _OFF. All five scratching constants and all three pitch bend
	 * constants leave the ControlId null.
	 */
	ACTION_SP_JOGWHEEL_PITCHBEND("sp_jogwheel_pb","Jogwheel Pitch Bend",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_JOGWHEEL_PITCHBEND_FORWARD("sp_jogwheel_pb_forward","Jogwheel Pitch Bend Forward",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_JOGWHEEL_PITCHBEND_BACKWARD("sp_jogwheel_pb_backward","Jogwheel Pitch Bend Backward",TargetType.TARGET_SOUNDPLAYER,null),
	
	ACTION_SP_JOGWHEEL_SCRATCHING("sp_jogwheel_scratching","Jogwheel Scratching",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_JOGWHEEL_SCRATCHING_FORWARD("sp_jogwheel_scratching_forward","Jogwheel Scratching Forward",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_JOGWHEEL_SCRATCHING_BACKWARD("sp_jogwheel_scratching_backward","Jogwheel Scratching Backward",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_JOGWHEEL_SCRATCHING_ON("sp_jogwheel_scratching_on","Jogwheel Scratching on",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_JOGWHEEL_SCRATCHING_OFF("sp_jogwheel_scratching_off","Jogwheel Scratching off",TargetType.TARGET_SOUNDPLAYER,null),
	
	/**
	 * A single constant bound to ControlId.SP_BUTTON_SWITCH_PITCH_TIME.
	 */
	ACTION_SP_SWITCH_PITCH_TIME("sp_switch_pitch_time","Switch Pitch-Time-Stretching",TargetType.TARGET_SOUNDPLAYER,ControlId.SP_BUTTON_SWITCH_PITCH_TIME),
	
	/**
	 * The cuepoint families (load, save, load-or-save, delete) have eight slots each, giving
	 * thirty-two constants in all with no ControlId.
	 */
	ACTION_SP_LOAD_CUEPOINT_1("sp_load_cuepoint_1","Load Cuepoint 1",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_CUEPOINT_2("sp_load_cuepoint_2","Load Cuepoint 2",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_CUEPOINT_3("sp_load_cuepoint_3","Load Cuepoint 3",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_CUEPOINT_4("sp_load_cuepoint_4","Load Cuepoint 4",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_CUEPOINT_5("sp_load_cuepoint_5","Load Cuepoint 5",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_CUEPOINT_6("sp_load_cuepoint_6","Load Cuepoint 6",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_CUEPOINT_7("sp_load_cuepoint_7","Load Cuepoint 7",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_CUEPOINT_8("sp_load_cuepoint_8","Load Cuepoint 8",TargetType.TARGET_SOUNDPLAYER,null),
	
	ACTION_SP_SAVE_CUEPOINT_1("sp_save_cuepoint_1","Save Cuepoint 1",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_CUEPOINT_2("sp_save_cuepoint_2","Save Cuepoint 2",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_CUEPOINT_3("sp_save_cuepoint_3","Save Cuepoint 3",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_CUEPOINT_4("sp_save_cuepoint_4","Save Cuepoint 4",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_CUEPOINT_5("sp_save_cuepoint_5","Save Cuepoint 5",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_CUEPOINT_6("sp_save_cuepoint_6","Save Cuepoint 6",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_CUEPOINT_7("sp_save_cuepoint_7","Save Cuepoint 7",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_CUEPOINT_8("sp_save_cuepoint_8","Save Cuepoint 8",TargetType.TARGET_SOUNDPLAYER,null),
	
	ACTION_SP_LOAD_OR_SAVE_CUEPOINT_1("sp_load_or_save_cuepoint_1","Load or Save Cuepoint 1",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_CUEPOINT_2("sp_load_or_save_cuepoint_2","Load or Save Cuepoint 2",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_CUEPOINT_3("sp_load_or_save_cuepoint_3","Load or Save Cuepoint 3",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_CUEPOINT_4("sp_load_or_save_cuepoint_4","Load or Save Cuepoint 4",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_CUEPOINT_5("sp_load_or_save_cuepoint_5","Load or Save Cuepoint 5",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_CUEPOINT_6("sp_load_or_save_cuepoint_6","Load or Save Cuepoint 6",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_CUEPOINT_7("sp_load_or_save_cuepoint_7","Load or Save Cuepoint 7",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_CUEPOINT_8("sp_load_or_save_cuepoint_8","Load or Save Cuepoint 8",TargetType.TARGET_SOUNDPLAYER,null),
	
	ACTION_SP_DELETE_CUEPOINT_1("sp_delete_cuepoint_1","Delete Cuepoint 1",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_CUEPOINT_2("sp_delete_cuepoint_2","Delete Cuepoint 2",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_CUEPOINT_3("sp_delete_cuepoint_3","Delete Cuepoint 3",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_CUEPOINT_4("sp_delete_cuepoint_4","Delete Cuepoint 4",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_CUEPOINT_5("sp_delete_cuepoint_5","Delete Cuepoint 5",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_CUEPOINT_6("sp_delete_cuepoint_6","Delete Cuepoint 6",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_CUEPOINT_7("sp_delete_cuepoint_7","Delete Cuepoint 7",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_CUEPOINT_8("sp_delete_cuepoint_8","Delete Cuepoint 8",TargetType.TARGET_SOUNDPLAYER,null),

	/**
	 * The soundplayer tapper has no ControlId, unlike the preview-player tapper's group further
	 * down, which is filed under TARGET_TABLES.
	 */
	ACTION_SP_TAPPER_SOUNDPLAYER("sp_tapper","Tapper Soundplayer",TargetType.TARGET_SOUNDPLAYER,null),
	
	/**
	 * Pitch-range constants include two stepping actions (next and previous) and one fixed
	 * constant per range value from 6 to 100. The numbers appear only in ids and text keys;
	 * nothing in this enum computes with them.
	 */
	ACTION_SP_PITCHRANGE_NEXT("sp_pitch_range_next","Pitch Range Next",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_PREVIOUS("sp_pitch_range_previous","Pitch Range Previous",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_6("sp_pitch_range_6","Pitch Range 6",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_8("sp_pitch_range_8","Pitch Range 8",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_12("sp_pitch_range_12","Pitch Range 12",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_16("sp_pitch_range_16","Pitch Range 16",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_25("sp_pitch_range_25","Pitch Range 25",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_32("sp_pitch_range_32","Pitch Range 32",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_64("sp_pitch_range_64","Pitch Range 64",TargetType.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_100("sp_pitch_range_100","Pitch Range 100",TargetType.TARGET_SOUNDPLAYER,null),
	
	// TargetType.TARGET_MIXER Actions
	ACTION_EQ_HIGH_PLAYER("eq_high_player","EQ High Player",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_EQ_HIGH),
	/**
	 * Relative forward and backward variants share the absolute fader's ControlId. The EQ high
	 * control id therefore returns the absolute entry first and then both relative entries.
	 */
	ACTION_EQ_HIGH_PLAYER_RELATIVE_FORWARD("eq_high_player_relative_forward","EQ High Player rel. Forward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_EQ_HIGH),
	ACTION_EQ_HIGH_PLAYER_RELATIVE_BACKWARD("eq_high_player_relative_backward","EQ High Player rel. Backward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_EQ_HIGH),
	
	/**
	 * The mid and low EQ groups repeat the same three-constant pattern, each on its own fader
	 * ControlId.
	 */
	ACTION_EQ_MID_PLAYER("eq_mid_player","EQ Mid Player",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_EQ_MID),
	ACTION_EQ_MID_PLAYER_RELATIVE_FORWARD("eq_mid_player_relative_forward","EQ Mid Player rel. Forward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_EQ_MID),
	ACTION_EQ_MID_PLAYER_RELATIVE_BACKWARD("eq_mid_player_relative_backward","EQ Mid Player rel. Backward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_EQ_MID),
	
	ACTION_EQ_LOW_PLAYER("eq_low_player","EQ Low Player",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_EQ_LOW),
	ACTION_EQ_LOW_PLAYER_RELATIVE_FORWARD("eq_low_player_relative_forward","EQ Low Player rel. Forward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_EQ_LOW),
	ACTION_EQ_LOW_PLAYER_RELATIVE_BACKWARD("eq_low_player_relative_backward","EQ Low Player rel. Backward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_EQ_LOW),
	
	/**
	 * Each kill group binds a toggle, an on and an off constant to one MIXER_BUTTON ControlId.
	 * This keeps kill buttons separate from the EQ faders above.
	 */
	ACTION_EQ_HIGH_PLAYER_KILL("eq_high_player_kill","EQ High Player Kill",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL),
	ACTION_EQ_HIGH_PLAYER_KILL_ON("eq_high_player_kill_on","EQ High Player Kill on",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL),
	ACTION_EQ_HIGH_PLAYER_KILL_OFF("eq_high_player_kill_off","EQ High Player Kill off",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL),
	
	ACTION_EQ_MID_PLAYER_KILL("eq_mid_player_kill","EQ Mid Player Kill",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_EQ_MID_PLAYER_KILL),
	ACTION_EQ_MID_PLAYER_KILL_ON("eq_mid_player_kill_on","EQ Mid Player Kill on",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_EQ_MID_PLAYER_KILL),
	ACTION_EQ_MID_PLAYER_KILL_OFF("eq_mid_player_kill_off","EQ Mid Player Kill off",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_EQ_MID_PLAYER_KILL),
	
	ACTION_EQ_LOW_PLAYER_KILL("eq_low_player_kill","EQ Low Player Kill",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_EQ_LOW_PLAYER_KILL),
	ACTION_EQ_LOW_PLAYER_KILL_ON("eq_low_player_kill_on","EQ Low Player Kill on",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_EQ_LOW_PLAYER_KILL),
	ACTION_EQ_LOW_PLAYER_KILL_OFF("eq_low_player_kill_off","EQ Low Player Kill off",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_EQ_LOW_PLAYER_KILL),
	
	/**
	 * The FX faders (flanger, cutoff, resonance) use the absolute and relative triple. The
	 * matching on/off buttons further down use separate MIXER_BUTTON ControlIds.
	 */
	ACTION_FX_FLANGER_PLAYER("fx_flanger_player","FX Flanger Player",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_FX_FLANGER_PLAYER),
	ACTION_FX_FLANGER_PLAYER_RELATIVE_FORWARD("fx_flanger_player_relative_forward","FX Flanger Player rel. Forward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_FX_FLANGER_PLAYER),
	ACTION_FX_FLANGER_PLAYER_RELATIVE_BACKWARD("fx_flanger_player_relative_backward","FX Flanger Player rel. Backward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_FX_FLANGER_PLAYER),
	
	ACTION_FX_CUTOFF_PLAYER("fx_cutoff_player","FX CutOff Player",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_FX_CUTOFF_PLAYER),
	ACTION_FX_CUTOFF_PLAYER_RELATIVE_FORWARD("fx_cutoff_player_relative_forward","FX CutOff Player rel. Forward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_FX_CUTOFF_PLAYER),
	ACTION_FX_CUTOFF_PLAYER_RELATIVE_BACKWARD("fx_cutoff_player_relative_backward","FX CutOff Player rel. Backward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_FX_CUTOFF_PLAYER),
	
	ACTION_FX_RESONANCE_PLAYER("fx_resonance_player","FX Resonance Player",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_FX_RESONANCE_PLAYER),
	ACTION_FX_RESONANCE_PLAYER_RELATIVE_FORWARD("fx_resonance_player_relative_forward","FX Resonance Player rel. forward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_FX_RESONANCE_PLAYER),
	ACTION_FX_RESONANCE_PLAYER_RELATIVE_BACKWARD("fx_resonance_player_relative_backward","FX Resonance Player rel. backward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_FX_RESONANCE_PLAYER),
	
	/**
	 * On/off toggles for the three effects. Each _ON and _OFF pair sits on the same button
	 * ControlId as its toggle.
	 */
	ACTION_FX_FLANGER_PLAYER_ONOFF("fx_flanger_player_onoff","FX Flanger Player OnOff",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_FX_FLANGER_PLAYER),
	ACTION_FX_FLANGER_PLAYER_ONOFF_ON("fx_flanger_player_onoff_on","FX Flanger Player OnOff on",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_FX_FLANGER_PLAYER),
	ACTION_FX_FLANGER_PLAYER_ONOFF_OFF("fx_flanger_player_onoff_off","FX Flanger Player OnOff off",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_FX_FLANGER_PLAYER),
	
	ACTION_FX_CUTOFF_PLAYER_ONOFF("fx_cutoff_player_onoff","FX CutOff Player OnOff",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_FX_CUTOFF_PLAYER),
	ACTION_FX_CUTOFF_PLAYER_ONOFF_ON("fx_cutoff_player_onoff_on","FX CutOff Player OnOff on",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_FX_CUTOFF_PLAYER),
	ACTION_FX_CUTOFF_PLAYER_ONOFF_OFF("fx_cutoff_player_onoff_off","FX CutOff Player OnOff off",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_FX_CUTOFF_PLAYER),
	
	ACTION_FX_RESONANCE_PLAYER_ONOFF("fx_resonance_player_onoff","FX Resonance Player OnOff",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_FX_RESONANCE_PLAYER),
	ACTION_FX_RESONANCE_PLAYER_ONOFF_ON("fx_resonance_player_onoff_on","FX Resonance Player OnOff on",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_FX_RESONANCE_PLAYER),
	ACTION_FX_RESONANCE_PLAYER_ONOFF_OFF("fx_resonance_player_onoff_off","FX Resonance Player OnOff off",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_FX_RESONANCE_PLAYER),
	
	/**
	 * All six echo constants leave the ControlId null, so unlike the other effects no
	 * control-based query returns them.
	 */
	ACTION_FX_ECHO_PLAYER("fx_echo_player","FX Echo Player",TargetType.TARGET_MIXER,null),
	ACTION_FX_ECHO_PLAYER_ONOFF("fx_echo_player_onoff","FX Echo Player OnOff",TargetType.TARGET_MIXER,null),
	ACTION_FX_ECHO_PLAYER_ONOFF_ON("fx_echo_player_onoff_on","FX Echo Player OnOff on",TargetType.TARGET_MIXER,null),
	ACTION_FX_ECHO_PLAYER_ONOFF_OFF("fx_echo_player_onoff_off","FX Echo Player OnOff off",TargetType.TARGET_MIXER,null),
	ACTION_FX_ECHO_PLAYER_ABSOLUTE_DECAY("fx_echo_player_decay_absolute","FX Echo Player Decay Absolute",TargetType.TARGET_MIXER,null),
	ACTION_FX_ECHO_PLAYER_ABSOLUTE_DRYWET("fx_echo_player_drywet_absolute","FX Echo Player ",TargetType.TARGET_MIXER,null),
	
	/**
	 * The pan group uses ControlId.MIXER_FADER_FX_PAN_PLAYER for its absolute and relative
	 * entries.
	 */
	ACTION_PAN_PLAYER("pan_player","Pan Player",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_FX_PAN_PLAYER),
	ACTION_PAN_PLAYER_RELATIVE_FORWARD("pan_player_relative_forward","Pan Player rel. Forward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_FX_PAN_PLAYER),
	ACTION_PAN_PLAYER_RELATIVE_BACKWARD("pan_player_relative_backward","Pan Player rel. Backward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_FX_PAN_PLAYER),
	
	/**
	 * Monitor fader entries share ControlId.MIXER_FADER_MONITOR. Lookups by id compare the exact
	 * id strings written here.
	 */
	ACTION_MONITOR_PLAYER("monitor_player","Monitor Player",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_MONITOR),
	ACTION_MONITOR_PLAYER_RELATIVE_FORWARD("monitor_player_relative_forward","Monitor Player rel. Forward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_MONITOR),
	ACTION_MONITOR_PLAYER_RELATIVE_BACKWARD("monitor_player_realtive_backward","Monitor Player rel. Backward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_MONITOR),
	
	/**
	 * Gain uses the same absolute and relative layout on ControlId.MIXER_FADER_GAIN_PLAYER.
	 */
	ACTION_GAIN_PLAYER("gain_player","Gain Player",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_GAIN_PLAYER),
	ACTION_GAIN_PLAYER_RELATIVE_FORWARD("gain_player_relative_forward","Gain Player rel. Forward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_GAIN_PLAYER),
	ACTION_GAIN_PLAYER_RELATIVE_BACKWARD("gain_player_relative_backward","Gain Player rel. Backward",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_GAIN_PLAYER),
	
	/**
	 * The monitor and mute button groups each bind three constants to their own button ControlId.
	 */
	ACTION_MONITORBUTTON_PLAYER("monitorbutton_player","Monitor Button Player",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_MONITORBUTTON_PLAYER),
	ACTION_MONITORBUTTON_PLAYER_ON("monitorbutton_player_on","Monitor Button On Player",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_MONITORBUTTON_PLAYER),
	ACTION_MONITORBUTTON_PLAYER_OFF("monitorbutton_player_off","Monitor Button Off Player",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_MONITORBUTTON_PLAYER),
	
	ACTION_MUTEBUTTON_PLAYER("mutebutton_player","Mute Button Player",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_MUTEBUTTON_PLAYER),
	ACTION_MUTEBUTTON_PLAYER_ON("mutebutton_player_on","Mute Button On Player",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_MUTEBUTTON_PLAYER),
	ACTION_MUTEBUTTON_PLAYER_OFF("mutebutton_player_off","Mute Button Off Player",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_MUTEBUTTON_PLAYER),
	
	/**
	 * The volume and crossfader are single fader constants. The three crossfader move constants
	 * below each use a different button ControlId.
	 */
	ACTION_MIXER_VOLUME("mixer_volume","Mixer Volume",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_VOLUME),
	ACTION_MIXER_CROSSFADER("mixer_crossfader","crossfader",TargetType.TARGET_MIXER,ControlId.MIXER_FADER_CROSSFADER),
	
	ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT("mixer_crossfader_left","move crossfader to left",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT),
	ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER("mixer_crossfader_center","move crossfader to center",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER),
	ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT("mixer_crossfader_right","move crossfader to right",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT),
	
	/**
	 * The prefade mix slider and fading-mode switch have no ControlId. Master sync and talk over
	 * are bound to buttons.
	 */
	ACTION_MIXER_PLF_MIX_SLIDER("mixer_prefademix_slider","Mixer Prefade-Mix-Slider",TargetType.TARGET_MIXER,null),
	ACTION_MIXER_SWITCH_FADINGMODES("mixer_switch_fm","Switch Fading Modes",TargetType.TARGET_MIXER,null),
	ACTION_MIXER_SYNC("mixer_master_sync","Master Sync",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_MASTER_SYNC),
	ACTION_MIXER_TALK_OVER("mixer_talk_over","talk over ",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_TALK_OVER),
	ACTION_MIXER_TALK_OVER_ON("mixer_talk_over_on","talk over on",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_TALK_OVER),
	ACTION_MIXER_TALK_OVER_OFF("mixer_talk_over_off","talk over off",TargetType.TARGET_MIXER,ControlId.MIXER_BUTTON_TALK_OVER),
	
	// TargetType.TARGET_WIDGET
	// Sampleplayer
	ACTION_SAMPLEPLAYER_SLOT1("sampleplayer_slot1","sampleplayer_slot1",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT1),
	ACTION_SAMPLEPLAYER_SLOT1_ON("sampleplayer_slot1_on","sampleplayer_slot1_on",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT1),
	ACTION_SAMPLEPLAYER_SLOT1_OFF("sampleplayer_slot1_off","sampleplayer_slot1_off",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT1),
	
	ACTION_SAMPLEPLAYER_SLOT2("sampleplayer_slot2","sampleplayer_slot2",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT2),
	ACTION_SAMPLEPLAYER_SLOT2_ON("sampleplayer_slot2_on","sampleplayer_slot2_on",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT2),
	ACTION_SAMPLEPLAYER_SLOT2_OFF("sampleplayer_slot2_off","sampleplayer_slot2_off",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT2),
	
	ACTION_SAMPLEPLAYER_SLOT3("sampleplayer_slot3","sampleplayer_slot3",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT3),
	ACTION_SAMPLEPLAYER_SLOT3_ON("sampleplayer_slot3_on","sampleplayer_slot3_on",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT3),
	ACTION_SAMPLEPLAYER_SLOT3_OFF("sampleplayer_slot3_off","sampleplayer_slot3_off",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT3),
	
	ACTION_SAMPLEPLAYER_SLOT4("sampleplayer_slot4","sampleplayer_slot4",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT4),
	ACTION_SAMPLEPLAYER_SLOT4_ON("sampleplayer_slot4_on","sampleplayer_slot4_on",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT4),
	ACTION_SAMPLEPLAYER_SLOT4_OFF("sampleplayer_slot4_off","sampleplayer_slot4_off",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT4),
	
	ACTION_SAMPLEPLAYER_SLOT5("sampleplayer_slot5","sampleplayer_slot5",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT5),
	ACTION_SAMPLEPLAYER_SLOT5_ON("sampleplayer_slot5_on","sampleplayer_slot5_on",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT5),
	ACTION_SAMPLEPLAYER_SLOT5_OFF("sampleplayer_slot5_off","sampleplayer_slot5_off",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT5),
	
	ACTION_SAMPLEPLAYER_SLOT6("sampleplayer_slot6","sampleplayer_slot6",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT6),
	ACTION_SAMPLEPLAYER_SLOT6_ON("sampleplayer_slot6_on","sampleplayer_slot6_on",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT6),
	ACTION_SAMPLEPLAYER_SLOT6_OFF("sampleplayer_slot6_off","sampleplayer_slot6_off",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT6),
	
	ACTION_SAMPLEPLAYER_SLOT7("sampleplayer_slot7","sampleplayer_slot7",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT7),
	ACTION_SAMPLEPLAYER_SLOT7_ON("sampleplayer_slot7_on","sampleplayer_slot7_on",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT7),
	ACTION_SAMPLEPLAYER_SLOT7_OFF("sampleplayer_slot7_off","sampleplayer_slot7_off",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT7),
	
	ACTION_SAMPLEPLAYER_SLOT8("sampleplayer_slot8","sampleplayer_slot8",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT8),
	ACTION_SAMPLEPLAYER_SLOT8_ON("sampleplayer_slot8_on","sampleplayer_slot8_on",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT8),
	ACTION_SAMPLEPLAYER_SLOT8_OFF("sampleplayer_slot8_off","sampleplayer_slot8_off",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT8),
	
	ACTION_SAMPLEPLAYER_SLOT9("sampleplayer_slot9","sampleplayer_slot9",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT9),
	ACTION_SAMPLEPLAYER_SLOT9_ON("sampleplayer_slot9_on","sampleplayer_slot9_on",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT9),
	ACTION_SAMPLEPLAYER_SLOT9_OFF("sampleplayer_slot9_off","sampleplayer_slot9_off",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT9),
	
	ACTION_SAMPLEPLAYER_SLOT10("sampleplayer_slot10","sampleplayer_slot10",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT10),
	ACTION_SAMPLEPLAYER_SLOT10_ON("sampleplayer_slot10_on","sampleplayer_slot10_on",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT10),
	ACTION_SAMPLEPLAYER_SLOT10_OFF("sampleplayer_slot10_off","sampleplayer_slot10_off",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT10),
	
	ACTION_SAMPLEPLAYER_SLOT11("sampleplayer_slot11","sampleplayer_slot11",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT11),
	ACTION_SAMPLEPLAYER_SLOT11_ON("sampleplayer_slot11_on","sampleplayer_slot11_on",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT11),
	ACTION_SAMPLEPLAYER_SLOT11_OFF("sampleplayer_slot11_off","sampleplayer_slot11_off",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT11),
	
	ACTION_SAMPLEPLAYER_SLOT12("sampleplayer_slot12","sampleplayer_slot12",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT12),
	ACTION_SAMPLEPLAYER_SLOT12_ON("sampleplayer_slot12_on","sampleplayer_slot12_on",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT12),
	ACTION_SAMPLEPLAYER_SLOT12_OFF("sampleplayer_slot12_off","sampleplayer_slot12_off",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT12),
	
	ACTION_SAMPLEPLAYER_SLOT13("sampleplayer_slot13","sampleplayer_slot13",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT13),
	ACTION_SAMPLEPLAYER_SLOT13_ON("sampleplayer_slot13_on","sampleplayer_slot13_on",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT13),
	ACTION_SAMPLEPLAYER_SLOT13_OFF("sampleplayer_slot13_off","sampleplayer_slot13_off",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT13),
	
	ACTION_SAMPLEPLAYER_SLOT14("sampleplayer_slot14","sampleplayer_slot14",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT14),
	ACTION_SAMPLEPLAYER_SLOT14_ON("sampleplayer_slot14_on","sampleplayer_slot14_on",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT14),
	ACTION_SAMPLEPLAYER_SLOT14_OFF("sampleplayer_slot14_off","sampleplayer_slot14_off",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT14),
	
	ACTION_SAMPLEPLAYER_SLOT15("sampleplayer_slot15","sampleplayer_slot15",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT15),
	ACTION_SAMPLEPLAYER_SLOT15_ON("sampleplayer_slot15_on","sampleplayer_slot15_on",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT15),
	ACTION_SAMPLEPLAYER_SLOT15_OFF("sampleplayer_slot15_off","sampleplayer_slot15_off",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT15),
	
	ACTION_SAMPLEPLAYER_SLOT16("sampleplayer_slot16","sampleplayer_slot16",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT16),
	ACTION_SAMPLEPLAYER_SLOT16_ON("sampleplayer_slot16_on","sampleplayer_slot16_on",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT16),
	ACTION_SAMPLEPLAYER_SLOT16_OFF("sampleplayer_slot16_off","sampleplayer_slot16_off",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_SLOT16),
	
	/**
	 * Volume is the only sample-player fader. The preview button has its own text key, which
	 * differs from its id.
	 */
	ACTION_SAMPLEPLAYER_VOLUME("sampleplayer_volume","sampleplayer_volume",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_FADER_VOLUME),
	ACTION_SAMPLEPLAYER_PREVIEWBUTTON("sampleplayer_previewbutton","Sampleplayer Previewbutton",TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON),
	
	// TargetType.TARGET_WIDGET Special-FX-Actions
	ACTION_SPECIALFX_SPIN_FORWARD("special_fx_spin_forward","Special FX Forwardspin",TargetType.TARGET_WIDGET,null),
	/**
	 * The special-FX constants are filed under TARGET_WIDGET with no ControlId. They surface only
	 * through target and id lookups.
	 */
	ACTION_SPECIALFX_SPIN_FORWARD_ON("special_fx_spin_forward_on","Special FX Forwardspin on",TargetType.TARGET_WIDGET,null),
	ACTION_SPECIALFX_SPIN_FORWARD_OFF("special_fx_spin_forward_off","Special FX Forwardspin off",TargetType.TARGET_WIDGET,null),
	ACTION_SPECIALFX_SPIN_BACKWARD("special_fx_spin_backward","Special FX Backwardspin",TargetType.TARGET_WIDGET,null),
	ACTION_SPECIALFX_SPIN_BACKWARD_ON("special_fx_spin_backward_on","Special FX Backwardspin on",TargetType.TARGET_WIDGET,null),
	ACTION_SPECIALFX_SPIN_BACKWARD_OFF("special_fx_spin_backward_off","Special FX Backwardspin off",TargetType.TARGET_WIDGET,null),
	ACTION_SPECIALFX_BRAKE("special_fx_brake","Special FX Brake",TargetType.TARGET_WIDGET,null),
	ACTION_SPECIALFX_REVERSE_ON("special_fx_reverse_on","Special FX Reverse On",TargetType.TARGET_WIDGET,null),
	ACTION_SPECIALFX_REVERSE_OFF("special_fx_reverse_off","Special FX Reverse Off",TargetType.TARGET_WIDGET,null),
	ACTION_SPECIALFX_BEATGRID("special_fx_beat_grid","Special FX Beat Grid",TargetType.TARGET_WIDGET,null),
	
	// Fading-Widget
	ACTION_AUTODJ("fadingwidget_autodj","AutoDJ",TargetType.TARGET_WIDGET,ControlId.MIXER_BUTTON_AUTODJ),
	/**
	 * NEXT_BUTTON and FADE_TO_NEXT share ControlId.MIXER_BUTTON_FADE_NEXT_BUTTON. ACTION_AUTODJ
	 * uses a MIXER_ ControlId although its target is TARGET_WIDGET. Because target and control
	 * link are independent fields, getActionsByTarget and getPossibleActionsByComponentID can
	 * group the same constant differently.
	 */
	ACTION_NEXT_BUTTON("fadingwidget_next_button","Next Button",TargetType.TARGET_WIDGET,ControlId.MIXER_BUTTON_FADE_NEXT_BUTTON),
	ACTION_FADE_TO_NEXT("fadingwidget_fade_to_next","Fade to Next",TargetType.TARGET_WIDGET,ControlId.MIXER_BUTTON_FADE_NEXT_BUTTON),
	ACTION_AUTODJ_FADING_DURATION("fading_duration","Fading Duration",TargetType.TARGET_WIDGET,ControlId.MIXER_FADER_FADINGDURATION),
	
	// TargetType.TARGET_MASTER
	ACTION_MASTER_GAIN("master_gain","Master Gain",TargetType.TARGET_MASTER,ControlId.MASTER_FADER_GAIN),
	
	/**
	 * getActionsByTarget(TargetType.TARGET_MASTER) returns the ten master constants, from
	 * ACTION_MASTER_GAIN through ACTION_MASTER_RECORDING_ON_OFF, in this order.
	 */
	ACTION_MASTER_VOLUME("master_volume","Master Volume",TargetType.TARGET_MASTER,ControlId.MASTER_FADER_VOLUME),
	
	ACTION_MASTER_MUTE("master_mute","Master Mute",TargetType.TARGET_MASTER,ControlId.MASTER_BUTTON_MUTE),
	ACTION_MASTER_MUTE_ON("master_mute_on","Master Mute on",TargetType.TARGET_MASTER,ControlId.MASTER_BUTTON_MUTE),
	ACTION_MASTER_MUTE_OFF("master_mute_off","Master Mute off",TargetType.TARGET_MASTER,ControlId.MASTER_BUTTON_MUTE),
	
	ACTION_MASTER_EQ_ON_OFF("master_eq_on_off","Master Equalizer OnOff",TargetType.TARGET_MASTER,ControlId.MASTER_BUTTON_EQ),
	
	ACTION_MASTER_AGC_VOLUME("master_agc_volume","Master AGC Volume",TargetType.TARGET_MASTER,ControlId.MASTER_FADER_RECORDING_GAIN),
	ACTION_MASTER_AGC_ON_OFF("master_agc_on_off","Master AGC OnOff",TargetType.TARGET_MASTER,ControlId.MASTER_BUTTON_AGC_ON_OFF),
	
	ACTION_MASTER_RECORDING_VOLUME("master_recording_volume","Master Recording Volume",TargetType.TARGET_MASTER,ControlId.MASTER_FADER_RECORDING_GAIN),
	ACTION_MASTER_RECORDING_ON_OFF("master_recording_on_off","Master Recording OnOff",TargetType.TARGET_MASTER,ControlId.MASTER_BUTTON_RECORDING_ON_OFF),
	
	// Tables
	ACTION_TABLES_SELECT_NEXT_OR_PREVIOUS_ROW("tables_select_next_or_previous_row","Select next/previous row",TargetType.TARGET_TABLES,null),
	/**
	 * Row selection comes as a combined next-or-previous entry plus separate next and previous
	 * groups, each with _ON and _OFF. None of these has a ControlId.
	 */
	ACTION_TABLES_SELECT_NEXT_ROW("tables_select_next_row","Select next row",TargetType.TARGET_TABLES,null),
	ACTION_TABLES_SELECT_NEXT_ROW_ON("tables_select_next_row_on","Select next row on",TargetType.TARGET_TABLES,null),
	ACTION_TABLES_SELECT_NEXT_ROW_OFF("tables_select_next_row_off","Select next row off",TargetType.TARGET_TABLES,null),
	ACTION_TABLES_SELECT_PREVIOUS_ROW("tables_select_previous_row","Select previous row",TargetType.TARGET_TABLES,null),
	ACTION_TABLES_SELECT_PREVIOUS_ROW_ON("tables_select_previous_row_on","Select previous row on",TargetType.TARGET_TABLES,null),
	ACTION_TABLES_SELECT_PREVIOUS_ROW_OFF("tables_select_previous_row_off","Select previous row off",TargetType.TARGET_TABLES,null),
	/**
	 * The file-handling table actions have no ControlId. Only the two switch actions below are
	 * bound to table buttons.
	 */
	ACTION_TABLES_ADD_OR_LOAD_SELECTED_FILE_ON("add_or_load_selected_file_on", "Add or Load seleced File on",TargetType.TARGET_TABLES,null),
	ACTION_TABLES_ADD_OR_LOAD_SELECTED_FILE_OFF("add_or_load_selected_file_off", "Add or Load seleced File off",TargetType.TARGET_TABLES,null),
	ACTION_TABLES_LOAD_SELECTED_FILE_TO_PLAYER("load_selected_file_to_player", "Load seleced File to Player",TargetType.TARGET_TABLES,null),
	ACTION_TABLES_ADD_SELECTED_FILE_TO_PLAYLIST("add_selected_file_to_playlist", "Add seleced File to Playlist",TargetType.TARGET_TABLES,null),
	ACTION_TABLES_MOVE_FILE_UP("tables_move_file_up", "Move File Up",TargetType.TARGET_TABLES,null),
	ACTION_TABLES_MOVE_FILE_DOWN("tables_move_file_down", "Move File Down",TargetType.TARGET_TABLES,null),
	ACTION_TABLES_SWITCH_SINGLE_CONTINIOUS("tables_switch_single_tracks", "Switch Single Tracks",TargetType.TARGET_TABLES,ControlId.TABLES_BUTTON_SWITCH_SINGLE_TRACKS),
	ACTION_TABLES_SWITCH_PARTY_DJ_MODE("tables_switch_party_dj_mode", "Switch Party/DJ - Mode",TargetType.TARGET_TABLES,ControlId.TABLES_BUTTON_SWITCH_PARTY_DJ_MODE),
	ACTION_TABLES_REMOVE_SELECTED_FILE_FROM_PLAYLISTTABLE("remove_selected_file_from_playlisttable", "Remove seleced File from Playlsittable",TargetType.TARGET_TABLES,null),
	
	// Previewplayer
	ACTION_PREVIEWPLAYER_START_STOP("previewplayer_start_stop", "PP Start Stop",TargetType.TARGET_TABLES,null),
	/**
	 * Preview-player constants are filed under TARGET_TABLES.
	 * getActionsByTarget(TargetType.TARGET_TABLES) therefore returns them after the table actions
	 * above, in one list.
	 */
	ACTION_PREVIEWPLAYER_SEARCHFORWARD("previewplayer_searchforward", "PP Search Forward",TargetType.TARGET_TABLES,ControlId.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD),
	ACTION_PREVIEWPLAYER_SEARCHFORWARD_ON("previewplayer_searchforward_on", "PP Search Forward On",TargetType.TARGET_TABLES,ControlId.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD),
	ACTION_PREVIEWPLAYER_SEARCHFORWARD_OFF("previewplayer_searchforward_off", "PP Search Forward Off",TargetType.TARGET_TABLES,ControlId.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD),
	ACTION_PREVIEWPLAYER_SEARCHBACKWARD("previewplayer_searchbackward", "PP Search Backward",TargetType.TARGET_TABLES,ControlId.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD),
	ACTION_PREVIEWPLAYER_SEARCHBACKWARD_ON("previewplayer_searchbackward_on", "PP Search Backward On",TargetType.TARGET_TABLES,ControlId.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD),
	ACTION_PREVIEWPLAYER_SEARCHBACKWARD_OFF("previewplayer_searchbackward_off", "PP Search Backward Off",TargetType.TARGET_TABLES,ControlId.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD),	
	ACTION_PREVIEWPLAYER_TRACKFORWARD("previewplayer_track_forward", "PP Track Forward",TargetType.TARGET_TABLES,ControlId.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_FORWARD),
	ACTION_PREVIEWPLAYER_TRACKBACKWARD("previewplayer_track_backward", "PP Track Backward",TargetType.TARGET_TABLES,ControlId.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_BACKWARD),
	ACTION_PREVIEWPLAYER_VOLUME("previewplayer_volume","PP Volume",TargetType.TARGET_TABLES, null),
	
	ACTION_PREVIEWPLAYER_TAPPER("pp_tapper","PP Tapper",TargetType.TARGET_TABLES,null),
	
	// Filearchive
	ACTION_FATREE_OPEN_OR_CLOSE_TREEPATH("fatree_open_or_close_treepath", "Open Or Close Group",TargetType.TARGET_FILEARCHIVE,null),	
	
	/**
	 * Together with the tree action above, the file-archive actions number eight
	 * TARGET_FILEARCHIVE constants, none with a ControlId.
	 */
	ACTION_FA_TABLE_ANALYSE_SELECTED_TRACKS("fatable_analyse_selected_tracks", "Analyse Selected Tracks",TargetType.TARGET_FILEARCHIVE,null),
	ACTION_FA_TABLE_NORMALIZE_SELECTED_TRACKS("fatable_normalize_selected_tracks", "Normalize Selected Tracks",TargetType.TARGET_FILEARCHIVE,null),
	
	ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WAITLIST_LAST("fatable_add_files_to_waitlist_last", "Add Selected Files to Waitlist (last)",TargetType.TARGET_FILEARCHIVE,null),
	ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WISHLIST_LAST("fatable_add_files_to_wishlist_last", "Add Selected Files to Wishlist (last)",TargetType.TARGET_FILEARCHIVE,null),
	ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_1_LAST("fatable_add_files_to_playlist_1_last", "Add Selected Files to Playlist 1 (last)",TargetType.TARGET_FILEARCHIVE,null),
	ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_2_LAST("fatable_add_files_to_playlist_2_last", "Add Selected Files to Playlist 2 (last)",TargetType.TARGET_FILEARCHIVE,null),
	ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_LAST("fatable_add_files_to_playlist_last", "Add Selected Files to Playlist (last)",TargetType.TARGET_FILEARCHIVE,null),
	
	// TargetType.TARGET_GENERAL
	// Transfer Focus
	ACTION_GENERAL_TRANSFER_FOCUS_FORWARD("general_transfer_focus_forward","Transfer Focus Forward",TargetType.TARGET_GENERAL,null),
	/**
	 * The focus-transfer actions are all TARGET_GENERAL with no ControlId.
	 */
	ACTION_GENERAL_TRANSFER_FOCUS_BACKWARD("general_transfer_focus_backward","Transfer Focus Backward",TargetType.TARGET_GENERAL,null),
	ACTION_GENERAL_TRANSFER_FOCUS_TO_WAITLIST("general_transfer_focus_to_waitlist","Transfer Focus to Waitlist",TargetType.TARGET_GENERAL,null),
	ACTION_GENERAL_TRANSFER_FOCUS_TO_WISHLIST("general_transfer_focus_to_wishlist","Transfer Focus to Wishlist",TargetType.TARGET_GENERAL,null),
	ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TABLE("general_transfer_focus_to_filearchive_table","Transfer Focus to Filearchive Table",TargetType.TARGET_GENERAL,null),
	ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TREE("general_transfer_focus_to_filearchive_tree","Transfer Focus to Filearchive Tree",TargetType.TARGET_GENERAL,null),
	ACTION_GENERAL_TRANSFER_FOCUS_TO_PLAYLIST1("general_transfer_focus_to_playlist_1","Transfer Focus to Playlist 1",TargetType.TARGET_GENERAL,null),
	ACTION_GENERAL_TRANSFER_FOCUS_TO_PLAYLIST2("general_transfer_focus_to_playlist_2","Transfer Focus to Playlist 2",TargetType.TARGET_GENERAL,null),
	ACTION_GENERAL_TRANSFER_FOCUS_TO_QUICKSEARCH("general_transfer_focus_to_quicksearch","Transfer Focus to Quick Search",TargetType.TARGET_GENERAL,null),
	// Mode
	ACTION_GENERAL_MODE_FORWARD("general_mode_forward","Mode Forward",TargetType.TARGET_GENERAL,null),
	/**
	 * Mode forward and backward step without a ControlId. Each named mode below has a toggle, on
	 * and off triple on its own GENERAL_BUTTON ControlId.
	 */
	ACTION_GENERAL_MODE_BACKWARD("general_mode_backward","Mode Backward",TargetType.TARGET_GENERAL,null),
	ACTION_GENERAL_MODE_ARCHIVE("general_mode_archive","Mode Archive",TargetType.TARGET_GENERAL,ControlId.GENERAL_BUTTON_MODE_ARCHIVE),
	ACTION_GENERAL_MODE_ARCHIVE_ON("general_mode_archive on","Mode Archive on",TargetType.TARGET_GENERAL,ControlId.GENERAL_BUTTON_MODE_ARCHIVE),
	ACTION_GENERAL_MODE_ARCHIVE_OFF("general_mode_archive off","Mode Archive off",TargetType.TARGET_GENERAL,ControlId.GENERAL_BUTTON_MODE_ARCHIVE),
	ACTION_GENERAL_MODE_MIXER("general_mode_mixer","Mode Mixer",TargetType.TARGET_GENERAL,ControlId.GENERAL_BUTTON_MODE_MIXER),
	ACTION_GENERAL_MODE_MIXER_ON("general_mode_mixer_on","Mode Mixer on",TargetType.TARGET_GENERAL,ControlId.GENERAL_BUTTON_MODE_MIXER),
	ACTION_GENERAL_MODE_MIXER_OFF("general_mode_mixer_off","Mode Mixer off",TargetType.TARGET_GENERAL,ControlId.GENERAL_BUTTON_MODE_MIXER),
	ACTION_GENERAL_MODE_MASTER("general_mode_master","Mode Master",TargetType.TARGET_GENERAL,ControlId.GENERAL_BUTTON_MODE_MASTER),
	ACTION_GENERAL_MODE_MASTER_ON("general_mode_master_on","Mode Master on",TargetType.TARGET_GENERAL,ControlId.GENERAL_BUTTON_MODE_MASTER),
	ACTION_GENERAL_MODE_MASTER_OFF("general_mode_master_off","Mode Master off",TargetType.TARGET_GENERAL,ControlId.GENERAL_BUTTON_MODE_MASTER),
	ACTION_GENERAL_MODE_INPUTS("general_mode_inputs","Mode Inputs",TargetType.TARGET_GENERAL,ControlId.GENERAL_BUTTON_MODE_INPUTS),
	ACTION_GENERAL_MODE_INPUTS_ON("general_mode_inputs_on","Mode Inputs on",TargetType.TARGET_GENERAL,ControlId.GENERAL_BUTTON_MODE_INPUTS),
	ACTION_GENERAL_MODE_INPUTS_OFF("general_mode_inputs_off","Mode Inputs off",TargetType.TARGET_GENERAL,ControlId.GENERAL_BUTTON_MODE_INPUTS),
	// View
	ACTION_GENERAL_VIEW_2PLAYLIST("general_view_2playlist","View 2Playlist",TargetType.TARGET_GENERAL,ControlId.GENERAL_BUTTON_VIEW_2PLAYLIST),
	/**
	 * The two view constants are single entries, each on its own button ControlId.
	 */
	ACTION_GENERAL_VIEW_WAITLIST("general_view_waitlist","View Waitlist",TargetType.TARGET_GENERAL,ControlId.GENERAL_BUTTON_VIEW_WAITLIST),
	// Midi
	ACTION_GENERAL_MIDI_RECORD_MESSAGE_ON("midi_record_midi_message_on","Midi Record Message On",TargetType.TARGET_GENERAL,null),
	/**
	 * The MIDI record, play and stop constants, the input volume and the test entry are all
	 * TARGET_GENERAL with no ControlId.
	 */
	ACTION_GENERAL_MIDI_RECORD_MESSAGE_OFF("midi_record_midi_message_off","Midi Record Message Off",TargetType.TARGET_GENERAL,null),
	ACTION_GENERAL_MIDI_PLAY_MIDIFILE("midi_play_sequence","Midi Play Sequence",TargetType.TARGET_GENERAL,null),
	ACTION_GENERAL_MIDI_STOP_MIDIFILE("midi_stop_sequence","Midi Stop Sequence",TargetType.TARGET_GENERAL,null),
	
	// Input
	ACTION_INPUTS_MIC_OUTPUT_VOLUME("input_mic_output_volume","Inputs Mic Output Volume",TargetType.TARGET_GENERAL,null),

	ACTION_GENERAL_TEST("general_test","General Test",TargetType.TARGET_GENERAL,null),
	
	// TargetType.TARGET_VIDEO
	ACTION_VIDEO_CROSSFADER("video_crossfader","Video Crossfader",TargetType.TARGET_VIDEO,ControlId.WIDGET_FADER_CROSSFADER_VIDEO)
	
	;
	
	/**
	 * Stable string key matched with equals by getActionsByID and the SimpleAction lookups. The
	 * field is public, so getId and direct reads see the same value.
	 */
	public String id;
	/**
	 * Text key. getText inserts it into the Messages lookup path, and it is also the fallback text
	 * shown when that lookup yields nothing.
	 */
	private String i18nID;
	/**
	 * Area the action belongs to. Every constant passes a non-null TargetType, which
	 * getActionsByTarget and getUsedUMActionTargets rely on when they call methods on it or add it
	 * to a set.
	 */
	public TargetType target;
	/**
	 * Optional link to a ControlId, null for actions without one. Only
	 * getPossibleActionsByComponentID reads it, after turning it into a string through
	 * ControlId.findMatching.
	 */
	private ControlId umComponentTypeEnum;
	/**
	 * Filled from Messages.getInstance() as each constant is constructed during class
	 * initialisation. getText queries it on every call, so no text is cached in the enum.
	 */
	private Messages textLookup = Messages.getInstance();
	
	/**
	 * Stores the four arguments unchanged, without checks. It runs once per constant while the
	 * enum class is initialised, so every field is set before any static helper can run.
	 */
	private UMMIDIActionsEnum_New(final String id, final String i18nID,  final TargetType target,final ControlId umComponentTypeEnum){
		this.id = id;
		this.i18nID = i18nID;
		this.target = target;
		this.umComponentTypeEnum = umComponentTypeEnum;
	}
	
	/**
	 * Scans values() in declaration order and returns the display text of the first constant whose
	 * id equals action.getId(); with no match it returns the literal "none". A null action throws
	 * NullPointerException on action.getId(). A null action id yields "none", because
	 * String.equals(null) is false. Example: a SimpleAction with id sp_cue matches ACTION_SP_CUE,
	 * and the result is the Messages text for key Cue, or Cue itself when none exists.
	 */
	public static String getNameBySimpleAction(final SimpleAction action) {
		
		for(final UMMIDIActionsEnum_New entry : UMMIDIActionsEnum_New.values())
			if(entry.getId().equals(action.getId())) return entry.getText();
		
		return "none";
	}
	
	/**
	 * Uses the same scan as getNameBySimpleAction but returns the constant itself, or null when no
	 * id matches. Callers must check for null before using the result. A null action fails with
	 * NullPointerException, just as above.
	 */
	public static UMMIDIActionsEnum_New getActionEnumBySimpleAction(final SimpleAction action) {
		
		for(final UMMIDIActionsEnum_New entry : UMMIDIActionsEnum_New.values())
			if(entry.getId().equals(action.getId())) return entry;
		
		return null;
	}

	/**
	 * Returns all actions whose component type maps to the given control id.
	 * @return ArrayList<UMMIDIActionsEnum_New>
	 */
	public static ArrayList<UMMIDIActionsEnum_New> getPossibleActionsByComponentID(final String controlID) {
		
		// A fresh list is built on each call, so callers can modify it without affecting later
		// queries.
		final ArrayList<UMMIDIActionsEnum_New> actionList = new ArrayList<UMMIDIActionsEnum_New>();
		// A null control id returns the empty list at once. The loop would give the same empty
		// result anyway, because equals(null) is false.
		if(controlID == null) return actionList;
		
		String actionControlID = "";
		for(final UMMIDIActionsEnum_New action:UMMIDIActionsEnum_New.values()) {
			
			// The && chain short-circuits. ControlId.findMatching runs only for a non-null
			// umComponentTypeEnum, and its result is stored in actionControlID and compared only
			// when non-null. The comparison with the caller's string is exact and case-sensitive.
			// The empty-string start value of actionControlID is always overwritten before it is
			// compared.
			if(action.umComponentTypeEnum != null
					&& (actionControlID = ControlId.findMatching(action.umComponentTypeEnum)) != null 
					&& actionControlID.equals(controlID)) {
				
				// Matches are appended in declaration order, and several actions may match one
				// control. A toggle group, for example, contributes its plain, _ON and _OFF
				// constants.
				actionList.add(action);
			}
		}
		// The result is never null. An unknown or null control id gives an empty list.
		return actionList;
	}
	
	/**
	 * Collects every constant whose target equals the argument, in declaration order. A null
	 * target gives an empty list. Example: TargetType.TARGET_VIDEO returns a one-element list
	 * holding ACTION_VIDEO_CROSSFADER.
	 */
	public static ArrayList<UMMIDIActionsEnum_New> getActionsByTarget(final TargetType target) {
		
		final ArrayList<UMMIDIActionsEnum_New> actionList = new ArrayList<UMMIDIActionsEnum_New>();
		if(target == null) return actionList;

		for(final UMMIDIActionsEnum_New action:UMMIDIActionsEnum_New.values()) {
			// Calls equals on the constant's own target, which is never null, so a non-null
			// argument cannot cause a NullPointerException here.
			if( action.target.equals(target))
				actionList.add(action);
		}
		return actionList;
	}
	
	/**
	 * Delegates entirely to TargetType.getValues() and does not look at any constant in this enum,
	 * unlike getUsedUMActionTargets.
	 */
	public static TargetType[] getActionTargets() {
		return TargetType.getValues();
	}
	
	public static Set<TargetType> getUsedUMActionTargets() {
		
		// A HashSet keeps one entry per distinct target and promises no iteration order. Callers
		// needing a stable order must sort the result.
		final Set<TargetType> actionTargetList = new HashSet<TargetType>();
		for(final UMMIDIActionsEnum_New action:UMMIDIActionsEnum_New.values()) {
			// Adds each constant's target once. Since the constants reference eight TargetType
			// names, the set holds at most eight entries.
			if(!actionTargetList.contains(action.target)) actionTargetList.add(action.target);
		}
		// Rebuilt on every call by a full scan, so the result always reflects the constants
		// declared above.
		return actionTargetList;
	}
	
	/**
	 * Returns the first constant whose id equals the argument exactly, or null. A null argument
	 * also gives null, because equals(null) is false. Example: master_mute_on returns
	 * ACTION_MASTER_MUTE_ON, while Master_Mute_On returns null because the match is
	 * case-sensitive.
	 */
	public static UMMIDIActionsEnum_New getActionsByID(final String id) {
		
		for(final UMMIDIActionsEnum_New action : UMMIDIActionsEnum_New.values()) {
			if(action.id.equals(id)) {
				return action;
			}
		}
		return null;
	}

	public final String getText() {
		
		// Builds the lookup path from the text key. For ACTION_MASTER_MUTE this is
		// actions/action[@id='Master Mute']/text. The second argument, true, is passed through to
		// Messages unchanged.
		String stmp = textLookup.getString(String.format("actions/action[@id='%s']/text",i18nID), true);
		// A null or empty result falls back to the raw text key, so getText never returns null or
		// an empty string. For example, ACTION_SP_PITCHRESET shows Pitch reset when Messages has
		// no entry for it.
		if(stmp == null || stmp.length() <= 0) stmp = i18nID;
		return stmp;
	}
	
	/**
	 * Returns the looked-up text rather than the constant name. String conversion and
	 * concatenation show localized text, while name() and valueOf(String) still use the Java
	 * constant name.
	 */
	@Override
	public final String toString() {
		
		return getText();
	}
	
	/**
	 * Returns the same value as the public id field, which is the key compared by getActionsByID
	 * and the SimpleAction lookups.
	 */
	public final String getId() {
		return id;
	}
}
