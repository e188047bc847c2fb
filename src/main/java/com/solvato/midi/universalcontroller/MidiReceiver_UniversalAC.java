/*
 * Sets up the universal MIDI receiver. Construction creates a keymap named "universal", which is
 * read from or written to res/keymaps/universal.km. The action map is borrowed from the Hercules
 * DJ Console mapping.
 */
package com.solvato.midi.universalcontroller;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.midi.hercules.mk1.MidiInputMap_HerculesDJConsole;

import java.util.logging.Logger;

import javax.swing.ActionMap;

/**
 *
 * Universal Midi Controller Action Controller
 * 
 */
public class MidiReceiver_UniversalAC extends MidiReceiver_AC {
    @Override
    public String getDeviceName() {
        return "Universal";
    }

    @Override
    public String getDeviceUMID() {
        return "um_universal";
    }

    private MidiInputMap_HerculesDJConsole inputMapHerculesDJConsole;
    private UniversalMidiInputMap inputMap;

    public MidiReceiver_UniversalAC() {
        logger = Logger.getLogger("um");

        inputMap = new UniversalMidiInputMap("universal");
    }

     @Override
    public void close() {

    }

    @Override
    public ActionMap getActionMap() {
        // Built only on the first request and cached in the inherited field, so later calls return
        // the same ActionMap.
        if(actionMap == null)
            actionMap = new ActionMap_HerculesDJConsole(null, 1).getActionMap();
        return actionMap;
    }

    public UniversalMidiInputMap getKeyMap() {
        return inputMap;
    }
}
