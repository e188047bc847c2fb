package solvato;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import webservices.WebServicesServer;

/**
 * The update check reads upgrade.txt from the server of the setting settings.update.server
 * (here the web services stand-in on this machine, serving a folder). Each start of the main window
 * (behind the licence check) checks it and offers a newer version, and offers it again when the
 * server's blacklist.txt withdraws the running build; asked for, the check says when there is no
 * update or no server.
 */
public class UpdateCheckerTest {
	private final Messages messages = Messages.getInstance();
	private Path folder;
	private File upgradeTxt;
	private WebServicesServer server;
	private JFrame mainFrame;
	private String setting;

	@Before
	public void startUpdateServer() throws IOException {
		folder = Files.createTempDirectory("webservices");
		upgradeTxt = folder.resolve("_release/upgrade.txt").toFile();
		upgradeTxt.getParentFile().mkdirs();
		server = new WebServicesServer(0, folder.toFile());
		server.start();
		setting = System.getProperty("settings.update.server");
		System.setProperty("settings.update.server", "http://localhost:" + server.getPort() + "/_release");
		// the message without an update goes to the program's main frame
		mainFrame = new JFrame();
	}

	@After
	public void stopUpdateServer() {
		server.stop();
		FileUtils.deleteQuietly(folder.toFile());
		mainFrame.dispose();
		if (setting == null) {
			System.clearProperty("settings.update.server");
		} else {
			System.setProperty("settings.update.server", setting);
		}
	}

	private static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test(timeout = 60000)
	public void newerVersionIsOfferedAtStartAndAgainForAWithdrawnBuild() throws Exception {
		write(upgradeTxt, "solvato5.version=99.1.0 (release)\nurl=http://localhost/download\n");
		write(folder.resolve("_release/blacklist.txt").toFile(), "4.9.0\n" + AppInfoImpl.getInstance().buildVersion + "\n");
		String update = messages.get("umupdater/dialog[@id='update_checker_true']/title", true);
		java.util.concurrent.Future<String> dialog = OptionDialogs.answerNext(); // answers No
		MainWindowRun.start();
		assertEquals(update, dialog.get(20, TimeUnit.SECONDS));
		dialog = OptionDialogs.answerNext();
		assertEquals("the withdrawn build is offered the update again", update, dialog.get(20, TimeUnit.SECONDS));
	}

	@Test(timeout = 30000)
	public void sameVersionOrNoServerIsReportedAsNoUpdate() throws Exception {
		String noUpdate = messages.get("umupdater/dialog[@id='update_checker_false']/title", true);
		write(upgradeTxt, "solvato5.version=" + AppInfoImpl.getInstance().buildVersion + "\nurl=http://localhost/download\n");
		java.util.concurrent.Future<String> dialog = OptionDialogs.answerNext();
		new UpdateChecker().checkForUpdates(true);
		assertEquals(noUpdate, dialog.get(5, TimeUnit.SECONDS));

		server.stop();
		dialog = OptionDialogs.answerNext();
		new UpdateChecker().checkForUpdates(true);
		assertEquals(noUpdate, dialog.get(5, TimeUnit.SECONDS));
	}
}
