package com.solvato.widgets.filearchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

import solvato.FileArchiveMenuController;
import solvato.MainWindowRun;
import solvato.Messages;
import solvato.PlayerController2;
import solvato.SoundPlayer;
import solvato.ToolSwitchPanel;
import solvato.TrackGroup;
import solvato.WidgetRegistry;

/**
 * Job L4: behind the licence check, a group of the archive tree goes to deck 1 and to the wait
 * list through the tree's own popup menu (FileArchiveMenuController), as the user clicks it.
 */
public class SendGroupTest {

	private static void click(final FileArchiveMenuController menu, final String id) throws Exception {
		SwingUtilities.invokeAndWait(() -> Messages.getInstance().findMenuItem(menu, id).doClick());
	}

	@Test
	public void groupIsSentToDeckOneAndWaitList() throws Exception {
		TempArchive.open();
		MainWindowRun.start();
		final File folder = TempArchive.newFolder("send");
		TempArchive.taggedWav(folder, "1", "Rune Vik", "Low Tide", "Coast", "Ambient");
		TempArchive.taggedWav(folder, "2", "Rune Vik", "High Tide", "Coast", "Ambient");
		final FileArchivePanel panel = FileArchivePanel.getInstance();
		final TrackGroup group = new TrackGroup("Send out");
		final FileArchiveMenuController[] menu = new FileArchiveMenuController[1];
		// the deck items show in the playlists view (the view is kept in the settings)
		final ToolSwitchPanel toolSwitch = ToolSwitchPanel.getInstance();
		SwingUtilities.invokeAndWait(() -> {
			toolSwitch.showPlaylistsOnly();
			panel.addGroup(null, group, true);
			panel.addFilesToGroup(group, new File[] { folder }, -1, false);
			menu[0] = FileArchiveMenuController.getInstance(panel);
		});
		assertEquals(group, panel.getFileArchiveGroupsTree().getSelectedItem());

		final SoundPlayer deck1 = PlayerController2.getInstance().getPlayer(1);
		click(menu[0], "add_to_playlist1");
		for (int i = 0; i < 100 && deck1.currentFile == null; i++)
			Thread.sleep(100);
		assertNotNull("deck 1 loads the group's first track", deck1.currentFile);
		assertEquals(2, deck1.controller.table.getModel2().getRowCount());
		assertEquals(deck1.controller.table.getModel2().getRowAt(0).getTitle(), deck1.currentFile.getTitle());

		// the wait list items show in the wait list view, which the tool switch's button opens
		SwingUtilities.invokeAndWait(() -> toolSwitch.waitlistButton.doClick());
		try {
			click(menu[0], "add_to_waitlist_randomly");
			assertEquals(2, WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.getModel2().getRowCount());
		} finally {
			SwingUtilities.invokeAndWait(() -> toolSwitch.showPlaylistsOnly());
		}
	}
}
