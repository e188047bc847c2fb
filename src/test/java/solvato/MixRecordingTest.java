package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.jidesoft.swing.FolderChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.widgets.master.mixrecording.MixRecordingPreferencesDialog;

import model.PlayerNative;

/**
 * Behind the licence check: the recording settings of the master panel choose the format,
 * the folder (through the folder chooser) and the name of the recording, and the record button
 * records the mix into that file until it is pressed again; a new user's recording gets a name of
 * its own with one extension, a name typed with its extension gets no second one, and a folder
 * typed that does not exist yet is made.
 */
public class MixRecordingTest {

	/**
	 * Polls every 50 ms for up to 10 s on the calling thread, not the event thread. The condition
	 * is tested once more after the deadline, so a late true still counts.
	 */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return condition.getAsBoolean();
	}

	/** A control of the recording settings. */
	static <T> T control(String name, Class<T> type) throws Exception {
		// Reads a private field of the dialog's single instance. A renamed field fails here at run
		// time, not at compile time.
		Field field = MixRecordingPreferencesDialog.class.getDeclaredField(name);
		field.setAccessible(true);
		return type.cast(field.get(MixRecordingPreferencesDialog.getInstance()));
	}

	/** Opens the master panel and the recording settings with their buttons; returns the panel. */
	static MixRecordingPanel openSettings() throws Exception {
		final MixRecordingPanel panel = MasterEffectsPanel.getInstance().equalizerPanel;
		// The master button is clicked only while the panel is hidden, because this is also called
		// with the panel already showing.
		if (!panel.isShowing()) {
			SwingUtilities.invokeAndWait(() -> ToolSwitchPanel.getInstance().masterButton.doClick());
			assertTrue("the master panel shows", waitFor(panel.configButton::isShowing));
		}
		// The settings window is found through a control inside it, before it shows.
		final Window settings = SwingUtilities.getWindowAncestor(control("tabbedPane", java.awt.Component.class));
		SwingUtilities.invokeAndWait(() -> panel.configButton.doClick());
		assertTrue("the recording settings show", waitFor(settings::isShowing));
		return panel;
	}

	/** Apply in the recording settings. */
	static void apply() throws Exception {
		final Window settings = SwingUtilities.getWindowAncestor(control("tabbedPane", java.awt.Component.class));
		SwingUtilities.invokeAndWait(() -> {
			for (AbstractButton button : SamplerSlotTest.find(settings, AbstractButton.class)) {
				// Matches the localised Apply text and showing buttons only.
				if (button.isShowing() && Messages.getInstance().getString("general/jbutton[@id='apply']/text", true).equals(button.getText())) {
					button.doClick();
				}
			}
		});
		// Checked as soon as invokeAndWait returns, so Apply must close the window within its own
		// action.
		assertFalse("Apply closes the settings", settings.isShowing());
	}

	/** Chooses the format of the given id in the format list. */
	private static void choose(final JComboBox<?> formats, final int id) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < formats.getItemCount(); i++) {
				// Formats are matched by id, not by position. An id missing from the list leaves
				// the selection as it was.
				if (((MixdownFormat) formats.getItemAt(i)).getId() == id) {
					formats.setSelectedIndex(i);
				}
			}
		});
	}

	/** Records with the record button until the file has grown, then stops with it. */
	private static void record(final MixRecordingPanel panel, final File expected) throws Exception {
		SwingUtilities.invokeAndWait(() -> panel.recordButton.doClick());
		// Two things are waited for: the panel reports recording, and the file has grown past
		// 20000 bytes, well beyond a bare header.
		assertTrue("recording into " + expected, waitFor(() -> panel.recording && expected.length() > 20000));
		SwingUtilities.invokeAndWait(() -> panel.recordButton.doClick());
		assertFalse("stopped", panel.recording);
	}

	@Test
	public void recordButtonRecordsInTheChosenFormatAndPath() throws Exception {
		MainWindowRun.start();
		final SoundPlayer deck = DualPlayerController.getInstance().getPlayer(1);
		final CountDownLatch loaded = new CountDownLatch(1);
		// A 20 s silent WAV playing on deck A gives the mix something to record.
		deck.loadFileAsync(new KaraokeSinger(DeckCueLoopTest.writeWav(20)), false, loaded::countDown);
		assertTrue("track loaded", loaded.await(10, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(() -> deck.playButton.doClick(0));
		final MixRecordingPanel panel0 = MasterEffectsPanel.getInstance().equalizerPanel;
		SwingUtilities.invokeAndWait(() -> ToolSwitchPanel.getInstance().masterButton.doClick());
		assertTrue("the master panel shows", waitFor(panel0.recordButton::isShowing));

		// a new user's recording goes to the recordings folder under a name of its own, with one extension
		final SystemPreferences prefs = SystemPreferences.getInstance();
		// With no stored name, the panel suggests one, as it does for a new user.
		prefs.getUserPrefs().remove("master.mr.output_name");
		final String extension = "." + prefs.master_getMixRecordingOutputFormat().getName();
		SwingUtilities.invokeAndWait(() -> panel0.recordButton.doClick());
		assertTrue(waitFor(() -> panel0.outputFile != null));
		final File suggested = panel0.outputFile;
		// The name is "mix_", 8 digits, "_", 6 digits, then the extension exactly once. \Q...\E
		// quotes the extension's dot.
		assertTrue(suggested.getName(), suggested.getName().matches("mix_[0-9]{8}_[0-9]{6}\\Q" + extension + "\\E"));
		assertEquals(new File(prefs.master_getMixRecordingOutputDirectory()), suggested.getParentFile());
		SwingUtilities.invokeAndWait(() -> panel0.recordButton.doClick());
		assertTrue(suggested.length() > 0);

		final File folder = Files.createTempDirectory("recordings").toFile();

		// MP3 into a folder chosen with the folder chooser
		MixRecordingPanel panel = openSettings();
		final JComboBox<?> format = control("formatCombo", JComboBox.class);
		final AbstractButton browse = control("browseButton", AbstractButton.class);
		final JTextField folderField = control("outputDirField", JTextField.class);
		final JTextField name = control("outputNameField", JTextField.class);
		choose(format, PlayerNative.FORMAT_BITRATE);
		// invokeLater, because the folder chooser is modal and invokeAndWait would block until it
		// closed.
		SwingUtilities.invokeLater(browse::doClick);
		final FolderChooser[] chooser = new FolderChooser[1];
		assertTrue("the folder chooser shows", waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && !SamplerSlotTest.find(w, FolderChooser.class).isEmpty()) {
					chooser[0] = SamplerSlotTest.find(w, FolderChooser.class).get(0);
				}
			}
			return chooser[0] != null;
		}));
		SwingUtilities.invokeAndWait(() -> {
			chooser[0].setSelectedFolder(folder);
			chooser[0].approveSelection();
		});
		assertTrue(waitFor(() -> folder.getAbsolutePath().equals(folderField.getText())));
		SwingUtilities.invokeAndWait(() -> name.setText("Friday set"));
		apply();
		record(panel, new File(folder, "Friday set.mp3"));
		try (InputStream in = new FileInputStream(new File(folder, "Friday set.mp3"))) {
			// An MPEG audio frame starts with 11 set sync bits: a first byte of 0xFF and the top
			// three bits of the second byte.
			assertEquals("an MPEG audio frame", 0xFF, in.read());
			assertEquals(0xE0, in.read() & 0xE0);
		}

		// WAV into a folder typed that is not there yet, the name typed with its extension
		final File typed = new File(folder, "typed");
		panel = openSettings();
		choose(format, PlayerNative.FORMAT_NO_BITRATE);
		SwingUtilities.invokeAndWait(() -> {
			// This folder does not exist yet; recording into it must create it.
			folderField.setText(typed.getAbsolutePath());
			name.setText("second.wav");
		});
		apply();
		final File second = new File(typed, "second.wav");
		record(panel, second);
		assertTrue(AudioSystem.getAudioFileFormat(second).getFrameLength() > 0);
		// Exactly one file in the new folder: the typed name kept its .wav and got no second
		// extension.
		assertEquals("[second.wav]", java.util.Arrays.toString(typed.list()));
	}
}
