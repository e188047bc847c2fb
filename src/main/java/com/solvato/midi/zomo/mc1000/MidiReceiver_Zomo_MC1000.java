/*
 * Receives MIDI from the Zomo MC1000 and builds its input map and action map. The action map is
 * created lazily on the first getActionMap call. close turns off the controller LEDs only if that
 * map was ever built.
 */
package com.solvato.midi.zomo.mc1000;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

/**
 * Midi Receiver for Zomo MC1000 MIDI Controller
 * 
 */
public class MidiReceiver_Zomo_MC1000 extends MidiReceiver_AC {

    /**
     * Stays null until getActionMap first runs; close relies on this to decide whether any LEDs
     * need turning off.
     */
    private ActionMap_Zomo_MC1000 zomoActionMap;
    
    /**
     * Creates the MidiReceiver and initializes the midiInputMap
     */
    public MidiReceiver_Zomo_MC1000() {
        midiInputMap = new MidiInputMap_Zomo_MC1000(getDeviceUMID());   
    }

    @Override
    public String getDeviceUMID() {
        return "zomo_mc1000";
    }

    @Override
    public String getDeviceName() {
        return "Zomo MC1000";
    }

    @Override
    public ActionMap getActionMap() {
        // Builds the Zomo action map only once and caches the resulting ActionMap in the inherited
        // field. Later calls return the same instance.
        if (actionMap == null) {
            zomoActionMap = new ActionMap_Zomo_MC1000(receiver, 1);
            actionMap = zomoActionMap.getActionMap();
        }
        return actionMap;
    }

    @Override
    public void close() {
        logger.info("Close Zomo MC1000 Receiver");
        // If getActionMap was never called, there is no action map and no LED state to clear.
        if(zomoActionMap!=null)
            zomoActionMap.turnOffAllLED();
        super.close();
    }    
}
