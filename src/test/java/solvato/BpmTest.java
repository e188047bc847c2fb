package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXHyperlink;
import org.junit.BeforeClass;
import org.junit.Test;

import com.solvato.model.pn.NativeSwingSetter;

/**
 * The tempo of a track is calculated by the engine, tapping in the deck display's tap
 * dialog gives the track the tempo of the taps, and the sync button matches deck B's tempo to deck
 * A.
 */
public class BpmTest {

	@BeforeClass
	public static void startEngine() {
		assertEquals(1L, NativePlayer.initAudioEngine(SoundSystem.AUTODETECT, MixerQuality.MIXER_QUALITY_NORMAL,
				TimeStretchQuality.TIMESTRETCHING_QUALITY_COMPROMISE, FrequencyOption.FREQUENCY_44100, 0, -1, -1));
	}

	/** A click track: a 10 ms 1 kHz tone on every beat, silence between. */
	static File writeClickTrack(double bpm, int seconds) throws Exception {
		File f = File.createTempFile("click", ".wav");
		f.deleteOnExit();
		int frames = 44100 * seconds;
		byte[] pcm = new byte[frames * 4];
		double beatFrames = 44100 * 60.0 / bpm;
		for (int i = 0; i < frames; i++) {
			double inBeat = i % beatFrames;
			if (inBeat < 441) {
				short v = (short) (20000 * Math.sin(2 * Math.PI * 1000 * i / 44100.0));
				for (int c = 0; c < 2; c++) {
					pcm[i * 4 + c * 2] = (byte) v;
					pcm[i * 4 + c * 2 + 1] = (byte) (v >> 8);
				}
			}
		}
		AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, frames), AudioFileFormat.Type.WAVE, f);
		return f;
	}

	private static final NativeSwingSetter PROGRESS = new NativeSwingSetter() {
		public void setValue(int value) { }
	};

	@Test
	public void calculatedTempoOfClickTrack() throws Exception {
		// as MusicCheckerFrame calls it
		IntBuffer cancel = SwingInvoker.allocateIntBuffer(1);
		cancel.put(0, 0);
		float bpm = NativePlayer.calcBpm(writeClickTrack(120, 10).getAbsolutePath(), PROGRESS, cancel);
		assertEquals(120.0, bpm, 1.0);
	}

	@Test
	public void unreadableFileThrows() throws Exception {
		IntBuffer cancel = SwingInvoker.allocateIntBuffer(1);
		try {
			NativePlayer.calcBpm(new File("does-not-exist.wav").getAbsolutePath(), PROGRESS, cancel);
			fail("no BpmException");
		} catch (BpmException expected) {
		}
	}

	private static boolean started;

	private static synchronized void mainWindow() {
		if (!started) {
			MainWindowRun.start();
			started = true;
		}
	}

	/**
	 * Taps the dialog's panel about every interval ms and gives the tempo of the taps as they
	 * reached the panel: the mean of 60000 ms over each gap, so a tap the event thread delays
	 * does not fail the test.
	 */
	private static double tap(BpmTapDialog dialog, int times, long interval) throws Exception {
		final List<Long> pressed = new ArrayList<>();
		// stamped before the panel's own listeners run, so the dialog's work on a tap (its first
		// tap changes the font) does not shift the stamp of that tap alone
		AWTEventListener clock = e -> {
			if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getSource() == dialog.panel) {
				pressed.add(System.nanoTime() / 1000000);
			}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(clock, AWTEvent.MOUSE_EVENT_MASK);
		for (int i = 0; i < times; i++) {
			long next = System.currentTimeMillis() + interval;
			DeckCueLoopTest.clickOnScreen(dialog.panel, MouseEvent.BUTTON1);
			Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
		}
		Toolkit.getDefaultToolkit().removeAWTEventListener(clock);
		double sum = 0;
		for (int i = 1; i < pressed.size(); i++) {
			sum += 60000.0 / (pressed.get(i) - pressed.get(i - 1));
		}
		return sum / (pressed.size() - 1);
	}

	/**
	 * Behind the licence check: the BPM of deck A's display opens its menu, whose item opens the
	 * tap dialog; taps there give the tempo of the taps, Reset forgets them, and Save gives the
	 * loaded track the tapped tempo, which the display shows.
	 */
	@Test
	public void tappingGivesTempoOfTaps() throws Exception {
		mainWindow();
		final SoundPlayer deck = DualPlayerController.getInstance().getPlayer(1);
		final KaraokeSinger track = new KaraokeSinger(writeClickTrack(120, 10));
		CountDownLatch loaded = new CountDownLatch(1);
		deck.loadFileAsync(track, false, loaded::countDown);
		assertTrue("track loaded", loaded.await(10, TimeUnit.SECONDS));
		final LcdScreen display = (LcdScreen) deck.trackDisplay;
		final Field bpm = LcdScreen.class.getDeclaredField("bpmLabel");
		bpm.setAccessible(true);
		DeckCueLoopTest.clickOnScreen((JComponent) bpm.get(display), MouseEvent.BUTTON1);
		final BpmTapDialog[] dialog = new BpmTapDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			JPopupMenu menu = SamplerSlotTest.find(MainFrame.getInstance().getLayeredPane(), BpmPopupMenu.class).get(0);
			((JMenuItem) menu.getComponent(0)).doClick();
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof BpmTapDialog) {
					dialog[0] = (BpmTapDialog) w;
				}
			}
		});
		double tapped = tap(dialog[0], 6, 500);
		assertEquals(120.0, tapped, 15.0);
		assertEquals(tapped, dialog[0].tapper.bpm, 1.0);

		// after a reset the earlier taps no longer count
		SwingUtilities.invokeAndWait(() -> SamplerSlotTest.find(dialog[0], JXHyperlink.class).get(0).doClick());
		tapped = tap(dialog[0], 4, 300);
		assertEquals(tapped, dialog[0].tapper.bpm, 1.0);
		SwingUtilities.invokeAndWait(() -> SamplerSlotTest.find(dialog[0], MultiFireButton.class).get(0).doClick());
		assertFalse("saved and closed", dialog[0].isShowing());
		assertEquals(tapped, track.getBPM(), 1.0);
		assertEquals(track.getBPM(), display.getValue(), 0.001);
	}

	@Test
	public void syncButtonMatchesDeckBToDeckA() throws Exception {
		mainWindow();
		SoundPlayer[] decks = { DualPlayerController.getInstance().getPlayer(1), DualPlayerController.getInstance().getPlayer(2) };
		double[] bpms = { 120, 125 };
		for (int i = 0; i < 2; i++) {
			KaraokeSinger track = new KaraokeSinger(writeClickTrack(bpms[i], 30));
			track.setBPM(bpms[i]);
			CountDownLatch loaded = new CountDownLatch(1);
			decks[i].loadFileAsync(track, false, loaded::countDown);
			assertTrue("track loaded", loaded.await(10, TimeUnit.SECONDS));
			decks[i].player.play();		// play
		}
		SwingUtilities.invokeAndWait(() -> decks[1].syncControl.doClick(0));
		// 125 BPM played at 96 % gives deck A's 120 BPM
		assertEquals(-4.0, decks[1].getPitch(), 0.01);
		assertEquals(96.0, decks[1].player.getTempoPercent(), 0.01);
		assertEquals(100.0, decks[0].player.getTempoPercent(), 0.01);
	}
}
