/*
 * Receives MIDI from the DJ2GO through its own input map keyed by the device id, and builds the
 * Swing ActionMap only on first request. close switches off the controller LEDs before the base
 * close runs.
 */
package com.solvato.midi.numark.dj2go;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_Numark_DJ2GO extends MidiReceiver_AC {

	private ActionMap_Numark_DJ2GO numarkActionMap;

	public MidiReceiver_Numark_DJ2GO() {
		super();
		// getDeviceUMID is called from the constructor, which works because it returns a constant
		// and reads no field of this class.
		midiInputMap = new MidiInputMap_Numark_DJ2GO(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "numark_dj2go";
	}

	@Override
	public ActionMap getActionMap() {
		// The wrapper is kept in numarkActionMap so close can reach turnOffAllLED; if this method
		// was never called, close skips the LEDs.
		if (actionMap == null) {
			numarkActionMap = new ActionMap_Numark_DJ2GO(receiver,1);
			actionMap = numarkActionMap.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close Numark DJ2GO");
		if (numarkActionMap != null) {
			numarkActionMap.turnOffAllLED();
		}
		super.close();
	}

	@Override
	public String getDeviceName() {
		return "Numark DJ2GO";
	}

}
