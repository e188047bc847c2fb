package com.solvato.midi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;

import org.junit.BeforeClass;
import org.junit.Test;

import solvato.MainWindowRun;

/**
 * Job M5: each controller preset of MidiDevicePresetsEnum builds its action map, and every control
 * its input map binds leads to an action of that map. The decks the action maps listen to must
 * exist, as in the running program: the main window is built first, as before MIDI starts.
 */
public class MidiDevicePresetsTest {

	@BeforeClass
	public static void buildMainWindow() {
		MainWindowRun.start();
	}

	@Test
	public void everyPresetMapsItsControlsToActions() throws Exception {
		List<String> unmapped = new ArrayList<String>();
		for (MidiDevicePresetsEnum preset : MidiDevicePresetsEnum.values()) {
			if (preset.getMidiReceiverClass() == null || preset.getActionsClass() == null) {
				continue; // no device, other device: mapped by MIDI learn instead
			}
			MidiReceiver_AC receiver = preset.getMidiReceiverClass().newInstance();
			UMMidiInputMap_AC inputMap = receiver.getMidiInputMap();
			assertNotNull(preset.name(), inputMap);
			assertFalse(preset.name(), inputMap.map.isEmpty());
			ActionMap actions = receiver.getActionMap();
			assertNotNull(preset.name(), actions);
			for (MidiStroke stroke : inputMap.map.keySet()) {
				if (stroke.getAction() == null || actions.get(stroke.getAction()) == null) {
					unmapped.add(preset.name() + ": " + stroke.getAction());
				}
			}
		}
		assertTrue(unmapped.toString(), unmapped.isEmpty());
	}
}
