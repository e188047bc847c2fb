package solvato;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.youtube.YouTubeContentFileArchivePanel;
import com.solvato.youtubedownloader.gui.monitor.YoutubeDownloaderListenerProxy;
import com.solvato.youtubedownloader.gui.search.YoutubeSearchDialogInterface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Job O10: the "Search..." button of the file archive's YouTube panel asks the plugin API (pointed
 * at a server inside this test by settings.youtube.server) for a plugin update, downloads the
 * plugin it names into the plugins folder, loads it and opens its search dialog. The plugin jar,
 * which no registry serves, is SearchPlugin below, packed by the test.
 */
public class YouTubeSearchTest {

	/** Stand-in for the YouTube plugin: its search dialog only notes that it was opened. */
	public static class SearchPlugin implements YoutubeSearchDialogInterface {
		static final CountDownLatch opened = new CountDownLatch(1);
		static volatile String keyword;

		@Override
		public void initialize(YoutubeDownloaderListenerProxy listener, String searchKeyword) {
			keyword = searchKeyword;
			opened.countDown();
		}
	}

	private static void answer(HttpExchange exchange, String type, byte[] body) throws java.io.IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@Test
	public void searchButtonChecksThePluginApiAndOpensThePluginsSearchDialog() throws Exception {
		String entry = SearchPlugin.class.getName().replace('.', '/') + ".class";
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(jar); InputStream in = SearchPlugin.class.getClassLoader().getResourceAsStream(entry)) {
			out.putNextEntry(new JarEntry(entry));
			in.transferTo(out);
		}
		final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final String base = "http://localhost:" + server.getAddress().getPort();
		server.createContext("/youtube.php", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery());
			answer(exchange, "text/xml", ("<youTubeAPIUpdateCheck><update>true</update><file>" + base
			        + "/plugin.jar</file></youTubeAPIUpdateCheck>").getBytes("UTF-8"));
		});
		server.createContext("/plugin.jar", exchange -> answer(exchange, "application/java-archive", jar.toByteArray()));
		server.start();
		File plugin = new File(SystemPreferences.getInstance().getAppPluginsDirectory(), "solvato_youtube_plugin.jar");
		byte[] oldPlugin = plugin.exists() ? Files.readAllBytes(plugin.toPath()) : null;
		System.setProperty("settings.youtube.server", base + "/youtube.php");
		try {
			SwingUtilities.invokeAndWait(() -> {
				YouTubeContentFileArchivePanel panel = new YouTubeContentFileArchivePanel();
				((AbstractButton) panel.getComponent(1)).doClick();
			});
			String check = requests.poll(15, TimeUnit.SECONDS);
			assertTrue("update check posted: " + check, check != null && check.startsWith("POST ") && check.contains("cmd=checkPluginUpdate")
			        && check.contains("appversion=" + AppInfoImpl.getInstance().buildVersion));
			assertTrue("search dialog opened", SearchPlugin.opened.await(15, TimeUnit.SECONDS));
			assertEquals("", SearchPlugin.keyword);
			assertArrayEquals(jar.toByteArray(), Files.readAllBytes(plugin.toPath()));
		} finally {
			System.clearProperty("settings.youtube.server");
			server.stop(0);
			if (oldPlugin != null)
				Files.write(plugin.toPath(), oldPlugin);
			else
				plugin.delete();
		}
	}
}
