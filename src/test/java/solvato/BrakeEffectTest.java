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

import org.junit.Test;

/**
 * Job A7: behind the licence check, the brake button of the special effects widget slows the
 * playing deck A down through SpecialFxManager (the engine's tempo falls over four beats) and
 * restores the tempo when the brake is over.
 */
public class BrakeEffectTest {

	private static File writeWav(int seconds) throws Exception {
		File f = File.createTempFile("brake", ".wav");
		f.deleteOnExit();
		AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
		byte[] silence = new byte[44100 * 4 * seconds];
		AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(silence), format, 44100L * seconds);
		AudioSystem.write(in, AudioFileFormat.Type.WAVE, f);
		return f;
	}

	@Test
	public void brakeSlowsTheDeckAndRestoresItsTempo() throws Exception {
		MainWindowRun.start();
		final SoundPlayer deck = PlayerController2.getInstance().getPlayer(1);
		final NativePlayer engine = (NativePlayer) deck.player;
		final CountDownLatch loaded = new CountDownLatch(1);
		deck.loadFileAsync(new KaraokeSinger(writeWav(20)), false, loaded::countDown);
		assertTrue("track loaded", loaded.await(10, TimeUnit.SECONDS));
		engine.getLatency();		// play
		assertTrue("deck A plays", engine.isReady());
		assertEquals(100.0, engine.getTempo(), 0.001);

		final EffectButtons.EffectFxControl brake = WidgetRegistry.getInstance().specialFxPanel.fxPanel.getBrakeButton(1);
		SwingUtilities.invokeAndWait(() -> brake.doClick(0));
		// four beats at the default 120 BPM take two seconds
		Thread.sleep(1000);
		double braking = engine.getTempo();
		assertTrue("tempo while braking: " + braking, braking > 0.0 && braking < 90.0);

		long end = System.currentTimeMillis() + 5000;
		while (brake.isSelected() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertFalse("brake button released when the brake is over", brake.isSelected());
		assertEquals(100.0, engine.getTempo(), 0.001);
	}
}
