package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.solvato.preferences.SystemPreferences;

/**
 * Job O8: the phone remote's WebSocket server answers its JSON commands. The server is started as
 * RemoteControlStarter starts it, on this machine's loopback address (the mDNS announcement the
 * starter adds is left out: it would go past localhost); the test is the phone.
 */
public class RemoteControlTest {
	private static final String TOKEN = "kiwi-7";
	private static RemoteControlService service;
	private static String oldPassword;

	/** A phone: collects the server's messages and the code it closes with. */
	private static final class Phone extends WebSocketClient {
		final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();
		final CountDownLatch closed = new CountDownLatch(1);
		volatile int closeCode;

		Phone() throws Exception {
			super(new URI("ws://127.0.0.1:" + service.server.getPort() + "/websocket/umremotecontrol"));
			assertTrue(connectBlocking());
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
			closeCode = code;
			closed.countDown();
		}

		@Override
		public void onError(Exception ex) {
		}

		JSONObject ask(String json) throws Exception {
			send(json);
			String answer = messages.poll(10, TimeUnit.SECONDS);
			assertNotNull("no answer to " + json, answer);
			return new JSONObject(answer);
		}

		/** The code the server closed with (its ServerResult code), or -1 if it did not close. */
		int closedByServer() throws Exception {
			return closed.await(10, TimeUnit.SECONDS) ? closeCode : -1;
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		Preferences prefs = SystemPreferences.getInstance().userPrefs;
		oldPassword = prefs.get("remotecontrol.psw", null);
		SystemPreferences.getInstance().setRemoteControlPassword(TOKEN);
		service = RemoteControlService.getInstance();
		service.server = new RemoteControlServer(service, new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		service.server.start();
		long end = System.currentTimeMillis() + 10000;
		while (service.server.getPort() == 0 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		service.setRunning(true);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		service.server.stop();
		service.setRunning(false);
		Preferences prefs = SystemPreferences.getInstance().userPrefs;
		if (oldPassword == null)
			prefs.remove("remotecontrol.psw");
		else
			prefs.put("remotecontrol.psw", oldPassword);
	}

	@Test
	public void phoneWithTheAccessTokenIsAuthenticatedAndAnswered() throws Exception {
		Phone phone = new Phone();
		try {
			JSONObject result = phone.ask("{\"cmd\":\"authenticate\",\"version\":1,\"accesstoken\":\"" + TOKEN + "\"}");
			assertEquals("authenticationResult", result.getString("cmd"));
			assertEquals(ServerResult.RESULT_AUTHENTICATED.code, result.getInt("code"));

			JSONObject colors = phone.ask("{\"cmd\":\"getWaveformColors\",\"accesstoken\":\"" + TOKEN + "\"}");
			assertEquals("waveformColorsChanged", colors.getString("cmd"));
			assertEquals(ColorUtils.toHex(SystemPreferences.getInstance().sp_getWaveformColor(2), false), colors.getString("player2"));
		} finally {
			phone.closeBlocking();
		}
	}

	@Test
	public void commandWithAWrongAccessTokenIsRefusedAndTheSocketClosed() throws Exception {
		Phone phone = new Phone();
		JSONObject refusal = phone.ask("{\"cmd\":\"getWaveformColors\",\"accesstoken\":\"guess\"}");
		assertEquals("notAuthorized", refusal.getString("cmd"));
		assertEquals(ServerResult.RESULT_WRONG_ACCESSTOKEN.code, phone.closedByServer());
	}

	@Test
	public void phoneOfAnotherProtocolVersionIsClosed() throws Exception {
		Phone phone = new Phone();
		phone.send("{\"cmd\":\"authenticate\",\"version\":2,\"accesstoken\":\"" + TOKEN + "\"}");
		assertEquals(ServerResult.RESULT_INCOMPATIBLE_VERSION.code, phone.closedByServer());
		assertTrue(phone.messages.isEmpty());
	}
}
