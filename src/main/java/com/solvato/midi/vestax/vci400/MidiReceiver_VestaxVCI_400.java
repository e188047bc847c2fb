/*
 * Connects the Vestax VCI-400 to the shared MIDI receiver base. The constructor builds the input
 * map keyed by the device id, getActionMap creates and caches the action map on its first call,
 * and close resets the LEDs before the base closes.
 */
package com.solvato.midi.vestax.vci400;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_VestaxVCI_400 extends MidiReceiver_AC {

    private ActionMap_VestaxVCI_400 vestaxActionMap;

    public MidiReceiver_VestaxVCI_400() {
        super();

        midiInputMap = new MidiInputMap_VestaxVCI_400(getDeviceUMID());        
    }

    @Override
    public String getDeviceUMID(){
    	return "vestax_vci_400";
    }
    
    @Override
    public ActionMap getActionMap(){
    	if (actionMap == null){
            vestaxActionMap = new ActionMap_VestaxVCI_400(receiver, 1);
            actionMap = vestaxActionMap.getActionMap();
    	}
    	return actionMap;
    }

    @Override
    public void close() {
        logger.info("Close Vestax VCI-400 Receiver");
        // vestaxActionMap stays null until getActionMap has run once, so the LEDs are reset only
        // if an action map was built.
        if (vestaxActionMap != null)
        	vestaxActionMap.turnOffAllLED();
        super.close();
    }

	@Override
	public String getDeviceName() {
		return "Vestax VCI-400";
	}

}
