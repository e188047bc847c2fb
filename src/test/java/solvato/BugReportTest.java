package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.solvato.preferences.SystemPreferences;

import webservices.WebServicesServer;

/**
 * Bug report: with an exception in logfiles/log.txt, Logging.offerBugReport asks whether to
 * send a report (debug/debugdialog). On Yes it posts the log with the user's e-mail (the one the
 * activation stores) to the bug-report service, here the web services stand-in on this machine
 * (settings.bugreport.server), and tells the user it was sent (debug/debugdialogSucc); when the
 * service cannot be reached, that it was not (debug/debugdialogNotSucc).
 */
public class BugReportTest {

	@Test(timeout = 120000)
	public void exceptionInTheLogIsOfferedAsReportAndSentWithTheUsersEmail() throws Exception {
		Path folder = Files.createTempDirectory("webservices");
		// Port 0 lets the server take any free port; getPort then gives the one the report URL
		// must name.
		WebServicesServer server = new WebServicesServer(0, folder.toFile());
		server.start();
		// Cleared again in the finally block, so later tests in this JVM never post to this
		// server.
		System.setProperty("settings.bugreport.server", "http://localhost:" + server.getPort() + "/bugreport/report.php");
		try {
			MainWindowRun.start();
			SystemPreferences.getInstance().setUserEmail("dj.rune@example.org");
			// The message is empty; only the exception's own line is needed in log.txt, for the
			// check below and for the report's umlog field.
			Logger.getLogger(BugReportTest.class.getName()).log(Level.WARNING, "", new IllegalStateException("report me"));
			String log = new String(Files.readAllBytes(new File(SystemPreferences.getInstance().getLogfilesDirectory(), "log.txt").toPath()), StandardCharsets.UTF_8);
			assertTrue(log.contains("java.lang.IllegalStateException: report me"));

			Messages messages = UiDefaultsRegistry.getMessages();
			assertEquals(Arrays.asList(messages.getText("debug/debugdialog/title", true), messages.getText("debug,debugdialogSucc,title")), offerAndAnswerYes());
			String report = new String(Files.readAllBytes(folder.resolve("bugreport/report.php-1.post")), StandardCharsets.UTF_8);
			Map<String, String> form = new HashMap<String, String>();
			// The post body is read as URL-encoded form fields split on '&'; a field without '='
			// would make substring throw.
			for (String field : report.split("&"))
				form.put(field.substring(0, field.indexOf('=')), URLDecoder.decode(field.substring(field.indexOf('=') + 1), "UTF-8"));
			assertEquals("dj.rune@example.org", form.get("useremail"));
			assertTrue(form.get("umlog"), form.get("umlog").contains("java.lang.IllegalStateException: report me"));

			// With the server gone, the same offer must end in the not-sent message instead.
			server.stop();
			assertEquals(Arrays.asList(messages.getText("debug/debugdialog/title", true), messages.getText("debug,debugdialogNotSucc,title")), offerAndAnswerYes());
		} finally {
			System.clearProperty("settings.bugreport.server");
			server.stop();
			FileUtils.deleteQuietly(folder.toFile());
		}
	}

	/** Offers the report, answers Yes and returns the titles of the question and of the result message. */
	private static List<String> offerAndAnswerYes() throws Exception {
		final List<String> titles = new ArrayList<String>();
		// The answers come from a second thread started before offerBugReport, since that call can
		// wait on the dialogs it shows.
		Thread user = new Thread(() -> {
			try {
				titles.add(answer(JOptionPane.YES_OPTION));
				Future<String> result = OptionDialogs.answerNext();
				titles.add(result.get());
			} catch (Exception e) {
				// A failure is kept as text, so it shows in the list the caller compares.
				titles.add(e.toString());
			}
		});
		// A daemon, so an answer thread still polling for a dialog cannot keep the JVM alive.
		user.setDaemon(true);
		user.start();
		Logging.getInstance().offerBugReport();
		// Bounded; if the dialogs never come, the list is short and the assertion fails rather
		// than the test hanging here.
		user.join(30000);
		return titles;
	}

	/** Waits for the next option dialog, gives it the answer and returns its title. */
	private static String answer(final int option) throws Exception {
		// No limit of its own; the test's 120 s timeout ends a wait for a dialog that never shows.
		while (true) {
			for (Window window : Window.getWindows()) {
				// An option dialog is told apart by a JOptionPane as the first component of its
				// content pane.
				if (window instanceof JDialog && window.isShowing()
						&& ((JDialog) window).getContentPane().getComponentCount() > 0
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
					final JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
					// Setting the value on the event thread closes a dialog made by
					// JOptionPane.createDialog, as a click on its button would.
					SwingUtilities.invokeAndWait(() -> pane.setValue(option));
					return ((JDialog) window).getTitle();
				}
			}
			Thread.sleep(100);
		}
	}
}
