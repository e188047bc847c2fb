package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import com.solvato.preferences.SystemPreferences;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pitch changes the rate at which the deck position advances; the deck's pitch value
 * buttons step the pitch slider up and down, in fine steps and (right button) coarse steps; the
 * pitch slider dragged with the mouse changes the tempo or, with key lock, the time-stretch, the
 * key lock switch moves the pitch between the two, and the pitch settings set the slider's range;
 * Shift and the wheel on the waveform step the pitch coarsely, and Control with a right click on
 * the slider ramps the tempo from where it is.
 */
public class DeckPitchTest {

	@BeforeClass
	public static void startEngine() {
		assertEquals(1L, NativePlayer.initAudioEngine(SoundSystem.AUTODETECT, MixerQuality.MIXER_QUALITY_NORMAL,
				TimeStretchQuality.TIMESTRETCHING_QUALITY_COMPROMISE, FrequencyOption.FREQUENCY_44100, 0, -1, -1));
	}

	private static long advance(NativePlayer deck, double pitch) throws Exception {
		deck.setPitchPercent(pitch);
		deck.setPlaybackPosition(0);
		long start = deck.getPlaybackPosition();
		deck.play();				// play
		Thread.sleep(400);
		long moved = deck.getPlaybackPosition() - start;
		deck.setPaused(true);			// pause
		return moved;
	}

	@Test
	public void pitchScalesPositionRate() throws Exception {
		NativePlayer deck = new NativePlayer(2);
		assertEquals(1L, deck.loadPath(DeckCueLoopTest.writeWav(10).getAbsolutePath()));

		long normal = advance(deck, 100.0);
		assertEquals(100.0, deck.getPitchPercent(), 0.001);
		long fast = advance(deck, 150.0);
		assertEquals(150.0, deck.getPitchPercent(), 0.001);
		assertTrue("normal " + normal + " fast " + fast, fast > normal * 1.25);

		deck.setPitchPercent(250.0);				// clamped to the 0..200 % range
		assertEquals(200.0, deck.getPitchPercent(), 0.001);
	}

	private static boolean started;

	private static synchronized void mainWindow() {
		if (!started) {
			MainWindowRun.start();
			started = true;
		}
	}

	@Test
	public void pitchValueButtonsStepTheSlider() throws Exception {
		mainWindow();
		final SoundPlayer deck = DualPlayerController.getInstance().getPlayer(1);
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

	/** Left button held on a pitch value button, the right one pressed and both let go: the stepping stops. */
	@Test
	public void pitchValueButtonsStopAfterBothMouseButtons() throws Exception {
		mainWindow();
		final SoundPlayer deck = DualPlayerController.getInstance().getPlayer(1);
		final double[] values = new double[2];
		SwingUtilities.invokeAndWait(() -> {
			deck.pitchControl.setDoubleValue(0.0);
			for (AbstractButton b : new AbstractButton[] { deck.keyControl, deck.tempoSlider }) {
				final long when = System.currentTimeMillis();
				final int both = InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK;
				b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
				b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, when, both, 5, 5, 1, false, MouseEvent.BUTTON3));
				b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, when, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON3));
				b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, when, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			}
			values[0] = deck.pitchControl.getDoubleValue();
		});
		Thread.sleep(1000);				// past the first repeat, 500 ms after a press
		SwingUtilities.invokeAndWait(() -> values[1] = deck.pitchControl.getDoubleValue());
		assertEquals("the pitch holds once both are let go", values[0], values[1], 1e-6);
	}

	private static SoundPlayer loadedDeckA() throws Exception {
		mainWindow();
		final SoundPlayer deck = DualPlayerController.getInstance().getPlayer(1);
		final CountDownLatch loaded = new CountDownLatch(1);
		deck.loadFileAsync(new KaraokeSinger(DeckCueLoopTest.writeWav(20)), false, loaded::countDown);
		assertTrue("track loaded", loaded.await(10, TimeUnit.SECONDS));
		return deck;
	}

	/** With Shift, the wheel over deck A's waveform steps its pitch coarsely the wheel's way, as without Shift in fine steps. */
	@Test
	public void shiftWheelOnTheWaveformStepsThePitchCoarsely() throws Exception {
		final SoundPlayer deck = loadedDeckA();
		final MainWaveformPanel panel = MainWaveformPanel.getInstance();
		final double[] values = new double[2];
		try {
			SwingUtilities.invokeAndWait(() -> {
				int y = 0;		// deck A's lane of the waveform
				while (panel.waveformView.waveform.getChannel(y) != panel.waveformView.waveform.channelAt(1) && y < panel.getHeight()) {
					y++;
				}
				deck.pitchControl.setDoubleValue(0.0);
				for (int i = 0; i < 2; i++) {
					panel.dispatchEvent(new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), InputEvent.SHIFT_DOWN_MASK,
							300, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, i == 0 ? -1 : 1));
					values[i] = deck.pitchControl.getDoubleValue();
				}
			});
			assertEquals("wheel up raises the pitch by a coarse step", 2.0, values[0], 1e-6);
			assertEquals("wheel down lowers it by one", 0.0, values[1], 1e-6);
		} finally {
			SwingUtilities.invokeAndWait(() -> deck.pitchControl.resetPitch(true, false));
		}
	}

	/** Control and a right click on deck A's pitch slider (key lock off) ramp from the deck's tempo and leave the slider where it was. */
	@Test
	public void controlRightClickOnThePitchSliderRampsFromTheTempo() throws Exception {
		final SoundPlayer deck = loadedDeckA();
		final PitchSlider slider = deck.pitchControl;
		try {
			if (deck.syncMode.mode != 0) {
				DeckCueLoopTest.clickOnScreen(deck.syncMode, MouseEvent.BUTTON1);
			}
			assertEquals("key lock off", 0, deck.syncMode.mode);
			SwingUtilities.invokeAndWait(() -> {
				slider.setDoubleValue(2.0);
				final long when = System.currentTimeMillis();
				final int x = slider.getWidth() / 2;
				final int y = slider.getHeight() / 2;
				slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON3_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON3));
				slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, when, InputEvent.CTRL_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON3));
			});
			final double tempo = deck.player.getPitchPercent();
			assertTrue("the tempo ramps from 102 %: " + tempo, tempo >= 102.0 && tempo < 105.0);
			assertEquals("the slider stays", 2.0, slider.getDoubleValue(), 1e-6);
		} finally {
			SwingUtilities.invokeAndWait(() -> slider.resetPitch(true, false));
		}
	}

	/** Drags the slider from its middle by the given pixels, the mouse over it; paints it meanwhile. */
	private static void drag(final PitchSlider slider, final int dy) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final int x = slider.getWidth() / 2;
			final int y = slider.getHeight() / 2;
			final long when = System.currentTimeMillis();
			slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_ENTERED, when, 0, x, y, 0, false));
			slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_DRAGGED, when, InputEvent.BUTTON1_DOWN_MASK, x, y + dy, 0, false));
			// the slider as it shows under the mouse
			slider.paint(new BufferedImage(slider.getWidth(), slider.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
			slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, when, 0, x, y + dy, 1, false, MouseEvent.BUTTON1));
			slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_EXITED, when, 0, x, y + dy, 0, false));
		});
	}

	/**
	 * Behind the licence check, on deck A: the pitch slider dragged down with key lock on slows the
	 * time-stretch and keeps the tempo; the key lock switch turned off moves the pitch to the tempo
	 * and resets the time-stretch, turned on again the other way round; the pitch settings' 16 %
	 * range with OK makes the slider's range +-16 %.
	 */
	@Test
	public void pitchSliderKeyLockAndRange() throws Exception {
		mainWindow();
		final SoundPlayer deck = DualPlayerController.getInstance().getPlayer(1);
		final CountDownLatch loaded = new CountDownLatch(1);
		deck.loadFileAsync(new KaraokeSinger(DeckCueLoopTest.writeWav(20)), false, loaded::countDown);
		assertTrue("track loaded", loaded.await(10, TimeUnit.SECONDS));
		final SystemPreferences prefs = SystemPreferences.getInstance();
		final int range = prefs.getPitchRange(1);
		try {
			if (deck.syncMode.mode != 1) {
				DeckCueLoopTest.clickOnScreen(deck.syncMode, MouseEvent.BUTTON1);
			}
			assertEquals("key lock on", 1, deck.syncMode.mode);
			drag(deck.pitchControl, 20);
			final double pitch = deck.pitchControl.getDoubleValue();
			assertTrue("slowed: " + pitch, pitch < -1.0);
			assertEquals("time-stretch", 100.0 + pitch, deck.player.getTempoPercent(), 0.001);
			assertEquals("tempo kept", 100.0, deck.player.getPitchPercent(), 0.001);

			DeckCueLoopTest.clickOnScreen(deck.syncMode, MouseEvent.BUTTON1);
			assertEquals("key lock off", 0, deck.syncMode.mode);
			assertEquals("tempo", 100.0 + pitch, deck.player.getPitchPercent(), 0.001);
			assertEquals("time-stretch reset", 100.0, deck.player.getTempoPercent(), 0.001);
			DeckCueLoopTest.clickOnScreen(deck.syncMode, MouseEvent.BUTTON1);
			assertEquals("key lock on again", 1, deck.syncMode.mode);
			assertEquals("tempo reset", 100.0, deck.player.getPitchPercent(), 0.001);
			assertEquals("time-stretch again", 100.0 + pitch, deck.player.getTempoPercent(), 0.001);

			DeckCueLoopTest.clickOnScreen(deck.tempoReset, MouseEvent.BUTTON1);
			final PitchConfigDialog[] dialog = new PitchConfigDialog[1];
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof PitchConfigDialog) {
						dialog[0] = (PitchConfigDialog) w;
					}
				}
				for (String text : new String[] { "16", "OK" }) {
					for (AbstractButton b : SamplerSlotTest.find(dialog[0], AbstractButton.class)) {
						if (text.equals(b.getText())) {
							b.doClick();
						}
					}
				}
			});
			assertTrue("the dialog closes", !dialog[0].isShowing());
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals(16.0, deck.pitchControl.getDoubleMaximum(), 0.001);
			assertEquals(-16.0, deck.pitchControl.getDoubleMinimum(), 0.001);
			assertEquals("deck B keeps its range", range, DualPlayerController.getInstance().getPlayer(2).pitchControl.getDoubleMaximum(), 0.001);
		} finally {
			prefs.setPitchRange(1, range);
			SwingUtilities.invokeAndWait(() -> deck.pitchControl.resetPitch(true, false));
		}
	}
}
