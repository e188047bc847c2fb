/*
 * Receiver that reports the device ID "reloop", builds its input map from that ID, and creates its
 * action map lazily.
 */
package com.solvato.midi.reloop;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;

import javax.swing.ActionMap;

public class MidiReceiver_Reloop extends MidiReceiver_AC {

	public MidiReceiver_Reloop() {
		super();

		midiInputMap = new MidiInputMap_Reloop(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "reloop";
	}

	@Override
	public ActionMap getActionMap() {
		if (actionMap == null) {
			// Built once and cached in actionMap; later calls return the same object.
			ActionMap tmpActionMap = new ActionMap_Reloop(receiver, 1).getActionMap();
			actionMap = tmpActionMap;
		}
		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close Reloop-Receiver");
		UMMidiActionMap.close(actionMap);
	}

	@Override
	public String getDeviceName() {
		return "Reloop Digital Jockey";
	}
}
