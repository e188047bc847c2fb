/*
 * Defines the actions that a MIDI event can be bound to, one enum constant per action, each
 * carrying a text id, a display name and a group from UMMidiActionGroups. The constructor stores
 * the three arguments and puts the id in place of a null or empty name, so every constant here
 * ends up with a non-empty display name. The source comments split the constants into sections,
 * but only the actionGroup field records membership, and the dotted id prefixes do not always
 * agree with it. The constants hold no other state.
 */
package com.solvato.midi;

/**
 * this enum contains all action that are possible to be bound to a midi
 * event
 */
public enum UMMidiActions implements UMMidiActions_IF {

    // SoundPlayer
    ACTION_SP_PLAY("sp.play", "play",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * Arguments follow the constructor order: id, display name, group. values() and ordinal()
     * follow declaration order, so inserting or moving a constant shifts the ordinal of every
     * constant after it while leaving all ids unchanged.
     */
    ACTION_SP_DIRECT_PLAY("sp.directplay", "direct play",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_DIRECT_PLAY2("sp.directplay2", "direct play2",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_PAUSE("sp.pause", "pause",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * The two-button and three-button cue variants have separate ids and are separate constants,
     * so a binding made to one does not match the other or the plain cue below.
     */
    ACTION_SP_CUE_VDJ_2BUTTON("sp.cue_new_2Buttons", "cue new 2 Button",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CUE_VDJ_3BUTTON("sp.cue_new_3Buttons", "cue new 3 Button",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CUE("sp.cue", "cue",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_ENCUE("sp.encue", "encue",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * Pressed and released are two constants whose ids differ only in the last segment, so one
     * physical button needs both ids bound to get both edges.
     */
    ACTION_SP_CUE_PRESSED("sp.cue.pressed", "cue (pressed)",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CUE_RELEASED("sp.cue.released", "cue (released)",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_JOGWHEEL("sp.jogwheel", "jogwheel",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * This constant carries the MIDI group even though it is declared among SOUNDPLAYER entries,
     * so group has to be read from actionGroup, not from where a constant sits. Its name starts
     * with a space, and the constructor keeps it because only null or empty names are replaced.
     */
    ACTION_MIDI_JOGWHEEL_ENABLE("midi.jogwheel_enable", " switch jogwheel enable",UMMidiActionGroups.MIDI),

    /**
     * The pitch-bend and scratching ids extend "sp.jogwheel" with a dot, but the touch id two
     * lines below joins with an underscore, so a match on the text "sp.jogwheel." would not find
     * that one.
     */
    ACTION_SP_JOGWHEEL_PITCHBEND("sp.jogwheel.pb", "jogwheel pitch bend",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_JOGWHEEL_SCRATCHING("sp.jogwheel.scratching", "jogwheel pitch scratching",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_JOGWHEEL_NON_TOUCH("sp.jogwheel_scratch_touch", "jogwheel_scratch_touch",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_JOGWHEEL_TOUCH_ON("sp.jogwheel.touch.on", "jogwheel touch on",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_JOGWHEEL_TOUCH_OFF("sp.jogwheel.touch.off", "jogwheel touch off",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * Loop in, loop out and loop on/off are three independent ids. Each one is its own binding.
     */
    ACTION_SP_SET_LOOP_IN("sp.loop.in","loop in",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SET_LOOP_OUT("sp.loop.out","loop out",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SET_LOOP_ACTIVATE("sp.loop.activate","loop on/off",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * Increase and decrease step the range relatively, while the nine constants below each name
     * one fixed range.
     */
    ACTION_SP_SET_LOOP_RANGE_INCREASE("sp.loop.increase","loop increase",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SET_LOOP_RANGE_DECREASE("sp.loop.decrease","loop decrease",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * The fixed ranges double from one to the next: 1/16, 1/8, 1/4, 1/2, 1, 2, 4, 8, 16, which
     * makes nine constants. The fractional ids contain a slash, for example "sp.loop.range1/16",
     * so code that splits ids on "/" would cut these in two.
     */
    ACTION_SP_SET_LOOP_RANGE_1_16("sp.loop.range1/16","loop range 1/16",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SET_LOOP_RANGE_1_8("sp.loop.range1/8","loop range 1/8",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SET_LOOP_RANGE_1_4("sp.loop.range1/4","loop range 1/4",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SET_LOOP_RANGE_1_2("sp.loop.range1/2","loop range 1/2",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SET_LOOP_RANGE_1("sp.loop.range1","loop range 1",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SET_LOOP_RANGE_2("sp.loop.range2","loop range 2",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SET_LOOP_RANGE_4("sp.loop.range4","loop range 4",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SET_LOOP_RANGE_8("sp.loop.range8","loop range 8",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SET_LOOP_RANGE_16("sp.loop.range16","loop range 16",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SET_LOOP_RANGE_LED("sp.loop.range_led","loop range led",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * Two slots, numbered 1 and 2. The ids and names both say "load loop range" followed by the
     * slot number.
     */
    ACTION_SP_LOAD_OR_SAVE_LOOPRANGE_1("sp.load_loop.range1","load loop range 1",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_LOAD_OR_SAVE_LOOPRANGE_2("sp.load_loop.range2","load loop range 2",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_TRACK_FORWARD("sp.track.forward", "track forward",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_TRACK_BACKWARD("sp.track.backward", "track backward",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * Framesearch and search each have a forward and a backward id, and plain search below has a
     * third id that gives no direction.
     */
    ACTION_SP_FRAMESEARCH_BACKWARD("sp.framesearch.backward", "framesearch backward",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_FRAMESEARCH_FORWARD("sp.framesearch.forward", "framesearch forward",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SEARCH_BACKWARD("sp.search.backward", "search backward",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SEARCH_FORWARD("sp.search.forward", "search forward",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SEARCH("sp.search", "search",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_LOAD_SELECTED_FILE("sp.load_selected_file", "load selected track",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_PITCH_VALUE_UP("sp.pitch.value_up", "pitch up",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * The display name ends with a space. The constructor keeps it because a name is only replaced
     * when it is null or empty.
     */
    ACTION_SP_PITCH_VALUE_UP_ON("sp.pitch.value_up on", "pitch up on ",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_PITCH_VALUE_UP_OFF("sp.pitch.value_up off", "pitch up off",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_PITCH_VALUE_DOWN("sp.pitch.value_down", "pitch down",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * The on and off ids are formed by a space and "on" or "off" after the base id, as for the up
     * actions. Code that matches ids as text has to use the exact string.
     */
    ACTION_SP_PITCH_VALUE_DOWN_ON("sp.pitch.value_down on", "pitch down on ",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_PITCH_VALUE_DOWN_OFF("sp.pitch.value_down off", "pitch down off",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_PITCH_BEND_UP("sp.pitch.bend_up", "pitch bend up",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * The on and off ids here join with a dot ("sp.pitch.bend_up.on"), while the value up/down ids
     * join with a space, so a pattern written for one family does not match the other.
     */
    ACTION_SP_PITCH_BEND_UP_ON("sp.pitch.bend_up.on", "pitch bend up on",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_PITCH_BEND_UP_OFF("sp.pitch.bend_up.off", "pitch bend up off",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_PITCH_BEND_DOWN("sp.pitch.bend_down", "pitch bend down",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * Incremental pitch, the pitch fader and pitch reset are three separate ids for the same pitch
     * setting, so a control picks its style by which id it is bound to.
     */
    ACTION_SP_PITCH_INCREMENTAL("sp.pitch.incremental", "pitch (incremental)",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * The id prefix here is "soundplayer." rather than "sp.", although the group is SOUNDPLAYER
     * like its neighbours, so a group cannot be derived from the text before the first dot.
     */
    ACTION_SP_PITCH_SHOW_CONFIG_DIALOG("soundplayer.pitch.show_configdialog","show pitch config dialog",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_PITCH_FADER("sp.pitch.fader","pitch fader",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_PITCH_RESET("sp.pitch.reset","pitch fader reset",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * Single switch action; its id is "sp.switch_pitch_time".
     */
    ACTION_SP_SWITCH_PITCH_TIME("sp.switch_pitch_time","switch pitch-timestretching",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SWITCH_SINGLE_TRACK("sp.single_tracks","single / tracks",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SYNC_BPM("sp.syncBPM","sync bpm",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_BACK_TO_TOP("sp.back_to_top","back to beginning",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_BREAK_AND_SPIN_UP("sp.break_and_spin_up","break / spin up",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_PLAYLIST_MODE_ON_OFF("sp.playlistmode","playlist mode",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_USE_PREVIOUS_PITCHRANGE("sp.usePreviousPitchRange","use previous pitch range",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_USE_NEXT_PITCHRANGE("sp.useNextPitchRange","use next pitch range",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_TOGGLE_PITCHRANGE("sp.togglePitchRange","toggle pitch range",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_ENABLE_CUE_SAVE_MODE("sp.enable_cue_save_mode","enable cue save mode",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SWITCH_VINYL_CD_MODE("sp.switch_vinyl_cd_mode","switch vinyl cd mode",UMMidiActionGroups.SOUNDPLAYER),


    // a few "special" actions



    ACTION_SPECIAL_SEARCH_FORWARD_AND_OPEN_TREE("spc.search_forward_and_open_tree", "search forward / open tree",UMMidiActionGroups.SPECIAL),
    /**
     * Declared in the SPECIAL group together with the other "spc." ids around it.
     */
    ACTION_SPECIAL_SEARCH_BACKWARD_AND_CLOSE_TREE("spc.search_forward_and_close_tree", "search forward / close tree",UMMidiActionGroups.SPECIAL),
    ACTION_SPECIAL_SEARCH_FORWARD_AND_ADD_FILE_TO_PLAYLIST("spc.search_forward_and_add_file_to_playlist", "search forward / add to playlist",UMMidiActionGroups.SPECIAL),
    ACTION_SPECIAL_SEARCH_BACKWARD_AND_ADD_FILE_TO_PLAYLIST("spc.search_backward_and_add_file_to_playlist", "search backward / add to playlist",UMMidiActionGroups.SPECIAL),
    /**
     * Despite the SPECIAL part of the constant name, the id starts with "sp." and the group is
     * SOUNDPLAYER, and code that reads actionGroup will treat it as a player action.
     */
    ACTION_SPECIAL_SWITCH_FOCUS_TABLE("sp.switch_focus_table", "switch focus table",UMMidiActionGroups.SOUNDPLAYER),
   
     /**
      * The shift toggle is the only id here with no dotted prefix, and its group is SPECIAL.
      */
     ACTION_SHIFT_ONOFF("shift_on_off", "shift on/off",UMMidiActionGroups.SPECIAL),
     
    // FileArchive
    ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP("fa.open_or_close_selected_group", "open or close selected group",UMMidiActionGroups.FILEARCHIVE),
    ACTION_FA_OPEN_SELECTED_GROUP("fa.open_selected_group", "open selected group",UMMidiActionGroups.FILEARCHIVE),
    ACTION_FA_CLOSE_SELECTED_GROUP("fa.close_selected_group", "close selected group",UMMidiActionGroups.FILEARCHIVE),
    ACTION_FA_ADD_TO_PLAYLIST("fa.add_to_playlist", "add to playlist",UMMidiActionGroups.FILEARCHIVE),

    
     
     // PlayList
    ACTION_PL_PREVIEWPLAYER("pl.previewplayer", "previewplayer",UMMidiActionGroups.PLAYLIST),
    /**
     * This is the only PLAYLIST id for the preview player's volume, separate from the preview
     * player action above.
     */
    ACTION_PL_PREVIEWPLAYER_VOLUME("pl.previewplayer_volume", "previewplayer volume",UMMidiActionGroups.PLAYLIST),
    ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE("pl.load_selected_file", "load selected file",UMMidiActionGroups.PLAYLIST),
    ACTION_PL_SCROLL("pl.scroll", "scroll in playlists",UMMidiActionGroups.PLAYLIST),
    /**
     * The plain change-row, next and previous actions each have a multi-fire counterpart further
     * down with its own id, which gives six distinct bindings in all.
     */
    ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT("pl.change_row_in_focused_component", "change row in focused component",UMMidiActionGroups.PLAYLIST),
    ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT("pl.select_next_row_in_focused_component", "select next row in focused component",UMMidiActionGroups.PLAYLIST),
    /**
     * This id differs from ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT, so a lookup by id
     * finds this entry.
     */
    ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT("pl.select_previous_row_in_focused_component", "select previous row in focused component",UMMidiActionGroups.PLAYLIST),
    ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE("pl.change_row_in_focused_component_mulit_fire", "change row in focused component multi fire",UMMidiActionGroups.PLAYLIST),
    ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE("pl.select_next_row_in_focused_component_multi_fire", "select next row in focused component multi fire",UMMidiActionGroups.PLAYLIST),
    /**
     * This id differs from ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, so the
     * two can be told apart by id.
     */
    ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE("pl.select_previous_row_in_focused_component_multi_fire", "select previous row in focused component multi fire",UMMidiActionGroups.PLAYLIST),
    /**
     * Both move ids shorten playlist to "plst", and so does the change-focus id below. Matching
     * has to use these exact strings.
     */
    ACTION_PL_MOVE_SELECTED_FILES_TO_OTHER_PLAYLIST("pl.move_files_to_other_plst", "move selected files to other playlist",UMMidiActionGroups.PLAYLIST),
    ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST("pl.move_files_in_plst", "move selected files in playlist",UMMidiActionGroups.PLAYLIST),

    // video
    ACTION_VIDEO_CROSSFADER("video.crossfader", "video crossfader",UMMidiActionGroups.VIDEO),
    
    // Change playlist focus
    ACTION_CHANGE_FOCUS("pl.change_focus_plst", "change focus playlists",UMMidiActionGroups.PLAYLIST),

    /**
     * Together with the change-focus action above, these make three PLAYLIST ids for moving focus.
     */
    ACTION_FOCUS_NEXT("pl.change_focus_next","change focus next",UMMidiActionGroups.PLAYLIST),    
    ACTION_FOCUS_PREVIOUS("pl.change_focus_previous", "change focus previous",UMMidiActionGroups.PLAYLIST),

    
    // Midi

    ACTION_MIDI_CHANGE_CONSOLE_MODE("midi.change_console_mode", "change console mode",UMMidiActionGroups.MIDI),
    /**
     * This id uses camel case after the dot, unlike most ids here, so any lookup must keep the
     * case exactly as written.
     */
    ACTION_MIDI_USE_FA_MODE("midi.useFAMode", "use midi mode filearchive",UMMidiActionGroups.MIDI),
    ACTION_MIDI_CHANGE_THREE_BUTTONS_MODE("midi.change_three_buttons_mode", "switch specialeffects-cue-loop",UMMidiActionGroups.MIDI),
    /**
     * The name is empty, so the constructor replaces it with the id. The length test sees 0 and
     * the display name becomes "midi.choose_effects_for_player1". The player-2 constant below gets
     * "midi.choose_effects_for_player2" the same way.
     */
    ACTION_MIDI_CHOOSE_EFFECTS_FOR_PLAYER1("midi.choose_effects_for_player1", "",UMMidiActionGroups.MIDI),
    ACTION_MIDI_CHOOSE_EFFECTS_FOR_PLAYER2("midi.choose_effects_for_player2", "",UMMidiActionGroups.MIDI),
    ACTION_GUI_MOUSE_X("gui.mouse_x", "mouse x",UMMidiActionGroups.GUI),
    ACTION_GUI_MOUSE_Y("gui.mouse_y", "mouse x",UMMidiActionGroups.GUI),
    ACTION_GUI_SHOW_MENU("gui.show_menu", "show menu",UMMidiActionGroups.GUI),
    /**
     * One id cycles the panel, and each of the three show ids below opens one fixed panel.
     */
    ACTION_GUI_CHANGE_TOOLSWITCHPANEL("gui.change_toolswitchpanel", "switch mixer/filearchive/master",UMMidiActionGroups.GUI),
    ACTION_GUI_SHOW_MIXER("gui.show_mixer", "show mixer",UMMidiActionGroups.GUI),
    ACTION_GUI_SHOW_MASTER("gui.show_master", "show master",UMMidiActionGroups.GUI),
    ACTION_GUI_SHOW_FILEARCHIVE("gui.show_filearchive", "show filearchive",UMMidiActionGroups.GUI),
    /**
     * The change id moves focus, and the two set ids name a player.
     */
    ACTION_GUI_CHANGE_PLAYER_FOCUS("gui.change_player_focus", "change player focus",UMMidiActionGroups.GUI),
    ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1("gui.set_player_focus_to_player1", "focus player1",UMMidiActionGroups.GUI),
    ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2("gui.set_player_focus_to_player2", "focus player2",UMMidiActionGroups.GUI),
    ACTION_GUI_SET_FOCUS_TO_FATREE("gui.set_focus_to_fatree", "focus fatree",UMMidiActionGroups.GUI),
    ACTION_GUI_SET_FOCUS_TO_FATABLE("gui.set_focus_to_fatable", "focus fatable",UMMidiActionGroups.GUI),
    
  /**
   * MIDI group; the name keeps its leading space for the same reason as the jogwheel-enable
   * constant.
   */
  ACTION_MIDI_JOG_MODE("midi.jog_mode", " switch jog wheel",UMMidiActionGroups.MIDI),
    
   // mixer
    ACTION_MIXER_NEXT("mixer.next", "Next Song",UMMidiActionGroups.MIXER),
    ACTION_MIXER_AUTODJ("mixer.autodj", "Auto DJ on/off",UMMidiActionGroups.MIXER),
    ACTION_MIXER_AUTODJ_AND_NEXT("mixer.autodj_next", "Auto DJ on/off Next",UMMidiActionGroups.MIXER),
    /**
     * This id and "mixer.manualTalkOver" further down are different strings, so they are two
     * separate bindings. Their display names differ only in the capital T.
     */
    ACTION_MIXER_TALKOVER_MANUAL("mixer.talkover.manual", "Talkover on/off",UMMidiActionGroups.MIXER),
    ACTION_MIXER_MUTE("mixer.mute", "mute on/off",UMMidiActionGroups.MIXER),
    ACTION_MIXER_GAIN("mixer.gain", "gain",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EQ_HIGH("mixer.eq.high", "eq high",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EQ_MID("mixer.eq.mid", "eq mid",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EQ_LOW("mixer.eq.low", "eq low",UMMidiActionGroups.MIXER),
    ACTION_MIXER_VOLUME("mixer.volume", "player volume",UMMidiActionGroups.MIXER),
    /**
     * A separate id from the absolute player volume above. A control is bound to one style or the
     * other.
     */
    ACTION_MIXER_VOLUME_INCREMENTAL("mixer.volume.incremental", "player volume (incremental)",UMMidiActionGroups.MIXER),    
    /**
     * The id is "mixer.crossfader" and the group is MIXER, separate from "video.crossfader".
     */
    ACTION_MIXER_CROSSFADER("mixer.crossfader", "crossfader",UMMidiActionGroups.MIXER),
    /**
     * Each of the three EQ bands has a kill and a reset id, which gives six constants from here
     * down.
     */
    ACTION_MIXER_EQ_HIGH_KILL("mixer.eq.high.kill","eq high kill",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EQ_HIGH_RESET("mixer.eq.high.reset","eq high reset",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EQ_MID_KILL("mixer.eq.mid.kill","eq mid kill",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EQ_MID_RESET("mixer.eq.mid.reset","eq mid reset",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EQ_LOW_KILL("mixer.eq.low.kill","eq low kill",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EQ_LOW_RESET("mixer.eq.low.reset","eq low reset",UMMidiActionGroups.MIXER),
    /**
     * The on/off id and the plain monitor id are separate. The plain one's name ends with a space,
     * and the constructor keeps it.
     */
    ACTION_MIXER_MONITOR_ONOFF("mixer.mon.onoff", "monitor on/off",UMMidiActionGroups.MIXER),
    ACTION_MIXER_MONITOR("mixer.mon", "monitor ",UMMidiActionGroups.MIXER),
    ACTION_MIXER_PFL_MIX("mixer.pflMix","Monitor Mix Ratio",UMMidiActionGroups.MIXER),
    ACTION_MIXER_PAN("mixer.pan", "pan",UMMidiActionGroups.MIXER),
    ACTION_MIXER_SOURCE("mixer.source", "source button",UMMidiActionGroups.MIXER),
    ACTION_MIXER_MANUAL_TALKOVER("mixer.manualTalkOver", "talkover on/off",UMMidiActionGroups.MIXER),
    /**
     * The cutoff, resonance and flanger effects each get a value id, an on/off id and a reset id.
     * Cutoff also has a brake on/off id among its entries.
     */
    ACTION_MIXER_EFFECTS_CUTOFF("mixer.effects.cutoff", "cutoff",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EFFECTS_CUTOFF_ONOFF("mixer.effects.cutoff_onoff", "cutoff on/off",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EFFECTS_BRAKE_ONOFF("mixer.effects.brake_onoff", "brake on/off",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EFFECTS_CUTOFF_RESET("mixer.effects.cutoff_reset", "cutoff reset",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EFFECTS_RESONANCE("mixer.effects.resonance", "resonance",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EFFECTS_RESONANCE_ONOFF("mixer.effects.resonance_onoff", "resonance on/off",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EFFECTS_RESONANCE_RESET("mixer.effects.resonance_reset", "resonance reset",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EFFECTS_FLANGER("mixer.effects.flanger", "flanger",UMMidiActionGroups.MIXER),
    /**
     * These two ids begin with "mixer.effect." in the singular, while the flanger value id and the
     * other effect ids begin with "mixer.effects.", so a prefix match on "mixer.effects." skips
     * them.
     */
    ACTION_MIXER_EFFECTS_FLANGER_ONOFF("mixer.effect.flanger_onoff", "flanger on/off",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EFFECTS_FLANGER_RESET("mixer.effect.flanger_reset", "flanger reset",UMMidiActionGroups.MIXER),
    ACTION_MIXER_MASTER_VOLUME("mixer.master.volume", "master volume",UMMidiActionGroups.MIXER),
    ACTION_MIXER_EFFECTS_ONOFF("mixer.effects.onoff", "active effect on/off",UMMidiActionGroups.MIXER),
    ACTION_MIXER_CONTROL_EFFECTS("mixer.control_effects", "control effects",UMMidiActionGroups.MIXER),
    /**
     * Each focus id names one effect, and the control-effects id above is a separate binding.
     */
    ACTION_MIXER_SET_FOCUS_TO_FLANGER("mixer.set_focus_to_flanger", "focus flanger",UMMidiActionGroups.MIXER),
    ACTION_MIXER_SET_FOCUS_TO_CUTOFF("mixer.set_focus_to_cutoff", "focus cutoff",UMMidiActionGroups.MIXER),
    ACTION_MIXER_SET_FOCUS_TO_RESONANCE("mixer.set_focus_to_res", "focus resonance",UMMidiActionGroups.MIXER),
    ACTION_MIXER_SWITCH_FADINGMODES("mixer.switch_fm", "switch fading modes",UMMidiActionGroups.MIXER),
    /**
     * Left, center and right are three fixed positions, each with its own id.
     */
    ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT("mixer.crossfader_left", "move crossfader to left",UMMidiActionGroups.MIXER),
    ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER("mixer.crossfader_center", "move crossfader to center",UMMidiActionGroups.MIXER),
    ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT("mixer.crossfader_right", "move crossfader to right",UMMidiActionGroups.MIXER),

    // sampleplayer
    ACTION_SAMPLEPLAYER_SLOT1_ON("sp.slot1_on","slot 1 on",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT1_OFF("sp.slot1_off","slot 1 off",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT2_ON("sp.slot2_on","slot 2 on",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT2_OFF("sp.slot2_off","slot 2 off",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT3_ON("sp.slot3_on","slot 3 on",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT3_OFF("sp.slot3_off","slot 3 off",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT4_ON("sp.slot4_on","slot 4 on",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT4_OFF("sp.slot4_off","slot 4 off",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT5_ON("sp.slot5_on","slot 5 on",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT5_OFF("sp.slot5_off","slot 5 off",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT6_ON("sp.slot6_on","slot 6 on",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT6_OFF("sp.slot6_off","slot 6 off",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT7_ON("sp.slot7_on","slot 7 on",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT7_OFF("sp.slot7_off","slot 7 off",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT8_ON("sp.slot8_on","slot 8 on",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT8_OFF("sp.slot8_off","slot 8 off",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT9_ON("sp.slot9_on","slot 9 on",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT9_OFF("sp.slot9_off","slot 9 off",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT10_ON("sp.slot10_on","slot 10 on",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT10_OFF("sp.slot10_off","slot 10 off",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT11_ON("sp.slot11_on","slot 11 on",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT11_OFF("sp.slot11_off","slot 11 off",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT12_ON("sp.slot12_on","slot 12 on",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT12_OFF("sp.slot12_off","slot 12 off",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT13_ON("sp.slot13_on","slot 13 on",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT13_OFF("sp.slot13_off","slot 13 off",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT14_ON("sp.slot14_on","slot 14 on",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT14_OFF("sp.slot14_off","slot 14 off",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT15_ON("sp.slot15_on","slot 15 on",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT15_OFF("sp.slot15_off","slot 15 off",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT16_ON("sp.slot16_on","slot 16 on",UMMidiActionGroups.SAMPLEPLAYER),
    ACTION_SAMPLEPLAYER_SLOT16_OFF("sp.slot16_off","slot 16 off",UMMidiActionGroups.SAMPLEPLAYER),
    /**
     * One volume id covers the sample-player slots, and it also sits under the shared "sp."
     * prefix.
     */
    ACTION_SAMPLEPLAYER_VOLUME("sp.volume","slot volume",UMMidiActionGroups.SAMPLEPLAYER),

    // Hercules
    ACTION_HERCULES_VOLUME_KNOB("hercules.volume","volume",UMMidiActionGroups.SOUNDPLAYER),

    /**
     * SOUNDPLAYER group with the short id "sp.sw_eff".
     */
    ACTION_SWITCH_SAMPLE_CUE_MODE("sp.sw_eff","switch effects mode",UMMidiActionGroups.SOUNDPLAYER),
    
    // Cue points 1 to 6
    ACTION_SP_LOAD_CUEPOINT_1("sp.load_cp_1","load cue point 1",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_LOAD_CUEPOINT_2("sp.load_cp_2","load cue point 2",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_LOAD_CUEPOINT_3("sp.load_cp_3","load cue point 3",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_LOAD_CUEPOINT_4("sp.load_cp_4","load cue point 4",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_LOAD_CUEPOINT_5("sp.load_cp_5","load cue point 5",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * The semicolon ends the constant list. A new constant has to go before it, with this line's
     * semicolon changed to a comma.
     */
    ACTION_SP_LOAD_CUEPOINT_6("sp.load_cp_6","load cue point 6",UMMidiActionGroups.SOUNDPLAYER);

    /**
     * the action id, that is used in other places to identify this
     * action
     */
    public String id;
    /**
     * a short descriptor, used in visual representation
     */
    public String name;

    /**
     * The group that the action belongs to, set once for each constant by the constructor. It is
     * public and not final, so any code can reassign it, and because each constant is one shared
     * instance the change is seen everywhere.
     */
    public UMMidiActionGroups actionGroup;

    /**
     * Enum constructors are implicitly private, so this runs only once for each constant listed
     * above, while the enum class initialises.
     */
    UMMidiActions(String id, String name, UMMidiActionGroups arg) {

       actionGroup = arg;

        // The id has to be stored before the name check, because the fallback reads this.id. If
        // the order were reversed, an empty name would be replaced by null.
        this.id = id;
        this.name = name;
        // A null name or a length of 0 both mean there is no name, since a length below 0 cannot
        // happen. A name that is only spaces, such as " ", has length 1 and is kept.
        if (name == null || name.length() <= 0) {
            // Every id above is a non-empty literal, so after this step every constant has a
            // non-empty name.
            this.name = this.id;
        }
    }

}
