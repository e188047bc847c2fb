package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.solvato.preferences.SystemPreferences;

import streamserver.BroadcastServer;

/**
 * Job A11: the record button of the mix recording panel, with broadcasting switched on in the
 * settings, streams the mix to the Shoutcast server the settings name and sends it the title of
 * the track that plays (stand-in server in stubs/streamserver on localhost).
 */
public class BroadcastTest {

	private BroadcastServer server;

	@BeforeClass
	public static void startEngine() throws Exception {
		assertEquals(1L, NativePlayer.initAudioEngine(SoundSystem.AUTODETECT, MixerQuality.MIXER_QUALITY_NORMAL,
				TimeStretchQuality.TIMESTRETCHING_QUALITY_COMPROMISE, FrequencyOption.FREQUENCY_44100, 0, -1, -1));
		// the default skin the build packs, as DefaultSkinTest loads it
		assertEquals(1, Skin.getInstance().loadSkin(new File("data/skins", "skinUM50_free.jar").toURI().toURL(), true));
	}

	@After
	public void stopBroadcast() throws Exception {
		NativePlayer.mixDownClose();
		SystemPreferences.getInstance().master_setStreaming(false);
		if (server != null)
			server.stop();
	}

	@Test
	public void recordButtonStreamsMixAndTitle() throws Exception {
		server = new BroadcastServer(0, "hackme");
		server.start();
		StreamingServerType shoutcast = StreamingServerType.SERVER_SHOUTCAST;
		SystemPreferences prefs = SystemPreferences.getInstance();
		prefs.master_setStreaming(true);
		prefs.master_setStreamingServerType(shoutcast);
		prefs.master_setStreamingURL("localhost", shoutcast);
		prefs.master_setStreamingPort(String.valueOf(server.getPort()), shoutcast);
		prefs.master_setStreamingLogin("admin", shoutcast);
		prefs.master_setStreamingPW("hackme", shoutcast);
		prefs.master_setServerMount("", shoutcast);	// no mount: Shoutcast v1 source
		prefs.master_setStreamingBitrate(128, shoutcast);

		// deck A plays a track
		SoundPlayer deckA = PlayerController2.getInstance().player1;
		assertEquals(1L, deckA.player.loadPath(DeckCueLoopTest.writeWav(10).getAbsolutePath()));
		KaraokeSinger track = new KaraokeSinger();
		track.setArtist("Click Band");
		track.setTitle("Tempo 120");
		deckA.currentFile = track;
		assertEquals(1L, deckA.player.getLatency());	// play

		final MixRecordingPanel panel = new MixRecordingPanel();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.recordButton.setSelected(true);
			}
		});

		long deadline = System.currentTimeMillis() + 10000;
		while ((server.getTitles().isEmpty() || server.getAudioBytes() == 0) && System.currentTimeMillis() < deadline)
			Thread.sleep(100);
		List<String> titles = server.getTitles();
		assertTrue(titles.toString(), titles.size() > 0);
		assertEquals("Click Band - Tempo 120", titles.get(0));
		long bytes = server.getAudioBytes();
		assertTrue("audio bytes " + bytes, bytes > 0);
		Thread.sleep(500);
		assertTrue("the stream goes on", server.getAudioBytes() > bytes);
	}
}
