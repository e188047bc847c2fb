package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

/**
 * Behind the licence check, a track loaded into deck A starts with a click on the deck's
 * play button, its position advances, a second click pauses it, a third plays on, and a click on
 * the cue button stops it at the cue point without re-entering itself.
 */
public class PlayButtonTest {

	/**
	 * 44100 Hz, 16-bit stereo is 4 bytes per frame. For example, 20 s is 3,528,000 zero bytes.
	 */
	private static File writeWav(int seconds) throws Exception {
		File f = File.createTempFile("play", ".wav");
		f.deleteOnExit();
		AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
		byte[] silence = new byte[44100 * 4 * seconds];
		// The stream length is given in frames (44100 per second), not in bytes.
		AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(silence), format, 44100L * seconds);
		AudioSystem.write(in, AudioFileFormat.Type.WAVE, f);
		return f;
	}

	@Test
	public void playButtonStartsALoadedDeck() throws Exception {
		MainWindowRun.start();
		final SoundPlayer deck = DualPlayerController.getInstance().getPlayer(1);
		final CountDownLatch loaded = new CountDownLatch(1);
		deck.loadFileAsync(new KaraokeSinger(writeWav(20)), false, loaded::countDown);
		// Waits at most 10 s for the load callback.
		assertTrue("track loaded", loaded.await(10, TimeUnit.SECONDS));

		// The click goes through the screen, as a user's click does.
		DeckCueLoopTest.clickOnScreen(deck.playButton, MouseEvent.BUTTON1);
		assertTrue("deck A plays after the play button", deck.player.isPlaying());
		assertEquals("the play button is on", 1, deck.playButton.state);
		final long first = deck.player.getPlaybackPosition();
		// 400 ms of playback must move the position forward.
		Thread.sleep(400);
		assertTrue("position advances", deck.player.getPlaybackPosition() > first);

		DeckCueLoopTest.clickOnScreen(deck.playButton, MouseEvent.BUTTON1);
		assertFalse("a second press pauses", deck.player.isPlaying());
		final long paused = deck.player.getPlaybackPosition();
		Thread.sleep(200);
		// An unchanged position after 200 ms shows the pause holds.
		assertEquals("the paused position holds", paused, deck.player.getPlaybackPosition());
		DeckCueLoopTest.clickOnScreen(deck.playButton, MouseEvent.BUTTON1);
		assertTrue("a third press plays on", deck.player.isPlaying());
		assertTrue("from where it paused", deck.player.getPlaybackPosition() >= paused);

		// the stop used to dispatch "end reached", whose handler stopped the deck again
		DeckCueLoopTest.clickOnScreen(deck.stopButton, MouseEvent.BUTTON1);
		assertFalse("stopped", deck.player.isPlaying());
		assertEquals("the play button is off", 0, deck.playButton.state);
		assertEquals("back at the cue point", 0L, deck.player.getPlaybackPosition());
	}
}
