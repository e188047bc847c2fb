package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.solvato.preferences.SystemPreferences;

/**
 * Job S5, bug report: with an exception in logfiles/log.txt, Logging.offerBugReport asks whether to
 * send a report (debug/debugdialog). On Yes it sends the log to the bug-report service; that
 * service's address is a hidden constant the program cannot open here (it is not decoded), so the
 * sending fails and the user is told so (debug/debugdialogNotSucc).
 */
public class BugReportTest {

	@Test(timeout = 120000)
	public void exceptionInTheLogIsOfferedAsReportAndAFailedSendIsReported() throws Exception {
		MainWindowRun.start();
		Logger.getLogger(BugReportTest.class.getName()).log(Level.WARNING, "", new IllegalStateException("report me"));
		String log = new String(Files.readAllBytes(new File(SystemPreferences.getInstance().getLogfilesDirectory(), "log.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("java.lang.IllegalStateException: report me"));

		final List<String> titles = new ArrayList<String>();
		Thread user = new Thread(() -> {
			try {
				titles.add(answer(JOptionPane.YES_OPTION));
				Future<String> result = OptionDialogs.answerNext();
				titles.add(result.get());
			} catch (Exception e) {
				titles.add(e.toString());
			}
		});
		user.setDaemon(true);
		user.start();
		Logging.getInstance().offerBugReport();
		user.join(30000);

		Messages messages = UiDefaultsRegistry.getMessages();
		assertEquals(2, titles.size());
		assertEquals(messages.getText("debug/debugdialog/title", true), titles.get(0));
		assertEquals(messages.getText("debug,debugdialogNotSucc,title"), titles.get(1));
	}

	/** Waits for the next option dialog, gives it the answer and returns its title. */
	private static String answer(final int option) throws Exception {
		while (true) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()
						&& ((JDialog) window).getContentPane().getComponentCount() > 0
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
					final JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
					SwingUtilities.invokeAndWait(() -> pane.setValue(option));
					return ((JDialog) window).getTitle();
				}
			}
			Thread.sleep(100);
		}
	}
}
