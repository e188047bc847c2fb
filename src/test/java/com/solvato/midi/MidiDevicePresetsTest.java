package com.solvato.midi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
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

	/**
	 * Controls whose input map names an action the program has no code for on that device (no
	 * action map of it or of its base registers one): the receiver skips them, the button does nothing.
	 */
	private static final List<String> UNASSIGNED = Arrays.asList("HERCULES_4MX: ACTION_MIXER_SOURCE",
			"DENON_SC2000: ACTION_SWITCH_CUE_SAMPLER", "DENON_MC6000: ACTION_SWITCH_CUE_SAMPLER",
			"DENON_MC3000: ACTION_SWITCH_CUE_SAMPLER", "VESTAX_VCI_100_MK2: ACTION_MIXER_MASTER_VOLUME",
			"VESTAX_TYPHOON: ACTION_MIXER_MASTER_VOLUME", "RELOOP3_ME: ACTION_GUI_SHOW_MIXER",
			"RELOOP3_ME: ACTION_GUI_SHOW_MASTER");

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
				String control = preset.name() + ": " + stroke.getAction();
				if ((stroke.getAction() == null || actions.get(stroke.getAction()) == null) && !UNASSIGNED.contains(control)) {
					unmapped.add(control);
				}
			}
		}
		assertTrue(unmapped.toString(), unmapped.isEmpty());
	}
}
