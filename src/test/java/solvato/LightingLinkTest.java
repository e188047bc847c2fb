package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.solvato.preferences.SystemPreferences;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The lighting link sends its BPM request to the host and port the settings name, and an
 * enabled link sends the decks' titles after a restart.
 */
public class LightingLinkTest {

	/** A lighting software on this machine that answers OK and keeps the path of each request. */
	private static HttpServer lightingSoftware(final BlockingQueue<String> requests) throws java.io.IOException {
		// Port 0 lets the system pick a free port, and the loopback address keeps the server on
		// this machine. A backlog of 0 takes the system default.
		HttpServer lighting = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		lighting.createContext("/RemoteCommands/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				requests.add(exchange.getRequestURI().getPath());
				byte[] body = "OK".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				// Closing ends the exchange. Without it the link would wait for the rest of the
				// response.
				exchange.close();
			}
		});
		lighting.start();
		return lighting;
	}

	@Test
	public void bpmRequestGoesToTheLightingSoftwareOfTheSettings() throws Exception {
		final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
		HttpServer lighting = lightingSoftware(requests);
		// The stored host and port are read first so that the finally block can put them back.
		SystemPreferences preferences = SystemPreferences.getInstance();
		String host = preferences.getMadrixHost();
		int port = preferences.getMadrixPort();
		try {
			RemoteControl link = RemoteControl.getInstance();
			// Listeners run in the order they were added, so once this one has seen the host
			// change, the link has taken the new address too.
			final CountDownLatch hostChanged = new CountDownLatch(1);
			preferences.addPreferencesChangeListener(new PreferenceChangeListener() {
				public void preferenceChange(PreferenceChangeEvent evt) {
					if (evt.getKey().equals("madrix.host")) {
						hostChanged.countDown();
					}
				}
			});
			// The port is set before the host because the listener waits only for the host key.
			// When the latch opens, both values are stored.
			preferences.setMadrixPort(lighting.getAddress().getPort());
			preferences.setMadrixHost("localhost");
			// The result of await is not checked. After 5 seconds the test goes on and the asserts
			// show whether the link moved.
			hostChanged.await(5, TimeUnit.SECONDS);

			assertEquals("OK", link.sendCommand("SetBpm=128").get(5, TimeUnit.SECONDS));
			assertEquals("/RemoteCommands/SetBpm=128", requests.poll(5, TimeUnit.SECONDS));
		} finally {
			preferences.setMadrixPort(port);
			preferences.setMadrixHost(host);
			lighting.stop(0);
		}
	}

	/**
	 * Enabled through its check box, the link is registered again at the next start without its
	 * page being opened: moving the crossfader to a deck sends that deck's title to the host and
	 * port stored with it.
	 */
	@Test(timeout = 240000)
	public void enabledLinkSendsTheDecksTitlesAfterARestart() throws Exception {
		final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
		HttpServer lighting = lightingSoftware(requests);
		final Path home = Files.createTempDirectory("lighting-home");
		final File marker = new File(home.toFile(), "titles-received");
		try {
			ChildJvm enable = ChildJvm.run(home, 90, PreferencesRun.class, "lighting-enable", String.valueOf(lighting.getAddress().getPort()));
			assertEquals(enable.output, 0, enable.exitValue);
			// (the check box's test request may still go to the address stored before, as its listener notes)
			assertTrue(enable.output, enable.output.contains("STATUS|"));
			// Only requests from the restarted run should count.
			requests.clear();

			final ChildJvm[] play = new ChildJvm[1];
			// The marker is created only after the titles have been read, so the play run is
			// started on a thread of its own while the requests are read here.
			Thread restart = new Thread(() -> {
				try {
					play[0] = ChildJvm.run(home, 120, PreferencesRun.class, "lighting-play", marker.getPath());
				} catch (Exception e) {
					// An exception thrown here does not fail the test directly. play[0] stays null
					// and the assert below fails on it.
					throw new IllegalStateException(e);
				}
			});
			restart.start();
			List<String> titles = new ArrayList<String>();
			// The loop stops after two titles, or after 90 seconds without any request. Requests
			// that are not titles are skipped.
			for (String request; titles.size() < 2 && (request = requests.poll(90, TimeUnit.SECONDS)) != null;) {
				if (request.startsWith("/RemoteCommands/SetTextTicker=")) {
					titles.add(request);
				}
			}
			marker.createNewFile();
			restart.join();
			assertEquals(play[0].output, 0, play[0].exitValue);
			// each request is sent by a worker of its own, so they may arrive in either order; the
			// command is form-encoded into the path
			Collections.sort(titles);
			assertEquals(play[0].output, Arrays.asList("/RemoteCommands/SetTextTicker=IDA+BRENNER+-+PAPER+MOON",
					"/RemoteCommands/SetTextTicker=OLA+SAND+-+BLUE+HOUR"), titles);
		} finally {
			// The marker is also created here, so the play run is released when an assert fails.
			// createNewFile does nothing if the file already exists.
			marker.createNewFile();
			lighting.stop(0);
			FileUtils.deleteQuietly(home.toFile());
		}
	}
}
