package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.solvato.preferences.SystemPreferences;

import streamserver.BroadcastServer;

/**
 * Behind the licence check: the broadcasting page of the master panel's recording
 * settings names a Shoutcast server (stand-in server in stubs/streamserver on localhost); the record
 * button then streams the mix to it and sends it the title of the track that plays. With a wrong
 * password the server refuses the stream and the record button goes off again.
 */
public class BroadcastTest {

	private BroadcastServer server;

	@After
	public void stopBroadcast() throws Exception {
		NativePlayer.mixDownClose();
		SystemPreferences.getInstance().master_setStreaming(false);
		if (server != null)
			server.stop();
	}

	/** The broadcasting page filled in as the user types it, then applied. */
	private void broadcastSettings(String password) throws Exception {
		MixRecordingTest.openSettings();
		final JTabbedPane pages = MixRecordingTest.control("tabbedPane", JTabbedPane.class);
		final JComboBox<?> type = MixRecordingTest.control("serverTypeCombo", JComboBox.class);
		// An empty mount with the Shoutcast type selects a Shoutcast v1 source.
		final String[][] fields = { { "urlField", "localhost" }, { "portField", String.valueOf(server.getPort()) },
				{ "loginField", "admin" }, { "passwordField", password }, { "serverMountField", "" } };
		// Page 1 is the broadcasting page. It must be enabled before it can be filled in.
		assertTrue("the broadcasting page can be chosen", pages.isEnabledAt(1));
		SwingUtilities.invokeAndWait(() -> {
			pages.setSelectedIndex(1);
			type.setSelectedItem(StreamingServerType.SERVER_SHOUTCAST);	// no mount: Shoutcast v1 source
		});
		for (final String[] field : fields) {
			final JTextField text = MixRecordingTest.control(field[0], JTextField.class);
			// Each field is set on the event thread. apply then reads them as if typed.
			SwingUtilities.invokeAndWait(() -> text.setText(field[1]));
		}
		MixRecordingTest.apply();
	}

	@Test
	public void recordButtonStreamsMixAndTitle() throws Exception {
		// Port 0 lets the server take a free port; getPort then gives it to the settings.
		server = new BroadcastServer(0, "hackme");
		server.start();
		MainWindowRun.start();

		// deck A plays a track
		final SoundPlayer deckA = DualPlayerController.getInstance().player1;
		final CountDownLatch loaded = new CountDownLatch(1);
		final KaraokeSinger track = new KaraokeSinger(DeckCueLoopTest.writeWav(20));
		track.setArtist("Click Band");
		track.setTitle("Tempo 120");
		deckA.loadFileAsync(track, false, loaded::countDown);
		assertTrue("track loaded", loaded.await(10, TimeUnit.SECONDS));
		// The deck must be playing, so that there is a title to send.
		SwingUtilities.invokeAndWait(() -> deckA.playButton.doClick(0));
		assertTrue("deck A plays", deckA.player.isPlaying());
		final MixRecordingPanel panel = MasterEffectsPanel.getInstance().equalizerPanel;

		// a wrong password: nothing is streamed and the record button goes off
		broadcastSettings("wrong");
		SwingUtilities.invokeAndWait(() -> panel.recordButton.doClick());
		// The wrong password is tried first. The button must turn off by itself, and the count of
		// 0 bytes below shows nothing got through.
		assertTrue("the record button goes off", MixRecordingTest.waitFor(() -> !panel.recordButton.isSelected() && !panel.recording));
		assertEquals(0, server.getAudioBytes());

		broadcastSettings("hackme");
		SwingUtilities.invokeAndWait(() -> panel.recordButton.doClick());
		assertTrue("mix and title reach the server", MixRecordingTest.waitFor(() -> !server.getTitles().isEmpty() && server.getAudioBytes() > 0));
		List<String> titles = server.getTitles();
		// The title sent is "artist - title".
		assertEquals("Click Band - Tempo 120", titles.get(0));
		final long bytes = server.getAudioBytes();
		// The byte count must keep growing past the first reading, so the stream goes on rather
		// than arriving as one burst.
		assertTrue("the stream goes on", MixRecordingTest.waitFor(() -> server.getAudioBytes() > bytes));
		SwingUtilities.invokeAndWait(() -> panel.recordButton.doClick());
		assertFalse("stopped", panel.recording);
	}
}
