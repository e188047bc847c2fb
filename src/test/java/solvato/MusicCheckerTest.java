package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.TempArchive;

/**
 * The music checker, behind the licence check: the Extras page's "start the music
 * checker" opens it; its folder chooser picks a folder whose music files (not the other files) it
 * counts, and Start runs the checks over them on the main window's engine, marks the folder
 * processed in the log folder's registry and tells the user it has finished.
 */
public class MusicCheckerTest {

	/**
	 * Runs the probe on the event thread every 50 ms, at most 300 times (15 s), and fails the test
	 * if it still gives null. A null from the probe means "not yet".
	 */
	private static <T> T waitFor(Supplier<T> probe) throws Exception {
		final Object[] found = new Object[1];
		for (int i = 0; i < 300 && found[0] == null; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> found[0] = probe.get());
		}
		assertNotNull(found[0]);
		@SuppressWarnings("unchecked")
		T result = (T) found[0];
		return result;
	}

	private static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			// Depth-first; the first match wins. With a text, only buttons showing exactly that
			// text match; with null, the first showing component of the type does.
			if (type.isInstance(c) && c.isShowing() && (text == null || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The first showing window of the type, in Window.getWindows order.
	 */
	private static <T extends Window> T shown(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return type.cast(window);
			}
		}
		return null;
	}

	@Test(timeout = 120000)
	public void musicCheckerFromTheExtrasPageChecksTheChosenFolder() throws Exception {
		File folder = Files.createTempDirectory("checked").toFile();
		try {
			TempArchive.taggedWav(folder, "one", "Ida Brenner", "Paper Moon", "Night", "Pop");
			TempArchive.taggedWav(folder, "two", "Ola Sand", "Blue Hour", "Night", "Pop");
			// A file that is not music, which the scan must not count.
			Files.write(new File(folder, "notes.txt").toPath(), "set list".getBytes(StandardCharsets.UTF_8));
			MainWindowRun.start();
			SwingUtilities.invokeAndWait(() -> {
				Messages.getInstance().findMenuItem(ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton), "preferences").doClick();
				SetupDialog.instance.show("extras", "misc");
			});
			final String start = Messages.getInstance().getString("setup/extras/misc/jbutton[@id='start_musicchecker']/text", true);
			AbstractButton startChecker = waitFor(() -> find(SetupDialog.instance.frame.getContentPane(), AbstractButton.class, start));
			// invokeLater, so the test can go on to wait for the checker while the click is
			// handled.
			SwingUtilities.invokeLater(startChecker::doClick);
			final MusicCheckerFrame checker = waitFor(() -> shown(MusicCheckerFrame.class));

			// (enabled once the folder it opens with is scanned)
			final AbstractButton choose = waitFor(() -> {
				AbstractButton button = find(checker.getContentPane(), AbstractButton.class, "Choose...");
				return button != null && button.isEnabled() ? button : null;
			});
			// invokeLater, because the file chooser's dialog is modal.
			SwingUtilities.invokeLater(choose::doClick);
			final JFileChooser chooser = waitFor(() -> {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && find((JDialog) window, JFileChooser.class, null) != null) {
						return find((JDialog) window, JFileChooser.class, null);
					}
				}
				return null;
			});
			SwingUtilities.invokeAndWait(() -> {
				// The parent is opened first so that the folder can be selected as an entry inside
				// it.
				chooser.setCurrentDirectory(folder.getParentFile());
				chooser.setSelectedFile(folder);
				chooser.approveSelection();
			});
			// the folder is scanned: its two music files, not the notes
			assertTrue(waitFor(() -> checker.startButton.isEnabled() && checker.musicFiles != null && checker.musicFiles.size() == 2
					&& checker.musicFiles.stream().allMatch(f -> folder.equals(f.getParentFile())) ? Boolean.TRUE : null));

			SwingUtilities.invokeAndWait(() -> find(checker.getContentPane(), AbstractButton.class, "Start").doClick());
			String finished = waitFor(() -> checker.statusArea.getText().startsWith("finished") ? checker.statusArea.getText() : null);
			// The status text is the failure message. Start must still be showing once the run has
			// finished.
			assertTrue(finished, find(checker.getContentPane(), AbstractButton.class, "Start") != null);
			Properties processed = new Properties();
			try (FileInputStream in = new FileInputStream(new File(SystemPreferences.getInstance().getLogfilesDirectory(), "musicchecker_already_processed.properties"))) {
				processed.load(in);
			}
			// The registry is keyed by the folder's absolute path.
			assertTrue(processed.toString(), processed.containsKey(folder.getAbsolutePath()));
			assertEquals("the run's log is gone once it has finished", false, ProcessedFilesRegistry.logFile.exists());
		} finally {
			FileUtils.deleteQuietly(folder);
		}
	}

	/** Each check keeps its own setting: the checker opened again shows the checks as they were left. */
	@Test(timeout = 120000)
	public void reopenedCheckerShowsEachCheckAsItWasLeft() throws Exception {
		// The main window may already be running from another test in this class; it is started
		// only once.
		if (MainFrame.instance == null) {
			MainWindowRun.start();
		}
		final MusicCheckerFrame[] checker = new MusicCheckerFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			checker[0] = new MusicCheckerFrame(null);
			checker[0].songLengthCheck.setSelected(false);
			checker[0].silenceCheck.setSelected(true);
			checker[0].replayGainCheck.setSelected(false);
			checker[0].bpmCheck.setSelected(true);
			// The frame is closed with cancel; the new frame below must still show the checks as
			// they were set.
			checker[0].cancel();
			checker[0].dispose();
			checker[0] = new MusicCheckerFrame(null);
		});
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("song length, silence, replay gain, BPM", "false true false true", checker[0].songLengthCheck.isSelected() + " "
					+ checker[0].silenceCheck.isSelected() + " " + checker[0].replayGainCheck.isSelected() + " " + checker[0].bpmCheck.isSelected());
			checker[0].dispose();
		});
	}

	/** A file whose BPM cannot be found ends only its own checks: a single-threaded run goes on to the next file. */
	@Test(timeout = 120000)
	public void singleThreadedRunGoesOnPastAFileWithoutBpm() throws Exception {
		File folder = Files.createTempDirectory("beatless").toFile();
		try {
			// one second of silence each, too short and too quiet for a tempo
			TempArchive.taggedWav(folder, "one", "Ida Brenner", "Paper Moon", "Night", "Pop");
			TempArchive.taggedWav(folder, "two", "Ola Sand", "Blue Hour", "Night", "Pop");
			if (MainFrame.instance == null) {
				MainWindowRun.start();
			}
			final MusicCheckerFrame[] opened = new MusicCheckerFrame[1];
			SwingUtilities.invokeLater(() -> {
				opened[0] = new MusicCheckerFrame(null);
				opened[0].setVisible(true);
			});
			final MusicCheckerFrame checker = waitFor(() -> opened[0] != null && opened[0].isShowing() ? opened[0] : null);
			final String dir = checker.musicDirField.getText();
			// Each check's earlier state is kept so it can be restored, since the settings outlive
			// the frame.
			final boolean[] was = new boolean[3];
			SwingUtilities.invokeAndWait(() -> checker.musicDirField.setText(folder.getAbsolutePath()));
			assertTrue(waitFor(() -> checker.startButton.isEnabled() && checker.musicFiles != null && checker.musicFiles.size() == 2
					&& checker.musicFiles.stream().allMatch(f -> folder.equals(f.getParentFile())) ? Boolean.TRUE : null));
			// The loop turns "Use Multithreading" off and Load and BPM on. A check is clicked when
			// its state equals (i == 0).
			final String[] checks = { "Use Multithreading", "Load", "BPM" };
			SwingUtilities.invokeAndWait(() -> {
				for (int i = 0; i < 3; i++) {
					AbstractButton check = find(checker.getContentPane(), AbstractButton.class, checks[i]);
					was[i] = check.isSelected();
					if (check.isSelected() == (i == 0)) {
						check.doClick();
					}
				}
				find(checker.getContentPane(), AbstractButton.class, "Start").doClick();
			});
			waitFor(() -> checker.statusArea.getText().startsWith("finished") ? Boolean.TRUE : null);
			// the Load check of the second file ran, so the run went on past the first
			File last = (File) checker.musicFiles.toArray()[1];
			assertEquals(last.getAbsolutePath(), checker.engine.getFile().getAbsolutePath());
			SwingUtilities.invokeAndWait(() -> {
				for (int i = 0; i < 3; i++) {
					AbstractButton check = find(checker.getContentPane(), AbstractButton.class, checks[i]);
					if (check.isSelected() != was[i]) {
						check.doClick();
					}
				}
				// Puts back the folder the checker opened with, so later runs start from it.
				checker.musicDirField.setText(dir);
				checker.cancel();
				checker.dispose();
			});
		} finally {
			FileUtils.deleteQuietly(folder);
		}
	}
}
