/*
 * Lists every physical mixer control as a constant that pairs an action name string with a
 * TargetType naming the area it acts on. The action name feeds two derived values: a localized
 * label, looked up through Messages with the action name as an id and falling back to the raw
 * name, and a full key made of the target's text, an underscore and the action name. findMatching
 * walks all constants in declaration order, comparing full keys. The action name strings, not the
 * constant names, reach lookups and keys.
 */
package solvato;

/**
 * ControlId represents a physically influenceable control of the
 * mixer like a button or a fader.
 */
public enum ControlId {
	/**
	 * Sound player controls, all bound to TARGET_SOUNDPLAYER. Their action names keep mixed case
	 * such as "sp_button_framesearchForward" and do not always mirror the constant name
	 * (SP_BUTTON_SET_LOOP_IN uses "sp_button_loop_in"). Renaming a constant therefore leaves
	 * lookups alone, while editing a string changes both the localized lookup id and the full key.
	 */
	SP_BUTTON_PLAY("sp_button_play", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_PAUSE("sp_button_pause", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_CUE("sp_button_cue", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_CUEPLAY("sp_button_cueplay", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_FRAMESEARCH_FORWARD("sp_button_framesearchForward", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_FRAMESEARCH_BACKWARD("sp_button_framesearchBackward", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_TRACK_FORWARD("sp_button_TrackForward", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_TRACK_BACKWARD("sp_button_TrackBackward", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_PITCHBEND_UP("sp_button_pitchBendUp", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_PITCHBEND_DOWN("sp_button_pitchBendDown", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_PITCHVALUE_UP("sp_button_pitchValueUp", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_PITCHVALUE_DOWN("sp_button_pitchValueDown", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_PITCHRESET("sp_button_pitchReset", TargetType.TARGET_SOUNDPLAYER),
	SP_FADER_PITCH("sp_fader_pitch", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_PITCHCONFIG("sp_button_pitchConfig", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_SET_LOOP_IN("sp_button_loop_in", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_SET_LOOP_OUT("sp_button_loop_out", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_SET_LOOP_ACTIVATE("sp_button_loop_activate", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_LOOP_DECREASE("sp_button_loop_decrease", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_LOOP_INCREASE("sp_button_loop_increase", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_SWITCH_PITCH_TIME("sp_button_switch_pitch_time", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_SYNC("sp_button_sync", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_CUEPOINT_1("sp_button_cuepoint_1", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_CUEPOINT_2("sp_button_cuepoint_2", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_CUEPOINT_3("sp_button_cuepoint_3", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_CUEPOINT_4("sp_button_cuepoint_4", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_CUEPOINT_5("sp_button_cuepoint_5", TargetType.TARGET_SOUNDPLAYER),
	SP_BUTTON_CUEPOINT_6("sp_button_cuepoint_6", TargetType.TARGET_SOUNDPLAYER),
	/**
	 * Mixer controls, all bound to TARGET_MIXER. The EQ kill and FX constants use action names
	 * that start with "eq_" or "fx_" instead of "mixer_", so the string has to be read directly
	 * rather than derived from the constant name.
	 */
	MIXER_BUTTON_EQ_HIGH_PLAYER_KILL("eq_button_high_player_kill", TargetType.TARGET_MIXER),
	MIXER_BUTTON_EQ_MID_PLAYER_KILL("eq_button_mid_player_kill", TargetType.TARGET_MIXER),
	MIXER_BUTTON_EQ_LOW_PLAYER_KILL("eq_button_low_player_kill", TargetType.TARGET_MIXER),
	MIXER_FADER_EQ_HIGH("mixer_fader_eq_high", TargetType.TARGET_MIXER),
	MIXER_FADER_EQ_MID("mixer_fader_eq_mid", TargetType.TARGET_MIXER),
	MIXER_FADER_EQ_LOW("mixer_fader_eq_low", TargetType.TARGET_MIXER),
	MIXER_BUTTON_FX_FLANGER_PLAYER("fx_button_flanger_player", TargetType.TARGET_MIXER),
	MIXER_BUTTON_FX_CUTOFF_PLAYER("fx_button_cutoff_player", TargetType.TARGET_MIXER),
	MIXER_BUTTON_FX_RESONANCE_PLAYER("fx_button_resonance_player", TargetType.TARGET_MIXER),
	MIXER_FADER_FX_FLANGER_PLAYER("fx_fader_flanger_player", TargetType.TARGET_MIXER),
	MIXER_FADER_FX_CUTOFF_PLAYER("fx_fader_cutoff_player", TargetType.TARGET_MIXER),
	MIXER_FADER_FX_RESONANCE_PLAYER("fx_fader_resonance_player", TargetType.TARGET_MIXER),
	MIXER_FADER_FX_PAN_PLAYER("fx_fader_pan_player", TargetType.TARGET_MIXER),
	MIXER_BUTTON_MONITORBUTTON_PLAYER("mixer_button_monitor_player", TargetType.TARGET_MIXER),
	MIXER_BUTTON_MUTEBUTTON_PLAYER("mixer_button_mute_player", TargetType.TARGET_MIXER),
	MIXER_BUTTON_TALK_OVER("mixer_button_talk_over", TargetType.TARGET_MIXER),
	MIXER_BUTTON_AUTODJ("mixer_button_autodj", TargetType.TARGET_MIXER),
	MIXER_BUTTON_FADE_NEXT_BUTTON("mixer_button_next_button", TargetType.TARGET_MIXER),
	MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT("mixer_button_crossfader_left", TargetType.TARGET_MIXER),
	MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER("mixer_button_crossfader_center", TargetType.TARGET_MIXER),
	MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT("mixer_button_crossfader_right", TargetType.TARGET_MIXER),
	MIXER_BUTTON_MASTER_SYNC("mixer_button_master_sync", TargetType.TARGET_MIXER),
	MIXER_FADER_CROSSFADER("mixer_fader_crossfader", TargetType.TARGET_MIXER),
	MIXER_FADER_FADINGDURATION("mixer_fader_fadingduration", TargetType.TARGET_MIXER),
	MIXER_FADER_VOLUME("mixer_fader_volume", TargetType.TARGET_MIXER),
	MIXER_FADER_MONITOR("mixer_fader_monitor", TargetType.TARGET_MIXER),
	MIXER_FADER_GAIN_PLAYER("mixer_fader_gain_player", TargetType.TARGET_MIXER),
	/**
	 * Sample player and special effect controls share TARGET_WIDGET with the WIDGET_ constants
	 * further down, so their full keys differ only through the action name.
	 */
	SAMPLEPLAYER_BUTTON_SLOT1("sampleplayer_button_slot1", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT2("sampleplayer_button_slot2", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT3("sampleplayer_button_slot3", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT4("sampleplayer_button_slot4", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT5("sampleplayer_button_slot5", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT6("sampleplayer_button_slot6", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT7("sampleplayer_button_slot7", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT8("sampleplayer_button_slot8", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT9("sampleplayer_button_slot9", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT10("sampleplayer_button_slot10", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT11("sampleplayer_button_slot11", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT12("sampleplayer_button_slot12", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT13("sampleplayer_button_slot13", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT14("sampleplayer_button_slot14", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT15("sampleplayer_button_slot15", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT16("sampleplayer_button_slot16", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_PREVIEWBUTTON("sampleplayer_button_previewbutton", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_FADER_VOLUME("sampleplayer_fader_volume", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_FADER_SPEED("sampleplayer_fader_speed", TargetType.TARGET_WIDGET),
	SAMPLEPLAYER_FADER_VOLUME_PLAYOVER("sampleplayer_fader_volume_playover", TargetType.TARGET_WIDGET),
	SPECIAL_FX_BUTTON_BRAKE("special_fx_button_brake", TargetType.TARGET_WIDGET),
	SPECIAL_FX_BUTTON_SPIN_FORWARD("special_fx_button_spin_forward", TargetType.TARGET_WIDGET),
	SPECIAL_FX_BUTTON_SPIN_BACKWARD("special_fx_button_spin_backward", TargetType.TARGET_WIDGET),
	SPECIAL_FX_BUTTON_REVERSE("special_fx_button_reverse", TargetType.TARGET_WIDGET),
	SPECIAL_FX_BUTTON_BEATGRID("special_fx_button_beat_grid", TargetType.TARGET_WIDGET),
	SPECIAL_FX_BUTTON_SPEED_UP("special_fx_button_speed_up", TargetType.TARGET_WIDGET),
	/**
	 * Master section controls, bound to TARGET_MASTER.
	 */
	MASTER_BUTTON_MUTE("master_button_mute", TargetType.TARGET_MASTER),
	MASTER_BUTTON_EQ("master_button_eq", TargetType.TARGET_MASTER),
	MASTER_BUTTON_EQ_MENU("master_button_eq_menu", TargetType.TARGET_MASTER),
	MASTER_BUTTON_AGC_ON_OFF("master_button_agc", TargetType.TARGET_MASTER),
	MASTER_BUTTON_RECORDING_ON_OFF("master_button_recording", TargetType.TARGET_MASTER),
	MASTER_BUTTON_RECORDING_CONFIG("master_button_recording_config", TargetType.TARGET_MASTER),
	MASTER_FADER_GAIN("master_fader_gain", TargetType.TARGET_MASTER),
	MASTER_FADER_VOLUME("master_fader_volume", TargetType.TARGET_MASTER),
	MASTER_FADER_AGC_COMPRESSOR("master_fader_agc_compressor", TargetType.TARGET_MASTER),
	MASTER_FADER_AGC_DELAY("master_fader_agc_delay", TargetType.TARGET_MASTER),
	MASTER_FADER_AGC_THRESHOLD("master_fader_agc_threshold", TargetType.TARGET_MASTER),
	MASTER_FADER_RECORDING_GAIN("master_fader_recording_gain", TargetType.TARGET_MASTER),
	/**
	 * Table mode switches, bound to TARGET_TABLES.
	 */
	TABLES_BUTTON_SWITCH_SINGLE_TRACKS("tables_button_switch_single_tracks", TargetType.TARGET_TABLES),
	TABLES_BUTTON_SWITCH_PARTY_DJ_MODE("tables_button_switch_party_dj_mode", TargetType.TARGET_TABLES),
	TABLES_BUTTON_SWITCH_KARAOKE_MODE("tables_button_switch_karaoke_mode", TargetType.TARGET_TABLES),
	/**
	 * General view, mode and preview player controls, bound to TARGET_GENERAL.
	 */
	GENERAL_BUTTON_MODE_ARCHIVE("general_button_mode_archive", TargetType.TARGET_GENERAL),
	GENERAL_BUTTON_MODE_MIXER("general_button_mode_mixer", TargetType.TARGET_GENERAL),
	GENERAL_BUTTON_MODE_MASTER("general_button_mode_master", TargetType.TARGET_GENERAL),
	GENERAL_BUTTON_MODE_INPUTS("general_button_mode_inputs", TargetType.TARGET_GENERAL),
	GENERAL_BUTTON_VIEW_2PLAYLIST("general_button_view_2playlist", TargetType.TARGET_GENERAL),
	GENERAL_BUTTON_VIEW_WAITLIST("general_button_view_waitlist", TargetType.TARGET_GENERAL),
	GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD("general_button_previewplayer_search_backward", TargetType.TARGET_GENERAL),
	GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD("general_button_previewplayer_search_forward", TargetType.TARGET_GENERAL),
	GENERAL_BUTTON_PREVIEWPLAYER_TRACK_BACKWARD("general_button_previewplayer_track_backward", TargetType.TARGET_GENERAL),
	GENERAL_BUTTON_PREVIEWPLAYER_TRACK_FORWARD("general_button_previewplayer_track_forward", TargetType.TARGET_GENERAL),
	GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP("general_button_previewplayer_play_stop", TargetType.TARGET_GENERAL),
	/**
	 * Widget frame buttons. WIDGET_MENU_SPECIAL_FX has the action name
	 * "widget_button_menu_special_fx", which carries a "button" part that its constant name lacks.
	 */
	WIDGET_BUTTON_EXPAND("widget_button_expand", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_REMOVE("widget_button_remove", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_MENU("widget_button_menu", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_EXPAND_SPECIAL_FX("widget_button_expand_special_fx", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_EXPAND_SAMPLEPLAYER("widget_button_expand_sampleplayer", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_MENU_SAMPLEPLAYER("widget_button_menu_sampleplayer", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_EXPAND_WISHLIST("widget_button_expand_wishlist", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_REMOVE_WISHLIST("widget_button_remove_wishlist", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_MENU_WISHLIST("widget_button_menu_wishlist", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_ADD_WISHLIST("widget_button_add_wishlist", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_EXPAND_VIDEO("widget_button_expand_video", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_MENU_VIDEO("widget_button_menu_video", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_LOCK_VIDEO("widget_button_lock_video", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_UNDOCK_VIDEO("widget_button_undock_video", TargetType.TARGET_WIDGET),
	WIDGET_FADER_CROSSFADER_VIDEO("widget_fader_crossfader_video", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_EXPAND_HOTCUE("widget_button_expand_hotcue", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_MENU_HOTCUE("widget_button_menu_hotcue", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_EXPAND_NOTEBLOCK("widget_button_expand_noteblock", TargetType.TARGET_WIDGET),
	WIDGET_BUTTON_MENU_NOTEBLOCK("widget_button_menu_noteblock", TargetType.TARGET_WIDGET),
	WIDGET_MENU_SPECIAL_FX("widget_button_menu_special_fx", TargetType.TARGET_WIDGET),
	/**
	 * Carries TARGET_TABLES rather than a playlist target, so its full key groups with the TABLES_
	 * constants.
	 */
	PLAYLIST_BUTTON_SINGLE_TRACKS("playlist_button_single_tracks", TargetType.TARGET_TABLES),
	/**
	 * Input controls, bound to TARGET_INPUTS. The semicolon after the last constant ends the list
	 * before the fields.
	 */
	INPUTS_BUTTON_CONFIG("inputs_button_config", TargetType.TARGET_INPUTS),
	INPUTS_BUTTON_ONOFF("inputs_button_onoff", TargetType.TARGET_INPUTS);
	
	/**
	 * Instance field, so Messages.getInstance() runs once for each constant while the enum class
	 * initializes. Messages must therefore be obtainable before ControlId is first touched.
	 */
	private Messages resources = Messages.getInstance();

	/**
	 * Set only by the constructor. Every constant shown passes a TargetType value, so fullKey
	 * always has a target to append.
	 */
	private TargetType target;
	/**
	 * Public and not final, so any caller can reassign it. A new value changes both the text
	 * toString returns and the key fullKey builds for that constant.
	 */
	public String actionName;
    
	/**
	 * Enum constructors are implicitly private and run only for the constants listed above.
	 */
	private ControlId(String actionName_, TargetType target_)
	{
		actionName = actionName_;
		target = target_;
	}
	
	/**
	 * Returns the localized text of the action, or the action name if there is none.
	 */
	public final String toString() {
		// Builds the lookup id by putting the action name into the pattern. For SP_BUTTON_PLAY
		// that gives "actions/action[@id='sp_button_play']/text".
		String text = resources.getString(String.format("actions/action[@id='%s']/text", actionName), true);
		// Treats both a missing entry (null) and an empty string as no translation, so the label
		// is never blank and shows the raw action name instead.
		if(text == null || text.length() <= 0)
			text = actionName;
		return text;
	}
	
	/**
	 * Returns the full key of the control, made of the target and the action name.
	 */
	public final String fullKey() {
		// For SP_BUTTON_PLAY the result is the target's text followed by "_sp_button_play".
		// StringBuilder.toString never yields null, so this method never returns null.
		return new StringBuilder().append(target.toString()).append("_").append(actionName).toString();
	}
	
	/**
	 * Finds a ControlId which has the same fullKey as the given ControlId.
	 * @param otherId A ControlId that is compared with all others.
	 * @return Full key of the event or null if there is none.
	 */
	static public String findMatching(ControlId otherId)
	{
		// A null argument is answered with null before otherId.fullKey() could be called on it.
		if(otherId == null)
			return null;
		// values() returns the constants in declaration order, so the first constant whose full
		// key equals the argument's wins. The argument is itself one of these constants, so a
		// non-null argument always finds a match at or before its own position.
		for(ControlId id : values())
		{
			// Each full key is rebuilt on every comparison, so one call does work proportional to
			// the number of constants.
			if(id.fullKey() != null && otherId.fullKey().equals(id.fullKey()))
				return id.fullKey();
		}
		// Reached only when otherId is non-null but no constant's full key equals its key.
		return null;
	}
}
