package com.solvato.midi.eksotus;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;

import javax.swing.ActionMap;

/**
 * EKSOtus Midi input receiver
 */
public class MidiReceiver_EKSOtus extends MidiReceiver_AC
{
	public MidiReceiver_EKSOtus()
	{
		super();
		// getDeviceUMID is called here from the constructor, so it must not rely on subclass
		// fields set later.
		midiInputMap = new MidiInputMap_EKSOtus(getDeviceUMID());
	}

	/**
	 * returns an ID that uniquely identifies the MIDI device
	 * 
	 * @return uniquely identifies the MIDI device
	 */
	@Override
	public String getDeviceUMID()
	{
		// Fixed id for this device; it also serves as the input map's id.
		return "eks_otus";
	}//getDeviceUMID
	
	/**
	 * return the ActionMap with all functions that this MIDI input browser provides
	 * 
	 * @return the ActionMap which provides all MIDI actions that can be triggered on this MIDI device
	 */
	@Override
	public ActionMap getActionMap()
	{
		if(actionMap == null)
		{
			final int VERSION	= 1; 
			// The action map is built once, on first request, and cached; later calls return the
			// same instance.
			actionMap	= new ActionMap_EKSOtus(receiver, VERSION).getActionMap();
		}
		return actionMap;
	}//getActionMap


	/**
	 * closes all device that are attached to this MIDI device
	 */
	@Override
	public void close()
	{
		logger.info("Close EKS Otus MIDI-Receiver");
		UMMidiActionMap.close(actionMap);
		// Either handle may be missing, so each is closed only when present.
		if(receiver != null) 
			receiver.close();
		
		if(midiOut != null) 
			midiOut.close();
	}//close
	
	/**
	 * returns the device name to which this receiver is connected
	 * 
	 * @return device name when exists
	 */
	@Override
	public String getDeviceName()
	{
		return "EKS Otus";
	}
	
}//MidiReceiver_EKSOtus
