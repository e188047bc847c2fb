package com.solvato.midi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.filearchive.TempArchive;

import solvato.KaraokeSinger;
import solvato.MainWindowRun;
import solvato.MidiMapItem;
import solvato.SoundPlayer;
import solvato.StartupController;

/**
 * Job M1: the loopback device and the system preset are chosen in the MIDI preferences as the
 * setup page stores them (the preset imported as the user's map where no program jar is packed), MIDI starts the way the program starts it, and a NOTE_ON sent from the
 * far end of the loopback cable ("Loopback MIDI Controller") reaches the play button of deck 1.
 */
public class MidiLoopbackPlayTest {

	static final String PROGRAM_END = "Loopback MIDI";
	static final String CONTROLLER_END = "Loopback MIDI Controller";

	/** Stores device and preset for slot 0 and starts MIDI as the program does. */
	static void chooseLoopbackAndPreset() throws Exception {
		MidiPreferences prefs = MidiPreferences.getInstance();
		MidiDevice device = MidiControllerOldWay.getMidiDeviceByName(PROGRAM_END, false);
		assertNotNull(PROGRAM_END, device);
		URL preset = null;
		for (MidiMapItem item : MidiMapManager.getInstance().getSystemMidiMaps()) {
			preset = item.url;
		}
		if (preset == null) {
			// no packed program jar in a test run: the preset goes in through the import (job M3)
			File xml = new File("src/main/resources/res/midi/midimaps/Bome-Midi-Translater.xml");
			preset = new MidiMapItem(MidiMapManager.getInstance().importMidiMap(xml)).url;
		}
		assertNotNull("system preset", preset);
		prefs.setNoMidiDevices(1);
		prefs.setMidiInputDevice(0, device);
		prefs.setMidiMappingXML(0, preset);
		SwingUtilities.invokeAndWait(() -> MidiManagerOldAndNewWay.getInstance().init());
	}

	/** The output port of the controller end, into which the "hardware" sends. */
	static Receiver controllerOut() throws Exception {
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			MidiDevice d = MidiSystem.getMidiDevice(info);
			if (info.getName().equals(CONTROLLER_END) && d.getMaxReceivers() != 0) {
				d.open();
				return d.getReceiver();
			}
		}
		return null;
	}

	@Test
	public void noteOnFromControllerPlaysDeck1() throws Exception {
		StartupController controller = MainWindowRun.start();
		final SoundPlayer deck1 = controller.mainFrame.content.decks.player1;
		File wav = TempArchive.taggedWav(TempArchive.newFolder("midi"), "t", "a", "t", "b", "g");
		deck1.loadFileAsync(new KaraokeSinger(wav), false).get();
		chooseLoopbackAndPreset();
		assertTrue("receiver in use", MidiControllerOldWay.getInstance().getMidiReceiverAC() != null);

		Receiver out = controllerOut();
		assertNotNull(CONTROLLER_END, out);
		out.send(new ShortMessage(ShortMessage.NOTE_ON, 0, 67, 127), -1);

		boolean playing = false;
		for (int i = 0; i < 50 && !playing; i++) {
			Thread.sleep(100);
			final boolean[] p = new boolean[1];
			SwingUtilities.invokeAndWait(() -> p[0] = deck1.playButton.state == 1);
			playing = p[0];
		}
		assertTrue("deck 1 plays", playing);
	}
}
