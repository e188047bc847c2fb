/*
 * Receiver for the VCI-100. It installs its input map in the constructor, builds the Swing action
 * map on first request, and switches off the controller's LEDs before the inherited close runs.
 */
package com.solvato.midi.vestax.vci100;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_VestaxVCI_100 extends MidiReceiver_AC {

	private ActionMap_VestaxVCI_100 vestaxActionMap;	

	@Override
	public String getDeviceName() {
		return "Vestax VCI-100";
	}

	@Override
	public String getDeviceUMID() {
		return "vestax_vci_100";
	}	

	
	public MidiReceiver_VestaxVCI_100() {
		this.midiInputMap = new MidiInputMap_VestaxVCI_100(getDeviceUMID());		
	}
	
	@Override
	public ActionMap getActionMap() {
		if (actionMap == null) {
			vestaxActionMap = new ActionMap_VestaxVCI_100(receiver,1);
			actionMap = vestaxActionMap.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close VesxtaxVCI100ControlleReceiver"); //$NON-NLS-1$
		
		// Null when getActionMap was never called; in that case no LED call is made.
		if (vestaxActionMap != null) {
			vestaxActionMap.turnOffAllLED();
		}
		
		super.close();
	}

}
