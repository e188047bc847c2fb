package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job A4: the pitch changes the rate at which the deck position advances; the deck's pitch value
 * buttons step the pitch slider up and down, in fine steps and (right button) coarse steps.
 */
public class DeckPitchTest {

	@BeforeClass
	public static void startEngine() {
		assertEquals(1L, NativePlayer.initAudioEngine(SoundSystem.AUTODETECT, MixerQuality.MIXER_QUALITY_NORMAL,
				TimeStretchQuality.TIMESTRETCHING_QUALITY_COMPROMISE, FrequencyOption.FREQUENCY_44100, 0, -1, -1));
	}

	private static long advance(NativePlayer deck, double pitch) throws Exception {
		deck.setRate(pitch);
		deck.setStartTime(0);
		long start = deck.getStartTime();
		deck.getLatency();				// play
		Thread.sleep(400);
		long moved = deck.getStartTime() - start;
		deck.setReverse(true);			// pause
		return moved;
	}

	@Test
	public void pitchScalesPositionRate() throws Exception {
		NativePlayer deck = new NativePlayer(2);
		assertEquals(1L, deck.loadPath(DeckCueLoopTest.writeWav(10).getAbsolutePath()));

		long normal = advance(deck, 100.0);
		assertEquals(100.0, deck.getTempo(), 0.001);
		long fast = advance(deck, 150.0);
		assertEquals(150.0, deck.getTempo(), 0.001);
		assertTrue("normal " + normal + " fast " + fast, fast > normal * 1.25);

		deck.setRate(250.0);				// clamped to the 0..200 % range
		assertEquals(200.0, deck.getTempo(), 0.001);
	}

	@Test
	public void pitchValueButtonsStepTheSlider() throws Exception {
		MainWindowRun.start();
		final SoundPlayer deck = PlayerController2.getInstance().getPlayer(1);
		final double[] values = new double[4];
		SwingUtilities.invokeAndWait(() -> {
			deck.pitchControl.setDoubleValue(0.0);
			deck.keyControl.startRepeat(false);
			deck.keyControl.stopRepeat();
			values[0] = deck.pitchControl.getDoubleValue();
			deck.keyControl.startRepeat(true);
			deck.keyControl.stopRepeat();
			values[1] = deck.pitchControl.getDoubleValue();
			deck.tempoSlider.startDownRepeat(true);
			deck.tempoSlider.stopRepeat();
			values[2] = deck.pitchControl.getDoubleValue();
			deck.tempoSlider.startDownRepeat(false);
			deck.tempoSlider.stopRepeat();
			values[3] = deck.pitchControl.getDoubleValue();
		});
		// default steps: 0.05 fine, 2.0 coarse
		assertEquals(0.05, values[0], 1e-6);
		assertEquals(2.05, values[1], 1e-6);
		assertEquals(0.05, values[2], 1e-6);
		assertEquals(0.0, values[3], 1e-6);
	}
}
