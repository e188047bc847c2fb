package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job A8: a sample loaded into a sampler slot plays, and an empty slot reports its error.
 */
public class SamplerSlotTest {

	@BeforeClass
	public static void startEngine() {
		assertEquals(1L, NativePlayer.initAudioEngine(SoundSystem.AUTODETECT, MixerQuality.MIXER_QUALITY_NORMAL,
				TimeStretchQuality.TIMESTRETCHING_QUALITY_COMPROMISE, FrequencyOption.FREQUENCY_44100, 0, -1, -1));
		assertEquals(1L, NativePlayer.setupSampler(0));
	}

	@Test
	public void loadedSlotPlays() throws Exception {
		String path = DeckCueLoopTest.writeWav(2).getAbsolutePath();
		assertEquals(1L, NativePlayer.loadSample(3, path));
		assertEquals(2000L, NativePlayer.getSampleLength(3));

		assertEquals(1L, NativePlayer.playSample(3, false));
		Thread.sleep(300);
		int position = NativePlayer.getSamplePosition(3);
		assertTrue("position " + position, position > 0 && position < 2000);

		assertEquals(1L, NativePlayer.resetSamplePosition(3, 0));
		assertTrue(NativePlayer.getSamplePosition(3) < position);
		assertEquals(1L, NativePlayer.unloadSample(3));
	}

	@Test
	public void emptySlotDoesNotPlay() {
		NativePlayer.unloadSample(5);
		assertEquals(-24L, NativePlayer.playSample(5, false));
	}
}
