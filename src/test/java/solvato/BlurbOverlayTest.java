package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.TempArchive;

/**
 * Behind the licence check: ticking the blurb box on the visualisation card of the
 * preferences' video page hands the playing deck's artist and title to the blurb overlay. The blurb
 * belongs to the editions the refusing engine does not grant, so it takes the names but does not
 * fade in, even with the box ticked.
 */
public class BlurbOverlayTest {

	/**
	 * Only boxes that are showing match, so a box on a hidden card is not taken.
	 */
	private static ThemedCheckBox blurbBox(Container root, String text) {
		for (Component c : root.getComponents()) {
			if (c instanceof ThemedCheckBox && c.isShowing() && text.equals(((ThemedCheckBox) c).getText()))
				return (ThemedCheckBox) c;
			if (c instanceof Container && blurbBox((Container) c, text) != null)
				return blurbBox((Container) c, text);
		}
		return null;
	}

	@Test(timeout = 120000)
	public void blurbBoxHandsThePlayingTrackToTheBlurbWhichStaysHiddenWithoutTheEdition() throws Exception {
		MainWindowRun.start();
		File dir = Files.createTempDirectory("blurb").toFile();
		// The artist and title written into this file are the ones asserted at the end.
		File wav = TempArchive.taggedWav(dir, "blurb", "Mara Lind", "Glass Harbour", "Tides", "Pop", 20);
		KaraokeSinger track = new KaraokeSinger(wav);
		// The tags are read into the track before loading, so the deck has an artist and a title
		// to hand on.
		TagSynchronizer.getInstance().updateTags(track);
		Preferences prefs = SystemPreferences.getInstance().userPrefs;
		// null means the key was absent. It is then removed again rather than set.
		String old = prefs.get("video.blurb.active", null);
		final SoundPlayer deck = DualPlayerController.getInstance().player1;
		try {
			CountDownLatch loaded = new CountDownLatch(1);
			deck.loadFileAsync(track, false, loaded::countDown);
			assertTrue(loaded.await(10, TimeUnit.SECONDS));
			SwingUtilities.invokeAndWait(() -> deck.playButton.togglePlay());

			SwingUtilities.invokeAndWait(() -> {
				Messages.getInstance().findMenuItem(ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton), "preferences").doClick();
				SetupDialog.instance.show("video", "visualisation");
			});
			final String text = Messages.getInstance().getText("video/blurb/jcheckbox[@id='enable_blurb']/text", true);
			final ThemedCheckBox[] box = new ThemedCheckBox[1];
			for (int i = 0; i < 300 && box[0] == null; i++) {
				Thread.sleep(50);
				SwingUtilities.invokeAndWait(() -> box[0] = blurbBox(SetupDialog.instance.frame.getContentPane(), text));
			}
			assertNotNull("blurb box shown", box[0]);
			// The box is unticked first if it is ticked, so the last click always ticks it,
			// whatever an earlier run left.
			SwingUtilities.invokeAndWait(() -> {
				if (box[0].isSelected())
					box[0].doClick();
				box[0].doClick();
			});
		} finally {
			// The second toggle stops the deck started above.
			SwingUtilities.invokeAndWait(() -> deck.playButton.togglePlay());
			if (old == null)
				prefs.remove("video.blurb.active");
			else
				prefs.put("video.blurb.active", old);
		}

		// The blurb keeps the names from the click even after the preference is restored.
		BlurbController blurb = BlurbController.getInstance();
		assertEquals("Mara Lind", blurb.artist);
		assertEquals("Glass Harbour", blurb.title);
		// The box was ticked, yet without the edition the blurb stays off and never fades in: no
		// animation runs and its alpha stays 0.
		assertFalse(SystemPreferences.getInstance().isBlurbEnabled());
		assertFalse(blurb.animator.running);
		assertEquals(0f, blurb.alpha, 0f);
		assertFalse(blurb.visible);
	}

	/** The card shows the saved blurb, so ticking the blurb box keeps it instead of the first one listed. */
	@Test(timeout = 150000)
	public void tickingTheBlurbBoxKeepsTheSavedBlurb() throws Exception {
		Path home = Files.createTempDirectory("blurb-home");
		try {
			// The check runs in a separate JVM with its own home directory, so the saved blurb
			// preferences start fresh.
			ChildJvm run = ChildJvm.run(home, 120, PreferencesRun.class, "blurb");
			assertEquals(run.output, 0, run.exitValue);
			// The child reports by printing "BLURB|true". Its output becomes the failure message.
			assertTrue(run.output, run.output.contains("BLURB|true\n"));
		} finally {
			FileUtils.deleteQuietly(home.toFile());
		}
	}

	/** The card's list of blurbs keeps the bundled blurb when a user's blurb file is damaged. */
	@Test
	public void damagedUserBlurbLeavesTheOthersListed() throws Exception {
		File damaged = new File(SystemPreferences.getInstance().getVideoBlurbsUserDirectory(), "damaged.xml");
		// A zero-byte file is not parsable XML.
		Files.write(damaged.toPath(), new byte[0]);
		try {
			// This holds only while the user directory has no other blurbs: the damaged one is
			// dropped and no bundled one is lost.
			assertEquals(BlurbLoader.getInstance().getResourceBlurbs().size(), BlurbLoader.getInstance().getAllBlurbs().size());
		} finally {
			damaged.delete();
		}
	}
}
