package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvato.model.pn.mixdownformat.MixdownFormat;

import model.PlayerNative;

/**
 * Job A10: recording the mix writes a file in the chosen format.
 */
public class MixRecordingTest {

	@BeforeClass
	public static void startEngine() {
		assertEquals(1L, NativePlayer.initAudioEngine(SoundSystem.AUTODETECT, MixerQuality.MIXER_QUALITY_NORMAL,
				TimeStretchQuality.TIMESTRETCHING_QUALITY_COMPROMISE, FrequencyOption.FREQUENCY_44100, 0, -1, -1));
	}

	@Test
	public void recordingProducesWavFile() throws Exception {
		MixdownFormat wav = NativePlayer.getMixdownFormat(PlayerNative.FORMAT_NO_BITRATE, false);
		assertNotNull(wav);
		File out = File.createTempFile("mix", ".wav");
		out.deleteOnExit();

		// the same calls MixRecordingPanel makes for a file recording (mode -1)
		assertEquals(1L, NativePlayer.mixDownSetup(0, 1));
		assertEquals(1L, NativePlayer.mixDownOpenFile(out.getAbsolutePath(), wav.getId(), wav.getDefaultBitrate(),
				null, null, -1, -1, null, null, null, null, false));
		assertEquals(1L, NativePlayer.mixDownStart());
		Thread.sleep(500);
		assertEquals(1L, NativePlayer.mixDownClose());

		assertTrue(out.length() > 44);
		assertTrue(AudioSystem.getAudioFileFormat(out).getFrameLength() > 0);
	}
}
