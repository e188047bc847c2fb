package com.solvato.widgets.filearchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import solvato.FileArchiveMenu;
import solvato.FileArchiveTable;
import solvato.FilterSearchField;
import solvato.MainWindowRun;
import solvato.Messages;
import solvato.ToolSwitchPanel;
import solvato.TrackGroup;

/**
 * With the index switched on (test.fa.use_lucene, the switch the code reads), the archive
 * menu's "index" item rebuilds the Lucene index from the archive, and the quick search field's
 * live search shows the tracks whose words start with the typed ones, behind the licence check.
 */
public class SearchIndexTest {

	/**
	 * Types the text into the live search field until the table shows the given number of hits:
	 * new index entries are committed by the index's timer (500 ms), a search sees them after that.
	 */
	private static List<String> search(final FilterSearchField field, final FileArchiveTable table, final String text, int count)
			throws Exception {
		final List<String> titles = new ArrayList<String>();
		// Up to 100 tries, 100 ms apart, which gives the index timer about 10 s to commit.
		for (int i = 0; i < 100; i++) {
			titles.clear();
			SwingUtilities.invokeAndWait(() -> {
				// Cleared first, so setting the same text again still changes the field and starts
				// a new search.
				field.setText("");
				field.setText(text);
				// The rows are read in the same event-thread call that set the text.
				for (int row = 0; row < table.getRowCount(); row++)
					titles.add(table.getFileAt(row).getTitle());
			});
			if (titles.size() == count)
				break;
			Thread.sleep(100);
		}
		// If the count is never reached, the last titles come back so the assertion shows them.
		return titles;
	}

	@Test
	public void reindexedArchiveIsSearchedLive() throws Exception {
		TempArchive.open();
		// switched on for an archive made without it: its tracks are in the index once it is rebuilt
		System.setProperty("test.fa.use_lucene", "true");
		File folder = TempArchive.newFolder("lucene");
		File borealis = TempArchive.taggedWav(folder, "lx", "Yann Kessler", "Borealis Drift", "Lights", "Ambient");
		File aurora = TempArchive.taggedWav(folder, "ly", "Mia Sol", "Aurora Drift", "Lights", "Ambient");
		MainWindowRun.start();
		final FileArchivePanel panel = FileArchivePanel.getInstance();
		final TrackGroup group = new TrackGroup("Lucene");
		SwingUtilities.invokeAndWait(() -> {
			panel.addGroup(null, group, true);
			panel.addFilesToGroup(group, new File[] { borealis, aurora }, -1, false);
		});
		// Waits up to 10 s for both files to reach the archive.
		for (int i = 0; i < 100 && FileArchive.getInstance().getFiles(group, true).size() < 2; i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) panel.getFileArchiveGroupsTree().getModel().getRoot();
			panel.getFileArchiveGroupsTree().setSelectionPath(new TreePath(panel.getTreeNodeByGroup(root, group).getPath()));
		});
		final FileArchiveTable table = panel.getFileArchiveTable();
		// the tool switch's archive button shows the archive's view (the settings keep the view)
		SwingUtilities.invokeAndWait(() -> {
			if (!ToolSwitchPanel.getInstance().archiveButton.isSelected())
				ToolSwitchPanel.getInstance().archiveButton.doClick();
		});
		// The finally turns the archive view off again, since the settings keep the view for later
		// tests and runs.
		try {
			searchLive(panel, table);
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				if (ToolSwitchPanel.getInstance().archiveButton.isSelected())
					ToolSwitchPanel.getInstance().archiveButton.doClick();
			});
		}
	}

	private static void searchLive(final FileArchivePanel panel, final FileArchiveTable table) throws Exception {
		// the search field's icon opens its menu of search types
		final FilterSearchField field = panel.getSearchPanel().searchField;
		SwingUtilities.invokeAndWait(() -> {
			field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
			        5, 5, 1, false, MouseEvent.BUTTON1));
			JPopupMenu types = field.initialize();
			assertTrue(types.isVisible());
			for (MenuElement item : types.getSubElements())
				if (((JMenuItem) item).getText().startsWith("Live Search"))
					((JMenuItem) item).doClick();
			types.setVisible(false);
		});
		// Before the rebuild the new tracks are not found.
		assertTrue("not yet in the index", search(field, table, "borea", 0).isEmpty());

		// the archive menu opens with the tool switch's arrow button
		SwingUtilities.invokeAndWait(() -> {
			ToolSwitchPanel.getInstance().archiveArrowButton.doClick();
			Messages.getInstance().findMenuItem(FileArchiveMenu.getInstance(panel), "index_fa").doClick();
		});
		// Both words are prefixes: "borea" of Borealis and "kess" of Kessler. Aurora Drift matches
		// neither.
		assertEquals(List.of("Borealis Drift"), search(field, table, "borea kess", 1));
		// "drift" is in both titles.
		assertEquals(2, search(field, table, "drift", 2).size());
		assertTrue("every word must match", search(field, table, "borea zzz", 0).isEmpty());
	}
}
