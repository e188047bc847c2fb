package com.solvato.widgets.filearchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvato.preferences.SystemPreferences;

import solvato.FileArchiveMenuController;
import solvato.FileArchiveTree2;
import solvato.MainWindowRun;
import solvato.Messages;
import solvato.TrackGroup;

/**
 * Jobs L8 and L5 behind the licence check: a group made from a folder is synced with that folder,
 * by hand and automatically, and its tempo is calculated, through the archive tree's own popup
 * menu (FileArchiveMenuController) once the group's table has loaded, as the user clicks it.
 */
public class LibraryMaintenanceTest {
	private static FileArchive archive;
	private static FileArchivePanel panel;
	private static FileArchiveMenuController menu;

	@BeforeClass
	public static void startMainWindow() throws Exception {
		archive = TempArchive.open();
		MainWindowRun.start();
		panel = FileArchivePanel.getInstance();
		SwingUtilities.invokeAndWait(() -> menu = FileArchiveMenuController.getInstance(panel));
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
		for (java.awt.Window window : java.awt.Window.getWindows())
			if (window instanceof solvato.MessageProgressDialog && window.isShowing())
				return true;
		return false;
	}

	/** Selects the group in the tree and waits until its table has loaded. */
	private static void select(final TrackGroup group) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) panel.getFileArchiveGroupsTree().getModel().getRoot();
			panel.getFileArchiveGroupsTree().setSelectionPath(new TreePath(panel.getTreeNodeByGroup(root, group).getPath()));
		});
		for (int i = 0; i < 100 && FileArchiveTree2.getSelectedGroup() != null; i++)
			Thread.sleep(100);
		Thread.sleep(300);
	}

	private static void click(final String id) throws Exception {
		SwingUtilities.invokeAndWait(() -> Messages.getInstance().findMenuItem(menu, id).doClick());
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

	/** L8: after files come and go in the folder, "sync group" adds and drops them, subfolders too. */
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

	/** L8: an auto-synced group takes in a file put into its folder, and is kept for the next start. */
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
			// the start (MainWindow2) watches the groups this setting names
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

	/** L5: "calculate BPM" of the selected group stores each track's tempo in the archive. */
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
}
