package solvato;

import static org.junit.Assert.assertEquals;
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
 * Job A3: a cue point moves the deck to its position, and a loop keeps playback between its points.
 */
public class DeckCueLoopTest {

	@BeforeClass
	public static void startEngine() {
		assertEquals(1L, NativePlayer.initAudioEngine(SoundSystem.AUTODETECT, MixerQuality.MIXER_QUALITY_NORMAL,
				TimeStretchQuality.TIMESTRETCHING_QUALITY_COMPROMISE, FrequencyOption.FREQUENCY_44100, 0, -1, -1));
	}

	static File writeWav(int seconds) throws Exception {
		File f = File.createTempFile("deck", ".wav");
		f.deleteOnExit();
		AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
		AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(new byte[44100 * 4 * seconds]), format, 44100L * seconds);
		AudioSystem.write(in, AudioFileFormat.Type.WAVE, f);
		return f;
	}

	@Test
	public void cuePointAndLoop() throws Exception {
		NativePlayer deck = new NativePlayer(1);
		assertEquals(1L, deck.loadPath(writeWav(10).getAbsolutePath()));

		deck.setStartTime(4000);					// jump to the cue point
		assertEquals(4000L, deck.getStartTime());

		assertTrue(deck.isInRange(1000, 1200));		// loop points
		assertTrue(deck.setSynced(true, false));	// loop on
		assertTrue(deck.isPlaying());				// IsLooping
		deck.setStartTime(1000);
		assertEquals(1L, deck.getLatency());		// play
		Thread.sleep(500);
		long position = deck.getStartTime();
		assertTrue("position " + position, position >= 1000 && position < 1200);

		assertTrue(deck.setSynced(false, true));	// loop off and cleared
		assertTrue(!deck.isPlaying());
		deck.resume();								// stop
	}
}
