/*
 * Tests that drive the tool switch menu by clicking its items on the Swing event thread and then
 * check the window state each click leaves. Every test reads and changes components inside
 * SwingUtilities.invokeAndWait, stores the values it reads in small arrays, and asserts them
 * afterwards on the test thread. All tests share one main window, which is started once before any
 * test runs. Toggle items are clicked twice so that later tests find the window as it was. Dialogs
 * that block the event thread are answered from a second thread.
 */
package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Desktop;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The menu of the tool switch (ToolSwitchMenu, built from the "toolswitchpanel/menu"
 * description) runs its jobs inside the program: "waveform" switches the mixer view off and on,
 * "show_shortcuts" puts the shortcut overlay up as the visible glass panel, and "fullscreen" flips
 * the main window's fullscreen state and back; "check_for_updates" runs the update check against
 * the server of the setting settings.update.server; "about" shows the about window, which a click
 * closes; "preferences" opens the preferences; "purchase" asks before it hands the vendor's page to
 * the desktop's browser. Each item is clicked as the user clicks it. The menu itself opens when the
 * user clicks the tool switch's preferences button, which the default skin shows.
 */
public class MainMenuTest {
	/**
	 * Shared by all tests, so a state one test changes is still there in the next test unless that
	 * test restores it.
	 */
	private static StartupController controller;

	@BeforeClass
	public static void startMainWindow() {
		controller = MainWindowRun.start();
	}

	/**
	 * invokeAndWait returns only after the item's action has run on the event thread, so the
	 * caller can read the resulting state right away.
	 */
	private static void click(final ToolSwitchMenu menu, final String id) throws Exception {
		SwingUtilities.invokeAndWait(() -> Messages.getInstance().findMenuItem(menu, id).doClick());
	}

	@Test(timeout = 60000)
	public void preferencesButtonOpensTheMenuOnAMouseClick() throws Exception {
		final SkinnableCheckBox button = ToolSwitchPanel.getInstance().preferencesButton;
		// Lambdas can only capture effectively final locals, so a one-element array carries the
		// value out, and the assertion then runs on the test thread where JUnit sees its failure.
		final boolean[] shown = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			shown[0] = button.isShowing() && button.getWidth() > 0 && button.getHeight() > 0;
			// These are the button's centre coordinates, e.g. a 30 by 20 button is clicked at (15,
			// 10).
			final int x = button.getWidth() / 2;
			final int y = button.getHeight() / 2;
			final long when = System.currentTimeMillis();
			// This is the full sequence of events a real click produces, so a listener on any one
			// of these events sees it.
			button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_ENTERED, when, 0, x, y, 0, false));
			button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
			button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
		assertTrue("preferences button shown", shown[0]);
		final ToolSwitchMenu[] menu = new ToolSwitchMenu[1];
		final boolean[] open = new boolean[1];
		// Polls every 50 ms until the menu is showing. The test's 60 s timeout is the only limit
		// on this loop.
		while (!open[0]) {
			SwingUtilities.invokeAndWait(() -> {
				menu[0] = ToolSwitchMenu.getInstance(button);
				open[0] = menu[0].isShowing();
			});
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {
			shown[0] = Messages.getInstance().findMenuItem(menu[0], "preferences").isShowing();
			// Closing the menu again means later tests do not start with it open.
			menu[0].setVisible(false);
		});
		assertTrue("the menu shows its items", shown[0]);
	}

	@Test
	public void menuItemsSwitchMixerShortcutsAndFullscreen() throws Exception {
		final MainFrame window = controller.mainFrame;
		final ToolSwitchMenu[] menu = new ToolSwitchMenu[1];
		final boolean[] state = new boolean[8];
		SwingUtilities.invokeAndWait(() -> {
			// Selecting the mixer first gives a known starting state, whatever earlier tests left
			// behind.
			window.content.toolSwitch.showMixer();
			menu[0] = ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton);
			state[0] = window.isMixerShowing();
		});

		click(menu[0], "waveform");
		SwingUtilities.invokeAndWait(() -> state[1] = window.isMixerShowing());
		// The second click undoes the first, so the mixer is expected to show again.
		click(menu[0], "waveform");
		SwingUtilities.invokeAndWait(() -> state[2] = window.isMixerShowing());

		click(menu[0], "show_shortcuts");
		SwingUtilities.invokeAndWait(() -> state[3] = window.glassLayer.getGlassPane() instanceof ShortcutOverlay
		        && window.glassLayer.getGlassPane().isVisible());
		click(menu[0], "show_shortcuts");
		// After the second click the glass pane is expected to be something other than the
		// overlay.
		SwingUtilities.invokeAndWait(() -> state[4] = window.glassLayer.getGlassPane() instanceof ShortcutOverlay);

		// The window may start in either state, so the expected values are compared with this
		// starting value rather than with a fixed one.
		final boolean before = window.fullscreen;
		click(menu[0], "fullscreen");
		SwingUtilities.invokeAndWait(() -> {
			state[5] = window.fullscreen;
			state[6] = Messages.getInstance().findMenuItem(menu[0], "fullscreen").isSelected();
		});
		click(menu[0], "fullscreen");
		SwingUtilities.invokeAndWait(() -> state[7] = window.fullscreen);

		assertTrue("mixer showing at first", state[0]);
		assertTrue("mixer hidden by the waveform item", !state[1]);
		assertTrue("mixer shown again", state[2]);
		assertTrue("shortcut overlay shown", state[3]);
		assertTrue("shortcut overlay hidden again", !state[4]);
		assertNotEquals("fullscreen flipped", before, state[5]);
		assertEquals("fullscreen item follows the window", state[5], state[6]);
		assertEquals("fullscreen back", before, state[7]);
	}

	@Test(timeout = 60000)
	public void checkForUpdatesAsksTheServerAndTellsTheResult() throws Exception {
		// Port 0 lets the system pick a free port, and the test reads that port back when it
		// builds the setting.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/_release/upgrade.txt", exchange -> {
			// The served version equals the running build's version, so the expected dialog is the
			// one titled from "update_checker_false".
			byte[] body = ("solvato5.version=" + AppInfoImpl.getInstance().buildVersion + "\n").getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// The previous value is kept so the finally block can restore it, or clear the property if
		// there was none.
		String setting = System.getProperty("settings.update.server");
		System.setProperty("settings.update.server", "http://localhost:" + server.getAddress().getPort() + "/_release");
		try {
			final ToolSwitchMenu[] menu = new ToolSwitchMenu[1];
			SwingUtilities.invokeAndWait(() -> menu[0] = ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton));
			// The future is taken before the click, so the dialog the click opens is the one it
			// answers. get waits at most 20 s for that dialog's title.
			Future<String> dialog = OptionDialogs.answerNext();
			click(menu[0], "check_for_updates");
			assertEquals(Messages.getInstance().get("umupdater/dialog[@id='update_checker_false']/title", true), dialog.get(20, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
			if (setting == null) {
				System.clearProperty("settings.update.server");
			} else {
				System.setProperty("settings.update.server", setting);
			}
		}
	}

	@Test(timeout = 60000)
	public void aboutPreferencesAndPurchaseItemsOpenTheirWindows() throws Exception {
		final ToolSwitchMenu[] menu = new ToolSwitchMenu[1];
		final boolean[] state = new boolean[5];
		SwingUtilities.invokeAndWait(() -> menu[0] = ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton));

		click(menu[0], "about");
		final Window about = SwingUtilities.getWindowAncestor(StartPanel.getInstance());
		SwingUtilities.invokeAndWait(() -> {
			state[0] = about.isShowing();
			StartPanel panel = StartPanel.getInstance();
			// A single click at (10, 10) inside the panel is enough to close the about window.
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 10, 10, 1, false, MouseEvent.BUTTON1));
			state[1] = about.isShowing();
		});
		assertTrue("about shown", state[0]);
		assertTrue("a click closes it", !state[1]);

		click(menu[0], "preferences");
		SwingUtilities.invokeAndWait(() -> {
			// The frame is disposed here so the preferences do not stay open for later tests.
			state[2] = SetupDialog.instance != null && SetupDialog.instance.frame.isShowing();
			if (SetupDialog.instance != null) {
				SetupDialog.instance.frame.dispose();
			}
		});
		assertTrue("preferences shown", state[2]);

		// the page goes to the desktop's browser hook, which is the end of the program's part; a
		// desktop that can browse would send it out, so the Yes answer is given only where it cannot
		Assume.assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		final LogRecord[] handedOn = new LogRecord[1];
		Handler browser = new Handler() {
			@Override
			public void publish(LogRecord record) {
				// Only records from DesktopUtils' logger that carry an exception count as the page
				// having reached the browser hook.
				if (record.getLoggerName().equals(DesktopUtils.class.getName()) && record.getThrown() != null) {
					handedOn[0] = record;
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger.getLogger(DesktopUtils.class.getName()).addHandler(browser);
		try {
			final String[] asked = new String[1];
			// The click runs through invokeAndWait, and a modal confirmation keeps that call from
			// returning until the dialog closes. The answer therefore has to come from another
			// thread.
			Thread user = new Thread(() -> {
				try {
					asked[0] = answerYes();
				} catch (Exception e) {
					asked[0] = e.toString();
				}
			});
			user.start();
			click(menu[0], "purchase");
			// If no dialog appears within 20 s, asked[0] stays null and the next assertion fails.
			user.join(20000);
			// The confirmation's title is expected to equal the text of the activation dialog's
			// purchase button.
			assertEquals(Messages.getInstance().getButton("activation/jdialog[@id='activation']/jbutton[@id='purchase']").getText(), asked[0]);
			assertTrue("the page is handed to the browser hook", handedOn[0] != null);
		} finally {
			Logger.getLogger(DesktopUtils.class.getName()).removeHandler(browser);
		}
	}

	/** Waits for the next option dialog, answers Yes and returns its title. */
	private static String answerYes() throws Exception {
		// The search has no time limit of its own. It relies on the caller's join limit or the
		// test timeout.
		while (true) {
			// A window matches only if it is a showing JDialog whose first content component is a
			// JOptionPane.
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponentCount() > 0
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
					final JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
					// Setting the value on the event thread closes a dialog made by JOptionPane
					// and ends its modal wait, answering Yes.
					SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.YES_OPTION));
					return ((JDialog) window).getTitle();
				}
			}
			Thread.sleep(100);
		}
	}
}
