/*
 * Receiver for the Stanton controller that supplies its device name and UMID and builds the
 * matching input map when constructed. The action map is created on first request and then reused.
 * Closing only writes a log message.
 */
package com.solvato.midi.stanton;

import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiReceiver_AC;

import java.util.logging.Logger;

import javax.swing.ActionMap;

public class MidiReceiver_StantonSCS1d extends MidiReceiver_AC {

	public static String DEVICE_IDENTIFIER = "from scs.1 darouter";
	public static String DEVICE_IDENTIFIER_OUT =  "to scs.1 darouter";
	private MidiControllerOldWay controller; 
	private boolean lockMidi = false;
	private Logger logger = Logger.getLogger(MidiReceiver_StantonSCS1d.class.getName());

	public MidiReceiver_StantonSCS1d() {
		// The input map is keyed by the same name that getDeviceName returns.
		midiInputMap = new MidiInputMap_StantonSCS1d(getDeviceName());
	}
	
	@Override
    public String getDeviceName() {
		return "Stanton SCS.1d";
	}
	
	@Override
    public ActionMap getActionMap() {
        // Only the ActionMap is kept, so the ActionMap_StantonSCS1d is built once, with the
        // inherited receiver and device number 1.
        if (actionMap == null) {
        	actionMap = new ActionMap_StantonSCS1d(receiver,1).getActionMap();
        }
        return actionMap;
    }
	
	
	
	@Override
    public void close() {
        logger.info("Close Stanton Receiver");
    }
	

	@Override
    public String getDeviceUMID() {
		return "stanton_scs_1d";
    }

}
