package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import com.solvato.widgets.filearchive.TempArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * Job A3: a cue point moves the deck to its position, and a loop keeps playback between its points;
 * behind the licence check the decks show their beat grids and IN/OUT loop a playing deck.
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
	private static long[] beatsAround(int deck, long position) throws Exception {
		BeatGridLayer grid = (BeatGridLayer) WaveformPanel3.getInstance().waveformView.waveform.channelAt(deck);
		for (int i = 0; i < 100 && grid.getBeatWindowAt(position, 1) == null; i++) {
			Thread.sleep(100);
		}
		return grid.getBeatWindowAt(position, 1);
	}

	/**
	 * Jobs A5 and A3 behind the licence check: a calculated track (the archive's calculate-BPM
	 * analysis) and one never calculated (the engine's beat tracking) each show their beat grid
	 * on the waveform, and IN then OUT on the playing deck set a loop, snapped to the grid, that
	 * holds the deck.
	 */
	@Test
	public void beatGridShowsAndHoldsTheLoopOfAPlayingDeck() throws Exception {
		TempArchive.open();
		MainWindowRun.start();
		final SoundPlayer deckA = PlayerController2.getInstance().getPlayer(1);
		final SoundPlayer deckB = PlayerController2.getInstance().getPlayer(2);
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
		while (deckA.player.getStartTime() < 1100) {
			Thread.sleep(20);
		}
		SwingUtilities.invokeAndWait(() -> deckA.loopInButton.doClick(0));
		final long in = deckA.player.getStartPosition();
		while (deckA.player.getStartTime() < in + 1100) {
			Thread.sleep(20);
		}
		SwingUtilities.invokeAndWait(() -> deckA.loopOutButton.doClick(0));
		final long out = deckA.player.getEndPosition();
		assertTrue("looping", deckA.player.isPlaying());
		final long offBeat = Math.floorMod(out - beatA[0], 500L);
		assertTrue("the loop ends on a beat: " + in + "-" + out, Math.min(offBeat, 500 - offBeat) <= 10);
		long end = System.currentTimeMillis() + 2 * (out - in);
		while (System.currentTimeMillis() < end) {
			long position = deckA.player.getStartTime();
			assertTrue("position " + position + " in the loop " + in + "-" + out, position >= in && position <= out);
			Thread.sleep(20);
		}
		assertTrue("deck A plays", deckA.player.isReady());
	}
}
