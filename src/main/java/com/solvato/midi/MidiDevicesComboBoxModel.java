/*
 * A combo box model over SetupMidiDeviceManual entries that gives duplicate names distinct display
 * names and holds a selection. It ignores listeners, so views are not told about changes.
 */
package com.solvato.midi;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public class MidiDevicesComboBoxModel implements ComboBoxModel {

	private ArrayList<SetupMidiDeviceManual> midiDevices;
	private int selectedIndex = 0;
	private Object selectedObject = null;
	private ArrayList<String> soundcardNames;
	
	public MidiDevicesComboBoxModel(ArrayList<SetupMidiDeviceManual> midiDevices) {
		this.midiDevices = midiDevices;
		
		// The first device starts selected; an empty list starts with no selection.
		if (midiDevices.size() > 0) {
			selectedObject = midiDevices.get(0);
		}
		
		//number devices that share the same name
		soundcardNames = new ArrayList<String>(midiDevices.size());
		
		for(SetupMidiDeviceManual sc : midiDevices)
		{
			String name = sc.getName();
			String displayName = name;
			
			// The passed objects are renamed in place. For names X, X, X the display names become
			// X, X 2, X 3: the second sees one earlier X (1+1), the third sees two (2+1). Counting
			// uses the original names kept in soundcardNames.
			if(soundcardNames.contains(name))
			{
				int occurrences = Collections.frequency(soundcardNames, name);
				
				displayName = displayName + " " + (occurrences + 1);
				
			}
			
			soundcardNames.add(name);
			
			sc.setName(displayName);
		}
	}
	
	@Override
	public void addListDataListener(ListDataListener l) {
	}

	@Override
	public Object getElementAt(int index) {
		return midiDevices.get(index);
	}

	@Override
	public int getSize() {
		return midiDevices.size();
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
	}

	@Override
	public Object getSelectedItem() {
		return this.selectedObject;
	}

	@Override
	public void setSelectedItem(Object anItem) {
		// Any object is accepted, without checking that it is in the list.
		this.selectedObject = anItem;
		
	}

}
