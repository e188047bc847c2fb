/*
 * Receiver for device id "vms4". It installs a VMS4 input map built for that id and creates its
 * action map on first request, then returns the same map on later calls.
 */
package com.solvato.midi.americanAudio.vms4;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_VMS4 extends MidiReceiver_AC {

	public MidiReceiver_VMS4() {
		super();
		midiInputMap = new MidiInputMap_VMS4(getDeviceUMID());
	}
	
	@Override
	public String getDeviceUMID() {
		return "vms4";
	}
	
	@Override
	public ActionMap getActionMap() {
		if (actionMap == null) {
			actionMap = new ActionMap_VMS4(receiver, 1).getActionMap();
		}
		return actionMap;
	}

	@Override
	public String getDeviceName() {
		return "American Audio VMS4";
	}
	
}
