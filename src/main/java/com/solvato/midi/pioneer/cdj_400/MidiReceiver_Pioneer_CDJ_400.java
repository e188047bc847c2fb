/*
 * Plugs the CDJ-400 into the shared receiver base by supplying its id, display name, input map and
 * action map. The action map is built on first request and cached. close turns the device LEDs off
 * through that builder before the base class shuts down.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_Pioneer_CDJ_400 extends MidiReceiver_AC {

	private ActionMap_Pioneer_CDJ_400 am1;

	public MidiReceiver_Pioneer_CDJ_400() {
		midiInputMap = new MidiInputMap_Pioneer_CDJ_400(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "pioneer_cdj_400";
	}

	@Override
	public String getDeviceName() {
		return "Pioneer CDJ-400";
	}

	@Override
	public ActionMap getActionMap() {
		if (actionMap == null) {
			// The builder is kept in am1 as well as its map, because close needs it to turn the
			// LEDs off.
			am1 = new ActionMap_Pioneer_CDJ_400(receiver, 1);
			actionMap = am1.getActionMap();
		}
		
		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close Pioneer CDJ-400 Receiver");
		
		// am1 is only set once getActionMap has run, so the LEDs are switched off only in that
		// case.
		if (am1 != null) am1.turnOffAllLED();
		
		super.close();
	}

}
