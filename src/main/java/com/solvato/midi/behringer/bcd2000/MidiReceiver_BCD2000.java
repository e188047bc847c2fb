package com.solvato.midi.behringer.bcd2000;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;

import javax.swing.ActionMap;

/**
 * Diese Klasse ist die Implementierung des MidiReceiver fuer den Behringer BCD2000 spezifisch.
 */
public class MidiReceiver_BCD2000 extends MidiReceiver_AC {

	/**
	 * Konstruktor
	 */
	public MidiReceiver_BCD2000() {
		super();

		// The input map is built from the device id returned here, so the id must stay "bcd2000".
		this.midiInputMap = new MidiInputMap_BCD2000(getDeviceUMID());

	}

	/* (non-Javadoc)
	 * @see com.solvato.midi.MidiReceiver_AC#getDeviceUMID()
	 */
	@Override
	public String getDeviceUMID() {
		
		return "bcd2000";
		
	}

	
	/* (non-Javadoc)
	 * @see com.solvato.midi.MidiReceiver_AC#getActionMap()
	 */
	@Override
	public ActionMap getActionMap() {

		// The action map is created once on first request and cached.
		if (actionMap == null)
			actionMap = new ActionMap_BCD2000(receiver,1).getActionMap();

		return actionMap;

	}

	
	/* (non-Javadoc)
	 * @see com.solvato.midi.MidiReceiver_AC#close()
	 */
	@Override
	public void close() {

		logger.info("Close BCD2000 Receiver");
		UMMidiActionMap.close(actionMap);
		

		// Closes the input and output ports only when they are open.
		if (receiver != null)
			receiver.close();

		if (midiOut != null)
			midiOut.close();

	}

	/* (non-Javadoc)
	 * @see com.solvato.midi.MidiReceiver_AC#getDeviceName()
	 */
	@Override
	public String getDeviceName() {
		
		return "Behringer BCD2000";
		
	}

}
