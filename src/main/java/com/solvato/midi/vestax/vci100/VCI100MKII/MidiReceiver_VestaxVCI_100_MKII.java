/*
 * Receives controller input for the VCI-100MKII: the constructor attaches the input map under the
 * device id, and the action map is built on first request with the inherited receiver and init
 * mode 1.
 */
package com.solvato.midi.vestax.vci100.VCI100MKII;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

/*
 * Class to handle all the received MIDI notes & commands
 * and call its action on the action map
 */
public class MidiReceiver_VestaxVCI_100_MKII extends MidiReceiver_AC {

    /**
     * Kept alongside the inherited actionMap so that close can turn the LEDs off; it stays null
     * until getActionMap first runs.
     */
    private ActionMap_VestaxVCI_100_MKII vci100ActionMap;

    public MidiReceiver_VestaxVCI_100_MKII() {
        super();
        midiInputMap = new MidiInputMap_VestaxVCI_100_MKII(getDeviceUMID());
    }

    @Override
    public String getDeviceUMID() {
        return "vestax_vci_100_mkII";
    }

    @Override
    public ActionMap getActionMap() {
        if (actionMap == null) {
            vci100ActionMap = new ActionMap_VestaxVCI_100_MKII(receiver, 1);
            actionMap = vci100ActionMap.getActionMap();
        }
        return actionMap;
    }

    @Override
    public void close() {
        logger.info("Close Vestax VCI-100 MKII Receiver");
        if (vci100ActionMap != null) {
            vci100ActionMap.turnOffAllLED();
        }
        super.close();
    }

    @Override
    public String getDeviceName() {
        return "Vestax VCI-100MKII";
    }
}
