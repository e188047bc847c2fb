/*
 * Connects the Hercules DJ Control Steel to the MIDI layer. The constructor installs the input map
 * under this device's identifier, and getActionMap builds the action map once, on the first
 * request. close turns the LEDs off before the base shutdown, but only if the action map was
 * built.
 */
package com.solvato.midi.hercules.steel;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJConsole_Steel extends MidiReceiver_AC {

	private ActionMap_HerculesDJConsole_Steel actionMapBuilder;

	public MidiReceiver_HerculesDJConsole_Steel() {
		super();
		this.midiInputMap = new MidiInputMap_HerculesDJConsole_Steel(
				this.getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "hercules_dj_control_steel";
	}

	@Override
	public ActionMap getActionMap() {
		if (actionMap == null) {
			this.actionMapBuilder = new ActionMap_HerculesDJConsole_Steel(
					this.receiver, 1);
			actionMap = actionMapBuilder.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close MidiReceiver for Hercules DJ Console Steel");
		if (this.actionMapBuilder != null) {
			this.actionMapBuilder.turnOffAllLED();
		}
		super.close();
	}

	/**
	 * Returns the display name of the device.
	 */
	@Override
	public String getDeviceName() {
		return "Hercules DJ Control Steel";
	}

}
