package solvato;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import org.junit.Test;

import com.solvato.preferences.SystemPreferences;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** Job O9: the lighting link sends its BPM request to the host and port the settings name. */
public class LightingLinkTest {

	@Test
	public void bpmRequestGoesToTheLightingSoftwareOfTheSettings() throws Exception {
		final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
		HttpServer lighting = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		lighting.createContext("/RemoteCommands/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				requests.add(exchange.getRequestURI().getPath());
				byte[] body = "OK".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		lighting.start();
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
			preferences.setMadrixPort(lighting.getAddress().getPort());
			preferences.setMadrixHost("localhost");
			hostChanged.await(5, TimeUnit.SECONDS);

			assertEquals("OK", link.sendCommand("SetBpm=128").get(5, TimeUnit.SECONDS));
			assertEquals("/RemoteCommands/SetBpm=128", requests.poll(5, TimeUnit.SECONDS));
		} finally {
			preferences.setMadrixPort(port);
			preferences.setMadrixHost(host);
			lighting.stop(0);
		}
	}
}
