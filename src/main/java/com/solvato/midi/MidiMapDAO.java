/*
 * Holds a device identifier and its list of MIDI stroke records as a plain data object. The
 * no-argument constructor lets XStream create it when reading XML.
 */
package com.solvato.midi;

import java.util.ArrayList;

public class MidiMapDAO {
	private String deviceUMID;
	private ArrayList<MidiStrokeDAO> midiInList;
	
	/**
	 * For XStream
	 */
	public MidiMapDAO() {	
	}
	
	public MidiMapDAO(String deviceUMID, ArrayList<MidiStrokeDAO> midiInList) {
		this.deviceUMID = deviceUMID;
		this.midiInList = midiInList;
	}

	/**
	 * @return the deviceUMID
	 */
	public String getDeviceUMID() {
		return deviceUMID;
	}

	/**
	 * @return the midiInList
	 */
	public ArrayList<MidiStrokeDAO> getMidiInList() {
		return midiInList;
	}

	
}
