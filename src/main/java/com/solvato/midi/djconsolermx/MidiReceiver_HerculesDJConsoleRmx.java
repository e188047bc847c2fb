/*
 * Connects the console to the application. The constructor builds the input map under a fixed
 * device id, getActionMap lazily creates the action-map wrapper, and close turns the LEDs off
 * through that wrapper before the base close.
 */
package com.solvato.midi.djconsolermx;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJConsoleRmx extends MidiReceiver_AC {


    private ActionMap_HerculesDJConsoleRmx am;

    public MidiReceiver_HerculesDJConsoleRmx() {
        super();
        midiInputMap = new MidiInputMap_HerculesDJConsoleRmx(getDeviceUMID());
    }

    public String getDeviceUMID() {
        return "hercules_dj_console_rmx";
    }

    public ActionMap getActionMap() {
        if (actionMap == null) {

            am = new ActionMap_HerculesDJConsoleRmx(receiver, 1);
            actionMap = am.getActionMap();
        }
        return actionMap;
    }

    @Override
    public void close() {
        logger.info("Close MidiReceiver for Hercules DJ Console Rmx");
        // am stays null until getActionMap has run, so the LEDs are turned off only if the action
        // map was built.
        if (am != null) {
            am.turnOffAllLED();
        }
        super.close();
    }

    @Override
    public String getDeviceName() {
        return "Hercules DJ Console Rmx";
    }
}
