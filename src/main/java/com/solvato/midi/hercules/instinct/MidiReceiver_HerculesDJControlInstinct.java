/*
 * Connects the Hercules DJ Control Instinct to the application. The constructor builds the input
 * map from the device id, getActionMap lazily builds the console's action map, and close shuts
 * everything down.
 */
package com.solvato.midi.hercules.instinct;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJControlInstinct
        extends MidiReceiver_AC {
	
	private ActionMap_HerculesDJConsole_Instinct console;

    public MidiReceiver_HerculesDJControlInstinct() {
        midiInputMap = new MidiInputMap_HerculesDJControlInstinct(getDeviceUMID());
    }

    @Override
    public String getDeviceUMID() {
        return "hercules_control_dj_instinct";
    }

    @Override
    public ActionMap getActionMap() {
        // Built on the first call and cached; console is assigned only here, so close turns off
        // LEDs only if this has already run.
        if (actionMap == null) {
        	console = new ActionMap_HerculesDJConsole_Instinct(receiver, 1);
        	actionMap = console.getActionMap();
        }
        return actionMap;
    }
    
    @Override
    public void close() {
        logger.info("Close "+getDeviceName()+" receiver");
        // LEDs are switched off first, before receiver and midiOut are closed.
        if (console != null) {
        	console.turnOffAllLED();
        }

        UMMidiActionMap.close(actionMap);
        if (receiver != null) {
        	receiver.close();
        }
        
        if (midiOut !=  null) {
        	midiOut.close();
        }
    }

    @Override
    public String getDeviceName() {
        return "Hercules DJ Control Instinct";
    }
}
