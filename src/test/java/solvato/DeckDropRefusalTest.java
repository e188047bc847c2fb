package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.solvato.widgets.filearchive.LibraryMaintenanceTest;
import com.solvato.widgets.filearchive.TempArchive;

/**
 * In a JVM of its own so that deck B and its playlist start empty: files dropped on a deck
 * with the mouse, and a file that is no audio refused by the engine.
 */
public class DeckDropRefusalTest {

	/** The load task's logger, held so that it keeps the handler below. */
	private static final Logger loadLog = Logger.getLogger(DeckLoadTask.class.getName());

	/** Drags the file from another window onto the deck's track display with the mouse, and waits until done holds. */
	private static void dropOnDeck(final File file, final SoundPlayer deck, BooleanSupplier done) throws Exception {
		final JFrame[] source = new JFrame[1];
		// The source window is built on the event thread, as Swing needs.
		SwingUtilities.invokeAndWait(() -> source[0] = LibraryMaintenanceTest.fileSource(List.of(file)));
		try {
			UserMouse.drag(source[0].getContentPane().getComponent(0), (LcdScreen) deck.trackDisplay, 40, 40, done);
		} finally {
			// Disposed even when the drag fails, so no source window is left for the next drop.
			SwingUtilities.invokeAndWait(() -> source[0].dispose());
		}
	}

	/**
	 * Behind the licence check, a track dropped on deck B loads; a text file dropped on it (named
	 * .txt, and named .wav) is refused by the engine, and the program's own refusal empties the
	 * deck, which then loads the track again from its playlist, with its length.
	 */
	@Test
	public void droppedTextFileIsRefused() throws Exception {
		TempArchive.open();
		MainWindowRun.start();
		final File folder = TempArchive.newFolder("drops");
		final List<String> refused = new ArrayList<String>();
		// Keeps every message of the load task's logger; the handler is never removed, which this
		// JVM of its own allows.
		loadLog.addHandler(new Handler() {
			public void publish(LogRecord record) {
				refused.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		});
		final SoundPlayer deckB = DualPlayerController.getInstance().getPlayer(2);
		final File track = DeckCueLoopTest.writeWav(4);
		UserMouse.closeImportHint();
		dropOnDeck(track, deckB, () -> deckB.currentFile != null);
		final KaraokeSinger loaded = deckB.currentFile;
		assertEquals(track, loaded.getPath(true));
		// The 4-second WAV gives a length of 4000 ms.
		assertEquals(4000L, deckB.player.getFileLength());

		// Both names are refused, so the refusal does not follow the file name's extension.
		for (String name : new String[] { "notes.txt", "fake.wav" }) {
			final File text = new File(folder, name);
			Files.write(text.toPath(), "set list: warm up, then the long one".getBytes(StandardCharsets.UTF_8));
			// Cleared for each name, so each drop must log exactly one refusal.
			refused.clear();
			dropOnDeck(text, deckB, () -> deckB.currentFile == null);
			assertEquals(name + " is refused", 1, refused.size());
			// The message names the refused file's path.
			assertTrue(refused.get(0), refused.get(0).startsWith("Couldn't load") && refused.get(0).contains(text.getPath()));
			assertNull("the deck is empty", deckB.currentFile);
			assertFalse("the engine holds no track", deckB.player.hasSource());
			final String[] shown = new String[1];
			SwingUtilities.invokeAndWait(() -> shown[0] = SamplerSlotTest.find((LcdScreen) deckB.trackDisplay, TickerPanel.class).get(0).label.getText());
			assertEquals("no title", "", shown[0]);

			// the track loads again from the deck's playlist
			final PlayListTable table = deckB.controller.table;
			// The menu entry load_pl on the track's row; the wait ends once the deck holds that
			// track again.
			DeckPlaybackTest.playlistMenu(table, table.getRowOf(loaded), "load_pl");
			DeckPlaybackTest.waitFor(() -> loaded.equals(deckB.currentFile));
			assertEquals(4000L, deckB.player.getFileLength());
		}
	}
}
