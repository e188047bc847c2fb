/*
 * Connects this console's MIDI input to application actions. The constructor builds the input map
 * under the id from getDeviceUMID, and getActionMap builds the actions on its first call. close
 * turns the lights off and then runs the parent close.
 */
package com.solvato.midi.hercules.dj4set;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJConsole_DJ4Set extends MidiReceiver_AC {

	
	private ActionMap_HerculesDJConsole_DJ4Set am;
	public MidiReceiver_HerculesDJConsole_DJ4Set() {
		midiInputMap=new MidiInputMap_HerculesDJConsole_DJ4Set(getDeviceUMID());
	}
	public String getDeviceUMID() {
		return "hercules_dj4set";
	}
	public ActionMap getActionMap() {
		if (actionMap==null) {
			// The builder is kept in a field so that close can call turnOffAllLED on it. The field
			// stays null if getActionMap was never called, and close then skips the lights.
			am=new ActionMap_HerculesDJConsole_DJ4Set(receiver,1);
			actionMap=am.getActionMap();
		}
		return actionMap;
	}
	public void close() {
		logger.info("Close MidiReceiver for Hercules DJ4Set");
		if (am!=null) am.turnOffAllLED();
		super.close();
	}
	
	public String getDeviceName() {
		return "Hercules DJ 4Set";
	}

}
