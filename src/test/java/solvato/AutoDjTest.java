package solvato;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.solvato.preferences.SystemPreferences;

/**
 * Behind the licence check: with two tracks in the wait list, a click on the auto-DJ
 * button plays the first one, and before its end the automatic crossfade starts the next track on
 * the other deck, moves the crossfader over to it and stops the first deck; a second click ends
 * auto-DJ. With the wait list empty and one deck loaded, applying the wait list's hidden columns
 * leaves the other deck empty. (Runs in name order: the wait list case first, on an empty list.)
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AutoDjTest {

	private static boolean started;

	private static synchronized void mainWindow() {
		if (!started) {
			MainWindowRun.start();
			started = true;
		}
	}

	private static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return condition.getAsBoolean();
	}

	@Test
	public void applyHiddenColumnsWithOneDeckLoadedAndAnEmptyWaitList() throws Exception {
		final SystemPreferences prefs = SystemPreferences.getInstance();
		final boolean waitlistMode = prefs.isWaitlistMode();
		prefs.setWaitlistMode(true);
		try {
			mainWindow();
			final SoundPlayer deckA = DualPlayerController.getInstance().player1;
			final CountDownLatch loaded = new CountDownLatch(1);
			deckA.loadFileAsync(new KaraokeSinger(DeckCueLoopTest.writeWav(4)), false, loaded::countDown);
			assertTrue("track loaded", loaded.await(10, TimeUnit.SECONDS));
			SwingUtilities.invokeAndWait(() -> WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.applyHiddenColumns());
			assertNull("deck B stays empty", DualPlayerController.getInstance().player2.currentFile);
		} finally {
			SwingUtilities.invokeAndWait(() -> DualPlayerController.getInstance().player1.freePlayer());
			prefs.setWaitlistMode(waitlistMode);
		}
	}

	@Test
	public void autoDjCrossfadesToTheNextTrack() throws Exception {
		final SystemPreferences prefs = SystemPreferences.getInstance();
		final boolean waitlistMode = prefs.isWaitlistMode();
		final long fading = prefs.mixer_getFadingDurationAsMS();
		prefs.setWaitlistMode(true);
		prefs.mixer_setFadingDuration(1000L);
		try {
			mainWindow();
			final SoundPlayer deckA = DualPlayerController.getInstance().player1;
			final SoundPlayer deckB = DualPlayerController.getInstance().player2;
			final CrossfaderSlider crossfader = MainMixerPanel.getInstance().crossfader.faderControl;
			final ArrayList<KaraokeSinger> tracks = new ArrayList<KaraokeSinger>();
			tracks.add(new KaraokeSinger(DeckCueLoopTest.writeWav(4)));
			tracks.add(new KaraokeSinger(DeckCueLoopTest.writeWav(4)));
			SwingUtilities.invokeAndWait(() -> WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.addFiles(tracks));
			assertTrue("the wait list loads both decks", waitFor(() -> deckA.currentFile != null && deckB.currentFile != null, 5000));

			final AutoDjButton autoDj = FadingControlPanel.getInstance().getAutomix();
			DeckCueLoopTest.clickOnScreen(autoDj, MouseEvent.BUTTON1);
			assertTrue("auto-DJ on", AutoDj.getInstance().isAutoDjActive());
			assertTrue("the first track plays", deckA.player.isPlaying());
			assertFalse(deckB.player.isPlaying());

			assertTrue("the next track starts before the first ends", waitFor(() -> deckB.player.isPlaying(), 5000));
			assertTrue("the crossfader moves to the next track", waitFor(() -> crossfader.getValue() == crossfader.getMaximum(), 3000));
			assertTrue("the first deck stops", waitFor(() -> !deckA.player.isPlaying(), 2000));
			assertTrue("auto-DJ stays on", AutoDj.getInstance().isAutoDjActive());
			DeckCueLoopTest.clickOnScreen(autoDj, MouseEvent.BUTTON1);
			assertFalse("a second click ends auto-DJ", AutoDj.getInstance().isAutoDjActive());
		} finally {
			prefs.setWaitlistMode(waitlistMode);
			prefs.mixer_setFadingDuration(fading);
		}
	}
}
