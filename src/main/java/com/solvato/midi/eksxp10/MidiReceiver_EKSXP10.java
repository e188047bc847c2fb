/*
 * Wires the EKS XP-10 into the shared receiver base: it names the device, builds its input map
 * from the id "eks_xp10", and creates the action map lazily on first request.
 */
package com.solvato.midi.eksxp10;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiInputMap_AC;

import javax.swing.ActionMap;

public class MidiReceiver_EKSXP10 extends MidiReceiver_AC{

	
	public MidiReceiver_EKSXP10(){
		midiInputMap = new MidiInputMap_EKSXP10(getDeviceUMID());
	}

	
	@Override
	public String getDeviceUMID(){
		return "eks_xp10";
	}
	
	
	@Override
	public ActionMap getActionMap(){
		if (actionMap == null){
			// Built only on the first call; later calls return the cached map, which close() later
			// passes to UMMidiActionMap.close.
			actionMap = new ActionMap_EKSXP10(receiver, 1).getActionMap();
		}
		return actionMap;
	}
	
	@Override
	public void close(){
		logger.info("Close EKS XP-10 MIDI-Receiver");
		UMMidiActionMap.close(actionMap);
		if (receiver != null) receiver.close();
		if (midiOut != null) midiOut.close();
	}
	
	
	@Override
	public String getDeviceName(){
		return "EKS XP-10";
	}
	
	
	public UMMidiInputMap_AC getKeyMap(){
		return midiInputMap;
	}
}
