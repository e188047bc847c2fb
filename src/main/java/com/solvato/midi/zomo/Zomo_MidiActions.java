package com.solvato.midi.zomo;

import com.solvato.midi.UMMidiActionGroups;
import com.solvato.midi.UMMidiActions_IF;

/**
 * This enum holds the Zomo specific MIDI actions.
 */
public enum Zomo_MidiActions implements UMMidiActions_IF {

    ACTION_SP_CHANGE_LOOP_RANGE("sp.change_loop_range",
    							"sp chnage loop range",
    							UMMidiActionGroups.SOUNDPLAYER),
    
    ACTION_SP_LOAD_CUE_1("sp.load_cue_1",
    					 "sp load cue_1",
    					 UMMidiActionGroups.SOUNDPLAYER),
    
    ACTION_SP_LOAD_CUE_2("sp.load_cue_2",
    					 "sp load cue_2",
    					 UMMidiActionGroups.SOUNDPLAYER),
    
    ACTION_SP_LOAD_CUE_3("sp.load_cue_3",
    					 "sp load cue_3",
    					 UMMidiActionGroups.SOUNDPLAYER),
    
    ACTION_SP_DELETE_CUE_1("sp.delete_cue_1",
    					   "sp delete cue_1",
    					   UMMidiActionGroups.SOUNDPLAYER),
    
    ACTION_SP_DELETE_CUE_2("sp.delete_cue_2",
    					   "sp delete cue_2",
    					   UMMidiActionGroups.SOUNDPLAYER),
    
    ACTION_SP_DELETE_CUE_3("sp.delete_cue_3",
    					   "sp delete cue_3",
    					   UMMidiActionGroups.SOUNDPLAYER),
    
    ACTION_KNOB("action_knob",
			    "action knob",
			    UMMidiActionGroups.SPECIAL);

    // Fields.
    public String id;
    public String name;
    public UMMidiActionGroups actionGroup;
    
    /**
     * Internal constructor because this is an enum
     * @param inID the action id
     * @param inDisplayName the display name
     * @param elAction the action group
     */
    private Zomo_MidiActions(final String inID,
    						 final String inDisplayName,
    						 final UMMidiActionGroups elAction) {
    	// Each constant stores a stable id, a display name and the group it is listed under.
    	actionGroup = elAction;
    	id = inID;
    	name = inDisplayName;
    	
    	// name empty assign id to it.
    	if ((name == null) || (name.equals(""))) 
        	name = id;
    }


}
