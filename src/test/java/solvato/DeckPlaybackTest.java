package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.TempArchive;

/**
 * A track loaded into deck A plays and its position advances (engine stand-in); played to
 * its end, the program's "end reached" handling stops the deck; a deck's playlist loads tracks
 * (starting them in tracks mode) and shows their title and length, and a load of a deleted file
 * is refused; a paused deck with a loop on stays paused when its track-forward button loads the
 * next track.
 */
public class DeckPlaybackTest {

	@BeforeClass
	public static void startEngine() {
		assertEquals(1L, NativePlayer.initAudioEngine(SoundSystem.AUTODETECT, MixerQuality.MIXER_QUALITY_NORMAL,
				TimeStretchQuality.TIMESTRETCHING_QUALITY_COMPROMISE, FrequencyOption.FREQUENCY_44100, 0, -1, -1));
	}

	private static File writeWav(int seconds) throws Exception {
		File f = File.createTempFile("deck", ".wav");
		f.deleteOnExit();
		AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
		byte[] silence = new byte[44100 * 4 * seconds];
		AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(silence), format, 44100L * seconds);
		AudioSystem.write(in, AudioFileFormat.Type.WAVE, f);
		return f;
	}

	@Test
	public void loadedTrackPlaysAndAdvances() throws Exception {
		NativePlayer deckA = new NativePlayer(1);
		File wav = writeWav(3);
		assertEquals(1L, deckA.loadPath(wav.getAbsolutePath()));
		// getFileLength() is the track length in ms
		assertEquals(3000L, deckA.getFileLength());

		assertEquals(1L, deckA.play());		// play
		assertTrue(deckA.isPlaying());				// IsPlaying
		Thread.sleep(300);
		long position = deckA.getPlaybackPosition();		// position in ms
		assertTrue("position " + position, position > 0 && position < 3000);

		deckA.setPaused(true);						// pause
		assertFalse(deckA.isPlaying());
	}

	private static File music;

	/** The main window behind the licence check, on an archive of its own; built once. */
	private static synchronized void mainWindow() throws Exception {
		if (music == null) {
			TempArchive.open();
			MainWindowRun.start();
			music = TempArchive.newFolder("decks");
		}
	}

	@Test
	public void trackPlayedToItsEndStopsTheDeck() throws Exception {
		mainWindow();
		final SoundPlayer deck = DualPlayerController.getInstance().getPlayer(1);
		final CountDownLatch loaded = new CountDownLatch(1);
		deck.loadFileAsync(new KaraokeSinger(writeWav(1)), false, loaded::countDown);
		assertTrue("track loaded", loaded.await(10, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(() -> deck.playButton.togglePlay());
		assertTrue("deck A plays", deck.player.isPlaying());

		// the deck's poll sees the end and the play list stops the deck (event 10)
		for (long end = System.currentTimeMillis() + 5000; deck.playButton.state != 0 && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
		}
		assertEquals("the play button is off", 0, deck.playButton.state);
		assertFalse("stopped at the end", deck.player.isPlaying());
		assertEquals("back at the cue point", 0L, deck.player.getPlaybackPosition());
	}

	@Test
	public void missingFileIsReported() {
		NativePlayer deckB = new NativePlayer(2);
		assertEquals(-3L, deckB.loadPath(new File("does-not-exist.wav").getAbsolutePath()));
		assertFalse(deckB.hasSource());
	}

	/** Clicks an item of the deck's playlist menu for the given row. */
	static void playlistMenu(final PlayListTable table, final int row, final String id) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(row, row);
			UiDefaultsRegistry.getInstance().findMenuItem((JPopupMenu) table.getComponentPopupMenu(), id).doClick();
		});
	}

	static void waitFor(java.util.function.BooleanSupplier state) throws Exception {
		for (int i = 0; i < 100 && !state.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	/**
	 * Behind the licence check, deck B's playlist menu loads tracks the archive sent it: in tracks
	 * mode the loaded track starts and no load logs an exception; a deleted file is refused and
	 * leaves the deck empty (engine, player and deck alike), and the next track loaded there shows
	 * its title and length and seeks to the middle of its length when the middle of the position
	 * bar is clicked.
	 */
	@Test
	public void playlistLoadsInTracksModeAndARefusedLoad() throws Exception {
		mainWindow();
		final List<LogRecord> failures = new ArrayList<LogRecord>();
		Logger.getLogger(PlayListTable.class.getName()).addHandler(new Handler() {
			public void publish(LogRecord record) {
				if (record.getThrown() != null) {
					failures.add(record);
				}
			}
			public void flush() {
			}
			public void close() {
			}
		});
		final File folder = new File(music, "playlist");
		folder.mkdir();
		final File alpha = DeckCueLoopTest.taggedClickTrack(120, 45, "Ann Berg", "Alpha");
		final File beta = DeckCueLoopTest.taggedClickTrack(126, 45, "Bo Lind", "Beta");
		final File gone = DeckCueLoopTest.taggedClickTrack(100, 45, "Cy Holm", "Gone");
		for (File f : new File[] { alpha, beta, gone }) {
			java.nio.file.Files.move(f.toPath(), new File(folder, f.getName()).toPath());
		}
		final FileArchivePanel panel = FileArchivePanel.getInstance();
		final TrackGroup group = new TrackGroup("Deck B");
		final FileArchiveMenuController[] menu = new FileArchiveMenuController[1];
		SwingUtilities.invokeAndWait(() -> {
			ToolSwitchPanel.getInstance().showPlaylistsOnly();
			panel.addGroup(null, group, true);
			panel.addFilesToGroup(group, new File[] { folder }, -1, false);
			menu[0] = FileArchiveMenuController.getInstance(panel);
		});
		final SoundPlayer deckB = DualPlayerController.getInstance().getPlayer(2);
		final PlayListTable table = deckB.controller.table;
		final AbstractButton tracksMode = (AbstractButton) deckB.controller.singleTracksToggle;
		SwingUtilities.invokeAndWait(() -> Messages.getInstance().findMenuItem(menu[0], "add_to_playlist2").doClick());
		waitFor(() -> deckB.currentFile != null);
		assertEquals(3, table.getPlaylistModel().getRowCount());
		try {
			if (!tracksMode.isSelected()) {
				SwingUtilities.invokeAndWait(() -> tracksMode.doClick());
			}
			final KaraokeSinger second = table.getPlaylistModel().getRowAt(1);
			playlistMenu(table, 1, "load_pl");
			waitFor(() -> second.equals(deckB.currentFile) && deckB.player.isPlaying());
			assertEquals(second, deckB.currentFile);
			assertTrue("tracks mode starts the loaded track", deckB.player.isPlaying());
			assertEquals("no load logs an exception", 0, failures.size());

			// the deleted file is refused: the deck is empty and stopped
			int goneRow = 0;
			while (!table.getPlaylistModel().getRowAt(goneRow).getTitle().equals("Gone")) {
				goneRow++;
			}
			assertTrue(new File(folder, gone.getName()).delete());
			playlistMenu(table, goneRow, "load_pl");
			waitFor(() -> deckB.currentFile == null);
			assertNull("the deck is empty", deckB.currentFile);
			assertFalse("the player has no file", deckB.player.hasSource());
			assertFalse("the engine stopped", deckB.player.isPlaying());
			assertEquals("the play button is off", 0, deckB.playButton.state);

			// the next track loads and seeks
			final int nextRow = goneRow == 0 ? 1 : 0;
			final KaraokeSinger next = table.getPlaylistModel().getRowAt(nextRow);
			SwingUtilities.invokeAndWait(() -> tracksMode.doClick());
			playlistMenu(table, nextRow, "load_pl");
			waitFor(() -> next.equals(deckB.currentFile));
			assertEquals(45000L, deckB.player.getFileLength());
			// the deck's display shows the track's title and its length
			final LcdScreen display = (LcdScreen) deckB.trackDisplay;
			final String[] shown = new String[2];
			SwingUtilities.invokeAndWait(() -> {
				shown[0] = SamplerSlotTest.find(display, TickerPanel.class).get(0).label.getText();
				shown[1] = display.getText();
			});
			assertEquals(next.getArtist() + " - " + next.getTitle(), shown[0]);
			assertEquals("-00:45:00", shown[1]);
			final WaveformSearchSlider bar = deckB.progressSlider;
			SwingUtilities.invokeAndWait(() -> {
				bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, bar.getWidth() / 2, bar.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
				bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
						0, bar.getWidth() / 2, bar.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
			});
			assertEquals("seeks to the middle", 22500.0, deckB.player.getPlaybackPosition(), 1000.0);
		} finally {
			if (tracksMode.isSelected()) {
				SwingUtilities.invokeAndWait(() -> tracksMode.doClick());
			}
		}
	}

	/**
	 * Behind the licence check, deck A, paused on the first of two tracks its playlist got from
	 * the archive while a beat loop is on, stays paused when its track-forward button loads the
	 * second track.
	 */
	@Test
	public void trackForwardKeepsALoopingPausedDeckPaused() throws Exception {
		mainWindow();
		final File folder = new File(music, "forward");
		folder.mkdir();
		for (File f : new File[] { DeckCueLoopTest.taggedClickTrack(120, 45, "Di Moe", "One"),
				DeckCueLoopTest.taggedClickTrack(124, 45, "Ed Nye", "Two") }) {
			java.nio.file.Files.move(f.toPath(), new File(folder, f.getName()).toPath());
		}
		final FileArchivePanel panel = FileArchivePanel.getInstance();
		final TrackGroup group = new TrackGroup("Deck A");
		SwingUtilities.invokeAndWait(() -> {
			ToolSwitchPanel.getInstance().showPlaylistsOnly();
			panel.addGroup(null, group, true);
			panel.addFilesToGroup(group, new File[] { folder }, -1, false);
			Messages.getInstance().findMenuItem(FileArchiveMenuController.getInstance(panel), "add_to_playlist1").doClick();
		});
		final SoundPlayer deckA = DualPlayerController.getInstance().getPlayer(1);
		final PlayListTable table = deckA.controller.table;
		waitFor(() -> table.getPlaylistModel().getRowCount() == 2);
		final KaraokeSinger first = table.getPlaylistModel().getRowAt(0);
		final KaraokeSinger second = table.getPlaylistModel().getRowAt(1);
		playlistMenu(table, 0, "load_pl");
		waitFor(() -> first.equals(deckA.currentFile));
		UserMouse.click(deckA.playButton, () -> deckA.player.isPlaying());
		// the beat loop takes its length from the beat grid, which the user waits to see
		assertNotNull("deck A shows its beat grid", DeckCueLoopTest.beatsAround(1, deckA.player.getPlaybackPosition()));
		UserMouse.click(deckA.cueSetButton, () -> deckA.player.isLooping());
		UserMouse.click(deckA.playButton, () -> !deckA.player.isPlaying());
		assertTrue("the paused deck keeps its loop", deckA.player.isLooping());

		UserMouse.click(UserMouse.find(deckA.controller, TrackForwardButton.class), () -> second.equals(deckA.currentFile));
		Thread.sleep(1000);		// the button's own handling of the finished load
		assertFalse("deck A stays paused with the second track", deckA.player.isPlaying());
	}
}
