package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job A1: a track loaded into deck A plays and its position advances (engine stand-in); played to
 * its end, the program's "end reached" handling stops the deck.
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
		// getPosition() is the track length in ms
		assertEquals(3000L, deckA.getPosition());

		assertEquals(1L, deckA.getLatency());		// play
		assertTrue(deckA.isReady());				// IsPlaying
		Thread.sleep(300);
		long position = deckA.getStartTime();		// position in ms
		assertTrue("position " + position, position > 0 && position < 3000);

		deckA.setReverse(true);						// pause
		assertFalse(deckA.isReady());
	}

	@Test
	public void trackPlayedToItsEndStopsTheDeck() throws Exception {
		MainWindowRun.start();
		final SoundPlayer deck = PlayerController2.getInstance().getPlayer(1);
		final CountDownLatch loaded = new CountDownLatch(1);
		deck.loadFileAsync(new KaraokeSinger(writeWav(1)), false, loaded::countDown);
		assertTrue("track loaded", loaded.await(10, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(() -> deck.playButton.togglePlay());
		assertTrue("deck A plays", deck.player.isReady());

		// the deck's poll sees the end and the play list stops the deck (event 10)
		for (long end = System.currentTimeMillis() + 5000; deck.playButton.state != 0 && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
		}
		assertEquals("the play button is off", 0, deck.playButton.state);
		assertFalse("stopped at the end", deck.player.isReady());
		assertEquals("back at the cue point", 0L, deck.player.getStartTime());
	}

	@Test
	public void missingFileIsReported() {
		NativePlayer deckB = new NativePlayer(2);
		assertEquals(-3L, deckB.loadPath(new File("does-not-exist.wav").getAbsolutePath()));
		assertFalse(deckB.hasSource());
	}
}
