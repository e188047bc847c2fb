/*
 * Defines a fixed catalogue of LED output states. Each constant carries a string id, a TargetType
 * that groups it by area of the program, and a ControlId, and most constants come in on/off pairs
 * that pass the same ControlId. The static helpers scan values() in declaration order:
 * getSimpleOutMessageList wraps matching constants in new SimpleOutputMessage objects,
 * getLEDComponentsByTarget returns the constants themselves, getUsedUMActionTargets collects the
 * distinct targets, and getActionsByID maps an id string back to its constant. Nothing is cached,
 * so each call scans values() afresh and the list helpers return new collections.
 */
package com.solvato.midi.midi_learn;

import com.solvato.midi.midi_learn.messages.SimpleOutputMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import solvato.TargetType;
import solvato.ControlId;
import solvato.Messages;

/**
 * Each constant names one LED state. The first argument becomes the id used for lookup and
 * display, the second decides which target filter includes it, and the third is a ControlId. That
 * ControlId is null for the search entries and for the level, loop range, cue point, beat tick and
 * pitch range entries. Ids are not written in one style: most use underscores, but the search,
 * frame search, track and archive mode entries contain spaces and mixed case, and getActionsByID
 * compares them exactly.
 */
public enum LEDComponentsEnum {

	/*-SOUNDPLAYER------------------------------------------------------------------------*/
	OUT_SP_PLAY_ON("sp_play_on", TargetType.TARGET_SOUNDPLAYER, ControlId.SP_BUTTON_PLAY), OUT_SP_PLAY_OFF("sp_play_off",
			TargetType.TARGET_SOUNDPLAYER, ControlId.SP_BUTTON_PLAY), OUT_SP_PAUSE_ON("sp_pause_on",
					TargetType.TARGET_SOUNDPLAYER,
					ControlId.SP_BUTTON_PLAY), OUT_SP_PAUSE_OFF("sp_pause_off", TargetType.TARGET_SOUNDPLAYER,
							ControlId.SP_BUTTON_PLAY), OUT_SP_CUE_ON(
									"sp_cue_on", TargetType.TARGET_SOUNDPLAYER,
									ControlId.SP_BUTTON_CUE), OUT_SP_CUE_OFF("sp_cue_off",
											TargetType.TARGET_SOUNDPLAYER, ControlId.SP_BUTTON_CUE), OUT_SP_CUEPLAY_ON(
													"sp_cueplay_on", TargetType.TARGET_SOUNDPLAYER,
													ControlId.SP_BUTTON_CUEPLAY), OUT_SP_CUEPLAY_OFF("sp_cueplay_off",
															TargetType.TARGET_SOUNDPLAYER,
															ControlId.SP_BUTTON_CUEPLAY), OUT_SP_SEARCH_FORWARD_ON(
																	"sp searchForward on",
																	TargetType.TARGET_SOUNDPLAYER,
																	null), OUT_SP_SEARCH_FORWARD_OFF(
																			"sp searchForward off",
																			TargetType.TARGET_SOUNDPLAYER,
																			null), OUT_SP_SEARCH_BackWARD_ON(
																					"sp searchBackward on",
																					TargetType.TARGET_SOUNDPLAYER,
																					null), OUT_SP_SEARCH_BackWARD_OFF(
																							"sp searchBackward off",
																							TargetType.TARGET_SOUNDPLAYER,
																							null), OUT_SP_FRAMESEARCH_FORWARD_ON(
																									"sp framesearchForward on",
																									TargetType.TARGET_SOUNDPLAYER,
																									ControlId.SP_BUTTON_FRAMESEARCH_FORWARD), OUT_SP_FRAMESEARCH_FORWARD_OFF(
																											"sp framesearchForward off",
																											TargetType.TARGET_SOUNDPLAYER,
																											ControlId.SP_BUTTON_FRAMESEARCH_FORWARD), OUT_SP_FRAMESEARCH_BackWARD_ON(
																													"sp framesearchBackward on",
																													TargetType.TARGET_SOUNDPLAYER,
																													ControlId.SP_BUTTON_FRAMESEARCH_BACKWARD), OUT_SP_FRAMESEARCH_BackWARD_OFF(
																															"sp framesearchBackward off",
																															TargetType.TARGET_SOUNDPLAYER,
																															ControlId.SP_BUTTON_FRAMESEARCH_BACKWARD), OUT_SP_TRACK_FORWARD_ON(
																																	"sp TrackForward on",
																																	TargetType.TARGET_SOUNDPLAYER,
																																	ControlId.SP_BUTTON_TRACK_FORWARD), OUT_SP_TRACK_FORWARD_OFF(
																																			"sp TrackForward off",
																																			TargetType.TARGET_SOUNDPLAYER,
																																			ControlId.SP_BUTTON_TRACK_FORWARD), OUT_SP_TRACK_BACKWARD_ON(
																																					"sp TrackBackward on",
																																					TargetType.TARGET_SOUNDPLAYER,
																																					ControlId.SP_BUTTON_TRACK_BACKWARD), OUT_SP_TRACK_BACKWARD_OFF(
																																							"sp TrackBackward off",
																																							TargetType.TARGET_SOUNDPLAYER,
																																							ControlId.SP_BUTTON_TRACK_BACKWARD), OUT_SP_PITCHBEND_UP_ON(
																																									"sp_pitchBendUp_on",
																																									TargetType.TARGET_SOUNDPLAYER,
																																									ControlId.SP_BUTTON_PITCHBEND_UP), OUT_SP_PITCHBEND_UP_OFF(
																																											"sp_pitchBendUp_off",
																																											TargetType.TARGET_SOUNDPLAYER,
																																											ControlId.SP_BUTTON_PITCHBEND_UP), OUT_SP_PITCHBEND_DOWN_ON(
																																													"sp_pitchBendDown_on",
																																													TargetType.TARGET_SOUNDPLAYER,
																																													ControlId.SP_BUTTON_PITCHBEND_DOWN), OUT_SP_PITCHBEND_DOWN_OFF(
																																															"sp_pitchBendDown_off",
																																															TargetType.TARGET_SOUNDPLAYER,
																																															ControlId.SP_BUTTON_PITCHBEND_DOWN), OUT_SP_PITCHVALUE_UP_ON(
																																																	"sp_pitchValueUp_on",
																																																	TargetType.TARGET_SOUNDPLAYER,
																																																	ControlId.SP_BUTTON_PITCHVALUE_UP), OUT_SP_PITCHVALUE_UP_OFF(
																																																			"sp_pitchValueUp_off",
																																																			TargetType.TARGET_SOUNDPLAYER,
																																																			ControlId.SP_BUTTON_PITCHVALUE_UP), OUT_SP_PITCHVALUE_DOWN_ON(
																																																					"sp_pitchValueDown_on",
																																																					TargetType.TARGET_SOUNDPLAYER,
																																																					ControlId.SP_BUTTON_PITCHVALUE_DOWN), OUT_SP_PITCHVALUE_DOWN_OFF(
																																																							"sp_pitchValueDown_off",
																																																							TargetType.TARGET_SOUNDPLAYER,
																																																							ControlId.SP_BUTTON_PITCHVALUE_DOWN), OUT_SP_SET_LOOP_IN_ON(
																																																									"sp_loop_in_on",
																																																									TargetType.TARGET_SOUNDPLAYER,
																																																									ControlId.SP_BUTTON_SET_LOOP_IN), OUT_SP_SET_LOOP_IN_OFF(
																																																											"sp_loop_in_off",
																																																											TargetType.TARGET_SOUNDPLAYER,
																																																											ControlId.SP_BUTTON_SET_LOOP_IN), OUT_SP_SET_LOOP_OUT_ON(
																																																													"sp_loop_out_on",
																																																													TargetType.TARGET_SOUNDPLAYER,
																																																													ControlId.SP_BUTTON_SET_LOOP_OUT), OUT_SP_SET_LOOP_OUT_OFF(
																																																															"sp_loop_out_off",
																																																															TargetType.TARGET_SOUNDPLAYER,
																																																															ControlId.SP_BUTTON_SET_LOOP_OUT), OUT_SP_SET_LOOP_ACTIVATE_ON(
																																																																	"sp_loop_activate_on",
																																																																	TargetType.TARGET_SOUNDPLAYER,
																																																																	ControlId.SP_BUTTON_SET_LOOP_ACTIVATE), OUT_SP_SET_LOOP_ACTIVATE_OFF(
																																																																			"sp_loop_activate_off",
																																																																			TargetType.TARGET_SOUNDPLAYER,
																																																																			ControlId.SP_BUTTON_SET_LOOP_ACTIVATE), OUT_SP_SWITCH_PITCH_TIME_ON(
																																																																					"sp_switch_pitch_time_on",
																																																																					TargetType.TARGET_SOUNDPLAYER,
																																																																					ControlId.SP_BUTTON_SWITCH_PITCH_TIME), OUT_SP_SWITCH_PITCH_TIME_OFF(
																																																																							"sp_switch_pitch_time_off",
																																																																							TargetType.TARGET_SOUNDPLAYER,
																																																																							ControlId.SP_BUTTON_SWITCH_PITCH_TIME),
	/**
	 * Eleven player level states from 0 to 100 in steps of 10. Each is a single constant rather
	 * than an on/off pair, and each passes a null ControlId; looking up "sp_player_level_30" with
	 * getActionsByID returns OUT_SP_LEVEL_30.
	 */
	OUT_SP_LEVEL_0("sp_player_level_0", TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_LEVEL_10("sp_player_level_10",
			TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_LEVEL_20("sp_player_level_20", TargetType.TARGET_SOUNDPLAYER,
					null), OUT_SP_LEVEL_30("sp_player_level_30", TargetType.TARGET_SOUNDPLAYER,
							null), OUT_SP_LEVEL_40("sp_player_level_40", TargetType.TARGET_SOUNDPLAYER,
									null), OUT_SP_LEVEL_50(
											"sp_player_level_50", TargetType.TARGET_SOUNDPLAYER,
											null), OUT_SP_LEVEL_60("sp_player_level_60", TargetType.TARGET_SOUNDPLAYER,
													null), OUT_SP_LEVEL_70(
															"sp_player_level_70", TargetType.TARGET_SOUNDPLAYER,
															null), OUT_SP_LEVEL_80("sp_player_level_80",
																	TargetType.TARGET_SOUNDPLAYER,
																	null), OUT_SP_LEVEL_90("sp_player_level_90",
																			TargetType.TARGET_SOUNDPLAYER,
																			null), OUT_SP_LEVEL_100(
																					"sp_player_level_100",
																					TargetType.TARGET_SOUNDPLAYER,
																					null),
	/**
	 * Loop range slots 1 to 8, each with an on and an off constant (16 in all), all with a null
	 * ControlId and TARGET_SOUNDPLAYER, so they are returned by both target filters for the sound
	 * player.
	 */
	OUT_SP_LOOPRANGE_1_ON("sp_looprange_1_on", TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_LOOPRANGE_1_OFF(
			"sp_looprange_1_off", TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_LOOPRANGE_2_ON("sp_looprange_2_on",
					TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_LOOPRANGE_2_OFF("sp_looprange_2_off",
							TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_LOOPRANGE_3_ON("sp_looprange_3_on",
									TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_LOOPRANGE_3_OFF("sp_looprange_3_off",
											TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_LOOPRANGE_4_ON(
													"sp_looprange_4_on", TargetType.TARGET_SOUNDPLAYER,
													null), OUT_SP_LOOPRANGE_4_OFF("sp_looprange_4_off",
															TargetType.TARGET_SOUNDPLAYER,
															null), OUT_SP_LOOPRANGE_5_ON("sp_looprange_5_on",
																	TargetType.TARGET_SOUNDPLAYER,
																	null), OUT_SP_LOOPRANGE_5_OFF("sp_looprange_5_off",
																			TargetType.TARGET_SOUNDPLAYER,
																			null), OUT_SP_LOOPRANGE_6_ON(
																					"sp_looprange_6_on",
																					TargetType.TARGET_SOUNDPLAYER,
																					null), OUT_SP_LOOPRANGE_6_OFF(
																							"sp_looprange_6_off",
																							TargetType.TARGET_SOUNDPLAYER,
																							null), OUT_SP_LOOPRANGE_7_ON(
																									"sp_looprange_7_on",
																									TargetType.TARGET_SOUNDPLAYER,
																									null), OUT_SP_LOOPRANGE_7_OFF(
																											"sp_looprange_7_off",
																											TargetType.TARGET_SOUNDPLAYER,
																											null), OUT_SP_LOOPRANGE_8_ON(
																													"sp_looprange_8_on",
																													TargetType.TARGET_SOUNDPLAYER,
																													null), OUT_SP_LOOPRANGE_8_OFF(
																															"sp_looprange_8_off",
																															TargetType.TARGET_SOUNDPLAYER,
																															null),
	/**
	 * Cue points 1 to 8 follow the same layout as the loop ranges: an on/off pair per number, 16
	 * constants in all, each with a null ControlId.
	 */
	OUT_SP_CUEPOINT_1_ON("sp_cuepoint_1_on", TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_CUEPOINT_1_OFF(
			"sp_cuepoint_1_off", TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_CUEPOINT_2_ON("sp_cuepoint_2_on",
					TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_CUEPOINT_2_OFF("sp_cuepoint_2_off",
							TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_CUEPOINT_3_ON("sp_cuepoint_3_on",
									TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_CUEPOINT_3_OFF("sp_cuepoint_3_off",
											TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_CUEPOINT_4_ON(
													"sp_cuepoint_4_on", TargetType.TARGET_SOUNDPLAYER,
													null), OUT_SP_CUEPOINT_4_OFF("sp_cuepoint_4_off",
															TargetType.TARGET_SOUNDPLAYER,
															null), OUT_SP_CUEPOINT_5_ON("sp_cuepoint_5_on",
																	TargetType.TARGET_SOUNDPLAYER,
																	null), OUT_SP_CUEPOINT_5_OFF("sp_cuepoint_5_off",
																			TargetType.TARGET_SOUNDPLAYER,
																			null), OUT_SP_CUEPOINT_6_ON(
																					"sp_cuepoint_6_on",
																					TargetType.TARGET_SOUNDPLAYER,
																					null), OUT_SP_CUEPOINT_6_OFF(
																							"sp_cuepoint_6_off",
																							TargetType.TARGET_SOUNDPLAYER,
																							null), OUT_SP_CUEPOINT_7_ON(
																									"sp_cuepoint_7_on",
																									TargetType.TARGET_SOUNDPLAYER,
																									null), OUT_SP_CUEPOINT_7_OFF(
																											"sp_cuepoint_7_off",
																											TargetType.TARGET_SOUNDPLAYER,
																											null), OUT_SP_CUEPOINT_8_ON(
																													"sp_cuepoint_8_on",
																													TargetType.TARGET_SOUNDPLAYER,
																													null), OUT_SP_CUEPOINT_8_OFF(
																															"sp_cuepoint_8_off",
																															TargetType.TARGET_SOUNDPLAYER,
																															null),
	/**
	 * Beat tick states: one unnumbered on/off pair followed by numbered pairs 1 to 4, ten
	 * constants in all, each with a null ControlId.
	 */
	OUT_SP_BEATTICK_ON("sp_beattick_on", TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_BEATTICK_OFF("sp_beattick_off",
			TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_BEATTICK_1_ON("sp_beattick_1_on",
					TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_BEATTICK_1_OFF("sp_beattick_1_off",
							TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_BEATTICK_2_ON("sp_beattick_2_on",
									TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_BEATTICK_2_OFF("sp_beattick_2_off",
											TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_BEATTICK_3_ON(
													"sp_beattick_3_on", TargetType.TARGET_SOUNDPLAYER,
													null), OUT_SP_BEATTICK_3_OFF("sp_beattick_3_off",
															TargetType.TARGET_SOUNDPLAYER,
															null), OUT_SP_BEATTICK_4_ON("sp_beattick_4_on",
																	TargetType.TARGET_SOUNDPLAYER,
																	null), OUT_SP_BEATTICK_4_OFF("sp_beattick_4_off",
																			TargetType.TARGET_SOUNDPLAYER,
																			null),
	/**
	 * Pitch range states for the values 8, 16, 32, 64 and 100, one on/off pair each and ten
	 * constants in all, all with a null ControlId.
	 */
	OUT_SP_PITCHRANGE_8_ON("sp_pitch_range_8_on", TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_PITCHRANGE_8_OFF(
			"sp_pitch_range_8_off", TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_PITCHRANGE_16_ON(
					"sp_pitch_range_16_on", TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_PITCHRANGE_16_OFF(
							"sp_pitch_range_16_off", TargetType.TARGET_SOUNDPLAYER,
							null), OUT_SP_PITCHRANGE_32_ON("sp_pitch_range_32_on", TargetType.TARGET_SOUNDPLAYER,
									null), OUT_SP_PITCHRANGE_32_OFF("sp_pitch_range_32_off",
											TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_PITCHRANGE_64_ON(
													"sp_pitch_range_64_on", TargetType.TARGET_SOUNDPLAYER,
													null), OUT_SP_PITCHRANGE_64_OFF("sp_pitch_range_64_off",
															TargetType.TARGET_SOUNDPLAYER, null), OUT_SP_PITCHRANGE_100_ON(
																	"sp_pitch_range_100_on", TargetType.TARGET_SOUNDPLAYER,
																	null), OUT_SP_PITCHRANGE_100_OFF(
																			"sp_pitch_range_100_off",
																			TargetType.TARGET_SOUNDPLAYER, null),

	/**
	 * The sync pair closes the TARGET_SOUNDPLAYER group, and the next constant switches to
	 * TARGET_MIXER; because values() keeps declaration order, any list filtered for the sound
	 * player ends with these two.
	 */
	OUT_SP_SYNC_ON("sp_sync_on", TargetType.TARGET_SOUNDPLAYER, ControlId.SP_BUTTON_SYNC), OUT_SP_SYNC_OFF(
			"sp_sync_off", TargetType.TARGET_SOUNDPLAYER, ControlId.SP_BUTTON_SYNC), 

	/*-MIXER-------------------------------------------------------------------------------*/

	OUT_MIXER_EQ_HIGH_PLAYER_KILL_ON("eq_high_player_kill_on", TargetType.TARGET_MIXER,
			ControlId.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL), OUT_MIXER_EQ_HIGH_PLAYER_KILL_OFF("eq_high_player_kill_off",
					TargetType.TARGET_MIXER, ControlId.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL), OUT_MIXER_EQ_MID_PLAYER_KILL_ON(
							"eq_mid_player_kill_on", TargetType.TARGET_MIXER,
							ControlId.MIXER_BUTTON_EQ_MID_PLAYER_KILL), OUT_MIXER_EQ_MID_PLAYER_KILL_OFF(
									"eq_mid_player_kill_off", TargetType.TARGET_MIXER,
									ControlId.MIXER_BUTTON_EQ_MID_PLAYER_KILL), OUT_MIXER_EQ_LOW_PLAYER_KILL_ON(
											"eq_low_player_kill_on", TargetType.TARGET_MIXER,
											ControlId.MIXER_BUTTON_EQ_LOW_PLAYER_KILL), OUT_MIXER_EQ_LOW_PLAYER_KILL_OFF(
													"eq_low_player_kill_off", TargetType.TARGET_MIXER,
													ControlId.MIXER_BUTTON_EQ_LOW_PLAYER_KILL), OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_ON(
															"fx_flanger_player_onoff_on", TargetType.TARGET_MIXER,
															ControlId.MIXER_BUTTON_FX_FLANGER_PLAYER), OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF(
																	"fx_flanger_player_onoff_off", TargetType.TARGET_MIXER,
																	ControlId.MIXER_BUTTON_FX_FLANGER_PLAYER), OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_ON(
																			"fx_cutoff_player_onoff_on", TargetType.TARGET_MIXER,
																			ControlId.MIXER_BUTTON_FX_CUTOFF_PLAYER), OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF(
																					"fx_cutoff_player_onoff_off", TargetType.TARGET_MIXER,
																					ControlId.MIXER_BUTTON_FX_CUTOFF_PLAYER), OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_ON(
																							"fx_resonance_player_onoff_on", TargetType.TARGET_MIXER,
																							ControlId.MIXER_BUTTON_FX_RESONANCE_PLAYER), OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF(
																									"fx_resonance_player_onoff_off", TargetType.TARGET_MIXER,
																									ControlId.MIXER_BUTTON_FX_RESONANCE_PLAYER), OUT_MIXER_MONITORBUTTON_PLAYER_ON(
																											"monitorbutton_player_on", TargetType.TARGET_MIXER,
																											ControlId.MIXER_BUTTON_MONITORBUTTON_PLAYER), OUT_MIXER_MONITORBUTTON_PLAYER_OFF(
																													"monitorbutton_player_off", TargetType.TARGET_MIXER,
																													ControlId.MIXER_BUTTON_MONITORBUTTON_PLAYER), OUT_MIXER_MUTEBUTTON_PLAYER_ON(
																															"mutebutton_player_on", TargetType.TARGET_MIXER,
																															ControlId.MIXER_BUTTON_MUTEBUTTON_PLAYER), OUT_MIXER_MUTEBUTTON_PLAYER_OFF(
																																	"mutebutton_player_off", TargetType.TARGET_MIXER,
																																	ControlId.MIXER_BUTTON_MUTEBUTTON_PLAYER), OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_ON(
																																			"mixer_crossfader_left_on", TargetType.TARGET_MIXER,
																																			ControlId.MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT), OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_OFF(
																																					"mixer_crossfader_left_off", TargetType.TARGET_MIXER,
																																					ControlId.MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT), OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_ON(
																																							"mixer_crossfader_center_on", TargetType.TARGET_MIXER,
																																							ControlId.MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER), OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_OFF(
																																									"mixer_crossfader_center_off", TargetType.TARGET_MIXER,
																																									ControlId.MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER), OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_ON(
																																											"mixer_crossfader_right_on", TargetType.TARGET_MIXER,
																																											ControlId.MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT), OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_OFF(
																																													"mixer_crossfader_right_off", TargetType.TARGET_MIXER,
																																													ControlId.MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT), OUT_MIXER_TALK_OVER_ON(
																																															"mixer_talk_over_on", TargetType.TARGET_MIXER,
																																															ControlId.MIXER_BUTTON_TALK_OVER), OUT_MIXER_TALK_OVER_OFF(
																																																	"mixer_talk_over_off", TargetType.TARGET_MIXER,
																																																	ControlId.MIXER_BUTTON_TALK_OVER), OUT_MIXER_MASTER_SYNC_ON(
																																																			"mixer_master_sync_on", TargetType.TARGET_MIXER,
																																																			ControlId.MIXER_BUTTON_MASTER_SYNC), OUT_MIXER_MASTER_SYNC_OFF(
																																																					"mixer_master_sync_off", TargetType.TARGET_MIXER,
																																																					ControlId.MIXER_BUTTON_MASTER_SYNC), 
	
	
	/*-SAMPLEPLAYER--------------------------------------------------------------------*/

	OUT_SAMPLEPLAYER_SLOT1_ON("sampleplayer_slot1_on", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT1), 
	/**
	 * Sample player slots 1 to 16 are declared as on/off pairs in slot order, and each pair passes
	 * its own SAMPLEPLAYER_BUTTON_SLOT ControlId. Their target is TARGET_WIDGET, so they are found
	 * under that target and not under a target of their own.
	 */
	OUT_SAMPLEPLAYER_SLOT1_OFF("sampleplayer_slot1_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT1),
	OUT_SAMPLEPLAYER_SLOT2_ON("sampleplayer_slot2_on", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT2), 
	OUT_SAMPLEPLAYER_SLOT2_OFF("sampleplayer_slot2_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT2),
	OUT_SAMPLEPLAYER_SLOT3_ON("sampleplayer_slot3_on", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT3), 
	OUT_SAMPLEPLAYER_SLOT3_OFF("sampleplayer_slot3_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT3),
	OUT_SAMPLEPLAYER_SLOT4_ON("sampleplayer_slot4_on", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT4), 
	OUT_SAMPLEPLAYER_SLOT4_OFF("sampleplayer_slot4_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT4),
	OUT_SAMPLEPLAYER_SLOT5_ON("sampleplayer_slot5_on", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT5), 
	OUT_SAMPLEPLAYER_SLOT5_OFF("sampleplayer_slot5_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT5),
	OUT_SAMPLEPLAYER_SLOT6_ON("sampleplayer_slot6_on", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT6), 
	OUT_SAMPLEPLAYER_SLOT6_OFF("sampleplayer_slot6_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT6),
	OUT_SAMPLEPLAYER_SLOT7_ON("sampleplayer_slot7_on", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT7), 
	OUT_SAMPLEPLAYER_SLOT7_OFF("sampleplayer_slot7_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT7),
	OUT_SAMPLEPLAYER_SLOT8_ON("sampleplayer_slot8_on", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT8), 
	OUT_SAMPLEPLAYER_SLOT8_OFF("sampleplayer_slot8_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT8),
	OUT_SAMPLEPLAYER_SLOT9_ON("sampleplayer_slot9_on", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT9), 
	OUT_SAMPLEPLAYER_SLOT9_OFF("sampleplayer_slot9_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT9),
	/**
	 * From slot 10 on the ids carry two digits, e.g. "sampleplayer_slot10_on". Lookups compare
	 * whole strings, so "sampleplayer_slot1_on" never matches a slot 10 constant.
	 */
	OUT_SAMPLEPLAYER_SLOT10_ON("sampleplayer_slot10_on", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT10), 
	OUT_SAMPLEPLAYER_SLOT10_OFF("sampleplayer_slot10_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT10),
	OUT_SAMPLEPLAYER_SLOT11_ON("sampleplayer_slot11_on", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT11), 
	OUT_SAMPLEPLAYER_SLOT11_OFF("sampleplayer_slot11_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT11),
	OUT_SAMPLEPLAYER_SLOT12_ON("sampleplayer_slot12_on", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT12), 
	OUT_SAMPLEPLAYER_SLOT12_OFF("sampleplayer_slot12_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT12),
	OUT_SAMPLEPLAYER_SLOT13_ON("sampleplayer_slot13_on", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT13), 
	OUT_SAMPLEPLAYER_SLOT13_OFF("sampleplayer_slot13_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT13),
	OUT_SAMPLEPLAYER_SLOT14_ON("sampleplayer_slot14_on", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT14), 
	OUT_SAMPLEPLAYER_SLOT14_OFF("sampleplayer_slot14_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT14),
	OUT_SAMPLEPLAYER_SLOT15_ON("sampleplayer_slot15_on", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT15), 
	OUT_SAMPLEPLAYER_SLOT15_OFF("sampleplayer_slot15_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT15),
	OUT_SAMPLEPLAYER_SLOT16_ON("sampleplayer_slot16_on", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT16), 
	/**
	 * Slot 16 is the last pair, which makes 32 slot constants in all.
	 */
	OUT_SAMPLEPLAYER_SLOT16_OFF("sampleplayer_slot16_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_SLOT16),
	
	/**
	 * The preview button pair also uses TARGET_WIDGET, so getLEDComponentsByTarget(TARGET_WIDGET)
	 * returns it together with the slots, the special effects and the fading widget entries.
	 */
	OUT_SAMPLEPLAYER_PREVIEWBUTTON_ON("sampleplayer_previewbutton_on", TargetType.TARGET_WIDGET,ControlId.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON), 
	OUT_SAMPLEPLAYER_PREVIEWBUTTON_OFF("sampleplayer_previewbutton_off", TargetType.TARGET_WIDGET, ControlId.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON), 
	

	/*-SPECIAL FX--------------------------------------------------------------------*/

	OUT_SPECIAL_FX_BRAKE_ON("special_fx_brake_on", TargetType.TARGET_WIDGET,ControlId.SPECIAL_FX_BUTTON_BRAKE), 
	/**
	 * Special effect states share TARGET_WIDGET with the sample player, and each on/off pair
	 * passes one SPECIAL_FX_BUTTON ControlId.
	 */
	OUT_SPECIAL_FX_BRAKE_OFF("special_fx_brake_off", TargetType.TARGET_WIDGET,ControlId.SPECIAL_FX_BUTTON_BRAKE), 
	/**
	 * Forward and backward spin are separate pairs with separate ControlIds, so each direction has
	 * its own on and off state.
	 */
	OUT_SPECIAL_FX_SPIN_FORWARD_ON("special_fx_spin_forward_on", TargetType.TARGET_WIDGET,ControlId.SPECIAL_FX_BUTTON_SPIN_FORWARD), 
	OUT_SPECIAL_FX_SPIN_FORWARD_OFF("special_fx_spin_forward_off", TargetType.TARGET_WIDGET,ControlId.SPECIAL_FX_BUTTON_SPIN_FORWARD), 
	OUT_SPECIAL_FX_SPIN_BACKWARD_ON("special_fx_spin_backward_on", TargetType.TARGET_WIDGET,ControlId.SPECIAL_FX_BUTTON_SPIN_BACKWARD), 
	OUT_SPECIAL_FX_SPIN_BACKWARD_OFF("special_fx_spin_backward_off", TargetType.TARGET_WIDGET,ControlId.SPECIAL_FX_BUTTON_SPIN_BACKWARD), 
	OUT_SPECIAL_FX_REVERSE_ON("special_fx_reverse_on", TargetType.TARGET_WIDGET,ControlId.SPECIAL_FX_BUTTON_REVERSE), 
	OUT_SPECIAL_FX_REVERSE_OFF("special_fx_reverse_off", TargetType.TARGET_WIDGET,ControlId.SPECIAL_FX_BUTTON_REVERSE), 
	/**
	 * The id is written "special_fx_beat_grid_on", with an underscore inside beat_grid, while the
	 * constant name has BEATGRID; getActionsByID needs the id spelling.
	 */
	OUT_SPECIAL_FX_BEATGRID_ON("special_fx_beat_grid_on", TargetType.TARGET_WIDGET,ControlId.SPECIAL_FX_BUTTON_BEATGRID), 
	OUT_SPECIAL_FX_BEATGRID_OFF("special_fx_beat_grid_off", TargetType.TARGET_WIDGET,ControlId.SPECIAL_FX_BUTTON_BEATGRID), 
	OUT_SPECIAL_FX_SPEED_UP_ON("special_fx_speed_up_on", TargetType.TARGET_WIDGET,ControlId.SPECIAL_FX_BUTTON_SPEED_UP), 
	OUT_SPECIAL_FX_SPEED_UP_OFF("special_fx_speed_up_off", TargetType.TARGET_WIDGET,ControlId.SPECIAL_FX_BUTTON_SPEED_UP), 

	/*-AUTODJ----------------------------------------------------------------------*/
	OUT_AUTODJ_ON("fadingwidget_autodj_on", TargetType.TARGET_WIDGET, ControlId.MIXER_BUTTON_AUTODJ), 
	/**
	 * The ControlId comes from the MIXER_ group but the target is TARGET_WIDGET. This pair is
	 * therefore left out of getLEDComponentsByTarget(TARGET_MIXER) and returned for TARGET_WIDGET.
	 */
	OUT_AUTODJ_OFF("fadingwidget_autodj_off", TargetType.TARGET_WIDGET, ControlId.MIXER_BUTTON_AUTODJ), 

	/*-NEXT BUTTON FOR AUTODJ-------------------------------------------------------- */
	OUT_FADE_NEXT_BUTTON_ON("fadingwidget_next_button_on", TargetType.TARGET_WIDGET, ControlId.MIXER_BUTTON_FADE_NEXT_BUTTON), 
	/**
	 * The fade-next pair has the same split, a MIXER_ ControlId with TARGET_WIDGET, and its ids
	 * start with "fadingwidget_" like the auto DJ pair.
	 */
	OUT_FADE_NEXT_BUTTON_OFF("fadingwidget_next_button_off", TargetType.TARGET_WIDGET, ControlId.MIXER_BUTTON_FADE_NEXT_BUTTON), 
	
	/*-MASTER---------------------------------------------------------------------------*/
	OUT_MASTER_MUTE_ON("master_mute_on", TargetType.TARGET_MASTER, ControlId.MASTER_BUTTON_MUTE),
	/**
	 * TARGET_MASTER covers eight constants: one pair each for mute, EQ, AGC and recording.
	 */
	OUT_MASTER_MUTE_OFF("master_mute_off", TargetType.TARGET_MASTER, ControlId.MASTER_BUTTON_MUTE),
	
	/**
	 * The EQ, AGC and recording ids add _on or _off to names that already end in on_off, giving
	 * ids such as "master_eq_on_off_on"; a lookup must include both parts.
	 */
	OUT_MASTER_EQ_ON_OFF_ON("master_eq_on_off_on", TargetType.TARGET_MASTER, ControlId.MASTER_BUTTON_EQ),
	OUT_MASTER_EQ_ON_OFF_OFF("master_eq_on_off_off", TargetType.TARGET_MASTER, ControlId.MASTER_BUTTON_EQ),
	
	OUT_MASTER_AGC_ON_OFF_ON("master_agc_on_off_on", TargetType.TARGET_MASTER, ControlId.MASTER_BUTTON_AGC_ON_OFF),
	OUT_MASTER_AGC_ON_OFF_OFF("master_agc_on_off_off", TargetType.TARGET_MASTER, ControlId.MASTER_BUTTON_AGC_ON_OFF),
	
	OUT_MASTER_RECORDING_ON_OFF_ON("master_recording_on_off_on", TargetType.TARGET_MASTER, ControlId.MASTER_BUTTON_RECORDING_ON_OFF),
	OUT_MASTER_RECORDING_ON_OFF_OFF("master_recording_on_off_off", TargetType.TARGET_MASTER, ControlId.MASTER_BUTTON_RECORDING_ON_OFF),
	
	/*-TABLES---------------------------------------------------------------------------*/
	OUT_TABLES_SWITCH_SINGLE_TRACKS_ON("tables_switch_single_tracks_on", TargetType.TARGET_TABLES, ControlId.TABLES_BUTTON_SWITCH_SINGLE_TRACKS),
	/**
	 * Tables entries use TARGET_TABLES: two switch pairs and the preview player pair, six
	 * constants in all.
	 */
	OUT_TABLES_SWITCH_SINGLE_TRACKS_OFF("tables_switch_single_tracks_off", TargetType.TARGET_TABLES, ControlId.TABLES_BUTTON_SWITCH_SINGLE_TRACKS),
	OUT_TABLES_SWITCH_PARTY_DJ_MODE_ON("tables_switch_party_dj_mode_on", TargetType.TARGET_TABLES, ControlId.TABLES_BUTTON_SWITCH_PARTY_DJ_MODE),
	OUT_TABLES_SWITCH_PARTY_DJ_MODE_OFF("tables_switch_party_dj_mode_off", TargetType.TARGET_TABLES, ControlId.TABLES_BUTTON_SWITCH_PARTY_DJ_MODE),
	/**
	 * The preview player pair is named PLAY/STOP, with ids ending in "_start" and "_stop" instead
	 * of on/off. Both pass GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP, but their target is
	 * TARGET_TABLES, so they are listed under tables and not under general.
	 */
	OUT_TABLES_PREVIEWPLAYER_PLAY("tables_previewplayer_start", TargetType.TARGET_TABLES, ControlId.GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP),
	OUT_TABLES_PREVIEWPLAYER_STOP("tables_previewplayer_stop", TargetType.TARGET_TABLES, ControlId.GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP),
	
	/*-GENERAL---------------------------------------------------------------------------*/
	OUT_GENERAL_MODE_ARCHIVE_ON("general_mode_archive on", TargetType.TARGET_GENERAL, ControlId.GENERAL_BUTTON_MODE_ARCHIVE),
	/**
	 * This id has a space before "off", just as its partner has a space before "on". Looking up
	 * "general_mode_archive_off" with an underscore finds nothing, and getActionsByID returns
	 * null.
	 */
	OUT_GENERAL_MODE_ARCHIVE_OFF("general_mode_archive off", TargetType.TARGET_GENERAL, ControlId.GENERAL_BUTTON_MODE_ARCHIVE),
	/**
	 * The remaining general modes use underscores throughout, e.g. "general_mode_mixer_on".
	 */
	OUT_GENERAL_MODE_MIXER_ON("general_mode_mixer_on", TargetType.TARGET_GENERAL, ControlId.GENERAL_BUTTON_MODE_MIXER),
	OUT_GENERAL_MODE_MIXER_OFF("general_mode_mixer_off", TargetType.TARGET_GENERAL, ControlId.GENERAL_BUTTON_MODE_MIXER),
	OUT_GENERAL_MODE_MASTER_ON("general_mode_master_on", TargetType.TARGET_GENERAL, ControlId.GENERAL_BUTTON_MODE_MASTER),
	OUT_GENERAL_MODE_MASTER_OFF("general_mode_master_off", TargetType.TARGET_GENERAL, ControlId.GENERAL_BUTTON_MODE_MASTER),
	OUT_GENERAL_MODE_INPUTS_ON("general_mode_inputs_on", TargetType.TARGET_GENERAL, ControlId.GENERAL_BUTTON_MODE_INPUTS),
	OUT_GENERAL_MODE_INPUTS_OFF("general_mode_inputs_off", TargetType.TARGET_GENERAL, ControlId.GENERAL_BUTTON_MODE_INPUTS),
	/**
	 * TARGET_GENERAL holds twelve constants: the four mode pairs and the two view pairs.
	 */
	OUT_GENERAL_VIEW_2PLAYLIST_ON("general_view_2playlist_on", TargetType.TARGET_GENERAL, ControlId.GENERAL_BUTTON_VIEW_2PLAYLIST),
	OUT_GENERAL_VIEW_2PLAYLIST_OFF("general_view_2playlist_off", TargetType.TARGET_GENERAL, ControlId.GENERAL_BUTTON_VIEW_2PLAYLIST),
	OUT_GENERAL_VIEW_WAITLIST_ON("general_view_waitlist_on", TargetType.TARGET_GENERAL, ControlId.GENERAL_BUTTON_VIEW_WAITLIST),
	/**
	 * The semicolon ends the constant list. values() returns the constants in the order written
	 * above, and every list built below follows that order.
	 */
	OUT_GENERAL_VIEW_WAITLIST_OFF("general_view_waitlist_off", TargetType.TARGET_GENERAL, ControlId.GENERAL_BUTTON_VIEW_WAITLIST);
	
	/**
	 * This is the lookup key that getActionsByID compares and that getId and getText return;
	 * because the field is public, it can also be read directly.
	 */
	public String id;
	/**
	 * This is the text toString returns. The constructor sets it to the same string as id, so
	 * printing a constant shows its id and not its constant name.
	 */
	private String i18nID;
	/**
	 * This is the category the filters below compare. They call target.equals on it, so each
	 * constant needs a non-null TargetType, and each constant above passes one.
	 */
	public TargetType target;
	private boolean glows;
	private Messages controller;

	/**
	 * Runs once per constant while the enum class initializes. Messages.getInstance() must
	 * therefore be callable as soon as any constant is first touched, and every constant gets the
	 * same instance. Only id, i18nID and target are stored here; i18nID takes the id string.
	 */
	private LEDComponentsEnum(String id, TargetType target, ControlId controlId) {
		this.controller = Messages.getInstance();
		this.id = id;
		this.i18nID = id;
		this.target = target;
	}

	@Override
	public final String toString() {
		// Enum.toString would return the constant name, such as OUT_SP_PLAY_ON; this override
		// returns the id instead, e.g. "sp_play_on".
		return i18nID;
	}

	/**
	 * Returns the same string as the public id field and as toString.
	 */
	public final String getId() {
		return id;
	}

	/**
	 * Returns the output messages of all components with the given target,
	 * or of all components if the target is null.
	 */
	public static ArrayList<SimpleOutputMessage> getSimpleOutMessageList(TargetType target) {
		// A new list is built on every call. Each matching constant is wrapped in a newly
		// constructed SimpleOutputMessage, so two calls never hand out the same message object.
		ArrayList<SimpleOutputMessage> list = new ArrayList<SimpleOutputMessage>();
		for (LEDComponentsEnum component : LEDComponentsEnum.values()) {
			// Messages follow declaration order; e.g. TARGET_MASTER yields eight messages, from
			// the master_mute_on constant through the master_recording_on_off_off constant.
			if (target == null || component.target.equals(target)) {
				list.add(new SimpleOutputMessage(component));
			}
		}
		return list;
	}

	/**
	 * All target types that are used by the components
	 */
	public static Set<TargetType> getUsedUMActionTargets() {
		// The HashSet keeps each target once, however many constants use it, and its iteration
		// order is not declaration order. With the constants above the set holds six targets:
		// sound player, mixer, widget, master, tables and general.
		Set<TargetType> list = new HashSet<TargetType>();
		for (LEDComponentsEnum c : LEDComponentsEnum.values()) {
			// A target that is already present is not added again, so the set never holds a target
			// twice.
			if (!list.contains(c.target)) {
				list.add(c.target);
			}
		}
		return list;
	}

	public static ArrayList<LEDComponentsEnum> getLEDComponentsByTarget(TargetType target) {
		ArrayList<LEDComponentsEnum> list = new ArrayList<LEDComponentsEnum>();
		// Unlike getSimpleOutMessageList, a null target here yields an empty list instead of every
		// constant, and the loop is skipped.
		if (target == null) {
			return list;
		}

		// Returns the constants themselves in declaration order; e.g. TARGET_TABLES gives the six
		// tables constants, from the single-tracks on entry through the preview player stop entry.
		for (LEDComponentsEnum c : LEDComponentsEnum.values()) {
			if (c.target.equals(target)) {
				list.add(c);
			}
		}
		return list;
	}

	/**
	 * Returns the string of the ID
	 */
	public final String getText() {
		// Delegates to getId, so getText, getId and toString all return the same string.
		return getId();
	}

	public static LEDComponentsEnum getActionsByID(String id) {
		// A linear scan in declaration order returns the first constant whose id equals the
		// argument exactly, with case, spaces and underscores all counted.
		for (LEDComponentsEnum component : LEDComponentsEnum.values()) {
			// equals is called on the stored id and not on the argument, so a null argument does
			// not throw: String.equals(null) is false for every constant and the loop runs to the
			// end.
			if (component.getId().equals(id)) {
				return component;
			}
		}
		// A search with no match, including a null id, ends here, so callers must handle a null
		// result.
		return null;
	}

}
