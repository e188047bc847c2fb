package solvato;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Job O12: the update check reads upgrade.txt from the server of the setting settings.update.server
 * (here a small server on this machine) and offers a newer version; else, when asked, it says there
 * is none.
 */
public class UpdateCheckerTest {
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
	private final Messages messages = Messages.getInstance();
	private HttpServer server;
	private volatile String upgradeTxt;
	private JFrame mainFrame;
	private String setting;

	@Before
	public void startUpdateServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/_release/", exchange -> {
			requests.add(exchange.getRequestURI().getPath());
			byte[] body = upgradeTxt.getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		setting = System.getProperty("settings.update.server");
		System.setProperty("settings.update.server", "http://localhost:" + server.getAddress().getPort() + "/_release");
		// the message without an update goes to the program's main frame
		mainFrame = new JFrame();
	}

	@After
	public void stopUpdateServer() {
		server.stop(0);
		mainFrame.dispose();
		if (setting == null) {
			System.clearProperty("settings.update.server");
		} else {
			System.setProperty("settings.update.server", setting);
		}
	}

	@Test(timeout = 30000)
	public void newerVersionOnTheServerIsOffered() throws Exception {
		upgradeTxt = "\"solvato5.version=99.1.0 (release)\nurl=http://localhost/download\n";
		java.util.concurrent.Future<String> dialog = OptionDialogs.answerNext(); // answers No
		new UpdateChecker().checkForUpdates(false);
		assertEquals("/_release/upgrade.txt", requests.poll(5, TimeUnit.SECONDS));
		assertEquals(messages.get("umupdater/dialog[@id='update_checker_true']/title", true), dialog.get(5, TimeUnit.SECONDS));
	}

	@Test(timeout = 30000)
	public void sameVersionOrNoServerIsReportedAsNoUpdate() throws Exception {
		String noUpdate = messages.get("umupdater/dialog[@id='update_checker_false']/title", true);
		upgradeTxt = "\"solvato5.version=" + AppInfoImpl.getInstance().buildVersion + "\nurl=http://localhost/download\n";
		java.util.concurrent.Future<String> dialog = OptionDialogs.answerNext();
		new UpdateChecker().checkForUpdates(true);
		assertEquals("/_release/upgrade.txt", requests.poll(5, TimeUnit.SECONDS));
		assertEquals(noUpdate, dialog.get(5, TimeUnit.SECONDS));

		server.stop(0);
		dialog = OptionDialogs.answerNext();
		new UpdateChecker().checkForUpdates(true);
		assertEquals(noUpdate, dialog.get(5, TimeUnit.SECONDS));
	}
}
