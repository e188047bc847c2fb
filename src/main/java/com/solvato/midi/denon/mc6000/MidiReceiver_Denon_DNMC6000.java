package com.solvato.midi.denon.mc6000;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

/**
 * Receiver for the DN-MC6000; builds the input map from its device id.
 */
public class MidiReceiver_Denon_DNMC6000 extends MidiReceiver_AC {

	private ActionMap_Denon_DNMC6000 denonActionMap;

	public MidiReceiver_Denon_DNMC6000() {
		super();

		// The input map is keyed by the device id returned below, so that id must not change.
		midiInputMap = new MidiInputMap_Denon_DNMC6000(getDeviceUMID());
	}

	/**
	 * @return a unique id for a device type
	 */
	@Override
	public String getDeviceUMID() {
		return "denon_mc6000";
	}

	@Override
	public ActionMap getActionMap() {

		// The action map is built once on first request and then reused.
		if (actionMap == null) {

			// The Denon map is kept in a field so that close() can release it.
			denonActionMap = new ActionMap_Denon_DNMC6000(receiver, 1);

			actionMap = denonActionMap.getActionMap();

		}

		return actionMap;
	}

	/**
	 * Closes the Denon action map, then the receiver.
	 */
	@Override
	public void close() {
		logger.info("Close Denon MC6000 Receiver");

		if (denonActionMap != null) {
			denonActionMap.close();
		}

		super.close();
	}

	/**
	 * The complete name of the controller.
	 */
	@Override
	public String getDeviceName() {
		return "DN-MC6000";
	}
}
