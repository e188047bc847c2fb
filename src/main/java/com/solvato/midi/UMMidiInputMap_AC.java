/*
 * Base for input maps whose keys are MidiStrokes mapped to themselves, with an action bound to
 * each stroke. The constructor uses res/keymaps/<name>.umm: it calls load when the file exists,
 * and otherwise builds the subclass defaults through readInputMap and saves them.
 */
package com.solvato.midi;

import com.solvato.preferences.midi.MidiPreferences;

import java.io.File;
import java.util.HashMap;

public abstract  class UMMidiInputMap_AC {
	protected String name=null;
	protected transient  File file=null;
	protected transient String path = "res/keymaps/";
	public HashMap<MidiStroke, MidiStroke> map = null;
	
	/**
	 * Standard MIDI status bytes on channel 0: pitch bend, control change, note on and note off.
	 */
	public static int MIDI_PITCH_BEND=224;
	public static int MIDI_CC=176;
	public static int MIDI_NOTE_ON=144;
	public static int MIDI_NOTE_OFF=128;

	public UMMidiInputMap_AC(String name){
		
			this.name = name;
			file = new File(path + name + ".umm");	
			
				if(file.exists()){
					load();
				}else{
					readInputMap();
				}
		}
	
	public void readInputMap(){
		// Defaults are built when no map exists yet or when user-defined MIDI maps are turned off
		// in preferences.
		if(map == null || !MidiPreferences.getInstance().midi_isUseUserDefinedMidiMap())
			createDefaultMap();
		
		save();
	}
	
	protected abstract void createDefaultMap();
	
	/** Returns the MidiStroke in the map that matches the MidiStroke passed in.
	 */
	public MidiStroke getMidiStroke(MidiStroke m) {
		// The lookup relies on MidiStroke equality, and it needs map to be non-null.
		return map.get(m);
	}
	
	

	/** Binds the action to the MidiStroke and puts it into the map.
	 */
	public void put(MidiStroke m, UMMidiActions_IF a) {
		// The action is bound to the stroke even when no map exists, but the stroke is stored only
		// if there is a map.
		m.setAction(a);
		if(map !=null)
			map.put(m, m);
	}
	
	public void save(){
	}
	
	public void load(){
	}

	public void setMap(HashMap<MidiStroke, MidiStroke> map) {
		this.map = map;	
	}
}
