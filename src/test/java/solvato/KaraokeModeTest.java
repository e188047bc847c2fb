package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.TempArchive;

/**
 * Behind the licence check: while the auto-DJ plays the wait list, a karaoke button
 * switches karaoke mode on; the wait list then shows its singer column, one singer for each of its
 * tracks, and the karaoke overlay is active. The video output (opened as the video mix widget's
 * undock button opens it, with the karaoke screen of the shipped design loaded as
 * VideoScreen.loadKaraoke does past its edition gate) draws "singer sings title" of the track that
 * plays, and the next one's, with the singer's name typed into the column, when it follows.
 * Switching karaoke off hides the column and the output's text again.
 */
public class KaraokeModeTest {

	/**
	 * A depth-first search that returns the first KaraokeModeButton, or null when the tree has
	 * none.
	 */
	private static KaraokeModeButton find(Container root) {
		for (Component c : root.getComponents()) {
			if (c instanceof KaraokeModeButton) {
				return (KaraokeModeButton) c;
			}
			if (c instanceof Container) {
				KaraokeModeButton found = find((Container) c);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
		// Polls every 50 ms until the deadline, then checks once more, so a condition met right at
		// the deadline still counts.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return condition.getAsBoolean();
	}

	/** The video output's screen, with the karaoke screen of the first design in the program's resources. */
	private static VideoScreen videoOutput(KaraokeOverlayScreen[] karaoke) throws Exception {
		final AbstractButton[] undock = new AbstractButton[1];
		final VideoScreen[] output = new VideoScreen[1];
		SwingUtilities.invokeAndWait(() -> {
			// The button is made as the video mix widget makes it, so clicking it later opens the
			// output the same way.
			undock[0] = VideoMixWidget.createUndockButton();
			output[0] = MixerOverlay.getInstance().view;
		});
		SystemPreferences prefs = SystemPreferences.getInstance();
		for (URL url : FileUtil.listResourceUrls(prefs.getResJarFile(), prefs.getKaraokeDesignDirectory())) {
			// Only the first resource with the karaoke style extension is used.
			if (url.getPath().endsWith(FileFilterType.KARAOKE_STYLE.filter.getExtensions()[0])) {
				OverlayLoader loader = new OverlayLoader(url.toURI());
				karaoke[0] = new KaraokeOverlayScreen(output[0].getCanvas(), loader, loader.load("default.xml"));
				output[0].addOverlay(karaoke[0]);
				break;
			}
		}
		assertNotNull("a karaoke design with its default screen", karaoke[0]);
		// The window is opened after the overlay is added, so it draws the overlay from the start.
		SwingUtilities.invokeAndWait(undock[0]::doClick);
		return output[0];
	}

	/** The text the karaoke screen's text layer drew last. */
	private static String drawnText(KaraokeOverlayScreen karaoke) {
		try {
			// Reads the private children list by reflection. If the field is renamed, the test
			// fails with IllegalStateException.
			Field children = OverlayScreen.class.getDeclaredField("children");
			children.setAccessible(true);
			for (Object child : (List<?>) children.get(karaoke)) {
				// Returns the text of the first text layer that has a renderer, or null if none
				// has one.
				if (child instanceof TextOverlayRenderer && ((TextOverlayRenderer) child).textRenderer != null) {
					return ((TextOverlayRenderer) child).textRenderer.lastText;
				}
			}
			return null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The bright (text) pixels of the output window as it is on screen. */
	private static int brightPixels(VideoScreen output) {
		final Rectangle[] bounds = new Rectangle[1];
		BufferedImage shot;
		try {
			// The bounds are read on the EDT. The capture needs the window to be really on screen,
			// so a display is required.
			SwingUtilities.invokeAndWait(() -> bounds[0] = new Rectangle(output.getCanvas().getLocationOnScreen(), output.getCanvas().getSize()));
			shot = new Robot().createScreenCapture(bounds[0]);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		int bright = 0;
		for (int y = 0; y < shot.getHeight(); y++) {
			for (int x = 0; x < shot.getWidth(); x++) {
				int rgb = shot.getRGB(x, y);
				// A pixel counts only if all three channels exceed 200, i.e. near-white text on
				// the output.
				if ((rgb >> 16 & 0xff) > 200 && (rgb >> 8 & 0xff) > 200 && (rgb & 0xff) > 200) {
					bright++;
				}
			}
		}
		return bright;
	}

	private static String state(VideoScreen output, KaraokeOverlayScreen karaoke) {
		return "drawn \"" + drawnText(karaoke) + "\", singing " + KaraokeController.getInstance().singing + ", bright pixels " + brightPixels(output);
	}

	/** Waits until the output draws the text. */
	private static boolean shows(VideoScreen output, KaraokeOverlayScreen karaoke, String text) throws InterruptedException {
		// The text, the controller's singing flag and bright pixels must all hold, which proves
		// the text reached the screen.
		return waitFor(() -> text.equals(drawnText(karaoke)) && KaraokeController.getInstance().singing && brightPixels(output) > 0, 10000);
	}

	@Test(timeout = 120000)
	public void karaokeModeShowsTheSingersOnTheWaitListAndTheVideoOutput() throws Exception {
		final SystemPreferences prefs = SystemPreferences.getInstance();
		// Both preferences are saved here and restored in finally, since the test changes them
		// globally.
		final boolean waitlistMode = prefs.isWaitlistMode();
		final long fading = prefs.mixer_getFadingDurationAsMS();
		prefs.setWaitlistMode(true);
		// A 1 s fade lets the auto-DJ move to the second 6-second track well within the 120 s
		// timeout.
		prefs.mixer_setFadingDuration(1000L);
		try {
			MainWindowRun.start();
			File dir = Files.createTempDirectory("karaoke").toFile();
			ArrayList<KaraokeSinger> tracks = new ArrayList<KaraokeSinger>();
			tracks.add(new KaraokeSinger(TempArchive.taggedWav(dir, "1", "Ida Brenner", "Paper Moon", "Night", "Pop", 6)));
			tracks.add(new KaraokeSinger(TempArchive.taggedWav(dir, "2", "Ola Sand", "Blue Hour", "Night", "Pop", 6)));
			for (KaraokeSinger track : tracks) {
				// Synchronizing the tags makes the title of each track available for the karaoke
				// text.
				TagSynchronizer.getInstance().updateTags(track);
			}

			WaitListWidget widget = WidgetRegistry.getInstance().waitListWidget;
			WaitListTable table = widget.waitListView.playlistTable;
			// The footer holds the button only in the editions the refusing engine does not grant; all
			// karaoke buttons share one model, so another one switches the mode the same way.
			assertNull("no karaoke button in the footer behind the refused licence", find(widget.footerPanel));
			KaraokeModeButton button = new KaraokeModeButton();
			KaraokeOverlayScreen[] karaoke = new KaraokeOverlayScreen[1];
			VideoScreen output = videoOutput(karaoke);
			// This is the baseline: the output shows no bright pixels before karaoke mode is on.
			assertTrue("the output draws nothing yet", waitFor(() -> output.isCanvasShowing() && brightPixels(output) == 0, 10000));

			// the wait list's tracks on the decks, the first played by the auto-DJ
			final SoundPlayer deckA = DualPlayerController.getInstance().player1;
			final SoundPlayer deckB = DualPlayerController.getInstance().player2;
			boolean[] shown = new boolean[3];
			SwingUtilities.invokeAndWait(() -> {
				table.insertTracks(tracks, 0);
				// Model column 25 is the singer column. It is looked up by model index because the
				// view order of columns can change.
				shown[0] = table.getColumnByModelIndex(25).isVisible();
			});
			assertFalse("singer column hidden at first", shown[0]);
			assertTrue("the wait list loads both decks", waitFor(() -> deckA.currentFile != null && deckB.currentFile != null, 5000));
			// The auto-DJ is started only after both decks are loaded.
			SwingUtilities.invokeAndWait(() -> FadingControlPanel.getInstance().toggleAutomix());
			assertTrue("the first track plays", deckA.player.isPlaying());

			Object[] singers = new Object[2];
			SwingUtilities.invokeAndWait(() -> {
				button.doClick();
				shown[1] = table.getColumnByModelIndex(25).isVisible();
				shown[2] = KaraokeController.getInstance().active;
				singers[0] = table.getModel().getValueAt(0, 25);
				singers[1] = table.getModel().getValueAt(1, 25);
			});
			assertTrue("karaoke mode shows the singer column", shown[1]);
			assertTrue("karaoke overlay active", shown[2]);
			assertEquals(tracks.get(0).displayName, singers[0]);
			assertEquals(tracks.get(1).displayName, singers[1]);
			assertTrue("each track has its own singer", !singers[0].equals(singers[1]));

			// the next singer's name typed into the singer column
			SwingUtilities.invokeAndWait(() -> table.setValueAt("Ola", 1, table.convertColumnIndexToView(25)));

			// The expected text uses the localized "sings" message, so the test works in any
			// language.
			String sings = Messages.getInstance().getString("video/karaoke/message[@id='sings']", true);
			if (!shows(output, karaoke[0], singers[0] + " " + sings + " Paper Moon")) {
				fail("the playing track: " + state(output, karaoke[0]));
			}
			// The next track must show the typed name "Ola", not its default singer name.
			if (!shows(output, karaoke[0], "Ola " + sings + " Blue Hour")) {
				fail("the next track: " + state(output, karaoke[0]));
			}
			SwingUtilities.invokeAndWait(() -> FadingControlPanel.getInstance().toggleAutomix());

			SwingUtilities.invokeAndWait(() -> button.doClick());
			assertFalse("singer column hidden again", table.getColumnByModelIndex(25).isVisible());
			assertFalse("karaoke overlay off", KaraokeController.getInstance().active);
			// Once karaoke mode is off, the output must return to zero bright pixels.
			assertTrue("the output's text is gone", waitFor(() -> brightPixels(output) == 0, 10000));
		} finally {
			// Restored even when the test fails, so other tests see the user's settings.
			prefs.setWaitlistMode(waitlistMode);
			prefs.mixer_setFadingDuration(fading);
		}
	}
}
