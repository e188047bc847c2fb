/*
 * Gives the MixDeck Quad a name and device id only: no input map is built here, getActionMap
 * returns null and close does nothing, not even calling the base close.
 */
package com.solvato.midi.numark.mixdeck_quad;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_Numark_MixDeck_Quad extends MidiReceiver_AC {

	@Override
	public String getDeviceUMID() {
		return "numark_mixdeck_quad";
	}

	@Override
	public ActionMap getActionMap() {
		return null;
	}

	@Override
	public void close() {
	}

	@Override
	public String getDeviceName() {
		return "Numark MixDeck Quad";
	}

}
