package com.solvato.midi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.midi.midi_learn.gui.MidiLearnOptions;
import com.solvato.midi.midi_learn.gui.MidiLearnOptionsDL;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;
import com.solvato.midi.midi_learn.util.SequenceManager;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.filearchive.TempArchive;

import solvato.KaraokeSinger;
import solvato.MainFrame;
import solvato.MainWindowRun;
import solvato.MidiMapItem;
import solvato.MidiSlotPanel;
import solvato.OptionDialogs;
import solvato.SoundPlayer;
import solvato.StartupController;

/**
 * In a MIDI slot the loopback device and a new map are chosen and the map editor is
 * opened; its MIDI learn dialog takes the pushed play button of deck 1 and the message the
 * controller sent, and after "Learn" that message plays deck 1.
 */
public class MidiLearnTest {

	@Test
	public void learnedControlPlaysDeck1() throws Exception {
		final SoundPlayer deck1 = MainWindowRun.start().mainFrame.content.decks.player1;
		File wav = TempArchive.taggedWav(TempArchive.newFolder("learn"), "t", "a", "t", "b", "g");
		deck1.loadFileAsync(new KaraokeSinger(wav), false).get();
		final MidiMapItem map = MidiMapManager.getInstance().createMidiMap();
		try {
			// the slot's map menu shows its menu library's demo notice first: the user presses OK
			OptionDialogs.answerNext();
			SwingUtilities.invokeAndWait(() -> {
				// the slot row of the MIDI setup page (its list is behind the licence notice here)
				MidiSlotPanel slot = new MidiSlotPanel(0, null);
				slot.refreshDeviceList();
				select(slot, item -> item.toString().equals(MidiLoopbackPlayTest.PROGRAM_END));
				select(slot, item -> map.equals(item));
				slot.openMapEditor();
				click(editor(), "MIDI Learn");
			});
			for (int i = 0; i < 50 && !MidiPreferences.getInstance().midi_learn_isAutomaticControlDetectionEnabled(); i++) {
				Thread.sleep(100);
			}
			final MidiLearnOptionsDL dialog = MidiLearnOptionsDL.instance;
			assertTrue("learn dialog shown", dialog != null && dialog.isShowing());
			SwingUtilities.invokeAndWait(() -> {
				dialog.getMidiLearnOptions().showSubNaviItem(MidiLearnOptions.SUBNAVI_ITEM_MIDIMAPPING);
				select(dialog, item -> item.toString().equals(MidiLoopbackPlayTest.PROGRAM_END + " loopback"));
				// 1. push the control in the program: play, and pause again
				deck1.playButton.doClick();
				deck1.playButton.doClick();
			});
			// 2. push the MIDI control: press and release
			Receiver out = MidiLoopbackPlayTest.controllerOut();
			assertNotNull(out);
			out.send(new ShortMessage(ShortMessage.NOTE_ON, 0, 40, 127), -1);
			out.send(new ShortMessage(ShortMessage.NOTE_ON, 0, 40, 0), -1);
			SwingUtilities.invokeAndWait(() -> click(dialog, "Learn"));
			assertTrue("deck 1 paused before", deck1.playButton.state != 1);

			out = MidiLoopbackPlayTest.controllerOut();
			out.send(new ShortMessage(ShortMessage.NOTE_ON, 0, 40, 127), -1);
			boolean playing = false;
			for (int i = 0; i < 50 && !playing; i++) {
				Thread.sleep(100);
				final boolean[] p = new boolean[1];
				SwingUtilities.invokeAndWait(() -> p[0] = deck1.playButton.state == 1);
				playing = p[0];
			}
			assertTrue("the learned message plays deck 1", playing);
		} finally {
			// as hiding the learn dialog does: incoming messages stop going to it
			MidiPreferences.getInstance().midi_learn_enableAutomaticControlDetection(false);
			FileUtils.deleteQuietly(FileUtils.toFile(map.url));
		}
	}

	/**
	 * With a control that sends one message only (a pad: press, no release): "Learn" maps
	 * it, and it plays deck 1.
	 */
	@Test
	public void learnedSingleMessageControlPlaysDeck1() throws Exception {
		// the window is built once a run: the one of the case before, if it ran
		StartupController run = MainFrame.instance == null ? MainWindowRun.start() : StartupController.getInstance();
		final SoundPlayer deck1 = run.mainFrame.content.decks.player1;
		File wav = TempArchive.taggedWav(TempArchive.newFolder("pad"), "t", "a", "t", "b", "g");
		deck1.loadFileAsync(new KaraokeSinger(wav), false).get();
		// slot 0: the loopback device with a new map, as the slot row and Apply store them
		final MidiMapItem map = MidiMapManager.getInstance().createMidiMap();
		MidiPreferences.getInstance().setNoMidiDevices(1);
		MidiPreferences.getInstance().setMidiInputDevice(0, MidiControllerOldWay.getMidiDeviceByName(MidiLoopbackPlayTest.PROGRAM_END, false));
		MidiPreferences.getInstance().setMidiMappingXML(0, map.url);
		final MidiLearnOptionsDL dialog = MidiLearnOptionsDL.getInstance(MainFrame.getInstance());
		try {
			SwingUtilities.invokeAndWait(() -> {
				MidiManagerOldAndNewWay.getInstance().init();
				dialog.setVisible(true);
				// as showing the learn dialog does: incoming messages go to it
				MidiPreferences.getInstance().midi_learn_enableAutomaticControlDetection(true);
				dialog.getMidiLearnOptions().showSubNaviItem(MidiLearnOptions.SUBNAVI_ITEM_MIDIMAPPING);
				select(dialog, item -> item.toString().equals(MidiLoopbackPlayTest.PROGRAM_END + " loopback"));
				deck1.playButton.doClick();
				deck1.playButton.doClick();
			});
			MidiLoopbackPlayTest.controllerOut().send(new ShortMessage(ShortMessage.NOTE_ON, 0, 41, 127), -1);
			SwingUtilities.invokeAndWait(() -> click(dialog, "Learn"));

			MidiLoopbackPlayTest.controllerOut().send(new ShortMessage(ShortMessage.NOTE_ON, 0, 41, 127), -1);
			assertTrue("the learned pad plays deck 1", solvato.UserMouse.waitFor(() -> deck1.playButton.state == 1));
		} finally {
			MidiPreferences.getInstance().midi_learn_enableAutomaticControlDetection(false);
			SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
			FileUtils.deleteQuietly(FileUtils.toFile(map.url));
		}
	}

	/** "Save Midimap" into a folder that is gone: saving the map fails as a failed load does, with a MidiMapException. */
	@Test
	public void savingAMapWhereItCannotBeWrittenFails() throws Exception {
		File gone = new File(Files.createTempDirectory("midimaps").toFile(), "gone");
		MidiMap map = MidiMap.load(new File("src/main/resources/res/midi/midimaps/empty.xml"));
		assertThrows(MidiMapException.class, () -> map.save(new File(gone, "learned.xml")));
	}

	/** A recording stopped where its folder (miditestfiles in the working folder) is missing was not saved: the caller is told. */
	@Test
	public void stoppingARecordingThatCannotBeWrittenFails() throws Exception {
		assertFalse(new File("miditestfiles").exists());
		SequenceManager recorder = SequenceManager.getInstance();
		recorder.startRecordSequence();
		recorder.addMidiEventToSequence(new MidiMessageObject_IN(new ShortMessage(ShortMessage.NOTE_ON, 0, 40, 127)));
		assertThrows(IOException.class, () -> recorder.stopRecordSequence());
	}

	private static Window editor() {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w.getClass().getSimpleName().equals("MidiMapEditor")) {
				return w;
			}
		}
		throw new AssertionError("map editor not shown");
	}

	/** Selects the first item of a combo box in the container that the test accepts. */
	static void select(Container c, Predicate<Object> test) {
		if (!trySelect(c, test)) {
			throw new AssertionError("no such item in " + c.getClass().getSimpleName());
		}
	}

	private static boolean trySelect(Container c, Predicate<Object> test) {
		for (Component child : c.getComponents()) {
			if (child instanceof JComboBox) {
				JComboBox<?> box = (JComboBox<?>) child;
				for (int i = 0; i < box.getItemCount(); i++) {
					if (box.getItemAt(i) != null && test.test(box.getItemAt(i))) {
						box.setSelectedIndex(i);
						return true;
					}
				}
			} else if (child instanceof Container && trySelect((Container) child, test)) {
				return true;
			}
		}
		return false;
	}

	private static void click(Container c, String text) {
		if (!tryClick(c, text)) {
			throw new AssertionError("no button " + text);
		}
	}

	private static boolean tryClick(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				((AbstractButton) child).doClick();
				return true;
			}
			if (child instanceof Container && tryClick((Container) child, text)) {
				return true;
			}
		}
		return false;
	}
}
