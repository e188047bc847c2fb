/*
 * Output side of this MIDI device. The constructor assigns midiInputMap for the device ID, then
 * searches the out ports for one whose lowercased name matches a configured pattern, opens it and
 * takes its receiver. The action map is built lazily from that receiver. close releases the action
 * map, the receiver and the device in that order.
 */
package com.solvato.midi.bome;

import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.ActionMap;

public class MidiReceiver_BomeMidiTranslater extends MidiReceiver_AC {
	
	public final static String DEVICE_MIDI_IN_ID = "bome_mt_in";
	private ActionMap_BomeMidiTranslater am;
	
	public MidiReceiver_BomeMidiTranslater()
	{ 
		super();
		this.midiInputMap = new MidiInputMap_BomeMidiTranslater(getDeviceUMID());
		initMe();
	}


	@Override
	public String getDeviceUMID()
	{
		return "bome_mt_out";
	}
	
	/**
	 * String.matches requires the pattern to match the whole lowercased name. The first port that
	 * MidiSystem returns ends the loop, and a lookup failure is logged while the search continues.
	 */
	private void initMe() {
		
		ArrayList ports = MidiControllerOldWay.getMidiOutPorts();
		Iterator it = ports.iterator();
		while(it.hasNext())
		{
			MidiDevice device = (MidiDevice)it.next();
			MidiDevice.Info info = device.getDeviceInfo();
			String device_name = info.getName();
			String regExID = MidiControllerOldWay.getInstance().getMidiDeviceIdentifier(DEVICE_MIDI_IN_ID);			
			if( device_name.toLowerCase().matches(regExID) ) {
				try {
					midiOut = MidiSystem.getMidiDevice(info);
					if (midiOut != null) {
						break;	
					}
				} catch (MidiUnavailableException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		
		// With no matching port the method returns early, so receiver stays unset and
		// initActionMap is not called.
		if (midiOut == null)
		{
			return;	
		}

		// Open and receiver failures are only logged, so receiver can stay null while
		// initActionMap still runs.
		try {
			midiOut.open();
		} catch (MidiUnavailableException e) {
			logger.log(Level.WARNING, "", e);
		}

		try {
			receiver = midiOut.getReceiver();
		} catch (MidiUnavailableException e) {
			logger.log(Level.WARNING, "", e);
		}
		initActionMap();
	}
	
	@Override
	public ActionMap getActionMap() 
	{
		// Created on the first call and reused afterwards.
		if (actionMap == null)
		{
			am = new ActionMap_BomeMidiTranslater(receiver, 1);
			actionMap = am.getActionMap();			
		}
		
		return actionMap;
	}

	
	/** Liefert den Namen des Geräts.
	 */
	@Override
	public String getDeviceName() {
		return "Bome Midi Translater";
	}

	
	@Override
	public void close() {
		logger.info("Close Bome Midi Translater");
		UMMidiActionMap.close(actionMap);
		// The null checks let close run even when no port was found or opening failed.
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
