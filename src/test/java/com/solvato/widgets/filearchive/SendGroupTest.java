package com.solvato.widgets.filearchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import solvato.FileArchiveMenuController;
import solvato.FileArchiveGroupTree;
import solvato.MainWindowRun;
import solvato.Messages;
import solvato.DualPlayerController;
import solvato.SoundPlayer;
import solvato.ToolSwitchPanel;
import solvato.TrackGroup;
import solvato.WidgetRegistry;

/**
 * Behind the licence check, a group of the archive tree goes to deck 1 and to the wait
 * list through the tree's own popup menu (FileArchiveMenuController), as the user clicks it; the
 * "1 and 2" items spread it over both decks' playlists, "randomly" in a shuffled order.
 */
public class SendGroupTest {

	/**
	 * Finds the item by its message ID and clicks it on the event thread.
	 */
	private static void click(final FileArchiveMenuController menu, final String id) throws Exception {
		SwingUtilities.invokeAndWait(() -> Messages.getInstance().findMenuItem(menu, id).doClick());
	}

	@Test
	public void groupIsSentToDecksAndWaitList() throws Exception {
		TempArchive.open();
		MainWindowRun.start();
		final File folder = TempArchive.newFolder("send");
		TempArchive.taggedWav(folder, "1", "Rune Vik", "Low Tide", "Coast", "Ambient");
		TempArchive.taggedWav(folder, "2", "Rune Vik", "High Tide", "Coast", "Ambient");
		final FileArchivePanel panel = FileArchivePanel.getInstance();
		final TrackGroup group = new TrackGroup("Send out");
		// A one-element array lets the lambda hand the controller out.
		final FileArchiveMenuController[] menu = new FileArchiveMenuController[1];
		// the deck items show in the playlists view (the view is kept in the settings)
		final ToolSwitchPanel toolSwitch = ToolSwitchPanel.getInstance();
		SwingUtilities.invokeAndWait(() -> {
			// Set in the same event-thread call as the adds, before the menu is fetched.
			toolSwitch.showPlaylistsOnly();
			panel.addGroup(null, group, true);
			panel.addFilesToGroup(group, new File[] { folder }, -1, false);
			menu[0] = FileArchiveMenuController.getInstance(panel);
		});
		// the user clicks the group once its files are in the archive, then picks the menu's item
		selectByClick(panel, group, 2);
		assertEquals(group, panel.getFileArchiveGroupsTree().getSelectedItem());

		final SoundPlayer deck1 = DualPlayerController.getInstance().getPlayer(1);
		click(menu[0], "add_to_playlist1");
		// Waits up to 10 s for deck 1 to hold a file.
		for (int i = 0; i < 100 && deck1.currentFile == null; i++)
			Thread.sleep(100);
		assertNotNull("deck 1 loads the group's first track", deck1.currentFile);
		// Both tracks land in deck 1's playlist, and the loaded one is row 0.
		assertEquals(2, deck1.controller.table.getPlaylistModel().getRowCount());
		assertEquals(deck1.controller.table.getPlaylistModel().getRowAt(0).getTitle(), deck1.currentFile.getTitle());

		// the wait list items show in the wait list view, which the tool switch's button opens
		SwingUtilities.invokeAndWait(() -> toolSwitch.waitlistButton.doClick());
		// The finally switches back to the playlists view, which the spread checks below need and
		// which the settings keep.
		try {
			click(menu[0], "add_to_waitlist_randomly");
			assertEquals(2, WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.getPlaylistModel().getRowCount());
		} finally {
			SwingUtilities.invokeAndWait(() -> toolSwitch.showPlaylistsOnly());
		}

		// "equally" splits a group between both decks, "randomly" shuffles it first
		final File spreadFolder = TempArchive.newFolder("spread");
		final HashSet<String> all = new HashSet<String>();
		for (int i = 1; i <= 8; i++) {
			// Eight tracks, an even count, so "equally" gives each deck 4.
			TempArchive.taggedWav(spreadFolder, "" + i, "Ola Berg", "Track " + i, "Spread", "Jazz");
			all.add("Track " + i);
		}
		final TrackGroup spreadGroup = new TrackGroup("Spread out");
		SwingUtilities.invokeAndWait(() -> {
			panel.addGroup(null, spreadGroup, true);
			panel.addFilesToGroup(spreadGroup, new File[] { spreadFolder }, -1, false);
		});
		selectByClick(panel, spreadGroup, 8);
		final List<String> equally = spread(menu[0], "add_to_playlist_1and2_equally", 8);
		assertEquals("each track once", all, new HashSet<String>(equally));
		final List<String> randomly = spread(menu[0], "add_to_playlist_1and2_randomly", 8);
		assertEquals("each track once", all, new HashSet<String>(randomly));
		assertNotEquals("randomly shuffles", equally, randomly);
	}

	/** Waits until the group holds its files in the archive, then clicks its row in the tree. */
	private static void selectByClick(final FileArchivePanel panel, final TrackGroup group, int files) throws Exception {
		for (int i = 0; i < 100 && FileArchive.getInstance().getFiles(group, true).size() < files; i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {
			final FileArchiveGroupTree tree = panel.getFileArchiveGroupsTree();
			// Aims 4 px in from the row's left edge at half its height, so the press lands on the
			// group's row.
			final Rectangle row = tree.getPathBounds(new TreePath(panel.getTreeNodeByGroup(
			        (DefaultMutableTreeNode) tree.getModel().getRoot(), group).getPath()));
			// Pressed, released, then clicked, the order a real click sends.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
				        row.x + 4, row.y + row.height / 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** The titles the click puts into the two decks' playlists, deck 1's first. */
	private static List<String> spread(final FileArchiveMenuController menu, final String id, int tracks) throws Exception {
		// Slots 0 and 1 hold each deck's row count before the click, so only new rows are counted;
		// slot 2 takes deck 1's share.
		final int[] before = new int[3];
		final List<String> titles = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			before[0] = DualPlayerController.getInstance().getPlayer(1).controller.table.getPlaylistModel().getRowCount();
			before[1] = DualPlayerController.getInstance().getPlayer(2).controller.table.getPlaylistModel().getRowCount();
		});
		click(menu, id);
		// Polls up to 10 s until all new titles show in the two playlists.
		for (int i = 0; i < 100 && titles.size() < tracks; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				// Cleared on each pass, because both lists are read again in full.
				titles.clear();
				for (int deck = 1; deck <= 2; deck++) {
					final SoundPlayer player = DualPlayerController.getInstance().getPlayer(deck);
					for (int row = before[deck - 1]; row < player.controller.table.getPlaylistModel().getRowCount(); row++)
						titles.add(player.controller.table.getPlaylistModel().getRowAt(row).getTitle());
					if (deck == 1)
						before[2] = titles.size();
				}
			});
		}
		// With 8 tracks, deck 1's part must be 4.
		assertEquals("deck 1 gets half", tracks / 2, before[2]);
		return titles;
	}
}
