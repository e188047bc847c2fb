/*
 * Wires this controller into the MIDI framework: it installs the stroke map, builds and caches its
 * action map on first request, and on close passes the action map to UMMidiActionMap.close before
 * closing the receiver and MIDI output when present.
 */
package com.solvato.midi.eks.otus_raw;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;

import javax.swing.ActionMap;

public class MidiReceiver_EKSOtus_Raw extends MidiReceiver_AC {

	private ActionMap_EKSOtus_Raw actionMapSource;

	public MidiReceiver_EKSOtus_Raw() {
		midiInputMap = new MidiInputMap_EKSOtus_Raw(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "eks_otus_raw";
	}

	@Override
	public ActionMap getActionMap() {
		if (actionMap == null) {
			// Created once and cached in actionMap.
			actionMap = new ActionMap_EKSOtus_Raw(receiver, 1).getActionMap();
		}

		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close EKS Otus Raw MIDI-Receiver");
		UMMidiActionMap.close(actionMap);

		if (receiver != null) {
			receiver.close();
		}

		if (midiOut != null) {
			midiOut.close();
		}
	}

	@Override
	public String getDeviceName() {
		return "EKS Otus Raw";
	}

}
