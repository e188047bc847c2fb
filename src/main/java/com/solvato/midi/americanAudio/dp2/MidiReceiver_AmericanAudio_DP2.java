/*
 * Connects the DP2 device to the shared MIDI receiver base. The constructor builds the input map
 * under the device id "aa_dp2", and getActionMap builds the action map on first use only. close
 * switches the LEDs off first, while the receiver and MIDI output are still open, and then
 * releases the action map, the receiver and the output, skipping any that were never created.
 */
package com.solvato.midi.americanAudio.dp2;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;

import javax.swing.ActionMap;

public class MidiReceiver_AmericanAudio_DP2 extends MidiReceiver_AC {

	public MidiReceiver_AmericanAudio_DP2() {
		super();
		midiInputMap = new MidiInputMap_AmericanAudio_DP2(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "aa_dp2";
	}

	/**
	 * Remains null until getActionMap is first called, so close checks it before turning off LEDs.
	 */
	private ActionMap_AmericanAudio_DP2 actionMapHelper;

	@Override
	public ActionMap getActionMap() {
		if (actionMap == null) {
			actionMapHelper = new ActionMap_AmericanAudio_DP2(receiver, 1);
			actionMap = actionMapHelper.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close AmericanAudio DP2 Receiver");
		if (actionMapHelper != null) {
			actionMapHelper.turnOffAllLED();
		}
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
		return "American Audio DP2";
	}

}
