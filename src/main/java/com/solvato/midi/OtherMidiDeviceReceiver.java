/*
 * Receiver for a generic device with a fixed name and ID and no action map of its own.
 */
package com.solvato.midi;

import javax.swing.ActionMap;

public class OtherMidiDeviceReceiver extends MidiReceiver_AC
{
	
	@Override
	public String getDeviceName()
	{
		return "Other Midi Device";
	}
	
	@Override
	public String getDeviceUMID()
    {
		return "other_midi_device";
    }
		
	@Override
	public ActionMap getActionMap()
	{
		return null;
	}
}
