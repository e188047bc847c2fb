package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.solvato.logreporter.LogReporter;
import com.solvato.util.Installer;
import com.solvato.webdownloader.WebDownloaderGUI;

import webservices.WebServicesServer;

/**
 * The stand-alone tools start as their launchers start them, each in a JVM of its own
 * with a fresh user home: the plugin downloader and the log reporter open their window and end
 * when it is closed; the installer stores the language and install path it is given. Their sends
 * go to the web services stand-in on this machine, started by the test on a free loopback port:
 * the plugin downloader fetches the plugin files (settings.plugins.server) into the install
 * folder, the log reporter posts the user's details with the log files (settings.support.server).
 */
public class ToolsTest {

	private Path folder;
	private WebServicesServer server;

	@Before
	public void startServer() throws Exception {
		folder = Files.createTempDirectory("webservices");
		// Port 0 binds a free port, which getPort reports for the URLs the tests set.
		server = new WebServicesServer(0, folder.toFile());
		server.start();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		FileUtils.deleteQuietly(folder.toFile());
		// The server URLs are system properties, so they are cleared for the next test. Frames
		// left by the tools are disposed as well.
		System.clearProperty("settings.plugins.server");
		System.clearProperty("settings.support.server");
		for (final Frame frame : Frame.getFrames())
			SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test(timeout = 180000)
	public void toolsStartAndEndCleanly() throws Exception {
		Path home = Files.createTempDirectory("tools-home");
		try {
			for (Class<?> tool : new Class<?>[] { WebDownloaderGUI.class, LogReporter.class }) {
				// "true" makes ToolRun close the tool's window. Exit value 0 therefore means the
				// tool's close ended the JVM cleanly, not ToolRun's fallback exit 2 or 3.
				ChildJvm run = ChildJvm.run(home, 50, ToolRun.class, tool.getName(), "true");
				assertTrue(tool + ":\n" + run.output, run.output.contains("WINDOW|"));
				assertEquals(tool + ":\n" + run.output, 0, run.exitValue);
				// Any stack trace in the child's output fails the tool, even when its exit value
				// is 0.
				assertFalse(tool + ":\n" + run.output, run.output.contains("Exception"));
			}

			// The language is given as "DE" and is expected to be stored as "de".
			ChildJvm installer = ChildJvm.run(home, 50, ToolRun.class, Installer.class.getName(), "false", "DE", "/opt/dj");
			assertEquals(installer.output, 0, installer.exitValue);
			assertTrue(installer.output, installer.output.contains("PREFS|de|/opt/dj"));
		} finally {
			FileUtils.deleteQuietly(home.toFile());
		}
	}

	@Test(timeout = 120000)
	public void pluginDownloaderFetchesThePluginFilesFromTheServer() throws Exception {
		// The server serves files under folder, so this path matches the URL set below.
		Path plugins = folder.resolve("_releases/plugins/aac");
		Files.createDirectories(plugins);
		Files.write(plugins.resolve("codec_aac.so"), "first plugin file".getBytes(StandardCharsets.UTF_8));
		System.setProperty("settings.plugins.server", "http://localhost:" + server.getPort() + "/_releases/plugins/aac");
		Path install = Files.createTempDirectory("install");
		try {
			Files.createDirectories(install.resolve("plugins"));
			Files.write(install.resolve("plugins/codec_aac64.so"), "installed plugin file".getBytes(StandardCharsets.UTF_8));
			// one of the two files is missing on the server: the other one is still fetched, and
			// the installed copy of the missing one is kept
			assertTrue(download(install).contains("Failed downloading plugins."));
			assertEquals("first plugin file", new String(Files.readAllBytes(install.resolve("plugins/codec_aac.so")), StandardCharsets.UTF_8));
			assertEquals("installed plugin file", new String(Files.readAllBytes(install.resolve("plugins/codec_aac64.so")), StandardCharsets.UTF_8));

			Files.write(plugins.resolve("codec_aac64.so"), "second plugin file".getBytes(StandardCharsets.UTF_8));
			assertTrue(download(install).contains("Plugin successfully downloaded."));
			assertEquals("second plugin file", new String(Files.readAllBytes(install.resolve("plugins/codec_aac64.so")), StandardCharsets.UTF_8));
		} finally {
			FileUtils.deleteQuietly(install.toFile());
		}
	}

	/** Starts the plugin downloader for the install folder, clicks its download button and returns the result it shows. */
	private static String download(Path install) throws Exception {
		// A new downloader window each time; it is disposed after its result is read.
		WebDownloaderGUI.main(new String[] { "DJ", install.toString() });
		final JFrame[] frame = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof WebDownloaderGUI && f.isShowing())
					frame[0] = (JFrame) f;
			find(frame[0], JButton.class, "Download Plugins").doClick();
		});
		final JLabel[] result = new JLabel[1];
		// The result panel appears once the download ends. The wait is up to 300 × 100 ms = 30 s.
		for (int i = 0; i < 300 && result[0] == null; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				ResultPanel shown = find(frame[0], ResultPanel.class, null);
				result[0] = shown == null ? null : find(shown, JLabel.class, null);
			});
		}
		SwingUtilities.invokeAndWait(() -> frame[0].dispose());
		assertNotNull("the downloader shows its result", result[0]);
		return result[0].getText();
	}

	@Test(timeout = 120000)
	public void logReporterSendsTheUsersDetailsAndLogFilesToTheServer() throws Exception {
		Path contact = folder.resolve("contact");
		Files.createDirectories(contact);
		// the service's answer, which the reporter shows
		Files.write(contact.resolve("logfiles.php"), "<message>Log files received</message>".getBytes(StandardCharsets.UTF_8));
		System.setProperty("settings.support.server", "http://localhost:" + server.getPort() + "/contact/logfiles.php");
		LogReporter.main(new String[0]);
		final SupportPanel[] panel = new SupportPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f.getTitle().equals("LogReporter"))
					panel[0] = find(f, SupportPanel.class, null);
		});
		assertNotNull(panel[0]);

		// an e-mail address without "@" is refused before anything is sent
		Future<String> refused = OptionDialogs.answerNext();
		// No "@", so the reporter is expected to refuse with a message dialog before sending
		// anything.
		type(panel[0], "dj.rune.example.org", "4711");
		assertEquals(UIManager.getString("OptionPane.messageDialogTitle"), refused.get(10, TimeUnit.SECONDS));
		assertFalse(Files.exists(contact.resolve("logfiles.php-1.post")));

		Future<String> answered = OptionDialogs.answerNext();
		type(panel[0], "dj.rune@example.org", "4711");
		answered.get(30, TimeUnit.SECONDS);
		// The recorded request body is Base64. The log files inside it are Base64 once more.
		String request = new String(Base64.getDecoder().decode(Files.readAllBytes(contact.resolve("logfiles.php-1.post"))), StandardCharsets.UTF_8);
		assertTrue(request, request.startsWith("<request><mail>dj.rune@example.org</mail>") && request.contains("<supportcode>4711</supportcode>"));
		String logs = request.substring(request.indexOf("<logfiles>") + "<logfiles>".length(), request.indexOf("</logfiles>"));
		assertTrue(new String(Base64.getDecoder().decode(logs), StandardCharsets.UTF_8).contains("--- log.txt ---"));
	}

	/** Types the e-mail address and support code into the reporter's fields and clicks its send button. */
	private static void type(final SupportPanel panel, final String email, final String supportCode) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			List<SearchTextField> fields = new ArrayList<SearchTextField>();
			collect(panel, SearchTextField.class, fields);
			// Fields are taken in the order they were added: the first is the e-mail address, the
			// second the support code.
			fields.get(0).setText(email);
			fields.get(1).setText(supportCode);
			panel.sendButton.doClick();
		});
	}

	/** The first component of the type (whose text starts with the given one, if any) in the container. */
	private static <T extends Component> T find(Container container, Class<T> type, String text) {
		List<T> found = new ArrayList<T>();
		collect(container, type, found);
		for (T component : found) {
			// Only labels and buttons have a text to compare. Any other component matches only
			// when text is null.
			String own = component instanceof JLabel ? ((JLabel) component).getText() : component instanceof AbstractButton ? ((AbstractButton) component).getText() : null;
			if (text == null || (own != null && own.startsWith(text)))
				return component;
		}
		return null;
	}

	private static <T extends Component> void collect(Container container, Class<T> type, List<T> found) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				collect((Container) child, type, found);
		}
	}
}
