/*
 * Receiver for the DJ Control MP3 that builds its input map in the constructor from the device id.
 * It creates the first-generation console action map on channel 1 only when first requested.
 */
package com.solvato.midi.hercules.mp3;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJControlMP3 extends MidiReceiver_AC {

	public MidiReceiver_HerculesDJControlMP3() {
		midiInputMap = new MidiInputMap_HerculesDJControlMP3(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "hercules_control_dj_mp3";
	}
	
	@Override
	public ActionMap getActionMap() {
		if (actionMap == null) {
			// Cached after the first call; later calls return the same map regardless of any
			// change to the receiver.
			actionMap = new ActionMap_HerculesDJConsole(receiver, 1).getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close() {
		// the ports stay open; the action map is closed
		logger.info("Close HerculesDJControlMP3-Receiver");
		// Only the action map is released; the base close is not invoked.
		UMMidiActionMap.close(actionMap);
	}

	@Override
	public String getDeviceName() {
		return "Hercules DJ Control MP3 ";
	}
}
