/*
 * Enumerates extra controller actions that are not in the base action set. Each constant carries a
 * string id, a readable name and the UMMidiActionGroups group it belongs to, all set by the
 * constructor. When the name is null or empty, the id is used as the name. Constants are grouped
 * by prefix: "sp." for sound-player actions, "master." for the show-levels action, "fa." for
 * file-archive, crossfader and fader-start actions, "mixer." for the three fades, and a bare id
 * for shift, enter and cue_or_loop.
 */
package com.solvato.midi.synq;

import com.solvato.midi.UMMidiActionGroups;
import com.solvato.midi.UMMidiActions_IF;

public enum Synq_MidiActions implements UMMidiActions_IF {



    /**
     * Cue-point actions, grouped under SOUNDPLAYER.
     */
    ACTION_SP_DELETE_CUE_POINT  ("sp.delete_cuepoint", "delete cuepoint",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SAVE_CUE_POINT    ("sp.save_cuepoint", "save cuepoint",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * Four numbered cue-or-loop actions followed by four direct cue points; within each set the
     * ids differ only in the trailing digit.
     */
    ACTION_SP_CUE_OR_LOOP1      ("sp.cue_or_loop_1", "cue or loop 1",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CUE_OR_LOOP2      ("sp.cue_or_loop_2", "cue or loop 2",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CUE_OR_LOOP3      ("sp.cue_or_loop_3", "cue or loop 3",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CUE_OR_LOOP4      ("sp.cue_or_loop_4", "cue or loop 4",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CUEPOINT_1        ("sp.cuepoint_1", "sp cuepoint 1",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CUEPOINT_2        ("sp.cuepoint_2", "sp cuepoint 2",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CUEPOINT_3        ("sp.cuepoint_3", "sp cuepoint 3",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CUEPOINT_4        ("sp.cuepoint_4", "sp cuepoint 4",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * Mode switches for the sound player; each one is a separate action rather than a single
     * toggle.
     */
    ACTION_SP_VINYL_MODE		("sp.vinyl_mode", "sp vinyl mode",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CD_MODE			("sp.cd_mode", "sp cd mode",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CUE_SCRATCH_MODE	("sp.cue_scratch_mode", "sp cue scratch mode",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SWITCH_SINGLE_TRACKS	("sp.switch_single_tracks", "sp single tracks mode",UMMidiActionGroups.SOUNDPLAYER),
    /**
     * SPECIAL-group actions are not tied to one player or the mixer.
     */
    ACTION_MASTER_SHOW_LEVELS	("master.show_master_levels", "master show levels",UMMidiActionGroups.SPECIAL),
    ACTION_SHIFT	("shift", "shift",UMMidiActionGroups.SPECIAL),
	ACTION_CUE_OR_LOOP	("cue_or_loop", "cue or loop",UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CHANGE_PITCHRANGE	("sp.change_pitch_range", "sp change pitch range",UMMidiActionGroups.SOUNDPLAYER),
	ACTION_MIDI_FA_TREE	("fa.fa_tree", "fa tree",UMMidiActionGroups.FILEARCHIVE),
     /**
      * These three belong to the MIXER group even though their ids start with "fa.".
      */
     ACTION_CROSSFADER_END_POSITION ("fa.crossfader_endposition", "cf endpos",UMMidiActionGroups.MIXER),
     ACTION_FADERSTART_ON ("fa.crossfaderstart on", "cfstart on",UMMidiActionGroups.MIXER),
     ACTION_FADERSTART_OFF ("fa.crossfaderstart off", "cfstart off",UMMidiActionGroups.MIXER),
	ACTION_SP_SWITCH_MANUAL_AUTO_LOOP ("sp.switch_manual_atuo_loop", "sp switch manual auto loop", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_MIXER_XFADE ("mixer.xfade", "mixer xfade", UMMidiActionGroups.MIXER),
	ACTION_MIXER_TFADE ("mixer.tfade", "mixer tfade", UMMidiActionGroups.MIXER),
	ACTION_MIXER_KFADE ("mixer.kfade", "mixer kfade", UMMidiActionGroups.MIXER),
	ACTION_ENTER ("enter", "enter", UMMidiActionGroups.SPECIAL),
	ACTION_FA_FOCUS_TO_FA_TREE ("fa.focus_to_fa_tree", "fa focus to fa tree", UMMidiActionGroups.FILEARCHIVE),
	ACTION_FA_FOCUS_TO_FA_TABLE ("fa.focus_to_fa_table", "fa focus to fa table", UMMidiActionGroups.FILEARCHIVE);


    /**
     * The fields are public and not final, so any code can reassign a constant's id, name or group
     * after the enum is loaded.
     */
    public String id ;
    public String name ;
    public UMMidiActionGroups actionGroup;

    Synq_MidiActions  (String id, String name, UMMidiActionGroups avg)
    {
		actionGroup = avg;
        this.id = id ;
        this.name = name ;
        // The fallback copies the id into the name; for example, a null name with id "shift" would
        // leave name as "shift".
        if (name == null || name.equals("")) {
        	this.name = this.id;
        }
    }

}
