/*
 * Uses the same receiver pattern for the MP3 e2 controller. The input map is built with this
 * device id, and the action map is created on first request. close shuts each part down itself and
 * does not call the parent close.
 */
package com.solvato.midi.hercules.e2;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJControlMP3_e2 extends MidiReceiver_AC {

	
	private ActionMap_HerculesDJConsole_MP3_e2 am;
	public MidiReceiver_HerculesDJControlMP3_e2() {
		midiInputMap=new MidiInputMap_HerculesDJControlMP3_e2(getDeviceUMID());
	}
	public String getDeviceUMID() {
		return "hercules_control_dj_mp3_e2";
	}
	public ActionMap getActionMap() {
		if (actionMap==null) {
			am=new ActionMap_HerculesDJConsole_MP3_e2(receiver,1);
			actionMap=am.getActionMap();
		}
		return actionMap;
	}
	public void close() {
		logger.info("Close "+getDeviceName()+"receiver");
		// The lights go off first, while the receiver that the action map was built with is still
		// open. Next the action map is closed, then the receiver and last the MIDI output, each
		// only if it is not null.
		if (am!=null) am.turnOffAllLED();
		UMMidiActionMap.close(actionMap);
		if (receiver!=null) receiver.close();
		if (midiOut!=null) midiOut.close();
	}

	public String getDeviceName() {
		return "Hercules DJ Control MP3 e2";
	}
}
