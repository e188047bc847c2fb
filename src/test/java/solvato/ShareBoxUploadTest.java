package solvato;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;

import com.solvato.main.ListsEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.TempArchive;

/**
 * ShareBox, behind the licence check: the file archive menu's "import from phone" opens
 * the receiver, which receives nothing until the user picks a target list; picking Playlist 1
 * starts ShareBoxServer. A phone's upload request is accepted, the file lands in the download
 * folder and is added to deck A's playlist. The test is the phone, on localhost; the library's own
 * setting keeps the mDNS announcement on loopback.
 */
public class ShareBoxUploadTest {

	private static final class Phone extends WebSocketClient {
		final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();

		Phone(int port) throws Exception {
			super(new URI("ws://localhost:" + port + "/websocket/sharebox"));
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
		}

		@Override
		public void onMessage(String message) {
			messages.add(message);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
		}

		@Override
		public void onError(Exception ex) {
		}
	}

	/**
	 * Polls every 50 ms for up to 15 s. The last evaluation decides the result, so a late success
	 * still counts.
	 */
	private static boolean waitFor(java.util.function.BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		return done.getAsBoolean();
	}

	@Test
	public void uploadedTrackArrivesInTheTargetList() throws Exception {
		// Set before the window starts, so the ShareBox announcement stays on loopback.
		System.setProperty("net.mdns.interface", "127.0.0.1");
		MainWindowRun.start();
		Preferences prefs = SystemPreferences.getInstance().userPrefs;
		// Kept to be restored in the finally block; null means the key is removed instead.
		String old = prefs.get("mr.list", null);
		// With no target list, the server must not run until a list is picked in the receiver.
		SystemPreferences.getInstance().setMusicReceiverList(ListsEnum.LIST_NONE);
		final ShareBoxServer shareBox = ShareBoxServer.getInstance();
		File wav = TempArchive.taggedWav(Files.createTempDirectory("sharebox").toFile(), "phone", "Ida Vale", "Low Tide", "Sea", "Pop");
		byte[] data = Files.readAllBytes(wav.toPath());
		// The nanoTime suffix makes the name unique, so a file from an earlier run cannot pass the
		// length check.
		File arrived = new File(SystemPreferences.getInstance().getIPodDownloadsDirectory(), "shared-" + System.nanoTime() + ".wav");
		final PlayListTable table = (PlayListTable) DualPlayerController.getInstance().getPlayer(1).controller.table;
		Phone phone = null;
		try {
			// invokeLater keeps the test thread free while the menu click opens the receiver.
			SwingUtilities.invokeLater(() -> Messages.getInstance()
					.findMenuItem(FileArchiveMenu.getInstance(FileArchivePanel.getInstance()), "import_from_ipod").doClick());
			assertTrue("receiver shown", waitFor(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w instanceof ReceiverDialog && w.isShowing())));
			assertTrue("nothing received without a target list", !shareBox.running);
			SwingUtilities.invokeAndWait(() -> ReceiverDialog.getInstance().listSelector.setSelectedItem(ListsEnum.LIST_PLAYLIST1));
			// getPort is only checked once running is set and the port is above 0, which means the
			// server has bound.
			assertTrue("ShareBox server started", waitFor(() -> shareBox.running && shareBox.server.getPort() > 0));
			phone = new Phone(shareBox.server.getPort());
			assertTrue(phone.connectBlocking());

			JSONObject file = new JSONObject().put("id", 4711L).put("filetype", "music").put("filename", arrived.getName())
			        .put("filelength", data.length).put("artist", "Ida Vale").put("title", "Low Tide");
			// Each message is a fresh copy of the file's fields plus its own cmd, so the shared
			// object is never modified.
			phone.send(new JSONObject(file.toString()).put("cmd", "request_for_upload").toString());
			String answer = phone.messages.poll(10, TimeUnit.SECONDS);
			assertNotNull("request answered", answer);
			assertEquals(RequestAnswer.ACCEPT, new JSONObject(answer).getInt("answerCode"));

			phone.send(new JSONObject(file.toString()).put("cmd", "start_upload").toString());
			// The file's bytes go as one binary frame, between start_upload and upload_finished.
			phone.send(data);
			phone.send(new JSONObject(file.toString()).put("cmd", "upload_finished").toString());

			assertTrue("file received", waitFor(() -> arrived.length() == data.length));
			assertArrayEquals(data, Files.readAllBytes(arrived.toPath()));
			assertTrue("download complete", ReceiverDialog.getInstance().downloadList.findEntry(4711L).isComplete());
			assertTrue("track added to playlist 1", waitFor(() -> table.getAllTracks().stream().anyMatch(t -> arrived.equals(t.getPath()))));
		} finally {
			if (phone != null)
				phone.closeBlocking();
			// Runs on the event thread. It removes only the uploaded track, leaving the rest of
			// the playlist as it was.
			SwingUtilities.invokeAndWait(() -> table.getAllTracks().stream().filter(t -> arrived.equals(t.getPath()))
			        .forEach(t -> table.getPlaylist().removeTrack(t)));
			if (old == null)
				prefs.remove("mr.list");
			else
				prefs.put("mr.list", old);
			arrived.delete();
			wav.delete();
		}
	}
}
