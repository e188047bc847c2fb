/*
 * Writes each preset's MIDI input map to an XML file. It turns the map's strokes into
 * MidiStrokeDAO records, wraps them with the device identifier in a MidiMapDAO, and passes that to
 * Midi_XStream.
 */
package com.solvato.midi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Exports stored default Midimaps in MidiDevicePresetsEnum to XML files.
 */
public class MidiMapExporter {

	private void exportAllMidiInputmapsAsXMLs() {
		for (MidiDevicePresetsEnum mdpe : MidiDevicePresetsEnum.values()) {
			saveImputmap(mdpe);
		}
		
	}
	
	private void saveImputmap(MidiDevicePresetsEnum mdpe) {		
		String deviceUMID = mdpe.getDeviceUMID();	
		// The path is relative to the working directory, giving for example
		// res/midi/<deviceUMID>.xml.
		File f = new File(String.format("res/midi/%s.xml", deviceUMID));						
		saveImputmap(mdpe, f.getAbsoluteFile());
	}

	
	/**
	 * Saves the passed Imputmap to the passed path
	 * 
	 * @param mdpe
	 * @param toPath
	 */
	public void saveImputmap(MidiDevicePresetsEnum mdpe, File toPath) {
		UMMidiInputMap_AC map = MidiDevicePresetsEnum.getMidiInputMap(mdpe.getMidiReceiverClass());		
		// A preset with no input map, or with null map data, is skipped without a message, and no
		// file is written for it.
		if (map == null) {
			return;
		}
		
		HashMap<?, MidiStroke> mapData = map.map;		
		if (mapData == null) {
			return;
		}
		
    	ArrayList<MidiStrokeDAO> midiInList = new ArrayList<MidiStrokeDAO>();
    	// Records are added in HashMap iteration order, so their order in the written file is not
    	// fixed.
    	for (MidiStroke midiStroke : mapData.values()) {			
    		midiInList.add(new MidiStrokeDAO(midiStroke));
		}
    	MidiMapDAO midStrokeDAO = new MidiMapDAO(mdpe.getDeviceUMID(), midiInList);
    	Midi_XStream.getInstance().saveToXML(midStrokeDAO, toPath);
	}

	
	
}
