/*
 * Lists the sound-player actions that the Hercules DJ Console RMX can trigger, each with an id, a
 * display name and a group, and all in SOUNDPLAYER. Six numbered functions come as on/off pairs,
 * and one more action switches the function mode, which gives thirteen constants. Callers read the
 * three public fields directly.
 */
package com.solvato.midi.djconsolermx;

import static com.solvato.midi.UMMidiActionGroups.SOUNDPLAYER;

import com.solvato.midi.UMMidiActionGroups;
import com.solvato.midi.UMMidiActions_IF;

public enum
HerculesDJConsoleRmx_MidiActions implements UMMidiActions_IF {


    ACTION_MIDI_FUNCTION_1_ON("sp.function_1_on","function 1 on",SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_1_OFF("sp.function_1_off","function 1 off",SOUNDPLAYER),

    ACTION_MIDI_FUNCTION_2_ON("sp.function_2_on","function 2 on",SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_2_OFF("sp.function_2_off","function 2 off",SOUNDPLAYER),

    ACTION_MIDI_FUNCTION_3_ON("sp.function_3_on","function 3 on",SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_3_OFF("sp.function_3_off","function 3 off",SOUNDPLAYER),

    ACTION_MIDI_FUNCTION_4_ON("sp.function_4_on","function 4 on",SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_4_OFF("sp.function_4_off","function 4 off",SOUNDPLAYER),

    ACTION_MIDI_FUNCTION_5_ON("sp.function_5_on","function 5 on",SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_5_OFF("sp.function_5_off","function 5 off",SOUNDPLAYER),

    ACTION_MIDI_FUNCTION_6_ON("sp.function_6_on","function 6 on",SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_6_OFF("sp.function_6_off","function 6 off",SOUNDPLAYER),

    ACTION_MIDI_SWITCH_FUNCTION_MODE("sp.switch_function_mode","switch function mode",SOUNDPLAYER),
    ;

	  public  String id ;
	  public  String name;
	  public  UMMidiActionGroups actionGroup;
	  
	  private  HerculesDJConsoleRmx_MidiActions(String id,String name, UMMidiActionGroups actionGroup){
		  	this.actionGroup = actionGroup;
	        this.id = id;
	        this.name = name;
		    // The name is set a second time here. A non-empty name is kept as given, while a null
		    // or empty one is replaced by the id, so ("sp.function_1_on", "", SOUNDPLAYER) ends
		    // with the name "sp.function_1_on".
		    if(name!=null && name.length()>0) {
                this.name=name;
		    }else{
                this.name=this.id;
            }
	  }
}
