/*
 * Defines the actions shared by the Denon controllers as enum constants, each carrying a string
 * id, a display name and a UMMidiActionGroups group. The constructor keeps all three values and
 * falls back to the id when no display name is given.
 */
package com.solvato.midi.denon;

import com.solvato.midi.UMMidiActionGroups;
import com.solvato.midi.UMMidiActions_IF;

public enum
Denon_MidiActions implements UMMidiActions_IF
{
   
    /**
     * Every id starting with sp. is in SOUNDPLAYER and every id starting with fa. is in
     * FILEARCHIVE; the remaining ids in this enum are in SPECIAL.
     */
    ACTION_SP_SHIFT ("sp.shift", "sp shift", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CUEPOINT_1 ("sp.cuepoint_1", "sp cuepoint 1", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CUEPOINT_2 ("sp.cuepoint_2", "sp cuepoint 2", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CUEPOINT_3 ("sp.cuepoint_3", "sp cuepoint 3", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_CUEPOINT_4 ("sp.cuepoint_4", "sp cuepoint 4", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_MASTER_START_STOP_RECORDING ("mixer.start_stop_recording", "mixer start stop recording", UMMidiActionGroups.SPECIAL),
    ACTION_SWITCH_CUE_SAMPLER ("sp.switch_cue_sampler", "sp switch cue sampler", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_KNOB ("action_knob", "action knob", UMMidiActionGroups.SPECIAL),
    ACTION_CHANGE_DECK ("action_change_deck", "action change deck", UMMidiActionGroups.SPECIAL),
    ACTION_SP_CUEPOINT_5 ("sp.cuepoint_5", "sp cuepoint 5", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SWITCH_MANUAL_AUTO_LOOP ("sp.switch_manual_atuo_loop", "sp switch manual auto loop", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_LOOPBUTTON_1 ("sp.loopbutton1", "sp loopbutton1", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_LOOPBUTTON_2 ("sp.loopbutton2", "sp loopbutton2", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_LOOPBUTTON_3 ("sp.loopbutton3", "sp loopbutton3", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_FA_FOCUS_TO_FA_TREE("fa.focus_to_fa_tree","fa focus to fa tree", UMMidiActionGroups.FILEARCHIVE),
    ACTION_FA_FOCUS_TO_FA_TABLE("fa.focus_to_fa_table","fa focus to fa table", UMMidiActionGroups.FILEARCHIVE);

    
    /**
     * The constructor sets these fields from the constant's arguments, so id, name and group
     * belong to one constant.
     */
    public String id;
    public String name;
    public UMMidiActionGroups actionGroup;
    
    
    Denon_MidiActions(String id, String name, UMMidiActionGroups actionGroup){
        this.actionGroup = actionGroup;
        this.id = id;
        this.name = name;
        
        // A null or empty name is replaced by the id, so every constant listed here ends up with a
        // non-empty name. A name made only of spaces would not match and would be kept.
        if(name == null || name.equals("")){
            this.name = this.id;
        }
    }
    
}
