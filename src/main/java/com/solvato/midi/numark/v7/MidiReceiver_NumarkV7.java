/*
 * Connects a Numark V7 to the program. The input map is built from the device id, and the action
 * map is created on first request. close turns the controller's LEDs off before the parent closes.
 */
package com.solvato.midi.numark.v7;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_NumarkV7 extends MidiReceiver_AC {
	
	private ActionMap_NumarkV7 actionMapV7;
	
	public MidiReceiver_NumarkV7() {
		midiInputMap = new MidiInputMap_NumarkV7(getDeviceUMID());
	}

	@Override
	public ActionMap getActionMap() {
		if(actionMap == null) {
			actionMapV7 = new ActionMap_NumarkV7(receiver, 1);
	        actionMap = actionMapV7.getActionMap();
		}
        return actionMap;
	}
	
	@Override
	public void close() {
		logger.info(String.format("Close %s Receiver", getDeviceName() ));
		
		if(actionMapV7 != null) {
			actionMapV7.turnOffAllLED();
		}
		
		super.close();
	}
	
	@Override
	public String getDeviceName() {
		return "Numark V7";
	}
	
	@Override
	public String getDeviceUMID() {
		return "numark_v7";
	}
	
}
