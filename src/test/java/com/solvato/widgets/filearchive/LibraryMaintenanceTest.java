package com.solvato.widgets.filearchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static solvato.UserMouse.showing;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.table.TableColumnExt;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject.ComparisonEnum;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject.IntelligentGroupQueryEnum;

import solvato.ChangePathDialog;
import solvato.EditFileDialog;
import solvato.FileArchiveMenu;
import solvato.FileArchiveMenuController;
import solvato.FileArchivePopupMenu;
import solvato.FileArchiveTable;
import solvato.FileArchiveGroupTree;
import solvato.PlaylistTree;
import solvato.FileArchiveTreePopupMenu;
import solvato.FilterSearchField;
import solvato.GenresNode;
import solvato.HistorySession;
import solvato.Id3TagsAnalyzingDialog;
import solvato.ITunesPlaylistChooser;
import solvato.ImportMusicLibraryDialog;
import solvato.IntelligentGroupDialog;
import solvato.MainFrame;
import solvato.MainWindowRun;
import solvato.KaraokeGroup;
import solvato.Messages;
import solvato.MusicLibraryExportDialog;
import solvato.PlayHistoryEntry;
import solvato.PlayHistoryTracker;
import solvato.PlaylistsWidget;
import solvato.ProgressDialog;
import solvato.ResultPanel;
import solvato.SearchDialog;
import solvato.SettingsMenuItem;
import solvato.SpreadProgressDialog;
import solvato.StatisticsDialog;
import solvato.ToolSwitchPanel;
import solvato.TrackGroup;
import solvato.UserMouse;
import solvato.VideoContentPanel;
import solvato.VideoGroup;
import solvato.WidgetChooserButton;
import solvato.WidgetRegistry;

/**
 * Behind the licence check, in the file archive's view, through the archive tree's
 * own popup menu (FileArchiveMenuController), the archive menu (FileArchiveMenu), the dialogs and
 * the real file choosers they open, as the user clicks them, once the group's table has loaded.
 */
public class LibraryMaintenanceTest {
	private static FileArchive archive;
	private static FileArchivePanel panel;
	private static FileArchiveMenuController menu;

	@BeforeClass
	public static void startMainWindow() throws Exception {
		archive = TempArchive.open();
		MainWindowRun.start();
		UserMouse.closeImportHint();
		panel = FileArchivePanel.getInstance();
		SwingUtilities.invokeAndWait(() -> {
			menu = FileArchiveMenuController.getInstance(panel);
			// the tool switch's archive button shows the archive's view (the settings keep the view)
			if (!ToolSwitchPanel.getInstance().archiveButton.isSelected())
				ToolSwitchPanel.getInstance().archiveButton.doClick();
		});
	}

	@AfterClass
	public static void leaveArchiveView() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (ToolSwitchPanel.getInstance().archiveButton.isSelected())
				ToolSwitchPanel.getInstance().archiveButton.doClick();
		});
	}

	/** "Add folder": the folder becomes a group that keeps the folder's path. */
	private static TrackGroup addFolder(File folder) throws Exception {
		SwingUtilities.invokeAndWait(() -> panel.addDirAndCreateGroups(folder, true, null));
		for (int i = 0; i < 100; i++) {
			for (TrackGroup group : archive.getFileArchiveDBHSQL().getGroupsByParentID(archive.getRoot().getUid()))
				if (folder.getAbsolutePath().equals(group.colorHex) && archive.getFiles(group).size() > 0) {
					// adding a folder ends by sorting the groups, which reloads the tree
					for (int j = 0; j < 100 && sorting(); j++)
						Thread.sleep(100);
					Thread.sleep(300);
					return group;
				}
			Thread.sleep(100);
		}
		throw new AssertionError("no group for " + folder);
	}

	private static boolean sorting() {
		return isShowing(solvato.MessageProgressDialog.class);
	}

	private static boolean isShowing(Class<? extends Window> type) {
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing())
				return true;
		return false;
	}

	/** Selects the group in the tree and waits until its table has loaded. */
	private static void select(final TrackGroup group) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) panel.getFileArchiveGroupsTree().getModel().getRoot();
			panel.getFileArchiveGroupsTree().setSelectionPath(new TreePath(panel.getTreeNodeByGroup(root, group).getPath()));
		});
		for (int i = 0; i < 100 && FileArchiveGroupTree.getSelectedGroup() != null; i++)
			Thread.sleep(100);
		Thread.sleep(300);
	}

	private static void click(final String id) throws Exception {
		SwingUtilities.invokeAndWait(() -> Messages.getInstance().findMenuItem(menu, id).doClick());
	}

	/** Clicks an item that opens a modal dialog, so the click returns before the dialog closes. */
	private static void clickLater(final JPopupMenu popup, final String id) {
		SwingUtilities.invokeLater(() -> Messages.getInstance().findMenuItem(popup, id).doClick());
	}

	/**
	 * Opens the archive menu (FileArchiveMenu) with a click on the tool switch's arrow button and
	 * clicks an item, its submenu opened first; the menu closes, the item's dialog may stay open.
	 */
	private static void clickArchiveMenu(final String id) throws Exception {
		final FileArchiveMenu archiveMenu = FileArchiveMenu.getInstance(panel);
		UserMouse.click(ToolSwitchPanel.getInstance().archiveArrowButton, archiveMenu::isShowing);
		final JMenuItem item = Messages.getInstance().findMenuItem(archiveMenu, id);
		if (item.getParent() instanceof JPopupMenu && ((JPopupMenu) item.getParent()).getInvoker() instanceof JMenu)
			UserMouse.click(((JPopupMenu) item.getParent()).getInvoker(), item::isShowing);
		UserMouse.click(item, () -> !archiveMenu.isShowing());
	}

	/** Shows the group as the user clicks it in the tree, and waits for its rows. */
	private static void show(TrackGroup group, int rows) throws Exception {
		select(archive.getGroupUnsorted());
		select(group);
		for (int i = 0; i < 100 && panel.getFileArchiveTable().getRowCount() != rows; i++)
			Thread.sleep(100);
		assertEquals(rows, panel.getFileArchiveTable().getRowCount());
	}

	private static List<Component> components(Container container) {
		List<Component> found = new ArrayList<Component>();
		for (Component c : container.getComponents()) {
			found.add(c);
			if (c instanceof Container)
				found.addAll(components((Container) c));
		}
		return found;
	}

	private static <T> T find(Container container, Class<T> type) {
		for (Component c : components(container))
			if (type.isInstance(c))
				return type.cast(c);
		return null;
	}

	/** Clicks the dialog's button of the text with the mouse, and waits until the dialog closes. */
	private static void press(final Container container, final String text) throws Exception {
		final Window window = container instanceof Window ? (Window) container : SwingUtilities.getWindowAncestor(container);
		UserMouse.click(UserMouse.button(container, text), () -> !window.isShowing());
	}

	/**
	 * As the user saves in the file chooser: picks the filter of the extension (if given), goes to
	 * the folder, keeps the offered name or types one, and presses the approve button. Returns the
	 * name the chooser offered.
	 */
	private static String save(final JFileChooser chooser, final File folder, final String name, final String extension)
			throws Exception {
		final String[] offered = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			final JTextField field = find(chooser, JTextField.class);
			offered[0] = field.getText();
			for (Component c : components(chooser))
				if (extension != null && c instanceof JComboBox) {
					final JComboBox<?> box = (JComboBox<?>) c;
					for (int i = 0; i < box.getItemCount(); i++)
						if (box.getItemAt(i) instanceof FileNameExtensionFilter
								&& ((FileNameExtensionFilter) box.getItemAt(i)).getExtensions()[0].equals(extension))
							box.setSelectedIndex(i);
				}
			chooser.setCurrentDirectory(folder);
			field.setText(name != null ? name : offered[0]);
			for (Component c : components(chooser))
				if (c instanceof AbstractButton && ((AbstractButton) c).getText() != null
						&& ((AbstractButton) c).getText().equals(chooser.getUI().getApproveButtonText(chooser))) {
					((AbstractButton) c).doClick();
					return;
				}
			throw new AssertionError("no approve button");
		});
		return offered[0];
	}

	private static String waitForText(File file, String expected) throws Exception {
		for (int i = 0; i < 100 && !(file.exists() && read(file).contains(expected)); i++)
			Thread.sleep(100);
		assertTrue(file + " holds " + expected, file.exists());
		return read(file);
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** A click track: a 10 ms 1 kHz tone on every beat, silence between. */
	private static void clickTrack(File wav, double bpm, int seconds) throws Exception {
		int frames = 44100 * seconds;
		byte[] pcm = new byte[frames * 4];
		for (int i = 0; i < frames; i++) {
			if (i % (44100 * 60.0 / bpm) < 441) {
				short v = (short) (20000 * Math.sin(2 * Math.PI * 1000 * i / 44100.0));
				for (int c = 0; c < 4; c += 2) {
					pcm[i * 4 + c] = (byte) v;
					pcm[i * 4 + c + 1] = (byte) (v >> 8);
				}
			}
		}
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(44100f, 16, 2, true, false), frames),
				AudioFileFormat.Type.WAVE, wav);
	}

	private static Set<String> titles(TrackGroup group) {
		Set<String> titles = new HashSet<String>();
		for (UMFileArchiveFile file : archive.getFiles(group))
			titles.add(file.getTitle());
		return titles;
	}

	private static void waitFor(TrackGroup group, Set<String> expected) throws Exception {
		for (int i = 0; i < 150 && !expected.equals(titles(group)); i++)
			Thread.sleep(100);
		assertEquals(expected, titles(group));
	}

	/** After files come and go in the folder, "sync group" adds and drops them, subfolders too. */
	@Test
	public void groupIsSyncedWithItsFolder() throws Exception {
		File folder = TempArchive.newFolder("sync");
		TempArchive.taggedWav(folder, "a", "Kai Lund", "Stays", "Sync", "Pop");
		File goes = TempArchive.taggedWav(folder, "b", "Kai Lund", "Goes", "Sync", "Pop");
		TrackGroup group = addFolder(folder);
		assertTrue(goes.delete());
		TempArchive.taggedWav(folder, "c", "Kai Lund", "Comes", "Sync", "Pop");
		File sub = new File(folder, "more");
		assertTrue(sub.mkdir());
		TempArchive.taggedWav(sub, "d", "Kai Lund", "Deeper", "Sync", "Pop");

		// the menu acts on the tree's selection, also once the table has loaded the group
		select(group);
		click("sync_group");
		waitFor(group, Set.of("Stays", "Comes"));
		TrackGroup subGroup = archive.getFileArchiveDBHSQL().getGroupsByParentID(group.getUid()).get(0);
		assertEquals(sub.getAbsolutePath(), subGroup.colorHex);
		waitFor(subGroup, Set.of("Deeper"));
	}

	/** An auto-synced group takes in a file put into its folder, and is kept for the next start. */
	@Test
	public void autoSyncedGroupFollowsItsFolder() throws Exception {
		final Preferences prefs = SystemPreferences.getInstance().userPrefs;
		final String old = prefs.get("fa.synced_groups", null);
		File folder = TempArchive.newFolder("auto");
		TempArchive.taggedWav(folder, "a", "Mo Sand", "First", "Auto", "Pop");
		TrackGroup group = addFolder(folder);
		try {
			select(group);
			click("auto_sync_group");
			// the start (MainFrame) watches the groups this setting names
			assertTrue(SystemPreferences.getInstance().fa_getAutoSyncedGroups().contains(group.getUid()));
			Thread.sleep(1000);
			// a finished file is put into the folder, as a user copies one in
			File second = TempArchive.taggedWav(TempArchive.newFolder("outside"), "b", "Mo Sand", "Second", "Auto", "Pop");
			java.nio.file.Files.move(second.toPath(), new File(folder, "b.wav").toPath(), java.nio.file.StandardCopyOption.ATOMIC_MOVE);
			waitFor(group, Set.of("First", "Second"));
			select(group);
			click("auto_sync_group");
			assertFalse(SystemPreferences.getInstance().fa_getAutoSyncedGroups().contains(group.getUid()));
		} finally {
			if (old == null)
				prefs.remove("fa.synced_groups");
			else
				prefs.put("fa.synced_groups", old);
		}
	}

	/** "calculate BPM" of the selected group stores each track's tempo in the archive. */
	@Test
	public void tempoOfSelectedGroupIsCalculated() throws Exception {
		File folder = TempArchive.newFolder("bpm");
		clickTrack(new File(folder, "beat.wav"), 120, 12);
		TrackGroup group = addFolder(folder);
		select(group);
		click("calc_bpm_group");
		UMFileArchiveFile track = null;
		for (int i = 0; i < 150 && (track = archive.getFiles(group).get(0)).getBPM() <= 0; i++)
			Thread.sleep(100);
		assertEquals(120.0, track.getBPM(), 1.0);
	}

	/** A 4 s sine tone of the given amplitude (of full scale) as a tagged WAV file. */
	private static File tone(File folder, String title, double amplitude) throws Exception {
		File wav = TempArchive.taggedWav(folder, title, "Tone", title, "Tones", "Test");
		int frames = 44100 * 4;
		byte[] pcm = new byte[frames * 4];
		for (int i = 0; i < frames; i++) {
			short v = (short) (32767 * amplitude * Math.sin(2 * Math.PI * 440 * i / 44100.0));
			for (int c = 0; c < 4; c += 2) {
				pcm[i * 4 + c] = (byte) v;
				pcm[i * 4 + c + 1] = (byte) (v >> 8);
			}
		}
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(44100f, 16, 2, true, false), frames),
				AudioFileFormat.Type.WAVE, wav);
		return wav;
	}

	/** "export tracks" copies the group's files into the chosen folder under its progress dialog. */
	@Test
	public void tracksOfGroupAreExportedToChosenFolder() throws Exception {
		File folder = TempArchive.newFolder("export");
		TempArchive.taggedWav(folder, "a", "Lia Berg", "Coast", "Export", "Pop");
		TempArchive.taggedWav(folder, "b", "Lia Berg", "Inland", "Export", "Pop");
		TrackGroup group = addFolder(folder);
		show(group, 2);
		File target = TempArchive.newFolder("target");

		// cancelled: nothing is copied
		clickLater(menu, "export_tracks");
		final JFileChooser cancelled = showing(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> cancelled.cancelSelection());
		final List<ProgressDialog> opened = new ArrayList<ProgressDialog>();
		AWTEventListener listener = e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof ProgressDialog)
				opened.add((ProgressDialog) e.getSource());
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
		try {
			clickLater(menu, "export_tracks");
			final JFileChooser chooser = showing(JFileChooser.class);
			SwingUtilities.invokeAndWait(() -> {
				chooser.setSelectedFile(target);
				chooser.approveSelection();
			});
			File copies = new File(target, group.getName());
			for (int i = 0; i < 100 && !(new File(copies, "a.wav").length() > 0 && new File(copies, "b.wav").length() > 0); i++)
				Thread.sleep(100);
			assertEquals(new File(folder, "a.wav").length(), new File(copies, "a.wav").length());
			assertEquals(new File(folder, "b.wav").length(), new File(copies, "b.wav").length());
			assertEquals("only the chosen folder", 1, target.list().length);
			for (int i = 0; i < 50 && opened.isEmpty(); i++)
				Thread.sleep(100);
			assertEquals("the progress dialog", 1, opened.size());
		} finally {
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
		}
	}

	/** "save group" writes the group's table as M3U and as CSV, offered under the group's name. */
	@Test
	public void groupIsSavedAsM3uAndCsv() throws Exception {
		File folder = TempArchive.newFolder("save");
		File first = TempArchive.taggedWav(folder, "a", "Noor Vale", "Tidewater", "Save", "Pop");
		File second = TempArchive.taggedWav(folder, "b", "Noor Vale", "Saltmarsh", "Save", "Pop");
		TrackGroup group = addFolder(folder);
		show(group, 2);
		File out = TempArchive.newFolder("saved");

		clickLater(menu, "save_group");
		assertEquals("offered under the group's name", group.getName(), save(showing(JFileChooser.class), out, null, "m3u"));
		String m3u = waitForText(new File(out, group.getName() + ".m3u"), second.getAbsolutePath());
		assertTrue(m3u, m3u.startsWith("#EXTM3U") && m3u.contains(first.getAbsolutePath()));

		clickLater(menu, "save_group");
		save(showing(JFileChooser.class), out, null, "csv");
		String csv = waitForText(new File(out, group.getName() + ".csv"), "Saltmarsh");
		assertTrue(csv, csv.contains("\"Tidewater\""));
		assertEquals("a header and a row per track", 3, csv.trim().split("\n").length);
	}

	/** The archive menu's CSV export holds every track of the archive, not the group shown. */
	@Test
	public void archiveCsvHoldsEveryTrack() throws Exception {
		File one = TempArchive.newFolder("csvone");
		TempArchive.taggedWav(one, "a", "Ode Lark", "Shown", "Csv", "Pop");
		File two = TempArchive.newFolder("csvtwo");
		TempArchive.taggedWav(two, "b", "Ode Lark", "Elsewhere", "Csv", "Pop");
		show(addFolder(one), 1);
		addFolder(two);
		int tracks = archive.getAllFiles(false).size();
		File csv = new File(TempArchive.newFolder("csv"), "archive.csv");

		clickArchiveMenu("export_um_fa_csv");
		final JFileChooser chooser = showing(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(csv);
			chooser.approveSelection();
		});
		// the export ends with its message
		JDialog done = null;
		for (int i = 0; i < 100 && done == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				if (window.isShowing() && window instanceof JDialog && window.getClass() == JDialog.class)
					done = (JDialog) window;
		}
		assertNotNull("the export's message", done);
		done.dispose();
		String text = read(csv);
		assertTrue(text, text.contains("\"Shown\"") && text.contains("\"Elsewhere\""));
		String[] lines = text.trim().split("\n");
		assertEquals("a header and a row per track", tracks + 1, lines.length);
		assertTrue("numbered rows", lines[tracks].contains("\"" + tracks + "\""));
	}

	/**
	 * The play history's CSV export writes each field under its header, also with the composer
	 * column (one the export has no value for) shown before the title.
	 */
	@Test
	public void playHistoryCsvKeepsFieldsUnderTheirHeaders() throws Exception {
		File folder = TempArchive.newFolder("history");
		TempArchive.taggedWav(folder, "a", "Ivo Marsh", "Lowland", "History", "Pop");
		addFolder(folder);
		HistorySession session = PlayHistoryTracker.getInstance().currentSession;
		assertTrue(archive.addHisFile(session.getUid(),
				new PlayHistoryEntry(archive.getFileBySrc(new File(folder, "a.wav").getAbsolutePath()))));
		select(session);
		final FileArchiveTable table = panel.getFileArchiveTable();
		TableColumnExt column = null;
		for (TableColumn c : table.getColumns(true))
			if (c.getModelIndex() == 22)
				column = (TableColumnExt) c;
		final TableColumnExt composer = column;
		final boolean visible = composer.isVisible();
		SwingUtilities.invokeAndWait(() -> {
			composer.setVisible(true);
			table.moveColumn(table.convertColumnIndexToView(22), 0);
		});
		try {
			File out = TempArchive.newFolder("historycsv");
			SwingUtilities.invokeLater(() -> panel.saveSelectedPlayHistoryAsCSVFileByFC());
			save(showing(JFileChooser.class), out, "played.csv", null);
			String[] lines = waitForText(new File(out, "played.csv"), "Lowland").trim().split("\n");
			List<String> header = Arrays.asList(lines[0].split(",", -1));
			List<String> row = Arrays.asList(lines[1].split(",", -1));
			assertEquals(lines[0] + " / " + lines[1], header.size(), row.size());
			assertEquals("Lowland", row.get(header.indexOf(table.getModel().getColumnName(4))));
		} finally {
			SwingUtilities.invokeAndWait(() -> composer.setVisible(visible));
		}
	}

	/** Whether the archive's view holds just one panel of the type, laid out. */
	private static boolean one(Class<?> type) {
		List<Component> found = new ArrayList<Component>();
		for (Component c : components(panel))
			if (type.isInstance(c))
				found.add(c);
		return found.size() == 1 && found.get(0).getWidth() > 0;
	}

	/** The karaoke or the video group, shown again and again, has one panel of its own in the table's place. */
	@Test
	public void karaokeAndVideoGroupsShowOnePanelEach() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			panel.showGroup(new KaraokeGroup(), false, false);
			panel.showGroup(new KaraokeGroup(), false, false);
		});
		assertTrue("one karaoke panel, laid out", UserMouse.waitFor(() -> one(ResultPanel.class)));
		SwingUtilities.invokeAndWait(() -> {
			panel.showGroup(new VideoGroup(), false, false);
			panel.showGroup(new VideoGroup(), false, false);
		});
		assertTrue("one video panel, laid out", UserMouse.waitFor(() -> one(VideoContentPanel.class)));
		SwingUtilities.invokeAndWait(() -> panel.showGroup(archive.getGroupUnsorted(), false, false));
		assertTrue("none back at the table",
				UserMouse.waitFor(() -> find(panel, ResultPanel.class) == null && find(panel, VideoContentPanel.class) == null));
	}

	/** A smart group made and edited in its dialog lists just the tracks of the genre its rule names. */
	@Test
	public void smartGroupListsTheGenreOfItsRule() throws Exception {
		File folder = TempArchive.newFolder("smart");
		TempArchive.taggedWav(folder, "a", "Uma Sol", "Blue Note", "Smart", "Polka");
		TempArchive.taggedWav(folder, "b", "Uma Sol", "Loud Note", "Smart", "Gospel");
		TempArchive.taggedWav(folder, "c", "Ivo Ray", "Soft Note", "Smart", "Polka");
		TrackGroup group = addFolder(folder);
		show(group, 3);

		clickLater(menu, "new_intelligent_group");
		IntelligentGroupDialog dialog = showing(IntelligentGroupDialog.class);
		genreRule(dialog, "Polka", "Smart polka");
		press(dialog, "Create group");
		TrackGroup smart = null;
		for (int i = 0; i < 100 && smart == null; i++) {
			Thread.sleep(100);
			for (TrackGroup child : archive.getFileArchiveDBHSQL().getGroupsByParentID(group.getUid()))
				if ("Smart polka".equals(child.getName()))
					smart = child;
		}
		assertNotNull("made under the selected group", smart);
		assertEquals(Set.of("Blue Note", "Soft Note"), titles(smart));

		show(smart, 2);
		clickLater(menu, "edit_intelligent_group");
		dialog = showing(IntelligentGroupDialog.class);
		genreRule(dialog, "Gospel", null);
		press(dialog, "Edit group");
		waitFor(smart, Set.of("Loud Note"));
	}

	/** Sets the dialog's rule to "genre is" the genre picked from its list, and the group's name. */
	private static void genreRule(final IntelligentGroupDialog dialog, final String genre, final String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : components(dialog.getContentPane()))
				if (c instanceof JComboBox) {
					JComboBox<?> box = (JComboBox<?>) c;
					if (box.getItemAt(0) instanceof IntelligentGroupQueryEnum)
						box.setSelectedItem(IntelligentGroupQueryEnum.QUERY_GENRE);
					if (box.getItemAt(0) instanceof ComparisonEnum)
						box.setSelectedItem(ComparisonEnum.OPERATOR_ENUM_IS);
				}
		});
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : components(dialog.getContentPane()))
				if (c instanceof JComboBox && c.isShowing() && ((JComboBox<?>) c).getItemCount() > 100) {
					JComboBox<?> genres = (JComboBox<?>) c;
					for (int i = 0; i < genres.getItemCount(); i++)
						if (genre.equals(String.valueOf(genres.getItemAt(i))))
							genres.setSelectedIndex(i);
				}
			if (name != null)
				find(dialog.getContentPane(), JTextField.class).setText(name);
		});
	}

	/** The context menu key in the archive table opens the table's menu at the selected row. */
	@Test
	public void contextMenuKeyOpensTheTablesMenu() throws Exception {
		File folder = TempArchive.newFolder("menukey");
		TempArchive.taggedWav(folder, "k", "Ola Venn", "Menu Key", "Keys", "Pop");
		show(addFolder(folder), 1);
		final FileArchiveTable table = panel.getFileArchiveTable();
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 0);
			table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
					KeyEvent.VK_CONTEXT_MENU, KeyEvent.CHAR_UNDEFINED));
		});
		final FileArchivePopupMenu popup = FileArchivePopupMenu.getInstance(panel);
		try {
			assertTrue(popup.isShowing());
		} finally {
			SwingUtilities.invokeAndWait(() -> popup.setVisible(false));
		}
	}

	/** A colour chosen for a group is stored as chosen. */
	@Test
	public void groupColourReadsBackAsChosen() throws Exception {
		File folder = TempArchive.newFolder("colour");
		TempArchive.taggedWav(folder, "a", "Eda Fen", "Red", "Colour", "Pop");
		TrackGroup group = addFolder(folder);
		show(group, 1);
		clickLater(menu, "set_fgcolor");
		final JColorChooser chooser = showing(JColorChooser.class);
		SwingUtilities.invokeAndWait(() -> chooser.setColor(new Color(200, 30, 40)));
		press(SwingUtilities.getWindowAncestor(chooser), "OK");
		Color stored = null;
		for (int i = 0; i < 100 && (stored = archive.getGroupByID(group.getUid()).color) == null; i++)
			Thread.sleep(100);
		assertEquals(new Color(200, 30, 40), stored);
	}

	/** "Normalize music library" sets each track's replay gain from its loudness. */
	@Test
	public void musicLibraryIsNormalised() throws Exception {
		File folder = TempArchive.newFolder("normalise");
		File soft = tone(folder, "Soft tone", 0.1);
		File loud = tone(folder, "Loud tone", 0.2);
		show(addFolder(folder), 2);
		assertEquals("not yet analysed", 999.0, archive.getFileBySrc(soft.getAbsolutePath()).getReplayGain(), 0);

		clickArchiveMenu("normalize_fa");
		double softGain = 999, loudGain = 999;
		for (int i = 0; i < 300 && (softGain == 999 || loudGain == 999); i++) {
			Thread.sleep(100);
			softGain = archive.getFileBySrc(soft.getAbsolutePath()).getReplayGain();
			loudGain = archive.getFileBySrc(loud.getAbsolutePath()).getReplayGain();
		}
		assertEquals("twice the amplitude needs 6 dB less gain", 20 * Math.log10(2), softGain - loudGain, 0.2);
	}

	/** The add-files chooser starts on the audio filter; a text file beside the tracks is not offered. */
	@Test
	public void addFilesChooserStartsOnAudioFilter() throws Exception {
		File folder = TempArchive.newFolder("add");
		File wav = TempArchive.taggedWav(folder, "a", "Rin Toll", "Added", "Add", "Pop");
		File text = new File(folder, "notes.txt");
		Files.write(text.toPath(), "not a track".getBytes(StandardCharsets.UTF_8));
		TrackGroup group = new TrackGroup("Added by hand");
		SwingUtilities.invokeAndWait(() -> panel.addGroup(null, group, true));
		show(group, 0);

		click("add_files");
		final JFileChooser chooser = showing(JFileChooser.class);
		assertTrue(chooser.getFileFilter().accept(wav));
		assertFalse("the audio filter is in use", chooser.getFileFilter().accept(text));
		SwingUtilities.invokeAndWait(() -> {
			chooser.setCurrentDirectory(folder);
			chooser.setSelectedFiles(new File[] { wav });
			chooser.approveSelection();
		});
		waitFor(group, Set.of("Added"));
	}

	/** A window that lets the files be dragged, as a file manager does. */
	public static JFrame fileSource(final List<File> files) {
		final JFrame frame = new JFrame("Files");
		final JLabel label = new JLabel("Files");
		label.setTransferHandler(new TransferHandler() {
			@Override
			public int getSourceActions(JComponent c) {
				return COPY;
			}

			@Override
			protected Transferable createTransferable(JComponent c) {
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { DataFlavor.javaFileListFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return DataFlavor.javaFileListFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						return files;
					}
				};
			}
		});
		label.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				label.getTransferHandler().exportAsDrag(label, e, TransferHandler.COPY);
			}
		});
		frame.add(label);
		frame.setBounds(1200, 100, 200, 200);
		frame.setVisible(true);
		return frame;
	}

	/** A file and a folder dragged from another window onto the archive table join the group it shows. */
	@Test
	public void filesDroppedOnTheTableJoinTheShownGroup() throws Exception {
		File folder = TempArchive.newFolder("drop");
		final File wav = TempArchive.taggedWav(folder, "a", "Dora Pike", "Dropped File", "Drop", "Pop");
		final File sub = new File(folder, "more");
		assertTrue(sub.mkdir());
		TempArchive.taggedWav(sub, "b", "Dora Pike", "Dropped Folder", "Drop", "Pop");
		TrackGroup group = new TrackGroup("Dropped here");
		SwingUtilities.invokeAndWait(() -> panel.addGroup(null, group, true));
		show(group, 0);
		final JFrame[] source = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> source[0] = fileSource(List.of(wav, sub)));
		try {
			// the user drags with the mouse from one window to the other
			UserMouse.drag(source[0].getContentPane().getComponent(0), panel.getFileArchiveTable(), 60, 20,
					() -> titles(group).size() == 2);
			waitFor(group, Set.of("Dropped File", "Dropped Folder"));
		} finally {
			SwingUtilities.invokeAndWait(() -> source[0].dispose());
		}
	}

	/** The iTunes import lists the playlists of the library file and imports the chosen ones. */
	@Test
	public void iTunesPlaylistsAreListedAndImported() throws Exception {
		final Preferences prefs = SystemPreferences.getInstance().userPrefs;
		final String old = prefs.get("fa.itunes_location", null);
		File folder = TempArchive.newFolder("itunes");
		File blue = TempArchive.taggedWav(folder, "blue", "Ines Roth", "Blue Hour", "Evenings", "Jazz");
		File red = TempArchive.taggedWav(folder, "red", "Ines Roth", "Red Hour", "Evenings", "Jazz");
		File xml = new File(folder, "iTunes Library.xml");
		try (PrintWriter out = new PrintWriter(xml, "UTF-8")) {
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">");
			out.println("<plist version=\"1.0\"><dict><key>Tracks</key><dict>");
			out.println("<key>7</key><dict><key>Track ID</key><integer>7</integer><key>Name</key><string>Blue Hour</string>"
					+ "<key>Track Type</key><string>File</string><key>Location</key><string>" + blue.toURI() + "</string></dict>");
			out.println("<key>8</key><dict><key>Track ID</key><integer>8</integer><key>Name</key><string>Red Hour</string>"
					+ "<key>Track Type</key><string>File</string><key>Location</key><string>" + red.toURI() + "</string></dict></dict>");
			out.println("<key>Playlists</key><array><dict><key>Name</key><string>Evening</string><key>Playlist ID</key><integer>3</integer>"
					+ "<key>Playlist Items</key><array><dict><key>Track ID</key><integer>7</integer></dict></array></dict>");
			out.println("<dict><key>Name</key><string>Night</string><key>Playlist ID</key><integer>4</integer><key>Playlist Items</key><array>"
					+ "<dict><key>Track ID</key><integer>8</integer></dict><dict><key>Track ID</key><integer>7</integer></dict></array></dict>");
			out.println("</array></dict></plist>");
		}
		TrackGroup group = new TrackGroup("From iTunes");
		SwingUtilities.invokeAndWait(() -> panel.addGroup(null, group, true));
		show(group, 0);
		try {
			// the library's place, as the preferences' archive paths card stores it
			SystemPreferences.getInstance().fa_setITunesLocation(xml);
			click("add_itunes_playlists");
			ITunesPlaylistChooser chooser = showing(ITunesPlaylistChooser.class);
			JList<?> list = null;
			for (int i = 0; i < 100 && (list = find(chooser, JList.class)) == null; i++)
				Thread.sleep(100);
			assertNotNull("the playlists are listed", list);
			final JList<?> playlists = list;
			final List<String> names = new ArrayList<String>();
			SwingUtilities.invokeAndWait(() -> {
				for (int i = 0; i < playlists.getModel().getSize(); i++)
					names.add(String.valueOf(playlists.getModel().getElementAt(i)));
			});
			assertEquals(Arrays.asList("Evening - Tracks: 1", "Night - Tracks: 2"), names);
			press(chooser, "Import");
			TrackGroup night = null;
			for (int i = 0; i < 100 && night == null; i++) {
				Thread.sleep(100);
				for (TrackGroup child : archive.getFileArchiveDBHSQL().getGroupsByParentID(group.getUid()))
					if ("Night".equals(child.getName()))
						night = child;
			}
			assertNotNull(night);
			waitFor(night, Set.of("Blue Hour", "Red Hour"));
		} finally {
			if (old == null)
				prefs.remove("fa.itunes_location");
			else
				prefs.put("fa.itunes_location", old);
		}
	}

	/** The tracks of the group the tree shows once it selects a search result. */
	private static Set<String> searchResult() throws Exception {
		TrackGroup shown = null;
		for (int i = 0; i < 100; i++) {
			final TrackGroup[] selected = new TrackGroup[1];
			SwingUtilities.invokeAndWait(() -> selected[0] = panel.getFileArchiveGroupsTree().getSelectedItem());
			if (selected[0] != null && selected[0].getUid().startsWith(archive.getGroupSearch().getUid() + ".")) {
				shown = selected[0];
				break;
			}
			Thread.sleep(100);
		}
		assertNotNull("a search result is selected", shown);
		return titles(shown);
	}

	/**
	 * The quick search (typed, then Enter) and the search dialog (from the archive menu) show
	 * their hits as a search result; a word nothing matches says so and offers the dialog.
	 */
	@Test
	public void quickSearchAndSearchDialogShowTheirHits() throws Exception {
		File folder = TempArchive.newFolder("search");
		TempArchive.taggedWav(folder, "a", "Oona Pell", "Night Harbour", "Ports", "Pop");
		TempArchive.taggedWav(folder, "b", "Oona Pell", "Day Harbour", "Ports", "Pop");
		TempArchive.taggedWav(folder, "c", "Rolf Imme", "Night Train", "Rails", "Pop");
		show(addFolder(folder), 3);
		final FilterSearchField field = panel.getSearchPanel().searchField;

		type(field, "harbour night");
		assertEquals(Set.of("Night Harbour"), searchResult());

		// nothing matches: a message, then the search dialog
		select(archive.getGroupUnsorted());
		type(field, "zzyzx");
		answer("OK");
		final SearchDialog offered = showing(SearchDialog.class);
		SwingUtilities.invokeAndWait(() -> offered.cancel());

		clickArchiveMenu("search");
		final SearchDialog dialog = showing(SearchDialog.class);
		SwingUtilities.invokeAndWait(() -> fieldBeside(dialog, "Artist").setText("rolf"));
		press(dialog, "OK");
		assertEquals(Set.of("Night Train"), searchResult());
	}

	/**
	 * The archive exported from the archive menu is imported again from it after its
	 * music moved to another folder, with the import's path change; a mistyped file name is
	 * reported and imports nothing.
	 */
	@Test
	public void archiveIsExportedAndImportedWithItsMusicMoved() throws Exception {
		File folder = TempArchive.newFolder("moving");
		TempArchive.taggedWav(folder, "a", "Pia Holm", "Moved One", "Move", "Pop");
		TempArchive.taggedWav(folder, "b", "Pia Holm", "Moved Two", "Move", "Pop");
		TrackGroup group = addFolder(folder);
		show(group, 2);
		File out = TempArchive.newFolder("exported");
		clickArchiveMenu("export_um_fa");
		final JFileChooser chooser = showing(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(new File(out, "library"));
			chooser.approveSelection();
		});
		final File ufa = new File(out, "library.ufa");
		// written under its progress dialog
		for (int i = 0; i < 100 && !(ufa.length() > 0 && !isShowing(solvato.SpreadProgressDialog.class)); i++)
			Thread.sleep(100);
		File moved = new File(folder.getParentFile(), folder.getName() + "-moved");
		assertTrue(folder.renameTo(moved));

		importArchive(new File(out, "librar.ufa"), null, null);
		answer("OK");
		press(showing(solvato.FileArchiveImportDialog.class), "Cancel");
		assertEquals(new File(folder, "a.wav").getAbsolutePath(), archive.getFileBySrc(new File(folder, "a.wav").getAbsolutePath()).getPathStr());

		importArchive(ufa, folder, moved);
		for (int i = 0; i < 100 && archive.getFileBySrc(new File(moved, "a.wav").getAbsolutePath()) == null; i++)
			Thread.sleep(100);
		assertEquals(Set.of("Moved One", "Moved Two"), titles(archive.getGroupByID(group.getUid())));
		for (UMFileArchiveFile track : archive.getFiles(archive.getGroupByID(group.getUid())))
			assertEquals(moved, new File(track.getPathStr()).getParentFile());
		assertEquals("the group's folder too", moved.getAbsolutePath(), archive.getGroupByID(group.getUid()).colorHex);
	}

	/** The backup picked in the backup list, sorted by the user, is the one imported. */
	@Test
	public void pickedBackupIsImportedAfterSorting() throws Exception {
		assertTrue(FileArchive.backupFilearchiveNow());
		// backups are named by the second
		Thread.sleep(1100);
		assertTrue(FileArchive.backupFilearchiveNow());
		clickArchiveMenu("import_um_fa_backup");
		final solvato.ImportBackupDialog backups = showing(solvato.ImportBackupDialog.class);
		final javax.swing.JTable table = find(backups, javax.swing.JTable.class);
		// the File column's title sorts the names, and so the backups, oldest first
		final Rectangle title = table.getTableHeader().getHeaderRect(1);
		UserMouse.click(table.getTableHeader(), (int) title.getCenterX(), (int) title.getCenterY(),
				() -> !table.getRowSorter().getSortKeys().isEmpty() && table.getRowSorter().getSortKeys().get(0).getColumn() == 1);
		UserMouse.click(table, 20, table.getRowHeight() / 2, () -> table.getSelectedRow() == 0);
		final Object picked = table.getValueAt(0, 1);
		press(backups, "Import");
		final solvato.FileArchiveImportDialog in = showing(solvato.FileArchiveImportDialog.class);
		assertEquals(picked, new File(find(in.getContentPane(), JTextField.class).getText()).getName());
		press(in, "Cancel");
	}

	/** Opens the archive menu's import dialog, gives the file and the path change (if any) and imports. */
	private static void importArchive(final File ufa, final File from, final File to) throws Exception {
		clickArchiveMenu("import_um_fa");
		final solvato.FileArchiveImportDialog dialog = showing(solvato.FileArchiveImportDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = new ArrayList<JTextField>();
			for (Component c : components(dialog.getContentPane())) {
				if (c instanceof JTextField)
					fields.add((JTextField) c);
				if (from != null && c instanceof javax.swing.JCheckBox && "Change the file path".equals(((javax.swing.JCheckBox) c).getText()))
					((javax.swing.JCheckBox) c).doClick();
			}
			// the file, then the path change's from and to
			fields.get(0).setText(ufa.getAbsolutePath());
			if (from != null) {
				fields.get(1).setText(from.getAbsolutePath());
				fields.get(2).setText(to.getAbsolutePath());
			}
		});
		// a mistyped file is reported in a modal message
		SwingUtilities.invokeLater(() -> {
			for (Component c : components(dialog.getContentPane()))
				if (c instanceof AbstractButton && "Import".equals(((AbstractButton) c).getText()))
					((AbstractButton) c).doClick();
		});
	}

	/**
	 * The centre of the first showing button (or check box) of the text, after asserting that the
	 * dialog has a real size and the button lies inside it on the screen.
	 */
	private static Point inside(final Window dialog, final String text) throws Exception {
		final Rectangle[] bounds = new Rectangle[2];
		SwingUtilities.invokeAndWait(() -> {
			bounds[0] = new Rectangle(dialog.getLocationOnScreen(), dialog.getSize());
			for (Component c : components(dialog))
				if (bounds[1] == null && c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isShowing())
					bounds[1] = new Rectangle(c.getLocationOnScreen(), c.getSize());
		});
		assertTrue("a real size: " + bounds[0], bounds[0].width > 300 && bounds[0].height > 150);
		assertNotNull("no button " + text, bounds[1]);
		assertTrue(text + " " + bounds[1] + " lies inside " + bounds[0], bounds[0].contains(bounds[1]));
		return new Point((int) bounds[1].getCenterX(), (int) bounds[1].getCenterY());
	}

	/**
	 * Waits until the showing button of the text lies inside the dialog, clicks it with the mouse
	 * once it is still and on top, and waits until done holds.
	 */
	private static void clickInside(final Window dialog, final String text, BooleanSupplier done) throws Exception {
		final AbstractButton button = UserMouse.button(dialog, text);
		for (int i = 0; i < 100; i++)
			try {
				inside(dialog, text);
				break;
			} catch (AssertionError notYet) {
				if (i == 99)
					throw notYet;
				Thread.sleep(100);
			}
		UserMouse.click(button, done);
	}

	/** Whether a button of the text shows in the window. */
	private static boolean shows(Window window, String text) {
		for (Component c : components(window))
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isShowing())
				return true;
		return false;
	}

	private static boolean chooserShows() {
		for (Window window : Window.getWindows())
			if (window.isShowing() && find(window, JFileChooser.class) != null)
				return true;
		return false;
	}

	/**
	 * The music-library exchange file is exported through the archive menu's dialog into the
	 * export folder picked in its folder chooser, and imported by its dialog, the file picked in
	 * its file chooser, into the archive emptied through the menu, with the music in a new folder.
	 */
	@Test
	public void musicLibraryIsExchangedThroughItsDialogs() throws Exception {
		File folder = TempArchive.newFolder("exchange");
		TempArchive.taggedWav(folder, "a", "Rune Vik", "Sent One", "Swap", "Pop");
		TempArchive.taggedWav(folder, "b", "Rune Vik", "Sent Two", "Swap", "Pop");
		TrackGroup group = addFolder(folder);
		File out = TempArchive.newFolder("umx");

		clickArchiveMenu("export_musiclibrary");
		final MusicLibraryExportDialog export = showing(MusicLibraryExportDialog.class);
		clickInside(export, "Browse", LibraryMaintenanceTest::chooserShows);
		final JFileChooser folders = showing(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			folders.setSelectedFile(out);
			folders.approveSelection();
		});
		// step 0, then step 1 with its Export, step 3 with its OK, and step 0 again
		clickInside(export, "Full export", () -> !shows(export, "Full export") && shows(export, "Export"));
		SwingUtilities.invokeAndWait(() -> fieldBeside(export, "Music folder:").setText(folder.getAbsolutePath()));
		clickInside(export, "Export", () -> shows(export, "OK"));
		clickInside(export, "OK", () -> shows(export, "Full export"));
		clickInside(export, "Cancel", () -> !export.isShowing());
		File[] umx = out.listFiles()[0].listFiles();
		assertEquals(1, umx.length);

		clickArchiveMenu("clear");
		answer("Yes");
		for (int i = 0; i < 100 && archive.getGroupByID(group.getUid()) != null; i++)
			Thread.sleep(100);
		assertNull(archive.getGroupByID(group.getUid()));

		File music = TempArchive.newFolder("received");
		clickArchiveMenu("import_musiclibrary");
		final ImportMusicLibraryDialog in = showing(ImportMusicLibraryDialog.class);
		// the first Browse is the library file's
		clickInside(in, "Browse", LibraryMaintenanceTest::chooserShows);
		final JFileChooser files = showing(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			files.setSelectedFile(umx[0]);
			files.approveSelection();
			fieldBeside(in, "Music folder:").setText(music.getAbsolutePath());
		});
		for (int i = 0; i < 100 && !fieldBeside(in, "Music library file:").getText().equals(umx[0].getAbsolutePath()); i++)
			Thread.sleep(100);
		clickInside(in, "Import", () -> shows(in, "Close"));
		clickInside(in, "Close", () -> !in.isShowing());
		assertEquals(Set.of("Sent One", "Sent Two"), titles(archive.getGroupByID(group.getUid())));
		for (UMFileArchiveFile track : archive.getFiles(archive.getGroupByID(group.getUid())))
			assertTrue(track.getPathStr(), new File(music, track.getPath().getName()).exists()
					&& new File(track.getPathStr()).getParentFile().equals(music));
	}

	/**
	 * "change file paths" with its File path section opened keeps Import and Cancel inside
	 * the dialog; Cancel changes nothing, Import changes the paths from the old folder to the new.
	 */
	@Test
	public void filePathsAreChangedWithTheSectionOpen() throws Exception {
		File folder = TempArchive.newFolder("paths");
		File wav = TempArchive.taggedWav(folder, "a", "Lio Sand", "Path Song", "Paths", "Pop");
		addFolder(folder);
		File renamed = new File(folder.getParentFile(), folder.getName() + "-new");

		changePaths(folder, renamed, "Cancel");
		assertNotNull(archive.getFileBySrc(wav.getAbsolutePath()));
		changePaths(folder, renamed, "Import");
		File moved = new File(renamed, "a.wav");
		for (int i = 0; i < 100 && archive.getFileBySrc(moved.getAbsolutePath()) == null; i++)
			Thread.sleep(100);
		assertEquals("Path Song", archive.getFileBySrc(moved.getAbsolutePath()).getTitle());
	}

	/** Opens "change file paths" and its File path section, fills it in and clicks the button. */
	private static void changePaths(final File from, final File to, String button) throws Exception {
		clickArchiveMenu("change_filepaths");
		final ChangePathDialog dialog = showing(ChangePathDialog.class);
		final JXTaskPane[] section = new JXTaskPane[1];
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : components(dialog))
				if (c instanceof JXTaskPane && "File path".equals(((JXTaskPane) c).getTitle()))
					section[0] = (JXTaskPane) c;
		});
		// the section's title opens it
		UserMouse.click(section[0], 30, 8, () -> !section[0].isCollapsed());
		final AbstractButton box = UserMouse.button(dialog, "Change the file path");
		clickInside(dialog, "Change the file path", box::isSelected);
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = new ArrayList<JTextField>();
			for (Component c : components(section[0]))
				if (c instanceof JTextField)
					fields.add((JTextField) c);
			fields.get(0).setText(from.getAbsolutePath());
			fields.get(1).setText(to.getAbsolutePath());
		});
		inside(dialog, "Import");
		clickInside(dialog, button, () -> !dialog.isShowing());
	}

	/** The option pane of the showing dialog that asks, and a click on its button. */
	private static void answer(String button) throws Exception {
		press(SwingUtilities.getWindowAncestor(showing(JOptionPane.class)), button);
	}

	/**
	 * The archive menu's statistics count the tracks; "reset hits" sets every track's hits to
	 * 0; the consistency check drops a track whose file is gone; "clear" answered with no keeps the
	 * archive; the tree menu's "clear the play history" leaves just a new session.
	 */
	@Test
	public void maintenanceThroughTheMenus() throws Exception {
		File folder = TempArchive.newFolder("maintain");
		TempArchive.taggedWav(folder, "a", "Ula Brink", "Played Often", "Keep", "Pop");
		File goes = TempArchive.taggedWav(folder, "b", "Ula Brink", "Gone Soon", "Keep", "Pop");
		TrackGroup group = addFolder(folder);
		show(group, 2);
		UMFileArchiveFile played = archive.getFileBySrc(new File(folder, "a.wav").getAbsolutePath());
		played.setHits(7);
		assertTrue(archive.updateFile(played));

		clickArchiveMenu("statistics");
		final StatisticsDialog statistics = showing(StatisticsDialog.class);
		final List<String> texts = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : components(statistics.getContentPane()))
				if (c instanceof JLabel)
					texts.add(((JLabel) c).getText());
		});
		assertEquals(texts.get(texts.indexOf("Tracks:") + 1), "" + archive.getAllFiles(false).size());
		press(statistics, "Close");

		// with no group selected in the tree
		final List<Throwable> errors = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
		SwingUtilities.invokeAndWait(() -> panel.getFileArchiveGroupsTree().clearSelection());
		clickArchiveMenu("reset_hits");
		answer("Yes");
		for (int i = 0; i < 100 && archive.getFileBySrc(played.getPathStr()).getHits() != 0; i++)
			Thread.sleep(100);
		assertEquals(0, archive.getFileBySrc(played.getPathStr()).getHits());
		for (int i = 0; i < 100 && isShowing(SpreadProgressDialog.class); i++)
			Thread.sleep(100);
		assertEquals(List.of(), errors);

		assertTrue(goes.delete());
		clickArchiveMenu("check_consistency");
		waitFor(group, Set.of("Played Often"));

		clickArchiveMenu("clear");
		answer("No");
		assertEquals(Set.of("Played Often"), titles(group));

		final String session = PlayHistoryTracker.getInstance().currentSession.getUid();
		clickLater(menu, "play_history_clear");
		answer("Yes");
		List<String> sessions = new ArrayList<String>();
		for (int i = 0; i < 100 && (sessions.isEmpty() || sessions.contains(session)); i++) {
			Thread.sleep(100);
			sessions.clear();
			for (HistorySession stored : archive.getAllHistorySessions())
				sessions.add(stored.getUid());
		}
		assertEquals(List.of(PlayHistoryTracker.getInstance().currentSession.getUid()), sessions);
	}

	/** The text field in the row of the label with the text. */
	private static JTextField fieldBeside(Container container, String label) {
		for (Component c : components(container))
			if (c instanceof JLabel && label.equals(((JLabel) c).getText()))
				for (Component f : c.getParent().getComponents())
					if (f instanceof JTextField && Math.abs(f.getY() - c.getY()) < c.getHeight())
						return (JTextField) f;
		throw new AssertionError("no field " + label);
	}

	/** Types the text into the field and presses Enter, as the user does. */
	private static void type(final JTextField field, final String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> field.setText(text));
		SwingUtilities.invokeLater(() -> {
			long now = System.currentTimeMillis();
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, now, 0,
					KeyEvent.VK_ENTER, '\n'));
		});
	}


	/** Picks the widget of the label in the chooser of the archive's left slot. */
	private static void chooseLeftWidget(final String label) throws Exception {
		final WidgetChooserButton[] button = new WidgetChooserButton[1];
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : components(MainFrame.getInstance().getContentPane()))
				// the archive's left slot
				if (c instanceof WidgetChooserButton && c.isShowing() && ((WidgetChooserButton) c).owner.id.equals("wc_fa_left_1"))
					button[0] = (WidgetChooserButton) c;
			// the chooser's menu opens on the popup trigger
			button[0].dispatchEvent(new MouseEvent(button[0], MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
		});
		SettingsMenuItem item = null;
		for (int i = 0; i < 50 && item == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				for (Component c : components(window))
					if (c instanceof SettingsMenuItem && c.isShowing()
							&& find((Container) c, JLabel.class).getText().equals(label))
						item = (SettingsMenuItem) c;
		}
		assertNotNull("the chooser offers " + label, item);
		final SettingsMenuItem chosen = item;
		SwingUtilities.invokeAndWait(() -> chosen.dispatchEvent(new MouseEvent(chosen, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * The playlists widget is offered in the archive's widget chooser and shows; a playlist
	 * added with its button is kept in the archive, takes files through its tree's menu, and keeps
	 * them when it is renamed.
	 */
	@Test
	public void playlistsWidgetShowsAndKeepsItsPlaylists() throws Exception {
		chooseLeftWidget("Playlists");
		try {
			playlistAddedKeepsItsFiles();
		} finally {
			// the settings keep the slot's widget: the groups tree again
			chooseLeftWidget(WidgetRegistry.getInstance().fileArchiveTree.getName());
		}
	}

	private void playlistAddedKeepsItsFiles() throws Exception {
		final PlaylistsWidget widget = (PlaylistsWidget) WidgetRegistry.getInstance().findWidget("playlists");
		assertTrue(widget.isShowing());
		final PlaylistTree tree = find(widget, PlaylistTree.class);
		assertEquals("Playlists", tree.getModel().getRoot().toString());

		// the add button under the tree
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : components(widget))
				if (c.getClass().getSimpleName().equals("PlaylistsAddButton"))
					((AbstractButton) c).doClick();
		});
		rename(tree, "Friday set");
		TrackGroup playlist = tree.getSelectedGroup();
		assertEquals("Friday set", playlist.getName());
		assertTrue("kept as a playlist", playlistNames().contains("Friday set"));

		// the tree's own popup menu adds files to the playlist selected there
		File folder = TempArchive.newFolder("playlist");
		final File opener = TempArchive.taggedWav(folder, "a", "Kit Aro", "Opener", "List", "Pop");
		clickLater(FileArchiveTreePopupMenu.getPopupMenu(tree), "add_files");
		final JFileChooser chooser = showing(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setCurrentDirectory(folder);
			chooser.setSelectedFiles(new File[] { opener });
			chooser.approveSelection();
		});
		waitFor(playlist, Set.of("Opener"));
		// a change to the tree stores all playlists again
		rename(tree, "Saturday set");
		assertTrue(playlistNames().contains("Saturday set"));
		assertNull(archive.getFileArchiveDBHSQL().getAllFAPlayListsGroups().stream().filter(g -> g.getName().equals("Friday set")).findAny().orElse(null));
		assertEquals(Set.of("Opener"), titles(archive.getGroupByID(playlist.getUid())));
		// the next start builds the playlists tree from the archive again, under a new root
		List<String> rebuilt = new ArrayList<String>();
		for (Object node : java.util.Collections.list(archive.createFAPlayListsTreeModel().children()))
			rebuilt.add(node.toString());
		assertTrue(rebuilt.toString(), rebuilt.contains("Saturday set"));
	}

	private static void rename(final PlaylistTree tree, final String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (!tree.isEditing())
				tree.startEditingAtPath(tree.getSelectionPath());
			find(tree, JTextField.class).setText(name);
			tree.stopEditing();
		});
	}

	private static Set<String> playlistNames() {
		Set<String> names = new HashSet<String>();
		for (TrackGroup group : archive.getFileArchiveDBHSQL().getAllFAPlayListsGroups())
			names.add(group.getName());
		return names;
	}

	/**
	 * The archive tree's genres node, expanded, gets its genres (a new track's among them) on the
	 * event thread: while that thread is still busy after the expansion (as when it paints the
	 * opened node), the node's children stay those the tree was shown.
	 */
	@Test
	public void expandedGenresNodeGetsItsGenresOnTheEventThread() throws Exception {
		File folder = TempArchive.newFolder("genres");
		TempArchive.taggedWav(folder, "g", "Ana Lumo", "Genre Node", "Nodes", "Zydeco");
		addFolder(folder);
		final FileArchiveGroupTree tree = panel.getFileArchiveGroupsTree();
		final GenresNode[] genres = new GenresNode[1];
		final boolean[] changed = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			for (Object node : java.util.Collections.list(((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration()))
				if (node instanceof GenresNode)
					genres[0] = (GenresNode) node;
			final int shown = genres[0].getChildCount();
			tree.expandPath(new TreePath(genres[0].getPath()));
			try {
				for (int i = 0; i < 40 && !changed[0]; i++) {
					Thread.sleep(50);
					changed[0] = genres[0].getChildCount() != shown;
				}
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		assertFalse("children added while the event thread was busy", changed[0]);
		assertTrue("the genre shows under the node", UserMouse.waitFor(() -> {
			for (Object child : java.util.Collections.list(genres[0].children()))
				if (child.toString().startsWith("Zydeco") && tree.getRowForPath(new TreePath(((DefaultMutableTreeNode) child).getPath())) >= 0)
					return true;
			return false;
		}));
	}

	/**
	 * A genre typed in the tag editor for the two tracks of a group (the group's "edit tags") is
	 * saved for both, and the progress dialog shows the files and the count from the event thread.
	 */
	@Test
	public void tagsEditedForAGroupShowTheirProgressOnTheEventThread() throws Exception {
		File folder = TempArchive.newFolder("edittags");
		final File first = TempArchive.taggedWav(folder, "a", "Pia Lund", "Edit One", "Edits", "Pop");
		final File second = TempArchive.taggedWav(folder, "b", "Pia Lund", "Edit Two", "Edits", "Pop");
		show(addFolder(folder), 2);
		// a change of a component asks the repaint manager to paint it, on the thread that made it
		final List<String> offEventThread = new java.util.concurrent.CopyOnWriteArrayList<String>();
		final RepaintManager manager = RepaintManager.currentManager(panel);
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				if (!SwingUtilities.isEventDispatchThread() && SwingUtilities.getWindowAncestor(c) instanceof Id3TagsAnalyzingDialog)
					offEventThread.add(c.getClass().getSimpleName());
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		try {
			clickLater(menu, "edit_id3tags");
			final EditFileDialog dialog = showing(EditFileDialog.class);
			SwingUtilities.invokeAndWait(() -> {
				dialog.genreCheckBox.doClick();
				dialog.genreField.setText("Cumbia");
			});
			press(dialog, "OK");
			assertTrue("both saved", UserMouse.waitFor(() -> "Cumbia".equals(archive.getFileBySrc(first.getAbsolutePath()).getGenreName())
					&& "Cumbia".equals(archive.getFileBySrc(second.getAbsolutePath()).getGenreName())));
			assertTrue("the progress closes", UserMouse.waitFor(() -> !isShowing(Id3TagsAnalyzingDialog.class)));
		} finally {
			RepaintManager.setCurrentManager(manager);
		}
		assertEquals("changed off the event thread", List.of(), offEventThread);
	}

	/**
	 * A file dragged from another window over the down arrow of the archive table's scroll bar
	 * scrolls a long group down, also once the skin has been applied to the table again (as
	 * ThemeManager does for the open windows), which gives the bar new arrows.
	 */
	@Test
	public void dragOverTheScrollBarsDownArrowScrollsTheTable() throws Exception {
		File folder = TempArchive.newFolder("long");
		for (int i = 0; i < 60; i++)
			TempArchive.taggedWav(folder, "t" + i, "Lena Long", "Row " + i, "Long", "Pop");
		show(addFolder(folder), 60);
		final JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, panel.getFileArchiveTable());
		final JScrollBar bar = scroll.getVerticalScrollBar();
		final Component[] down = new Component[1];
		final int[] top = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			SwingUtilities.updateComponentTreeUI(scroll);
			down[0] = bar.getComponentAt(bar.getWidth() / 2, bar.getHeight() - 2);
			top[0] = scroll.getViewport().getViewPosition().y;
		});
		assertEquals("the rows show from the first", 0, top[0]);
		final File dragged = TempArchive.taggedWav(TempArchive.newFolder("dragged"), "d", "Dee Rag", "Dragged", "Drag", "Pop");
		final JFrame[] source = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> source[0] = fileSource(List.of(dragged)));
		try {
			UserMouse.drag(source[0].getContentPane().getComponent(0), down[0], -1, -1, () -> scroll.getViewport().getViewPosition().y > 0);
		} finally {
			SwingUtilities.invokeAndWait(() -> source[0].dispose());
		}
	}
}
