/*
 * Defines the MIDI actions for the Hercules DJ Console RMX2 as enum constants, each carrying an id
 * string, a display name and an action group. Six function slots each have an "on" and an "off"
 * action, and one more action switches the function mode, all in the SOUNDPLAYER group.
 */
package com.solvato.midi.hercules.rmx2;

import com.solvato.midi.UMMidiActionGroups;
import com.solvato.midi.UMMidiActions_IF;

public enum HerculesDJConsoleRmx2_MidiActions implements UMMidiActions_IF
{
	ACTION_MIDI_FUNCTION_1_ON("sp.function_1_on", "function 1 on", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_MIDI_FUNCTION_1_OFF("sp.function_1_off", "function 1 off", UMMidiActionGroups.SOUNDPLAYER),	
	ACTION_MIDI_FUNCTION_2_ON("sp.function_2_on", "function 2 on", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_MIDI_FUNCTION_2_OFF("sp.function_2_off", "function 2 off", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_MIDI_FUNCTION_3_ON("sp.function_3_on", "function 3 on", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_MIDI_FUNCTION_3_OFF("sp.function_3_off", "function 3 off", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_MIDI_FUNCTION_4_ON("sp.function_4_on", "function 4 on", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_MIDI_FUNCTION_4_OFF("sp.function_4_off", "function 4 off", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_MIDI_FUNCTION_5_ON("sp.function_5_on", "function 5 on", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_MIDI_FUNCTION_5_OFF("sp.function_5_off", "function 5 off", UMMidiActionGroups.SOUNDPLAYER),	
	ACTION_MIDI_FUNCTION_6_ON("sp.function_6_on", "function 6 on", UMMidiActionGroups.SOUNDPLAYER),
	ACTION_MIDI_FUNCTION_6_OFF("sp.function_6_off", "function 6 off", UMMidiActionGroups.SOUNDPLAYER),
	/**
	 * The mode switch is the only action without an on/off pair.
	 */
	ACTION_MIDI_SWITCH_FUNCTION_MODE("sp.switch_function_mode", "switch function mode", UMMidiActionGroups.SOUNDPLAYER);

	public String id;
	public String name;
	public UMMidiActionGroups actionGroup;

	private HerculesDJConsoleRmx2_MidiActions(String id, String name, UMMidiActionGroups actionGroup)
	{
		this.actionGroup = actionGroup;
		this.id = id;
		this.name = name;

		// A null or empty name falls back to the id, so a constant declared as ("sp.x", "", group)
		// gets the name "sp.x".
		if (this.name == null || this.name.length() <= 0) this.name = this.id;
	}
}
