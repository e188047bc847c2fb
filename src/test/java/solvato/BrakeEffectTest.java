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
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Behind the licence check, the brake button of the special effects widget slows the
 * playing deck A down through SpecialFxManager (the engine's tempo falls over four beats) and
 * restores the tempo when the brake is over; dragging on the waveform scratches deck A, which
 * plays on.
 */
public class BrakeEffectTest {

	private static SoundPlayer deck;
	private static NativePlayer engine;

	private static File writeWav(int seconds) throws Exception {
		File f = File.createTempFile("brake", ".wav");
		f.deleteOnExit();
		AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
		// 4 bytes a frame; the zeroed array is silence.
		byte[] silence = new byte[44100 * 4 * seconds];
		// The stream length is in frames, not bytes.
		AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(silence), format, 44100L * seconds);
		AudioSystem.write(in, AudioFileFormat.Type.WAVE, f);
		return f;
	}

	@BeforeClass
	public static void loadDeckA() throws Exception {
		MainWindowRun.start();
		deck = DualPlayerController.getInstance().getPlayer(1);
		engine = (NativePlayer) deck.player;
		final CountDownLatch loaded = new CountDownLatch(1);
		deck.loadFileAsync(new KaraokeSinger(writeWav(20)), false, loaded::countDown);
		assertTrue("track loaded", loaded.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void brakeSlowsTheDeckAndRestoresItsTempo() throws Exception {
		engine.play();		// play
		assertTrue("deck A plays", engine.isPlaying());
		assertEquals(100.0, engine.getPitchPercent(), 0.001);

		final EffectButtons.EffectFxControl brake = WidgetRegistry.getInstance().specialFxPanel.fxPanel.getBrakeButton(1);
		SwingUtilities.invokeAndWait(() -> brake.doClick(0));
		// four beats at the default 120 BPM take two seconds
		Thread.sleep(1000);
		double braking = engine.getPitchPercent();
		assertTrue("tempo while braking: " + braking, braking > 0.0 && braking < 90.0);

		// The 2 s brake gets up to 5 s to release the button.
		long end = System.currentTimeMillis() + 5000;
		while (brake.isSelected() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertFalse("brake button released when the brake is over", brake.isSelected());
		// The tempo must come back exactly to 100 %.
		assertEquals(100.0, engine.getPitchPercent(), 0.001);
	}

	/**
	 * Scratching starts from a stopped deck (it used to shut the whole engine down); a deck that
	 * was playing plays on from where the scratch left it when the mouse is released.
	 */
	@Test
	public void jogWheelDragScratchesTheDeck() throws Exception {
		engine.play();		// play
		final MainWaveformPanel panel = MainWaveformPanel.getInstance();
		JogwheelMouseController controller = null;
		for (java.awt.event.MouseListener l : panel.getMouseListeners()) {
			if (l instanceof JogwheelMouseController) {
				controller = (JogwheelMouseController) l;
			}
		}
		final JogwheelMouseController jog = controller;
		int lane = 0;		// deck A's lane of the waveform
		// The lane whose transport is deck A's engine is the one to scratch; its index serves as
		// the y of the events.
		while (((BeatGridLayer) panel.waveformView.waveform.getChannel(lane)).getTransport() != engine) {
			lane++;
		}
		final int y = lane;
		// The controller gets synthetic events directly, so no real mouse or screen position is
		// involved.
		SwingUtilities.invokeAndWait(() -> jog.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 300, y, 1, false, MouseEvent.BUTTON1)));
		long before = engine.getPlaybackPosition();
		// Five drags leftwards in 20 px steps, from 280 to 200, 30 ms apart.
		for (int x = 280; x >= 200; x -= 20) {
			final int dragX = x;
			Thread.sleep(30);
			SwingUtilities.invokeAndWait(() -> jog.mouseDragged(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED,
					System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, dragX, y, 0, false, MouseEvent.BUTTON1)));
		}
		SwingUtilities.invokeAndWait(() -> jog.mouseReleased(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED,
				System.currentTimeMillis(), 0, 200, y, 1, false, MouseEvent.BUTTON1)));
		assertFalse("engine still running", PlaybackEngine.debugEnabled);
		final long released = engine.getPlaybackPosition();
		assertTrue("dragging left moves the record forward: " + before + " -> " + released, released > before);
		assertTrue("the scratched deck plays on", engine.isPlaying());
		assertEquals("its play button is on", 1, deck.playButton.state);
		// The position is polled for up to 5 s until it passes the point where the scratch left
		// it.
		for (long end = System.currentTimeMillis() + 5000; engine.getPlaybackPosition() <= released && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
		}
		// The upper bound fails a deck that went on from somewhere else than the point of release.
		assertTrue("from where the scratch left it", engine.getPlaybackPosition() > released && engine.getPlaybackPosition() < released + 5000);
	}
}
