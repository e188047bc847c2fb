package com.solvato.midi.hercules.mk1;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJConsole extends MidiReceiver_AC {

	public MidiReceiver_HerculesDJConsole() {
		// The map takes the UMID from getDeviceUMID, so it is keyed by the same fixed id.
		midiInputMap = new MidiInputMap_HerculesDJConsole(getDeviceUMID());
	}
	/** Obtiene el UMID del dispositivo MIDI que controla el Receiver */
	@Override
	public String getDeviceUMID() {
		return "hercules_dj_console";
	}

	@Override
	public ActionMap getActionMap() {
		// The action map is built lazily on the first call and then cached, so later changes to
		// receiver don't reach it.
		if (this.actionMap == null)
			this.actionMap = new ActionMap_HerculesDJConsole_MK1(receiver, 1).getActionMap();
		
		return this.actionMap;
	}

	/** Cierra el dispositivo y libera los recursos. */
	@Override
	public void close() {
		logger.info("Close HerculesDJControlleReceiver");
		UMMidiActionMap.close(actionMap);
	}

	@Override
	public String getDeviceName() {
		return "Hercules DJ Console";
	}
}
