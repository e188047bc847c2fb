package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.solvato.preferences.SystemPreferences;

/**
 * Behind the licence check: the video mix window opens from the undock button of the video
 * mix widget (or a double click on its preview). Those widgets and the video renderer's screens
 * belong to the editions the refusing engine does not grant, so the main window offers neither
 * widget, no video screen or window is made and the visualiser stays off, even when switched on
 * in the preferences. The preferences' video page still builds (its lock mode has no lock button
 * to update yet).
 */
public class VideoWindowTest {

	@Test
	public void videoWindowIsNotOfferedWithoutTheEdition() throws Exception {
		StartupController controller = MainWindowRun.start();
		assertTrue("main window", controller.mainFrame.isShowing());
		for (WidgetPanel widget : WidgetRegistry.getInstance().widgets) {
			assertFalse(widget.getName(), widget instanceof VideoMixWidget || widget instanceof VideoPreviewWidget);
		}
		assertTrue("no video screen", VideoRenderer.getInstance().panels.isEmpty());
		assertNull("no video window", MixerOverlay.instance);

		Preferences prefs = SystemPreferences.getInstance().userPrefs;
		// The old value is kept so the user preferences can be restored, or removed if it was
		// absent.
		String old = prefs.get("video.visualization", null);
		try {
			prefs.putBoolean("video.visualization", true);
			// Storing true is not enough, because the ungranted edition keeps the visualiser off.
			assertFalse("visualiser off", SystemPreferences.getInstance().isVisualizationEnabled());
		} finally {
			if (old == null)
				prefs.remove("video.visualization");
			else
				prefs.put("video.visualization", old);
		}

		final SetupDialog dialog = SetupDialog.getInstance();
		// The page is built after show returns, so it is polled for below.
		SwingUtilities.invokeAndWait(() -> dialog.show("video", null));
		final boolean[] built = new boolean[1];
		// Up to 50 reads 100 ms apart, about 5 s.
		for (int i = 0; i < 50 && !built[0]; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> built[0] = contains(dialog.frame.getContentPane(), VisualizationSettingsPanel.class));
		}
		assertTrue("the video page of the preferences", built[0]);
	}

	/**
	 * The logo card's alignment toggles store the logo's alignment and show it again after a
	 * restart (the webcam keeps its own alignment, bottom right by default).
	 */
	@Test(timeout = 200000)
	public void logoAlignmentSurvivesARestart() throws Exception {
		Path home = Files.createTempDirectory("logo-home");
		try {
			// Both runs share the home folder, so the second sees what the first stored.
			ChildJvm first = ChildJvm.run(home, 90, PreferencesRun.class, "logo", "align-bottom-left");
			assertEquals(first.output, 0, first.exitValue);
			assertTrue(first.output, first.output.contains("LOGO|align-bottom-left\n"));
			// No alignment is given here, so the printed LOGO line shows the stored one.
			ChildJvm second = ChildJvm.run(home, 90, PreferencesRun.class, "logo");
			assertEquals(second.output, 0, second.exitValue);
			assertTrue(second.output, second.output.contains("LOGO|align-bottom-left\n"));
		} finally {
			FileUtils.deleteQuietly(home.toFile());
		}
	}

	private static boolean contains(Container container, Class<?> type) {
		for (Component child : container.getComponents())
			if (type.isInstance(child) || (child instanceof Container && contains((Container) child, type)))
				return true;
		return false;
	}
}
