package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * Job A9, behind the licence check: the preview player plays a track asked for from a deck's track
 * table and stops when the same track is asked for again; the talk-over button starts the microphone
 * input and ducks the decks while it is held and gives them their level back when it is released.
 */
public class PreviewTalkOverTest {

	@BeforeClass
	public static void startMainWindow() {
		MainWindowRun.start();
	}

	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return condition.getAsBoolean();
	}

	@Test
	public void previewPlayerPlaysAndStops() throws Exception {
		File wav = DeckCueLoopTest.writeWav(5);
		final UMFileArchiveFile file = new UMFileArchiveFile(wav);
		final BaseTrackTable table = (BaseTrackTable) PlayerController2.getInstance().getPlayer(1).controller.table;
		SwingUtilities.invokeAndWait(() -> PreviewPlayerPanel.requestPlay(file, table, 0));
		final PreviewPlayerPanel preview = PreviewPlayerPanel.getInstance();
		assertTrue("preview plays", preview.player.isReady());
		assertEquals(wav.getAbsolutePath(), preview.player.getPath());
		assertTrue("preview position advances", waitFor(() -> preview.player.getStartTime() > 200));

		SwingUtilities.invokeAndWait(() -> preview.onFileSelected(file));
		assertFalse("the same track again stops the preview", preview.player.isReady());
		assertEquals(0, preview.playState);
	}

	@Test
	public void talkOverDucksTheDecks() throws Exception {
		final Player2 deckA = PlayerModel.getInstance().players.get(0);
		final TalkOverButton talk = MainMixerPanel.getInstance().crossfader.skinConfig.getFadingMixPanel();
		final int level = deckA.getBufferSize();
		assertTrue("deck A audible: " + level, level > 0);

		final Player2 mic = MainWindow2.getInstance().extraPanels.input1.channel.engine;

		SwingUtilities.invokeAndWait(() -> talk.setSelected(true));
		assertTrue("ducked while talking", waitFor(() -> deckA.getBufferSize() < level / 2));
		assertTrue("the microphone input runs while talking", mic.isReady());
		SwingUtilities.invokeAndWait(() -> talk.setSelected(false));
		assertTrue("level back after talking", waitFor(() -> deckA.getBufferSize() == level));
	}
}
