/*
 * Defines the Numark-specific MIDI actions as enum constants. Each constant carries a dotted id, a
 * readable name and the action group it belongs to, and exposes them through public fields to
 * satisfy UMMidiActions_IF.
 */
package com.solvato.midi.numark;

import com.solvato.midi.UMMidiActionGroups;
import com.solvato.midi.UMMidiActions_IF;

public enum Numark_MidiActions implements UMMidiActions_IF
{
	ACTION_SP_SWITCH_LOAD_OR_DELETE_CUE_POINT("sp.switch_load_or_delete_cuepoint", "sp switch load or delete cuepoint", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_1("sp.cuepoint_1", "sp cuepoint 1", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_2("sp.cuepoint_2", "sp cuepoint 2", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_3("sp.cuepoint_3", "sp cuepoint 3", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_4("sp.cuepoint_4", "sp cuepoint 4", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_5("sp.cuepoint_5", "sp cuepoint 5", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_SWITCH_MANUAL_AUTO_LOOP("sp.switch_manual_atuo_loop", "sp switch manual auto loop", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_LOOPBUTTON_1("sp.loopbutton1", "sp loopbutton1", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_LOOPBUTTON_2("sp.loopbutton2", "sp loopbutton2", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_SP_LOOPBUTTON_3("sp.loopbutton3", "sp loopbutton3", UMMidiActionGroups.SOUNDPLAYER),
	/**
	 * ACTION_ENTER is the key under which the DJ2GO action map registers its Enter handler.
	 */
	ACTION_ENTER("enter", "enter", UMMidiActionGroups.SPECIAL),
	ACTION_FA_FOCUS_TO_FA_TREE("fa.focus_to_fa_tree", "fa focus to fa tree", UMMidiActionGroups.FILEARCHIVE),
	ACTION_FA_FOCUS_TO_FA_TABLE("fa.focus_to_fa_table", "fa focus to fa table", UMMidiActionGroups.FILEARCHIVE);

	public String id;
	public String name;
	public UMMidiActionGroups actionGroup;

	Numark_MidiActions(String id, String name, UMMidiActionGroups actionGroup)
	{
		this.actionGroup = actionGroup;
		this.id = id;
		this.name = name;
		// An empty or null name falls back to the id, so a constant built as ("x", "", group)
		// reports "x" as its name.
		if (name == null || name.equals(""))
			this.name = this.id;
	}
}
