/*
 * Defines the set of user commands the program can bind or trigger, each pairing a string key, a
 * default label and a TargetType that says which part of the program handles it. As each constant
 * is created, the constructor asks the Messages catalog for a localized label, using a path built
 * from the target's key and the default label, and keeps the default when the catalog returns
 * nothing. findByKey turns a stored or received key string back into a constant by scanning all
 * constants in declaration order. toString returns the resolved label, so a constant shown in a
 * list or joined into text appears under its display name rather than its Java name.
 */
package solvato;

/**
 * The constants are grouped by what they drive: the two sound players, the mixer, the sample
 * player slots, the file archive, general window commands, and table or waitlist commands;
 * declaration order also decides which constant findByKey returns first.
 */
public enum ActionType {

    /**
     * Arguments are, in order, the key matched by findByKey, the default label that also forms the
     * catalog lookup id, and the handling target; P1 and P2 variants share one label and differ in
     * key and target.
     */
    ACTION_P1_SYNC_BPM ( "p1_sync_bpm", "sync_bpm", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_SYNC_BPM ( "p2_sync_bpm", "sync_bpm", TargetType.TARGET_SOUNDPLAYER_2 ),
 
    ACTION_P1_PITCH_RESET ( "p1_pitch_reset", "pitch_reset", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_PITCH_RESET ( "p2_pitch reset", "pitch_reset", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_PLAY ( "p1_play", "play", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_PLAY ( "p2_play", "play", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_CUE ( "p1_cue", "cue", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_CUE ( "p2_cue", "cue", TargetType.TARGET_SOUNDPLAYER_2 ),
    ACTION_P1_CUE_PRESSED ( "p1_cue_pressed", "cue_pressed", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_CUE_PRESSED ( "p2_cue_pressed", "cue_pressed", TargetType.TARGET_SOUNDPLAYER_2 ),
    ACTION_P1_CUE_RELEASED ( "p1_cue_released", "cue_released", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_CUE_RELEASED ( "p2_cue_released", "cue_released", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_TRACK_BACKWARD ( "p1_trackBackward", "trackBackward", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_TRACK_BACKWARD ( "p2_trackBackward", "trackBackward", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_TRACK_FORWARD ( "p1_trackForward", "trackForward", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_TRACK_FORWARD ( "p2_trackForward", "trackForward", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_LOAD_SELECTED_TRACK ( "p1_loadSelectedFile", "loadSelectedFile", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_LOAD_SELECTED_TRACK ( "p2_loadSelectedFile", "loadSelectedFile", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_SEARCH_FORWARD ( "p1_searchForward", "searchForward", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_SEARCH_FORWARD ( "p2_searchForward", "searchForward", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_SEARCH_BACKWARD ( "p1_searchBackward", "searchBackward", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_SEARCH_BACKWARD ( "p2_searchBackward", "searchBackward", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_PITCHBEND_UP_PRESSED ( "p1_pitchBendUp_pressed", "pitchBendUp_pressed", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_PITCHBEND_UP_PRESSED ( "p2_pitchBendUp_pressed", "pitchBendUp_pressed", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_PITCHBEND_UP_RELEASED ( "p1_pitchBendUp_released", "pitchBendUp_released", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_PITCHBEND_UP_RELEASED ( "p2_pitchBendUp_released", "pitchBendUp_released", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_PITCHBEND_DOWN_PRESSED ( "p1_pitchBendDown_pressed", "pitchBendDown_pressed", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_PITCHBEND_DOWN_PRESSED ( "p2_pitchBendDown_pressed", "pitchBendDown_pressed", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_PITCHBEND_DOWN_RELEASED ( "p1_pitchBendDown_released", "pitchBendDown_released", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_PITCHBEND_DOWN_RELEASED ( "p2_pitchBendDown_released", "pitchBendDown_released", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_PITCHVALUE_DOWN ( "p1_pitch_down", "pitch_down", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_PITCHVALUE_DOWN ( "p2_pitch_down", "pitch_down", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_PITCHVALUE_UP ( "p1_pitch_up", "pitch_up", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_PITCHVALUE_UP ( "p2_pitch_up", "pitch_up", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_FRAMESEARCH_BACKWARD ( "p1_frameSearchBackward", "frameSearchBackward", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_FRAMESEARCH_BACKWARD ( "p2_frameSearchBackward", "frameSearchBackward", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_FRAMESEARCH_FORWARD ( "p1_frameSearchForward", "frameSearchForward", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_FRAMESEARCH_FORWARD ( "p2_frameSearchForward", "frameSearchForward", TargetType.TARGET_SOUNDPLAYER_2 ),

    /**
     * Mixer actions for both players share one target and one label, so ACTION_P1_MUTE_ON and
     * ACTION_P2_MUTE_ON look up the same catalog path and end with the same label; only actionKey
     * tells them apart.
     */
    ACTION_P1_MUTE_ON ( "p1_mute_on", "mute_on", TargetType.TARGET_MIXER ),
    ACTION_P2_MUTE_ON ( "p2_mute_on", "mute_on", TargetType.TARGET_MIXER ),
    ACTION_P1_MUTE_OFF ( "p1_mute_off", "mute_off", TargetType.TARGET_MIXER ),
    ACTION_P2_MUTE_OFF ( "p2_mute_off", "mute_off", TargetType.TARGET_MIXER ),

    /**
     * Up and down pairs are separate constants rather than one action with a direction value, so
     * each direction needs its own key in any binding data.
     */
    ACTION_P1_VOLUME_DOWN ( "p1_volume_down", "volume_down", TargetType.TARGET_MIXER ),
    ACTION_P2_VOLUME_DOWN ( "p2_volume_down", "volume_down", TargetType.TARGET_MIXER ),

    ACTION_P1_VOLUME_UP ( "p1_volume_up", "volume_up", TargetType.TARGET_MIXER ),
    ACTION_P2_VOLUME_UP ( "p2_volume_up", "volume_up", TargetType.TARGET_MIXER ),

    ACTION_P1_EQ_HIGH_UP ( "p1_eq_high_up", "eq_high_up", TargetType.TARGET_MIXER ),
    ACTION_P2_EQ_HIGH_UP ( "p2_eq_high_up", "eq_high_up", TargetType.TARGET_MIXER ),

    ACTION_P1_EQ_HIGH_DOWN ( "p1_eq_high_down", "eq_high_down", TargetType.TARGET_MIXER ),
    ACTION_P2_EQ_HIGH_DOWN ( "p2_eq_high_down", "eq_high_down", TargetType.TARGET_MIXER ),

    ACTION_P1_EQ_MID_UP ( "p1_eq_mid_up", "eq_mid_up", TargetType.TARGET_MIXER ),
    ACTION_P2_EQ_MID_UP ( "p2_eq_mid_up", "eq_mid_up", TargetType.TARGET_MIXER ),

    ACTION_P1_EQ_MID_DOWN ( "p1_eq_mid_down", "eq_mid_down", TargetType.TARGET_MIXER ),
    ACTION_P2_EQ_MID_DOWN ( "p2_eq_mid_down", "eq_mid_down", TargetType.TARGET_MIXER ),

    ACTION_P1_EQ_LOW_UP ( "p1_eq_low_up", "eq_low_up", TargetType.TARGET_MIXER ),
    ACTION_P2_EQ_LOW_UP ( "p2_eq_low_up", "eq_low_up", TargetType.TARGET_MIXER ),
    
    ACTION_P1_EQ_LOW_DOWN ( "p1_eq_low_down", "eq_low_down", TargetType.TARGET_MIXER ),
    ACTION_P2_EQ_LOW_DOWN ( "p2_eq_low_down", "eq_low_down", TargetType.TARGET_MIXER ),

    /**
     * Each kill has separate on and off constants, listed per player: all three bands for P1 here,
     * then all three for P2.
     */
    ACTION_P1_EQ_HIGH_KILL_ON ( "p1_eq_high_kill_on", "eq_high_kill_on", TargetType.TARGET_MIXER ),
    ACTION_P1_EQ_HIGH_KILL_OFF ( "p1_eq_high_kill_off", "eq_high_kill_off", TargetType.TARGET_MIXER ),

    ACTION_P1_EQ_MID_KILL_ON ( "p1_eq_mid_kill_on", "eq_mid_kill_on", TargetType.TARGET_MIXER ),
    ACTION_P1_EQ_MID_KILL_OFF ( "p1_eq_mid_kill_off", "eq_mid_kill_off", TargetType.TARGET_MIXER ),

    ACTION_P1_EQ_LOW_KILL_ON ( "p1_eq_low_kill_on", "eq_low_kill_on", TargetType.TARGET_MIXER ),
    ACTION_P1_EQ_LOW_KILL_OFF ( "p1_eq_low_kill_off", "eq_low_kill_off", TargetType.TARGET_MIXER ),

    ACTION_P2_EQ_HIGH_KILL_ON ( "p2_eq_high_kill_on", "eq_high_kill_on", TargetType.TARGET_MIXER ),
    ACTION_P2_EQ_HIGH_KILL_OFF ( "p2_eq_high_kill_off", "eq_high_kill_off", TargetType.TARGET_MIXER ),

    ACTION_P2_EQ_MID_KILL_ON ( "p2_eq_mid_kill_on", "eq_mid_kill_on", TargetType.TARGET_MIXER ),
    ACTION_P2_EQ_MID_KILL_OFF ( "p2_eq_mid_kill_off", "eq_mid_kill_off", TargetType.TARGET_MIXER ),

    ACTION_P2_EQ_LOW_KILL_ON ( "p2_eq_low_kill_on", "eq_low_kill_on", TargetType.TARGET_MIXER ),
    ACTION_P2_EQ_LOW_KILL_OFF ( "p2_eq_low_kill_off", "eq_low_kill_off", TargetType.TARGET_MIXER ),

    ACTION_P1_FX_FLANGER_ON ( "p1_fx_flanger_on", "fx_flanger_on", TargetType.TARGET_MIXER ),
    ACTION_P1_FX_FLANGER_OFF ( "p1_fx_flanger_off", "fx_flanger_off", TargetType.TARGET_MIXER ),
    ACTION_P1_FX_CUTOFF_ON ( "p1_fx_cutoff_on", "fx_cutoff_on", TargetType.TARGET_MIXER ),
    ACTION_P1_FX_CUTOFF_OFF ( "p1_fx_cutoff_off", "fx_cutoff_off", TargetType.TARGET_MIXER ),
    /**
     * The resonance keys and labels use the prefix "efx" while the flanger and cutoff entries use
     * "fx"; lookups and catalog entries must use the strings exactly as written here.
     */
    ACTION_P1_FX_RESONANCE_ON ( "p1_efx_resonance_on", "efx_resonance_on", TargetType.TARGET_MIXER ),
    ACTION_P1_FX_RESONANCE_OFF ( "p1_efx_resonance_off", "efx_resonance_off", TargetType.TARGET_MIXER ),

    ACTION_P2_FX_FLANGER_ON ( "p2_fx_flanger_on", "fx_flanger_on", TargetType.TARGET_MIXER ),
    ACTION_P2_FX_FLANGER_OFF ( "p2_fx_flanger_off", "fx_flanger_off", TargetType.TARGET_MIXER ),
    ACTION_P2_FX_CUTOFF_ON ( "p2_fx_cutoff_on", "fx_cutoff_on", TargetType.TARGET_MIXER ),
    ACTION_P2_FX_CUTOFF_OFF ( "p2_fx_cutoff_off", "fx_cutoff_off", TargetType.TARGET_MIXER ),
    ACTION_P2_FX_RESONANCE_ON ( "p2_efx_resonance_on", "efx_resonance_on", TargetType.TARGET_MIXER ),
    ACTION_P2_FX_RESONANCE_OFF ( "p2_efx_resonance_off", "efx_resonance_off", TargetType.TARGET_MIXER ),

    /**
     * The time action goes to the sound player targets, unlike the monitor toggle below, which
     * goes to the mixer even though it is per player.
     */
    ACTION_P1_TIME ( "p1_time", "time", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_TIME ( "p2_time", "time", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_MONITOR_ONOFF ( "p1_monitor_onoff", "monitor_onoff", TargetType.TARGET_MIXER ),
    ACTION_P2_MONITOR_ONOFF ( "p2_monitor_onoff", "monitor_onoff", TargetType.TARGET_MIXER ),

    /**
     * Loop actions target each sound player directly; loop_in and loop_out are separate constants,
     * so setting both ends of a loop takes two actions.
     */
    ACTION_P1_LOOP_BEAT ( "p1_loop_beat", "loop_beat", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_LOOP_BEAT ( "p2_loop_beat", "loop_beat", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_LOOP_BEAT_LEFT ( "p1_loop_beat_left", "loop_beat_left", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_LOOP_BEAT_LEFT ( "p2_loop_beat_left", "loop_beat_left", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_LOOP_BEAT_RIGHT ( "p1_loop_beat_right", "loop_beat_right", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_LOOP_BEAT_RIGHT ( "p2_loop_beat_right", "loop_beat_right", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_LOOP_IN ( "p1_loop_in", "loop_in", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_LOOP_IN ( "p2_loop_in", "loop_in", TargetType.TARGET_SOUNDPLAYER_2 ),

    ACTION_P1_LOOP_OUT ( "p1_loop_out", "loop_out", TargetType.TARGET_SOUNDPLAYER_1 ),
    ACTION_P2_LOOP_OUT ( "p2_loop_out", "loop_out", TargetType.TARGET_SOUNDPLAYER_2 ),

    
    
    /**
     * Crossfader actions have no player prefix; the key and the label are the same string, so an
     * untranslated catalog leaves the key itself as the display text.
     */
    ACTION_CROSSFADER_LEFT ( "crossfader_left", "crossfader_left", TargetType.TARGET_MIXER ),
    ACTION_CROSSFADER_RIGHT ( "crossfader_right", "crossfader_right", TargetType.TARGET_MIXER ),
    ACTION_CROSSFADER_MOVE_TO_RIGHT ( "crossfader_move2right", "crossfader_move2right", TargetType.TARGET_MIXER ),
    ACTION_CROSSFADER_MOVE_TO_LEFT ( "crossfader_move2left", "crossfader_move2left", TargetType.TARGET_MIXER ),

    ACTION_TALKOVER_MANUAL ( "tov_manual", "tov_manual", TargetType.TARGET_MIXER ),

    /**
     * Sixteen sample player slots, each with an on and an off constant, all routed to the widget
     * target; the slot number appears only inside the strings, so code that needs it must read it
     * from the key or label.
     */
    ACTION_SAMPLEPLAYER_SLOT1_ON ( "sampleplayer_slot1_on", "sampleplayer_slot1_on", TargetType.TARGET_WIDGET ),
    ACTION_SAMPLEPLAYER_SLOT1_OFF ( "sampleplayer_slot1_off", "sampleplayer_slot1_off", TargetType.TARGET_WIDGET ),

    ACTION_SAMPLEPLAYER_SLOT2_ON ( "sampleplayer_slot2_on", "sampleplayer_slot2_on", TargetType.TARGET_WIDGET ),
    ACTION_SAMPLEPLAYER_SLOT2_OFF ( "sampleplayer_slot2_off", "sampleplayer_slot2_off", TargetType.TARGET_WIDGET ),

    ACTION_SAMPLEPLAYER_SLOT3_ON ( "sampleplayer_slot3_on", "sampleplayer_slot3_on", TargetType.TARGET_WIDGET ),
    ACTION_SAMPLEPLAYER_SLOT3_OFF ( "sampleplayer_slot3_off", "sampleplayer_slot3_off", TargetType.TARGET_WIDGET ),

    ACTION_SAMPLEPLAYER_SLOT4_ON ( "sampleplayer_slot4_on", "sampleplayer_slot4_on", TargetType.TARGET_WIDGET ),
    ACTION_SAMPLEPLAYER_SLOT4_OFF ( "sampleplayer_slot4_off", "sampleplayer_slot4_off", TargetType.TARGET_WIDGET ),

    ACTION_SAMPLEPLAYER_SLOT5_ON ( "sampleplayer_slot5_on", "sampleplayer_slot5_on", TargetType.TARGET_WIDGET ),
    ACTION_SAMPLEPLAYER_SLOT5_OFF ( "sampleplayer_slot5_off", "sampleplayer_slot5_off", TargetType.TARGET_WIDGET ),

    ACTION_SAMPLEPLAYER_SLOT6_ON ( "sampleplayer_slot6_on", "sampleplayer_slot6_on", TargetType.TARGET_WIDGET ),
    ACTION_SAMPLEPLAYER_SLOT6_OFF ( "sampleplayer_slot6_off", "sampleplayer_slot6_off", TargetType.TARGET_WIDGET ),

    ACTION_SAMPLEPLAYER_SLOT7_ON ( "sampleplayer_slot7_on", "sampleplayer_slot7_on", TargetType.TARGET_WIDGET ),
    ACTION_SAMPLEPLAYER_SLOT7_OFF ( "sampleplayer_slot7_off", "sampleplayer_slot7_off", TargetType.TARGET_WIDGET ),

    ACTION_SAMPLEPLAYER_SLOT8_ON ( "sampleplayer_slot8_on", "sampleplayer_slot8_on", TargetType.TARGET_WIDGET ),
    ACTION_SAMPLEPLAYER_SLOT8_OFF ( "sampleplayer_slot8_off", "sampleplayer_slot8_off", TargetType.TARGET_WIDGET ),

    ACTION_SAMPLEPLAYER_SLOT9_ON ( "sampleplayer_slot9_on", "sampleplayer_slot9_on", TargetType.TARGET_WIDGET ),
    ACTION_SAMPLEPLAYER_SLOT9_OFF ( "sampleplayer_slot9_off", "sampleplayer_slot9_off", TargetType.TARGET_WIDGET ),

    ACTION_SAMPLEPLAYER_SLOT10_ON ( "sampleplayer_slot10_on", "sampleplayer_slot10_on", TargetType.TARGET_WIDGET ),
    ACTION_SAMPLEPLAYER_SLOT10_OFF ( "sampleplayer_slot10_off", "sampleplayer_slot10_off", TargetType.TARGET_WIDGET ),

    ACTION_SAMPLEPLAYER_SLOT11_ON ( "sampleplayer_slot11_on", "sampleplayer_slot11_on", TargetType.TARGET_WIDGET ),
    ACTION_SAMPLEPLAYER_SLOT11_OFF ( "sampleplayer_slot11_off", "sampleplayer_slot11_off", TargetType.TARGET_WIDGET ),

    ACTION_SAMPLEPLAYER_SLOT12_ON ( "sampleplayer_slot12_on", "sampleplayer_slot12_on", TargetType.TARGET_WIDGET ),
    ACTION_SAMPLEPLAYER_SLOT12_OFF ( "sampleplayer_slot12_off", "sampleplayer_slot12_off", TargetType.TARGET_WIDGET ),

    ACTION_SAMPLEPLAYER_SLOT13_ON ( "sampleplayer_slot13_on", "sampleplayer_slot13_on", TargetType.TARGET_WIDGET ),
    ACTION_SAMPLEPLAYER_SLOT13_OFF ( "sampleplayer_slot13_off", "sampleplayer_slot13_off", TargetType.TARGET_WIDGET ),

    ACTION_SAMPLEPLAYER_SLOT14_ON ( "sampleplayer_slot14_on", "sampleplayer_slot14_on", TargetType.TARGET_WIDGET ),
    ACTION_SAMPLEPLAYER_SLOT14_OFF ( "sampleplayer_slot14_off", "sampleplayer_slot14_off", TargetType.TARGET_WIDGET ),

    ACTION_SAMPLEPLAYER_SLOT15_ON ( "sampleplayer_slot15_on", "sampleplayer_slot15_on", TargetType.TARGET_WIDGET ),
    ACTION_SAMPLEPLAYER_SLOT15_OFF ( "sampleplayer_slot15_off", "sampleplayer_slot15_off", TargetType.TARGET_WIDGET ),

    ACTION_SAMPLEPLAYER_SLOT16_ON ( "sampleplayer_slot16_on", "sampleplayer_slot16_on", TargetType.TARGET_WIDGET ),
    ACTION_SAMPLEPLAYER_SLOT16_OFF ( "sampleplayer_slot16_off", "sampleplayer_slot16_off", TargetType.TARGET_WIDGET ),

    // file archive
    ACTION_FA_FOCUS_QUICKSEARCH ( "fa_focus_quicksearch", "fa_focus_quicksearch", TargetType.TARGET_FILEARCHIVE ),
    ACTION_SEARCH_FILEARCHIVE ( "search", "search", TargetType.TARGET_FILEARCHIVE ),

    // general actions
    ACTION_GUI_SET_FOCUS_TO_PLAYLIST ( "set_focus_to_playlist", "set_focus_to_playlist", TargetType.TARGET_GENERAL ),

    ACTION_GUI_SHOW_UM_MENU ( "gui_show_um_menu", "gui_show_um_menu", TargetType.TARGET_GENERAL ),
    ACTION_GUI_SHOW_MIXER ( "gui_show_mixer", "gui_show_mixer", TargetType.TARGET_GENERAL ),
    ACTION_GUI_SHOW_FILEARCHIVE ( "gui_show_filearchive", "gui_show_filearchive", TargetType.TARGET_GENERAL ),
    ACTION_GUI_SHOW_MASTER ( "gui_show_master", "gui_show_master", TargetType.TARGET_GENERAL ),
    ACTION_GUI_SWITCHMODE ( "gui_switch_mode", "gui_switch_mode", TargetType.TARGET_GENERAL ),
    ACTION_FULLSCREEN ( "fullscreen", "fullscreen", TargetType.TARGET_GENERAL ),

    ACTION_NEXT_TRACK ( "next_track", "next_track", TargetType.TARGET_GENERAL ),
    ACTION_AUTOMIX ( "automix", "automix", TargetType.TARGET_GENERAL ),

    /**
     * Talkover has pressed and released constants here under the general target, separate from the
     * manual talkover action routed to the mixer above.
     */
    ACTION_TOV_PRESSED ( "tov_pressed", "tov_pressed", TargetType.TARGET_GENERAL ),
    ACTION_TOV_RELEASED ( "tov_released", "tov_released", TargetType.TARGET_GENERAL ),

    ACTION_PREFERENCES ( "preferences", "preferences", TargetType.TARGET_GENERAL ),
    ACTION_MINIMIZE_TO_TRAY ( "minimize_to_tray", "minimize_to_tray", TargetType.TARGET_GENERAL ),

    ACTION_GENERAL_QUIT ( "quit", "quit", TargetType.TARGET_GENERAL ),

    ACTION_EDIT_ID3_TAGS  ( "edit_id3_tags", "edit ID3 tags", TargetType.TARGET_TABLES ),
    ACTION_ADD_TO_WAITLIST ( "add_to_waitlist", "add to waitlist", TargetType.TARGET_WAITLIST ),
    ACTION_P1_ADD_TO_PLAYLIST ( "add_to_playlist1", "add to playlist 1", TargetType.TARGET_TABLES ),
    ACTION_P2_ADD_TO_PLAYLIST ( "add_to_playlist2", "add to playlist 2", TargetType.TARGET_TABLES ),

    /**
     * The semicolon after the last constant ends the list; any new action must be added before it,
     * with a comma after the one before.
     */
    ACTION_UNDOCK_FILEARCHIVE ( "undock_filearchive", "undock FileArchive", TargetType.TARGET_FILEARCHIVE ),
    ACTION_CLOSE_UNDOCKED_FILEARCHIVE ( "close_undocked_filearchive", "close undocked FileArchive", TargetType.TARGET_FILEARCHIVE );

    /**
     * Key compared by findByKey; exact, case sensitive match.
     */
    public String actionKey;
    /**
     * Routing target; also supplies the key used in the catalog path for the label.
     */
    public TargetType target;
    /**
     * Display text set once by the constructor, either from the catalog or the default passed in.
     */
    public String label;
    
    /**
     * Instance field initializers run before the constructor body, so this catalog reference is
     * ready when the label is looked up; because enum constants are built during class
     * initialization, any exception from Messages here surfaces as a failure to initialize
     * ActionType itself.
     */
    private Messages textCatalog = Messages.getInstance();

    private ActionType ( String actionKey, String label, TargetType target ) {

        // target must be assigned before the label lookup below, which reads this.target.key;
        // moving the lookup above this line would dereference a null target.
        this.actionKey = actionKey;
        this.target = target;

        // localized label, falling back to the given default
        this.label = this.textCatalog.getText( String.format( "actions/target[@id='%s']/action[@id='%s']/text", this.target.key, label ), true );
        // Both null and an empty string count as no translation, so an empty catalog entry cannot
        // blank out a label.
        if ( ( this.label == null ) || ( this.label.length() <= 0 ) ) {

            // Fallback keeps the raw default, for example "add to playlist 1" for
            // ACTION_P1_ADD_TO_PLAYLIST.
            this.label = label;

        }
    }

    /**
     * Scans values() in declaration order and returns the first constant whose key equals the
     * argument; each call builds a fresh array from values() and compares every key until a match,
     * so cost grows with the number of constants.
     */
    public static ActionType findByKey( String actionKey ) {

        for ( ActionType a: values() ) {

            // equals is called on the constant's key, not the argument, so a null actionKey simply
            // matches nothing and the method returns null without throwing.
            if ( a.actionKey.equals( actionKey ) ) {

                return a;

            }

        }

        // Unknown, misspelled or differently cased keys end here; callers must check for null
        // before using the result.
        return null;
    }

    /**
     * final keeps any constant from overriding the display text; name() still returns the Java
     * constant name if that is needed for storage.
     */
    @Override
    public final String toString() {

        return this.label;

    }
}
