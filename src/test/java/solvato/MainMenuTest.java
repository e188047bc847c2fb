package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Job S4: the menu of the tool switch (ToolSwitchMenu, built from the "toolswitchpanel/menu"
 * description) runs its jobs inside the program: "waveform" switches the mixer view off and on,
 * "show_shortcuts" puts the shortcut overlay up as the visible glass panel, and "fullscreen" flips
 * the main window's fullscreen state and back; "check_for_updates" runs the update check against
 * the server of the setting settings.update.server. Each item is clicked as the user clicks it.
 */
public class MainMenuTest {
	private static StartupController controller;

	@BeforeClass
	public static void startMainWindow() {
		controller = MainWindowRun.start();
	}

	private static void click(final ToolSwitchMenu menu, final String id) throws Exception {
		SwingUtilities.invokeAndWait(() -> Messages.getInstance().findMenuItem(menu, id).doClick());
	}

	@Test
	public void menuItemsSwitchMixerShortcutsAndFullscreen() throws Exception {
		final MainWindow2 window = controller.mainFrame;
		final ToolSwitchMenu[] menu = new ToolSwitchMenu[1];
		final boolean[] state = new boolean[8];
		SwingUtilities.invokeAndWait(() -> {
			window.content.toolSwitch.showMixer();
			menu[0] = ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton);
			state[0] = window.isMixerShowing();
		});

		click(menu[0], "waveform");
		SwingUtilities.invokeAndWait(() -> state[1] = window.isMixerShowing());
		click(menu[0], "waveform");
		SwingUtilities.invokeAndWait(() -> state[2] = window.isMixerShowing());

		click(menu[0], "show_shortcuts");
		SwingUtilities.invokeAndWait(() -> state[3] = window.glassLayer.getGlassPane() instanceof ShortcutOverlay
		        && window.glassLayer.getGlassPane().isVisible());
		click(menu[0], "show_shortcuts");
		SwingUtilities.invokeAndWait(() -> state[4] = window.glassLayer.getGlassPane() instanceof ShortcutOverlay);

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
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/_release/upgrade.txt", exchange -> {
			byte[] body = ("\"solvato5.version=" + AppInfoImpl.getInstance().buildVersion + "\n").getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String setting = System.getProperty("settings.update.server");
		System.setProperty("settings.update.server", "http://localhost:" + server.getAddress().getPort() + "/_release");
		try {
			final ToolSwitchMenu[] menu = new ToolSwitchMenu[1];
			SwingUtilities.invokeAndWait(() -> menu[0] = ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton));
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
}
