package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Behind the licence check: the preview player plays a track whose preview cell is clicked
 * in a deck's track table and stops when the same cell is clicked again; the talk-over button starts
 * the microphone input and ducks the decks while it is held down and gives them their level back
 * when it is released.
 */
public class PreviewTalkOverTest {

	/**
	 * One main window is shared by all tests, so each test must leave the state as it found it.
	 */
	@BeforeClass
	public static void startMainWindow() {
		MainWindowRun.start();
	}

	/**
	 * Polls every 50 ms for 5 s, then checks once more, so a condition that turned true during the
	 * last sleep still counts.
	 */
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return condition.getAsBoolean();
	}

	/** A press, release and click of the left button at a point of a component. */
	private static void click(final Component c, final int x, final int y) throws Exception {
		// The press carries BUTTON1_DOWN_MASK while the release and click carry none, as in a real
		// click. All three share one timestamp.
		SwingUtilities.invokeAndWait(() -> {
			final long when = System.currentTimeMillis();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	/**
	 * A click on the preview cell of the second track of deck A's track table plays that track in
	 * the preview player; a click on the same cell again stops it and hides the player.
	 */
	@Test
	public void previewPlayerPlaysAndStops() throws Exception {
		final SoundPlayer deck = DualPlayerController.getInstance().getPlayer(1);
		final ArrayList<KaraokeSinger> tracks = new ArrayList<KaraokeSinger>();
		tracks.add(new KaraokeSinger(DeckCueLoopTest.taggedClickTrack(120, 20, "Ann Berg", "Alpha")));
		tracks.add(new KaraokeSinger(DeckCueLoopTest.taggedClickTrack(126, 20, "Bo Lind", "Beta")));
		SwingUtilities.invokeAndWait(() -> DualPlayerController.getInstance().loadTracksToPlayer(1, tracks));
		final PlayListTable table = (PlayListTable) deck.controller.table;
		// Loading is asynchronous, so the test waits until both rows are there.
		assertTrue("both tracks in the table", waitFor(() -> table.getRowCount() == 2));
		final KaraokeSinger second = table.getTrackAt(1);
		// Model column 2 is converted to its view index, so the click hits the preview cell even
		// if columns were moved. The click lands at the cell's centre.
		final Rectangle cell = table.getCellRect(1, table.convertColumnIndexToView(2), true);
		click(table, cell.x + cell.width / 2, cell.y + cell.height / 2);
		final PreviewPlayerPanel preview = PreviewPlayerPanel.getInstance();
		assertTrue("preview plays", waitFor(() -> preview.player.isPlaying()));
		assertEquals(second.getPath(true).getAbsolutePath(), preview.player.getPath());
		// A position beyond 200 shows that playback actually moves, not merely that it started.
		assertTrue("preview position advances", waitFor(() -> preview.player.getPlaybackPosition() > 200));

		// A second click on the same cell toggles the preview off.
		click(table, cell.x + cell.width / 2, cell.y + cell.height / 2);
		assertTrue("the same track again stops the preview and hides the player",
				waitFor(() -> !preview.player.isPlaying() && preview.playState == 0 && !preview.playerDialog.isVisible()));
	}

	@Test
	public void talkOverDucksTheDecks() throws Exception {
		final PlaybackEngine deckA = PlayerModel.getInstance().players.get(0);
		final TalkOverButton talk = MainMixerPanel.getInstance().crossfader.skinConfig.getFadingMixPanel();
		final int level = deckA.getOutputVolume();
		assertTrue("deck A audible: " + level, level > 0);

		final PlaybackEngine mic = MainFrame.getInstance().extraPanels.input1.channel.engine;

		// held down with the mouse
		SwingUtilities.invokeAndWait(() -> talk.dispatchEvent(new MouseEvent(talk, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
		// Integer halving: a level of 80 must drop below 40.
		assertTrue("ducked while talking", waitFor(() -> deckA.getOutputVolume() < level / 2));
		// The microphone is checked once the ducking is seen, without polling.
		assertTrue("the microphone input runs while talking", mic.isPlaying());
		SwingUtilities.invokeAndWait(() -> talk.dispatchEvent(new MouseEvent(talk, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
				0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		// The level must come back exactly to the one read before the press.
		assertTrue("level back after talking", waitFor(() -> deckA.getOutputVolume() == level));
	}

	/**
	 * Automatic talk over switched on and off with the button: a preference changed afterwards
	 * does not start the ducking again, so deck A's fader pulled down stays where it is.
	 */
	@Test
	public void autoTalkOverStaysOffAfterAPreferenceChange() throws Exception {
		final SystemPreferences preferences = SystemPreferences.getInstance();
		final TalkOverButton talk = MainMixerPanel.getInstance().crossfader.skinConfig.getFadingMixPanel();
		final VolumeFader faderA = MainMixerPanel.getInstance().leftMixer.getFxSlider();
		final double level = faderA.getVolume();
		// Kept so that finally can restore it. delay + 1 then makes the preference change a real
		// one.
		final int delay = preferences.getTOVParamReleaseDelay();
		preferences.setTOVAutoMode(true);
		try {
			// Only presses are sent. With auto mode on, the first press switches talk over on and
			// the second switches it off.
			for (final boolean on : new boolean[] { true, false }) {
				SwingUtilities.invokeAndWait(() -> talk.dispatchEvent(new MouseEvent(talk, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
				assertTrue("talk over " + on, waitFor(() -> talk.isSelected() == on));
			}
			SwingUtilities.invokeAndWait(() -> faderA.setVolume(level / 2));
			preferences.setTOVParams(preferences.getTOVParamOutputVolume(), preferences.getTOVParamThreshold(),
					preferences.getTOVParamReducedValue(), delay + 1);
			// assertFalse over waitFor always waits the full 5 s, and passes only if the fader
			// never rose above half.
			assertFalse("the fader is raised again", waitFor(() -> faderA.getVolume() > level / 2));
		} finally {
			// Auto mode, release delay and fader level are restored, since later tests share this
			// window.
			preferences.setTOVAutoMode(false);
			preferences.setTOVParams(preferences.getTOVParamOutputVolume(), preferences.getTOVParamThreshold(),
					preferences.getTOVParamReducedValue(), delay);
			SwingUtilities.invokeAndWait(() -> faderA.setVolume(level));
		}
	}
}
