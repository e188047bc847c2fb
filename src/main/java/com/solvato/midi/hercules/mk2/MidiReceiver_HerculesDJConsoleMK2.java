/*
 * Receiver for the MK2 console that pairs the MP3 input mapping with the first-generation console
 * action map on channel 1. The input map is built in the constructor from the constant id that
 * getDeviceUMID returns.
 */
package com.solvato.midi.hercules.mk2;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJConsoleMK2 extends MidiReceiver_AC {

	public MidiReceiver_HerculesDJConsoleMK2() {
		midiInputMap = new MidiInputMap_HerculesDJConsoleMK2(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "hercules_mk2";
	}
	
	@Override
	public ActionMap getActionMap() {
		if (actionMap == null) {
			// Built once and cached in the inherited field, using whatever receiver the base class
			// holds at the first call.
			actionMap = new ActionMap_HerculesDJConsole(receiver, 1).getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close() {
		// the ports stay open; the action map is closed
		logger.info("Close MidiReceiver for Hercules MK2");
		// Only the action map is released here; the base close is not invoked.
		UMMidiActionMap.close(actionMap);
	}

	@Override
	public String getDeviceName() {
		return "Hercules DJ Console MK2";
	}
}
