package solvato;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.youtube.YouTubeContentFileArchivePanel;

import webservices.WebServicesServer;

/**
 * Behind the licence check: clicking the YouTube group in the archive tree shows the
 * YouTube panel in place of the table. Its "Search..." button posts the plugin update check to the
 * plugin API (settings.youtube.server, here the web services stand-in on a free loopback port),
 * downloads the plugin its answer names into the plugins folder (the build's YouTube plugin
 * stand-in), loads it and opens the plugin's search dialog. Without a plugin and without an update
 * the user is told that the plugin could not be loaded. A reload of the group makes its panel anew,
 * and another group brings the table back.
 */
public class YouTubeSearchTest {

	@Test(timeout = 180000)
	public void youTubeGroupShowsItsPanelWhoseButtonOpensThePluginsSearchDialog() throws Exception {
		Path folder = Files.createTempDirectory("webservices");
		WebServicesServer server = new WebServicesServer(0, folder.toFile());
		server.start();
		String base = "http://localhost:" + server.getPort() + "/youtube/";
		File jar = new File("target/webservices/youtube/solvato_youtube_plugin.jar");
		File answer = folder.resolve("youtube/youtube.php").toFile();
		// The jar is placed next to youtube.php, so the file URL in the answer (base plus name)
		// serves it.
		FileUtils.copyFileToDirectory(jar, answer.getParentFile());
		File plugin = new File(SystemPreferences.getInstance().getAppPluginsDirectory(), "solvato_youtube_plugin.jar");
		// Removed so the first search finds no plugin. The finally block removes the downloaded
		// copy again.
		plugin.delete();
		// Set before the main window starts.
		System.setProperty("settings.youtube.server", base + "youtube.php");
		try {
			MainWindowRun.start();
			final FileArchivePanel panel = FileArchivePanel.getInstance();
			// the archive button switches from the mixer to the archive (the last mode is kept in the settings)
			SwingUtilities.invokeAndWait(() -> ToolSwitchPanel.getInstance().showMixer());
			SwingUtilities.invokeAndWait(() -> ToolSwitchPanel.getInstance().archiveButton.doClick());
			waitForShowing(panel, panel.getFileArchiveTable().getClass());
			clickGroup(panel, FileArchive.getInstance().getYouTubeGroup());
			waitForShowing(panel, YouTubeContentFileArchivePanel.class);
			assertFalse("the table gives way", panel.getFileArchiveTable().isShowing());
			// the archive reloads the selected group (after a sync, a tag read ...): its panel is made anew
			SwingUtilities.invokeAndWait(() -> panel.showSelectedGroup());
			YouTubeContentFileArchivePanel youTube = waitForShowing(panel, YouTubeContentFileArchivePanel.class);

			// no plugin here and the API offers none: the plugin cannot be loaded
			write(answer, "<youTubeAPIUpdateCheck><update>false</update></youTubeAPIUpdateCheck>");
			// Set up before the click, so the failure dialog is caught.
			Future<String> failed = OptionDialogs.answerNext();
			clickSearch(youTube);
			assertEquals(Messages.getInstance().getMessage("general/dialogs/youtube_jar_load_failed/title", true), failed.get(30, TimeUnit.SECONDS));
			// The server keeps each POST body in youtube.php-N.post, counted from 1. The filesize
			// is 0 because no plugin file exists yet.
			String check = new String(Files.readAllBytes(new File(answer.getParentFile(), "youtube.php-1.post").toPath()), StandardCharsets.UTF_8);
			assertTrue("update check kept: " + check, check.contains("cmd=checkPluginUpdate") && check.contains("filesize=0"));

			write(answer, "<youTubeAPIUpdateCheck><update>true</update><file>" + base + "solvato_youtube_plugin.jar</file></youTubeAPIUpdateCheck>");
			clickSearch(youTube);
			JTextField words = null;
			// Up to 300 reads 100 ms apart, about 30 s, for the download, the load and the dialog.
			for (int i = 0; i < 300 && words == null; i++) {
				Thread.sleep(100);
				words = searchDialogField();
			}
			assertNotNull("the plugin's search dialog opens", words);
			assertEquals("", words.getText());
			assertTrue("second update check kept", new File(answer.getParentFile(), "youtube.php-2.post").isFile());
			// The downloaded plugin must equal the served jar byte for byte.
			assertArrayEquals(Files.readAllBytes(jar.toPath()), Files.readAllBytes(plugin.toPath()));

			clickGroup(panel, FileArchive.getInstance().getGroupUnsorted());
			waitForShowing(panel, panel.getFileArchiveTable().getClass());
			final Component[] left = new Component[1];
			SwingUtilities.invokeAndWait(() -> left[0] = find(panel, YouTubeContentFileArchivePanel.class));
			// Another group must remove the YouTube panel, not just hide it.
			assertNull("no YouTube panel left over", left[0]);
		} finally {
			System.clearProperty("settings.youtube.server");
			server.stop();
			plugin.delete();
			FileUtils.deleteQuietly(folder.toFile());
		}
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Clicks the group's row in the archive tree with the mouse. */
	private static void clickGroup(final FileArchivePanel panel, final TrackGroup group) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			FileArchiveGroupTree tree = panel.getFileArchiveGroupsTree();
			TreePath path = new TreePath(panel.getTreeNodeByGroup((DefaultMutableTreeNode) tree.getModel().getRoot(), group).getPath());
			tree.expandPath(path.getParentPath());
			tree.scrollPathToVisible(path);
			Rectangle row = tree.getPathBounds(path);
			// The row's centre, in tree coordinates.
			int x = (int) row.getCenterX(), y = (int) row.getCenterY();
			long now = System.currentTimeMillis();
			// Press, release and click are dispatched in order on the event thread, so the tree's
			// listeners see a whole click without the real mouse.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	private static void clickSearch(final YouTubeContentFileArchivePanel youTube) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Every direct button child is clicked. The Search button must be among them.
			for (Component child : youTube.getComponents())
				if (child instanceof AbstractButton)
					((AbstractButton) child).doClick();
		});
	}

	/** Waits until a component of the type shows inside the archive panel. */
	private static <T extends Component> T waitForShowing(final Container panel, final Class<T> type) throws Exception {
		final Object[] found = new Object[1];
		// Up to 100 reads 100 ms apart, about 10 s.
		for (int i = 0; i < 100 && found[0] == null; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> found[0] = find(panel, type));
		}
		assertNotNull(type.getSimpleName() + " shows", found[0]);
		return type.cast(found[0]);
	}

	private static Component find(Container container, Class<?> type) {
		for (Component child : container.getComponents()) {
			// A width of 0 means the component shows but is not laid out yet, so it does not
			// count.
			if (type.isInstance(child) && child.isShowing() && child.getWidth() > 0)
				return child;
			if (child instanceof Container) {
				Component inner = find((Container) child, type);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}

	/** The words field of the plugin's search dialog, once it shows. */
	private static JTextField searchDialogField() throws Exception {
		final JTextField[] field = new JTextField[1];
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing() && field[0] == null)
					field[0] = (JTextField) find((JDialog) window, JTextField.class);
		});
		return field[0];
	}
}
