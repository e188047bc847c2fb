/*
 * Connects the DN-MC3000 to the inherited receiver handling. The constructor builds the input map
 * under the device id, the action map is created on first request, and close switches off the
 * controller LEDs before the inherited close runs.
 */
package com.solvato.midi.denon.mc3000;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

/**
 *
 * This class represents a MIDI device receiver for the Denon DN-MC3000.
 *
 */
public class MidiReceiver_Denon_DNMC3000 extends MidiReceiver_AC {

    private ActionMap_Denon_DNMC3000 actionMapHolder;

    public MidiReceiver_Denon_DNMC3000() {
        super();
        // getDeviceUMID returns a constant, so calling it here does not depend on any field of
        // this class.
        midiInputMap = new MidiInputMap_Denon_DNMC3000(getDeviceUMID());
    }

    @Override
    public String getDeviceUMID() {
        return "denon_mc3000";
    }

    @Override
    public String getDeviceName() {
        return "DN-MC3000";
    }

    @Override
    public ActionMap getActionMap() {
        if (actionMap == null) {
            actionMapHolder = new ActionMap_Denon_DNMC3000(receiver, 1);
            actionMap = actionMapHolder.getActionMap();
        }
        return actionMap;
    }

    @Override
    public void close() {
        logger.info("Close Denon MC3000 Receiver");
        if (actionMapHolder != null) {
            // The holder exists only after getActionMap has been called, so closing before that
            // skips the LED step.
            actionMapHolder.turnOffAllLED();
        }
        super.close();
    }
}
