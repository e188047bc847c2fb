/*
 * Enumerates Hercules-specific MIDI actions and exposes them through UMMidiActions_IF. Each
 * constant carries a stored id, a display name and a UMMidiActionGroups group. The constructor
 * only copies these three values and fills in a name when none is given.
 */
package com.solvato.midi.hercules;

import com.solvato.midi.UMMidiActionGroups;
import com.solvato.midi.UMMidiActions_IF;

public enum Hercules_MidiActions implements UMMidiActions_IF{
	
	
	/************************************************************************************
	 * Enum constants
	 *************************************************************************************
	 * For each action, provide a unique ID that can be stored in external resources 
	 * and preferences. 
	 */
	ACTION_SP_SHIFT("sp.shift", "sp shift", UMMidiActionGroups.SOUNDPLAYER),
	/**
	 * The four numbered cue point constants pair with four delete constants below, while
	 * ACTION_SP_CUEPOINT_5 has no delete counterpart.
	 */
	ACTION_SP_CUEPOINT_1("sp.cuepoint_1", "sp cuepoint 1", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_2("sp.cuepoint_2", "sp cuepoint 2", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_3("sp.cuepoint_3", "sp cuepoint 3", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_4("sp.cuepoint_4", "sp cuepoint 4", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_1_DELETE("sp.cuepoint_1_delete", "sp cuepoint 1 delete", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_2_DELETE("sp.cuepoint_2_delete", "sp cuepoint 2 delete", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_3_DELETE("sp.cuepoint_3_delete", "sp cuepoint 3 delete", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_4_DELETE("sp.cuepoint_4_delete", "sp cuepoint 4 delete", UMMidiActionGroups.SOUNDPLAYER),
    /**
     * Recording, the knob and deck change are placed in the SPECIAL group rather than SOUNDPLAYER.
     */
    ACTION_MASTER_START_STOP_RECORDING("mixer.start_stop_recording", "mixer start stop recording", UMMidiActionGroups.SPECIAL),
    ACTION_SWITCH_CUE_SAMPLER("sp.switch_cue_sampler", "sp switch cue sampler", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_KNOB("action_knob", "action knob", UMMidiActionGroups.SPECIAL),
    ACTION_CHANGE_DECK("action_change_deck", "action change deck", UMMidiActionGroups.SPECIAL),
    ACTION_SP_CUEPOINT_5("sp.cuepoint_5", "sp cuepoint 5", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_SWITCH_MANUAL_AUTO_LOOP("sp.switch_manual_atuo_loop", "sp switch manual auto loop", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_LOOPBUTTON_1("sp.loopbutton1", "sp loopbutton1", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_LOOPBUTTON_2("sp.loopbutton2", "sp loopbutton2", UMMidiActionGroups.SOUNDPLAYER),
    ACTION_SP_LOOPBUTTON_3("sp.loopbutton3", "sp loopbutton3", UMMidiActionGroups.SOUNDPLAYER),
    /**
     * These two file archive focus actions are the only constants in the FILEARCHIVE group.
     */
    ACTION_FA_FOCUS_TO_FA_TREE("fa.focus_to_fa_tree", "fa focus to fa tree", UMMidiActionGroups.FILEARCHIVE),
    ACTION_FA_FOCUS_TO_FA_TABLE("fa.focus_to_fa_table", "fa focus to fa table", UMMidiActionGroups.FILEARCHIVE);
    
      
	/** Unique ID of this action */
	public String id;
	/** Name of this action */
	public String name;
	/** Group of this action */
	public UMMidiActionGroups actionGroup;
	
	
	/**
	 * Private constructor
	 * 
	 * @param id unique ID of the action
	 */
	private Hercules_MidiActions(String id, String name, UMMidiActionGroups actionGroup){
		this.actionGroup = actionGroup;
		this.id = id;
		this.name = name;
		
		// A null or empty name falls back to the id, so a constant declared as ("x.y", "", group)
		// would get the name "x.y". Every constant here passes a non-empty name, so the fallback
		// is not reached for them.
		if (name == null || name.equals("")){
			this.name = this.id;
		}
	}
}
