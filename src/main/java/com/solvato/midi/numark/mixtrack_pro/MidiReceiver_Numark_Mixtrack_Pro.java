/*
 * Receives MIDI from the Mixtrack Pro through its own input map keyed by the device id, and builds
 * the Swing ActionMap only on first request. close switches off the controller LEDs before the
 * base close runs.
 */
package com.solvato.midi.numark.mixtrack_pro;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_Numark_Mixtrack_Pro extends MidiReceiver_AC {

	private ActionMap_Numark_Mixtrack_Pro numarkActionMap;

	public MidiReceiver_Numark_Mixtrack_Pro() {
		super();
		// getDeviceUMID is called from the constructor, which works because it returns a constant
		// and reads no field of this class.
		midiInputMap = new MidiInputMap_Numark_Mixtrack_Pro(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "numark_mixtrack_pro";
	}

	@Override
	public ActionMap getActionMap() {
		if (actionMap == null) {
			// The wrapper is kept in numarkActionMap so close can reach turnOffAllLED; actionMap
			// then holds the map it provides, so later calls skip this block.
			numarkActionMap = new ActionMap_Numark_Mixtrack_Pro(receiver,1);
			actionMap = numarkActionMap.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close Numark MixTrack Pro");
		// If getActionMap was never called, there is no wrapper and the LEDs are left alone.
		if (numarkActionMap != null) {
			numarkActionMap.turnOffAllLED();
		}
		super.close();
	}

	@Override
	public String getDeviceName() {
		return "Numark MixTrack Pro";
	}

}
