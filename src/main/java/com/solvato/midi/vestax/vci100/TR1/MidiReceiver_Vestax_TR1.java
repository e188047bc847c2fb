/*
 * Binds the receiver to the device identifier "vestax_tr1". The constructor builds the matching
 * input map, and getActionMap creates the action-map helper once and caches both the helper and
 * its ActionMap. close turns off the LEDs only when that helper exists, then closes the
 * superclass.
 */
package com.solvato.midi.vestax.vci100.TR1;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_Vestax_TR1 extends MidiReceiver_AC
{
	private ActionMap_Vestax_TR1 am1;
	
	public MidiReceiver_Vestax_TR1()
	{
		super();
		midiInputMap = new MidiInputMap_Vestax_TR1(getDeviceUMID());
	}
	
	@Override
	public String getDeviceUMID()
	{
		return "vestax_tr1";
	}

	@Override
	public String getDeviceName()
	{
		return "Vestax TR1";
	}
	
	@Override
	public ActionMap getActionMap()
	{
		if (actionMap == null)
		{
			am1 = new ActionMap_Vestax_TR1(receiver, 1);
			actionMap = am1.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close()
	{
		logger.info("Close VestaxVCI100 Receiver");
		
		//Turn off all LEDs.
		if(am1 != null)am1.turnOffAllLED();
		
		super.close();
		
		
	}
}
