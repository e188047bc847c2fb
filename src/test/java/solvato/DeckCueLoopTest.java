package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import com.solvato.midi.midi_learn.gui.MidiLearnOptionsDL;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TempArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * A cue point moves the deck to its position, and a loop keeps playback between its points;
 * behind the licence check the decks show their beat grids and IN/OUT loop a playing deck, and the
 * cue point and beat loop buttons, clicked where they show, set, jump to and delete cue points and
 * size the loop.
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

		deck.setPlaybackPosition(4000);					// jump to the cue point
		assertEquals(4000L, deck.getPlaybackPosition());

		assertTrue(deck.setLoopPoints(1000, 1200));		// loop points
		assertTrue(deck.setLoopEnabled(true, false));	// loop on
		assertTrue(deck.isLooping());				// IsLooping
		deck.setPlaybackPosition(1000);
		assertEquals(1L, deck.play());		// play
		Thread.sleep(500);
		long position = deck.getPlaybackPosition();
		assertTrue("position " + position, position >= 1000 && position < 1200);

		assertTrue(deck.setLoopEnabled(false, true));	// loop off and cleared
		assertTrue(!deck.isLooping());
		deck.stopPlayer();								// stop
	}

	/** A click track (see BpmTest) with artist and title tags. */
	static File taggedClickTrack(double bpm, int seconds, String artist, String title) throws Exception {
		File wav = BpmTest.writeClickTrack(bpm, seconds);
		AudioFile audio = AudioFileIO.read(wav);
		Tag tag = audio.getTagOrCreateAndSetDefault();
		tag.setField(FieldKey.ARTIST, artist);
		tag.setField(FieldKey.TITLE, title);
		audio.commit();
		return wav;
	}

	/** The beats of a deck's lane of the waveform, once it has them. */
	static long[] beatsAround(int deck, long position) throws Exception {
		BeatGridLayer grid = (BeatGridLayer) MainWaveformPanel.getInstance().waveformView.waveform.channelAt(deck);
		for (int i = 0; i < 100 && grid.getBeatWindowAt(position, 1) == null; i++) {
			Thread.sleep(100);
		}
		return grid.getBeatWindowAt(position, 1);
	}

	/**
	 * Behind the licence check: a calculated track (the archive's calculate-BPM
	 * analysis) and one never calculated (the engine's beat tracking) each show their beat grid
	 * on the waveform, and IN then OUT on the playing deck set a loop, snapped to the grid, that
	 * holds the deck.
	 */
	@Test
	public void beatGridShowsAndHoldsTheLoopOfAPlayingDeck() throws Exception {
		mainWindow();
		final SoundPlayer deckA = DualPlayerController.getInstance().getPlayer(1);
		final SoundPlayer deckB = DualPlayerController.getInstance().getPlayer(2);
		KaraokeSinger calculated = new KaraokeSinger(taggedClickTrack(120, 30, "Ann Berg", "Alpha"));
		KaraokeSinger tracked = new KaraokeSinger(taggedClickTrack(125, 30, "Bo Lind", "Beta"));
		// as FileArchivePanel.calcBPMForSelectedFiles runs it
		FileAnalysisWorker analysis = new FileAnalysisWorker(new ArrayList<UMFileArchiveFile>(Arrays.asList(calculated)));
		analysis.execute();
		analysis.get(60, TimeUnit.SECONDS);
		TrackCache cache = TrackCache.load(calculated.getPathStr(), 0);
		assertTrue("the analysis stores the beats", cache != null && cache.beats != null && cache.beats.size() > 50);
		assertEquals(0.5, cache.beatInterval, 0.01);

		for (SoundPlayer deck : new SoundPlayer[] { deckA, deckB }) {
			CountDownLatch loaded = new CountDownLatch(1);
			deck.loadFileAsync(deck == deckA ? calculated : tracked, false, loaded::countDown);
			assertTrue("track loaded", loaded.await(10, TimeUnit.SECONDS));
		}
		long[] beatA = beatsAround(1, 10000);
		long[] beatB = beatsAround(2, 10000);
		assertTrue("deck A's grid", beatA != null && Math.abs(beatA[1] - beatA[0] - 500) <= 10);
		assertTrue("deck B's grid", beatB != null && Math.abs(beatB[1] - beatB[0] - 480) <= 10);

		SwingUtilities.invokeAndWait(() -> deckA.playButton.togglePlay());
		while (deckA.player.getPlaybackPosition() < 1100) {
			Thread.sleep(20);
		}
		clickOnScreen(deckA.loopInButton, MouseEvent.BUTTON1);
		final long in = deckA.player.getLoopStart();
		while (deckA.player.getPlaybackPosition() < in + 1100) {
			Thread.sleep(20);
		}
		clickOnScreen(deckA.loopOutButton, MouseEvent.BUTTON1);
		final long out = deckA.player.getLoopEnd();
		assertTrue("looping", deckA.player.isLooping());
		final long offBeat = Math.floorMod(out - beatA[0], 500L);
		assertTrue("the loop ends on a beat: " + in + "-" + out, Math.min(offBeat, 500 - offBeat) <= 10);
		long end = System.currentTimeMillis() + 2 * (out - in);
		while (System.currentTimeMillis() < end) {
			long position = deckA.player.getPlaybackPosition();
			assertTrue("position " + position + " in the loop " + in + "-" + out, position >= in && position <= out);
			Thread.sleep(20);
		}
		assertTrue("deck A plays", deckA.player.isPlaying());
	}

	private static boolean started;

	/** The main window behind the licence check, on an archive of its own; built once. */
	private static synchronized void mainWindow() throws Exception {
		if (!started) {
			TempArchive.open();
			MainWindowRun.start();
			started = true;
		}
	}

	/**
	 * A click where the user sees the control: press, release and click go to the component that
	 * shows at the control's centre, which is the control itself unless another one covers it;
	 * returns once the event thread has handled what the click posted.
	 */
	static void clickOnScreen(final JComponent control, final int button) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JRootPane root = SwingUtilities.getRootPane(control);
			Point centre = SwingUtilities.convertPoint(control, control.getWidth() / 2, control.getHeight() / 2, root);
			Component shown = SwingUtilities.getDeepestComponentAt(root, centre.x, centre.y);
			// as AWT hands it on: to the innermost component there that listens to the mouse
			while (shown.getMouseListeners().length == 0 && shown.getParent() != null) {
				shown = shown.getParent();
			}
			Point at = SwingUtilities.convertPoint(root, centre, shown);
			int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
			long when = System.currentTimeMillis();
			shown.dispatchEvent(new MouseEvent(shown, MouseEvent.MOUSE_PRESSED, when, mask, at.x, at.y, 1, button == MouseEvent.BUTTON3, button));
			shown.dispatchEvent(new MouseEvent(shown, MouseEvent.MOUSE_RELEASED, when, 0, at.x, at.y, 1, false, button));
			shown.dispatchEvent(new MouseEvent(shown, MouseEvent.MOUSE_CLICKED, when, 0, at.x, at.y, 1, false, button));
		});
		// what the click handed on to the event thread
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static void waitForPosition(NativePlayer deck, long position) throws Exception {
		for (int i = 0; i < 200 && deck.getPlaybackPosition() < position; i++) {
			Thread.sleep(20);
		}
	}

	/**
	 * Behind the licence check, at the main window's size, on deck B: a cue point button clicked
	 * while the deck plays stores the position (snapped to a beat) and lights up, clicked again it
	 * takes the deck back there, and a right click deletes it; the beat loop button loops four
	 * beats, + doubles and - halves the loop (the loop buttons and the last cue point buttons used
	 * to lie under the play button).
	 */
	@Test
	public void cuePointAndBeatLoopButtons() throws Exception {
		mainWindow();
		final SoundPlayer deck = DualPlayerController.getInstance().getPlayer(2);
		final KaraokeSinger track = new KaraokeSinger(taggedClickTrack(120, 30, "Cy Holm", "Gamma"));
		CountDownLatch loaded = new CountDownLatch(1);
		deck.loadFileAsync(track, false, loaded::countDown);
		assertTrue("track loaded", loaded.await(10, TimeUnit.SECONDS));
		clickOnScreen(deck.playButton, MouseEvent.BUTTON1);
		assertTrue("deck B plays", deck.player.isPlaying());

		for (CuePointButton button : new CuePointButton[] { deck.cuePointButton0, deck.cuePointButton5 }) {
			waitForPosition(deck.player, deck.player.getPlaybackPosition() + 1000);
			final long at = deck.player.getPlaybackPosition();
			clickOnScreen(button, MouseEvent.BUTTON1);
			final Long stored = (Long) FileArchive.getInstance().lazyLoadCuePoints(track).get(button.cueIndex);
			assertTrue("cue point " + (button.cueIndex + 1) + " at " + at + ": " + stored, stored != null && Math.abs(stored - at) <= 300);
			assertTrue("its button lights", button.isSelected());
			assertEquals(stored.longValue(), button.cuePosition);
		}
		final long first = deck.cuePointButton0.cuePosition;
		waitForPosition(deck.player, deck.player.getPlaybackPosition() + 1000);
		clickOnScreen(deck.cuePointButton0, MouseEvent.BUTTON1);
		final long back = deck.player.getPlaybackPosition();
		assertTrue("back at cue point 1 (" + first + "): " + back, back >= first && back < first + 300);
		clickOnScreen(deck.cuePointButton5, MouseEvent.BUTTON3);
		assertFalse("cue point 6 deleted", deck.cuePointButton5.isSelected());
		assertEquals(-1L, ((Long) FileArchive.getInstance().lazyLoadCuePoints(track).get(5)).longValue());

		final long[] lengths = new long[4];
		final JComponent[] clicks = { deck.cueSetButton, deck.loopClearButton, deck.loopMarkButton, deck.loopMarkButton };
		for (int i = 0; i < clicks.length; i++) {
			clickOnScreen(clicks[i], MouseEvent.BUTTON1);
			lengths[i] = deck.player.getLoopEnd() - deck.player.getLoopStart();
		}
		assertTrue("looping", deck.player.isLooping());
		// 4 beats at 120 BPM, then 8, 4 and 2
		assertEquals(2000, lengths[0], 20);
		assertEquals(4000, lengths[1], 20);
		assertEquals(2000, lengths[2], 20);
		assertEquals(1000, lengths[3], 20);
		clickOnScreen(deck.cueSetButton, MouseEvent.BUTTON1);
		assertFalse("loop off", deck.player.isLooping());
		clickOnScreen(deck.stopButton, MouseEvent.BUTTON1);
		assertFalse("stopped", deck.player.isPlaying());
	}

	/**
	 * The MIDI learn dialog, as the map editor opens it, registers the main window's controls by
	 * their ids: each of the six cue point buttons of a deck is found there as itself.
	 */
	@Test
	public void midiLearnRegistersEachCuePointButton() throws Exception {
		mainWindow();
		final SoundPlayer deck = DualPlayerController.getInstance().getPlayer(1);
		SwingUtilities.invokeAndWait(() -> MidiLearnOptionsDL.getInstance(MainFrame.getInstance()));
		for (CuePointButton button : new CuePointButton[] { deck.cuePointButton0, deck.cuePointButton1, deck.cuePointButton2,
				deck.cuePointButton3, deck.cuePointButton4, deck.cuePointButton5 }) {
			assertTrue("cue point " + (button.cueIndex + 1) + " registered as " + button.getId(),
					PlayerRegistry.getInstance().getPlayer(button.getId()) == button);
		}
	}
}
