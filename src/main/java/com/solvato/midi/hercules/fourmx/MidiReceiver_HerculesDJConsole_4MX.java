/*
 * Connects the Hercules DJ Console 4Mx to the shared MIDI receiver base, supplying its device ID,
 * display name, input map and action map, and switching off the console LEDs on close.
 */
package com.solvato.midi.hercules.fourmx;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJConsole_4MX extends MidiReceiver_AC {

	private ActionMap_HerculesDJConsole_4MX actionMapHelper;
	
	public MidiReceiver_HerculesDJConsole_4MX(){
		super();
		midiInputMap = new MidiInputMap_HerculesDJConsole_4MX(getDeviceUMID());
	}
	
	@Override
	public String getDeviceUMID() {
		return "hercules_dj_console_4mx";
	}

	@Override
	public String getDeviceName() {
		return "Hercules DJ Console 4Mx";
	}

	@Override
	public ActionMap getActionMap() {
		// Built once and cached; the helper is kept so close can reach its LEDs.
		if(this.actionMap == null){
			// deck ID 1
			actionMapHelper = new ActionMap_HerculesDJConsole_4MX(receiver, 1);
			actionMap = actionMapHelper.getActionMap();
		}
		return this.actionMap;
	}

	@Override
	public void close() {
		logger.info("Close MidiReceiver for Hercules DJ Console 4Mx");
		
		// The helper exists only if getActionMap ran before, so LEDs are switched off only then.
		if(actionMapHelper != null){
			actionMapHelper.turnOffAllLED();
		}
		
		// close parent class
		super.close();
	}

}
