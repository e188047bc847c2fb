/*
 * MK4 receiver that builds the MK4 input map in its constructor and the MK4 action map lazily. It
 * keeps the concrete action map so close can switch off every LED before the base class closes.
 */
package com.solvato.midi.hercules.mk4;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJConsole_MK4 extends MidiReceiver_AC {

	private ActionMap_HerculesDJConsole_MK4 am;

	public MidiReceiver_HerculesDJConsole_MK4() {
		midiInputMap = new MidiInputMap_HerculesDJConsole_MK4(getDeviceName());
	}

	@Override
	public String getDeviceName() {
		return "Hercules DJ Control MK4";
	}

	@Override
	public ActionMap getActionMap() {
		if (actionMap == null) {
			am = new ActionMap_HerculesDJConsole_MK4(receiver, 1);
			actionMap = am.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close() {
		// am stays null if getActionMap was never called, so there is nothing to reset the LEDs
		// through.
		if (am != null) {
			am.turnOffAllLED();
		}
		super.close();
	}

	@Override
	public String getDeviceUMID() {
		return "hercules_control_dj_mk4";
	}
}
