package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job A1: a track loaded into deck A plays and its position advances (engine stand-in).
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
	public void missingFileIsReported() {
		NativePlayer deckB = new NativePlayer(2);
		assertEquals(-3L, deckB.loadPath(new File("does-not-exist.wav").getAbsolutePath()));
		assertFalse(deckB.hasSource());
	}
}
