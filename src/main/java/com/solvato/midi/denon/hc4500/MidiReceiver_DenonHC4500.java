/*
 * Links the controller to its MIDI input map and its action map. The input map is built in the
 * constructor under the device id, and the action map is built on first request. close releases
 * the action map, the receiver and the MIDI output in turn.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;

import javax.swing.ActionMap;

public class MidiReceiver_DenonHC4500 extends MidiReceiver_AC
{
	
	
	
	private ActionMap_DenonHC4500 denonActionMap;

	public MidiReceiver_DenonHC4500()
	{
		super();
		midiInputMap = new MidiInputMap_DenonHC4500(getDeviceUMID());		
	}
	
	public String getDeviceUMID(){
		return "denon_hc4500";
	}
	
	/**
	 * Built on the first call and cached in the inherited actionMap; denonActionMap is kept so
	 * that close can reach its timer and display.
	 */
	public ActionMap getActionMap(){
		if(actionMap == null)
		{
			denonActionMap = new ActionMap_DenonHC4500(receiver, 1);
			actionMap = denonActionMap.getActionMap();
		}
		return actionMap;
	}
	
	public void close()
	{
		logger.info("Close Denon DN-HC4500 Receiver");
		// Null when getActionMap was never called, so the timer and display steps are skipped.
		if (denonActionMap != null) {
			denonActionMap.stopTimeTimer(true, true);
			denonActionMap.showGoodbyDisplay();
		}
		
		UMMidiActionMap.close(actionMap);
		if (receiver != null)
			receiver.close();
		
		// the MidiOut must be closed as well
		if (midiOut != null)
			midiOut.close();
	}

	public String getDeviceName() {
		return "Denon DN-HC4500";
	}
}
