/*
 * Connects the Launchpad input map and action map to the base receiver and names the device. On
 * close it clears the pad display before closing its MIDI ports.
 */
package com.solvato.midi.novation;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_NovationLaunchpad extends MidiReceiver_AC
{

	public MidiReceiver_NovationLaunchpad()
	{
		super();
		midiInputMap = new MidiInputMap_NovationLaunchpad(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID()
	{
		return "novation_launchpad";
	}

	@Override
	public String getDeviceName()
	{
		return "Novation Launchpad";
	}
	private ActionMap_NovationLaunchpad am;

	@Override
	public ActionMap getActionMap()
	{
		if (actionMap == null)
		{
			// Created lazily on the first request. The value 1 is the data2 that counts as a
			// press, and am is kept so that close can clear the display.
			am = new ActionMap_NovationLaunchpad(receiver, 1);
			actionMap = am.getActionMap();

		}
		return actionMap;
	}

	@Override
	public void close()
	{
		if (am != null)
		{
			// Clears the display before receiver is closed, while the action map can still send
			// through it.
			am.cleanupDisplay();
		}
		if (receiver != null)
		{
			receiver.close();
		}
		if (midiOut != null)
		{
			midiOut.close();
		}
	}
}
