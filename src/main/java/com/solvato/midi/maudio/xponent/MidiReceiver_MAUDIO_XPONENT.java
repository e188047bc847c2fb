/*
 * Receives MIDI from this controller through the inherited receiver machinery. It supplies the
 * device id, the display name, an input map built from that id and an action map that is built
 * once on first use. close releases the action map, turns the LEDs off while the output is still
 * open, and then closes the output and the receiver.
 */
package com.solvato.midi.maudio.xponent;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;

import javax.swing.ActionMap;

public class MidiReceiver_MAUDIO_XPONENT extends MidiReceiver_AC{

	/**
	 * M-Audio_xponent Action-Map
	 */
	private ActionMap_MAUDIO_XPONENT xponentActionMap;
	
	public MidiReceiver_MAUDIO_XPONENT() {
		super();
		// The input map is keyed by the id returned from getDeviceUMID.
		midiInputMap = new MidiInputMap_MAUDIO_XPONENT(getDeviceUMID());
	}
	
	public String getDeviceUMID() {
		return "maudio_xponent";
	}
	
	public ActionMap getActionMap() {
		// Built only once. The wrapper object is kept so that close can reach turnOffAllLED later.
		if (this.actionMap == null) {
			xponentActionMap = new ActionMap_MAUDIO_XPONENT(receiver, 1);
			actionMap = xponentActionMap.getActionMap();
		}
		return this.actionMap;
	}
	
	public void close() {
		logger.info("Close MAUDIO_XPONENT-MIDI-Receiver");
		UMMidiActionMap.close(actionMap);
		// The LEDs can only be switched off when there is an output, and only before midiOut is
		// closed. The action map must also have been built, so a receiver whose getActionMap was
		// never called leaves the LEDs as they are.
		if (midiOut != null) {
			if (xponentActionMap != null) {
				xponentActionMap.turnOffAllLED();
			}
			midiOut.close();
		}
		if (receiver != null) receiver.close();
	}
	
	public String getDeviceName() {
		return "M-Audio xponent";
	}
}
