package com.solvato.widgets.filearchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipFile;

import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

import com.coremedia.iso.boxes.FileTypeBox;
import com.coremedia.iso.boxes.MetaBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.UserDataBox;
import com.coremedia.iso.boxes.apple.AppleItemListBox;
import com.googlecode.mp4parser.boxes.apple.AppleNameBox;
import com.solvato.widgets.filearchive.tree.ChoiceEnum;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject.ComparisonEnum;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject.IntelligentGroupQueryEnum;
import com.solvato.widgets.filearchive.tree.QueryObject;

import solvato.CaseAwareStringSet;
import solvato.EditFileDialog;
import solvato.FileArchiveController;
import solvato.FileArchiveImportTask;
import solvato.FileArchiveTableModel;
import solvato.FileArchiveTreeModel;
import solvato.FileCollector;
import solvato.ITunesManager;
import solvato.IntelligentGroup;
import solvato.MainWindowRun;
import solvato.MixerFacade;
import solvato.PlaylistFile;
import solvato.SearchCriteria;
import solvato.SearchQueryField;
import solvato.TagSynchronizer;
import solvato.ToolSwitchPanel;
import solvato.ITunesTrack;
import solvato.TrackGroup;
import solvato.UmxExportWorker;
import solvato.ExchangeMetaInfo;
import solvato.AddingFilesEvent;
import solvato.ExportFinishedEvent;
import solvato.MessageEvent;
import solvato.NoFilesToExportEvent;

/**
 * The music library jobs, through the file archive on an embedded HSQLDB in a temp folder
 * (TempArchive). The tests share one archive, so each works on its own groups and files with
 * names of its own.
 */
public class MusicLibraryTest {
	private static FileArchive archive;

	@BeforeClass
	public static void openArchive() throws Exception {
		archive = TempArchive.open();
	}

	/** As FileArchivePanel.addFilesToGroup does for a folder: scan, read the tags, add. */
	private static TrackGroup addFolder(String groupName, File folder) {
		TrackGroup group = new TrackGroup(groupName);
		assertTrue(archive.addGroup(archive.getRoot(), group));
		for (File file : FileCollector.collectSupportedFiles(folder, true)) {
			if (!file.isDirectory()) {
				UMFileArchiveFile track = new UMFileArchiveFile(file);
				TagSynchronizer.getInstance().updateTags(track);
				assertTrue(archive.addFileToGroup(group, track));
			}
		}
		return group;
	}

	private static Set<String> titles(ArrayList<UMFileArchiveFile> files) {
		Set<String> titles = new HashSet<String>();
		for (UMFileArchiveFile file : files)
			titles.add(file.getTitle());
		return titles;
	}

	/** A folder of tagged files goes in with its tags and the search finds them. */
	@Test
	public void folderOfTaggedFilesIsAddedAndFoundBySearch() throws Exception {
		File folder = TempArchive.newFolder("music");
		TempArchive.taggedWav(folder, "01", "Quilla Marr", "Harbour Lights", "Night Ferry", "Ambient");
		TempArchive.taggedWav(folder, "02", "Quilla Marr", "Salt Road", "Night Ferry", "Ambient");
		File sub = new File(folder, "more");
		sub.mkdir();
		TempArchive.taggedWav(sub, "03", "Otto Brandt", "Harbour Crane", "Docks", "Techno");
		TrackGroup group = addFolder("Imported", folder);

		ArrayList<UMFileArchiveFile> files = archive.getFiles(group);
		assertEquals(new HashSet<String>(Arrays.asList("Harbour Lights", "Salt Road", "Harbour Crane")), titles(files));
		UMFileArchiveFile crane = archive.getFileBySrc(new File(sub, "03.wav").getAbsolutePath());
		assertEquals("Otto Brandt", crane.getArtist());
		assertEquals("Techno", crane.getGenreName());
		assertEquals(1000L, crane.getLength());

		// quick search: each word must match some column
		SearchCriteria quick = new SearchCriteria();
		quick.fullText = "Harbour Quilla";
		TrackGroup found = archive.search(quick, false);
		assertEquals(Set.of("Harbour Lights"), titles(archive.getFiles(found)));
		assertEquals(archive.getGroupSearch().getUid(), found.getParentId());

		// search dialog: the set fields are joined with AND
		SearchCriteria dialog = new SearchCriteria();
		dialog.album = "Night Ferry";
		dialog.title = "Salt";
		assertEquals(Set.of("Salt Road"), titles(archive.getFiles(archive.search(dialog, false))));

		SearchCriteria none = new SearchCriteria();
		none.fullText = "Zzyzx";
		assertNull("no hits give no result group", archive.search(none, false));
		assertNull("no criteria give no result group", archive.search(new SearchCriteria(), false));
	}

	/**
	 * The quick search looks for its (lowered) words in every text column, the comment too;
	 * the search dialog's fields join with OR when asked, and its year, BPM and rating ranges hold
	 * their bounds, also when only one bound is given.
	 */
	@Test
	public void searchRulesOfTheQuickSearchAndTheDialog() throws Exception {
		File folder = TempArchive.newFolder("rules");
		TempArchive.taggedWav(folder, "a", "Kora Linn", "Late Show", "Rules", "Pop");
		TempArchive.taggedWav(folder, "b", "Mats Oy", "Slow Water", "Rules", "Pop");
		TempArchive.taggedWav(folder, "c", "Kora Linn", "Fast Lane", "Rules", "Pop");
		TrackGroup group = addFolder("Search rules", folder);
		// as the tag editor stores them
		for (UMFileArchiveFile track : archive.getFiles(group)) {
			if (track.getTitle().equals("Late Show")) {
				track.setYear("1995");
				track.setComments("Recorded Live");
			} else if (track.getTitle().equals("Slow Water")) {
				track.setYear("2003");
				track.setBPM(90);
				track.setRating(4);
			} else {
				track.setYear("1989");
				track.setBPM(140);
				track.setRating(2);
			}
			assertTrue(archive.updateFile(track));
		}

		// SearchWorker lowers the typed text before parsing it
		assertEquals(Set.of("Late Show"), titles(archive.getFiles(archive.search(SearchQueryField.parse("recorded live"), false))));

		SearchCriteria artistOrTitle = new SearchCriteria();
		artistOrTitle.artist = "Mats Oy";
		artistOrTitle.title = "Fast Lane";
		assertEquals(Set.of("Slow Water", "Fast Lane"), titles(archive.getFiles(archive.search(artistOrTitle, true))));
		assertNull("no track has both", archive.search(artistOrTitle, false));

		SearchCriteria years = new SearchCriteria();
		years.yearFrom = 1990;
		years.yearTo = 2000;
		assertEquals(Set.of("Late Show"), titles(archive.getFiles(archive.search(years, false))));
		years.yearTo = null;
		assertEquals(Set.of("Late Show", "Slow Water"), titles(archive.getFiles(archive.search(years, false))));
		years.yearFrom = null;
		years.yearTo = 1990;
		assertEquals(Set.of("Fast Lane"), titles(archive.getFiles(archive.search(years, false))));

		SearchCriteria tempo = new SearchCriteria();
		tempo.bpmFrom = 80.0;
		tempo.bpmTo = 100.0;
		assertEquals(Set.of("Slow Water"), titles(archive.getFiles(archive.search(tempo, false))));
		tempo.bpmTo = null;
		assertEquals(Set.of("Slow Water", "Fast Lane"), titles(archive.getFiles(archive.search(tempo, false))));

		SearchCriteria rating = new SearchCriteria();
		rating.ratingFrom = 3;
		assertEquals(Set.of("Slow Water"), titles(archive.getFiles(archive.search(rating, false))));
	}

	/** A group is created, renamed through the archive tree model, and removed. */
	@Test
	public void groupIsCreatedRenamedAndRemoved() throws Exception {
		TrackGroup group = new TrackGroup("Warm Up");
		assertTrue(archive.addGroup(archive.getRoot(), group));
		assertEquals("Warm Up", archive.getGroupByID(group.getUid()).getName());

		// renaming edits the node; the tree model writes the change back
		FileArchiveTreeModel model = new FileArchiveTreeModel(new DefaultMutableTreeNode(archive.getRoot()));
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);
		((DefaultMutableTreeNode) model.getRoot()).add(node);
		group.setName("Peak Time");
		model.nodeChanged(node);
		assertEquals("Peak Time", archive.getGroupByID(group.getUid()).getName());

		assertTrue(archive.removeGroup(group));
		assertNull(archive.getGroupByID(group.getUid()));
		assertTrue("the menu keeps system groups from removal", archive.isSystemGroup(archive.getGroupUnsorted()));
	}

	/** A smart group holds the tracks its rules select; "all" and "one" join the rules. */
	@Test
	public void smartGroupSelectsTracksByItsRules() throws Exception {
		File folder = TempArchive.newFolder("smart");
		TempArchive.taggedWav(folder, "a", "Vera Lind", "Glass Garden", "Rooms", "Deep House");
		TempArchive.taggedWav(folder, "b", "Vera Lind", "Paper Moon", "Rooms", "Smart Jazz");
		TempArchive.taggedWav(folder, "c", "Ivo Tamm", "Glass Tower", "Heights", "Deep House");
		addFolder("Smart source", folder);

		QueryObject artistIsVera = new QueryObject();
		artistIsVera.setIntelligentGroupQueryEnum(IntelligentGroupQueryEnum.QUERY_ARTIST);
		artistIsVera.setComparisonEnum(ComparisonEnum.OPERATOR_ENUM_IS);
		artistIsVera.setValue("Vera Lind");
		QueryObject genreHasDeepHouse = new QueryObject();
		genreHasDeepHouse.setIntelligentGroupQueryEnum(IntelligentGroupQueryEnum.QUERY_GENRE);
		genreHasDeepHouse.setComparisonEnum(ComparisonEnum.OPERATOR_ENUM_CONTAINS);
		genreHasDeepHouse.setValue("Deep House");
		ArrayList<QueryObject> rules = new ArrayList<QueryObject>(Arrays.asList(artistIsVera, genreHasDeepHouse));

		IntelligentGroup all = archive.addNewIntelligentGroup(archive.getRoot(),
				new FileArchiveIntelligentGroup_DAO(rules, ChoiceEnum.CHOICE_ALL), "Vera deep");
		assertEquals(Set.of("Glass Garden"), titles(archive.getFiles(all)));

		TrackGroup one = archive.addNewIntelligentGroup(archive.getRoot(),
				new FileArchiveIntelligentGroup_DAO(rules, ChoiceEnum.CHOICE_ONE), "Vera or deep");
		assertEquals(Set.of("Glass Garden", "Paper Moon", "Glass Tower"), titles(archive.getFiles(one)));

		// the rules are stored with the group and read back for the edit dialog
		TrackGroup stored = archive.getGroupByID(all.getUid());
		assertEquals(2, FileArchive.getQueryObjects(stored).getSearchQueryList().size());

		artistIsVera.setComparisonEnum(ComparisonEnum.OPERATOR_ENUM_IS_NOT);
		archive.updateIntelligentGroup(all, new FileArchiveIntelligentGroup_DAO(rules, ChoiceEnum.CHOICE_ALL), "Deep, not Vera");
		assertEquals(Set.of("Glass Tower"), titles(archive.getFiles(all)));
	}

	/** An edited tag goes into the file and the archive, as ID3TagEditTask saves it. */
	@Test
	public void editedTagIsWrittenToFileAndArchive() throws Exception {
		File folder = TempArchive.newFolder("tags");
		File wav = TempArchive.taggedWav(folder, "t", "Mira Holt", "First Draft", "Sketches", "Pop");
		TrackGroup group = addFolder("Tag edit", folder);
		UMFileArchiveFile track = archive.getFiles(group).get(0);
		assertEquals("First Draft", track.getTitle());

		track.setTitle("Final Cut");
		track.setAlbum("Releases");
		assertTrue(TagSynchronizer.getInstance().writeTags(track, true));
		assertTrue(archive.updateFile(track));

		UMFileArchiveFile reread = new UMFileArchiveFile(wav);
		TagSynchronizer.getInstance().updateTags(reread);
		assertEquals("Final Cut", reread.getTitle());
		assertEquals("Releases", reread.getAlbum());
		assertEquals("Final Cut", archive.getFileBySrc(wav.getAbsolutePath()).getTitle());
	}

	/** A track whose artist holds a "$" is renamed to "artist - title", as an edit in the table does. */
	@Test
	public void trackWithDollarSignInArtistIsRenamedFromItsTags() throws Exception {
		File folder = TempArchive.newFolder("rename");
		TempArchive.taggedWav(folder, "r", "Ke$ha", "Tik Tok", "Animal", "Pop");
		UMFileArchiveFile track = archive.getFiles(addFolder("Rename", folder)).get(0);
		assertTrue(EditFileDialog.renameFile(track,
				EditFileDialog.buildFileName("{artist} - {title}", track.getArtist(), track.getTitle(), track.getPathStr()), true));
		assertTrue(new File(folder, "Ke$ha - Tik Tok.wav").exists());
	}

	/** An M3U playlist names its tracks relative to its folder; comments are skipped. */
	@Test
	public void m3uPlaylistIsImported() throws Exception {
		File folder = TempArchive.newFolder("m3u");
		File first = TempArchive.taggedWav(folder, "one", "Lale Ren", "Opening", "Set", "Disco");
		File second = TempArchive.taggedWav(folder, "two", "Lale Ren", "Closing", "Set", "Disco");
		File m3u = new File(folder, "Friday.m3u");
		try (PrintWriter out = new PrintWriter(m3u, "UTF-8")) {
			out.println("#EXTM3U");
			out.println("#EXTINF:1,Lale Ren - Closing");
			out.println(second.getAbsolutePath());
			out.println("#EXTINF:1,Lale Ren - Opening");
			out.println(first.getName());
		}
		assertTrue(PlaylistFile.isPlaylistFile(m3u));
		ArrayList<String> paths = new PlaylistFile().read(m3u, -1);
		assertEquals(Arrays.asList(second.getAbsolutePath(), first.getAbsolutePath()), paths);

		// FileArchiveTable.addDroppedFiles hands the paths to addFilesToGroup
		TrackGroup group = new TrackGroup("Friday");
		archive.addGroup(archive.getRoot(), group);
		for (String path : paths) {
			UMFileArchiveFile track = new UMFileArchiveFile(new File(path));
			TagSynchronizer.getInstance().updateTags(track);
			archive.addFileToGroup(group, track);
		}
		ArrayList<UMFileArchiveFile> files = archive.getFiles(group);
		assertEquals("Closing", files.get(0).getTitle());
		assertEquals("Opening", files.get(1).getTitle());
	}

	/** A small iTunes library (shorter than one read buffer) loads with its playlists and tracks. */
	@Test
	public void smallITunesLibraryIsLoaded() throws Exception {
		File folder = TempArchive.newFolder("itunes");
		File wav = TempArchive.taggedWav(folder, "song", "Ines Roth", "Blue Hour", "Evenings", "Jazz");
		File xml = new File(folder, "iTunes Library.xml");
		try (PrintWriter out = new PrintWriter(xml, "UTF-8")) {
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">");
			out.println("<plist version=\"1.0\"><dict><key>Tracks</key><dict><key>7</key><dict><key>Track ID</key><integer>7</integer>"
					+ "<key>Name</key><string>Blue Hour</string><key>Track Type</key><string>File</string>"
					+ "<key>Location</key><string>" + wav.toURI() + "</string></dict></dict>");
			out.println("<key>Playlists</key><array><dict><key>Name</key><string>Evening</string><key>Playlist ID</key><integer>3</integer>"
					+ "<key>Playlist Items</key><array><dict><key>Track ID</key><integer>7</integer></dict></array></dict></array></dict></plist>");
		}
		assertTrue(ITunesManager.getInstance().load(xml));
		ArrayList<ITunesTrack> tracks = ITunesManager.getInstance().getTracks(3);
		assertEquals(1, tracks.size());
		assertEquals(wav.getCanonicalPath(), tracks.get(0).getFilePath());
	}

	/** A backup taken now is imported again and brings the archive back to that state. */
	@Test
	public void backupIsImportedAgain() throws Exception {
		TrackGroup kept = new TrackGroup("Before backup");
		archive.addGroup(archive.getRoot(), kept);
		// taken while the archive is open: the backup holds the group just added
		File[] before = FileArchive.getAllBackupFiles();
		assertTrue(FileArchive.backupFilearchiveNow());
		File[] after = FileArchive.getAllBackupFiles();
		assertEquals((before == null ? 0 : before.length) + 1, after.length);
		Arrays.sort(after);
		File backup = after[after.length - 1];

		TrackGroup later = new TrackGroup("After backup");
		archive.addGroup(archive.getRoot(), later);
		assertNotNull(archive.getGroupByID(later.getUid()));

		FileArchiveImportTask task = new FileArchiveImportTask(backup);
		task.execute();
		task.get();
		assertNotNull(archive.getGroupByID(kept.getUid()));
		assertNull("made after the backup", archive.getGroupByID(later.getUid()));

		assertFalse("no file, no import", archive.importFileArchive(new File(backup.getParentFile(), "missing.ufa")));
	}

	/** The archive table sorts its rows by the clicked column. */
	@Test
	public void tableSortsByArtist() throws Exception {
		File folder = TempArchive.newFolder("sort");
		TempArchive.taggedWav(folder, "1", "Bea Kron", "Sort B", "S", "Pop");
		TempArchive.taggedWav(folder, "2", "Cem Alp", "Sort C", "S", "Pop");
		TempArchive.taggedWav(folder, "3", "Ada Berg", "Sort A", "S", "Pop");
		TrackGroup group = addFolder("Sorting", folder);

		FileArchiveTableModel model = new FileArchiveTableModel(archive);
		assertTrue(model.applyFilter(group, -1, -1));
		assertEquals(3, model.getRowCount());
		TableRowSorter<FileArchiveTableModel> sorter = new TableRowSorter<FileArchiveTableModel>(model);
		final int artistColumn = 3;
		sorter.setSortKeys(Arrays.asList(new SortKey(artistColumn, SortOrder.ASCENDING)));
		assertEquals("Ada Berg", model.getValueAt(sorter.convertRowIndexToModel(0), artistColumn));
		assertEquals("Cem Alp", model.getValueAt(sorter.convertRowIndexToModel(2), artistColumn));
		sorter.setSortKeys(Arrays.asList(new SortKey(artistColumn, SortOrder.DESCENDING)));
		assertEquals("Cem Alp", model.getValueAt(sorter.convertRowIndexToModel(0), artistColumn));
	}

	/** The consistency check drops tracks whose file is gone and keeps the others. */
	@Test
	public void consistencyCheckRemovesMissingFiles() throws Exception {
		File folder = TempArchive.newFolder("check");
		File stays = TempArchive.taggedWav(folder, "stays", "Ned Ulm", "Still Here", "C", "Rock");
		File goes = TempArchive.taggedWav(folder, "goes", "Ned Ulm", "Long Gone", "C", "Rock");
		TrackGroup group = addFolder("Check", folder);
		assertEquals(2, archive.getFiles(group).size());

		assertTrue(goes.delete());
		assertTrue(archive.checkFAConsistency() >= 1);
		assertNull(archive.getFileBySrc(goes.getAbsolutePath()));
		assertNotNull(archive.getFileBySrc(stays.getAbsolutePath()));
		assertEquals(Set.of("Still Here"), titles(archive.getFiles(group)));
	}

	/** A path set asked to tell case apart keeps paths that differ only by case apart. */
	@Test
	public void caseSensitivePathSetTellsCaseApart() {
		CaseAwareStringSet paths = CaseAwareStringSet.create(false);
		paths.add("/Music/Intro.wav");
		assertFalse(paths.contains("/music/intro.wav"));
	}

	/**
	 * A music library export of a root holding files exports them without telling of no files to
	 * export, and its index holds their size, which the import checks the free disk space against.
	 */
	@Test
	public void musicLibraryExportOfFilesDoesNotReportNoFiles() throws Exception {
		File folder = TempArchive.newFolder("export");
		File wav = TempArchive.taggedWav(folder, "e", "Rune Falk", "Outbound", "Export", "Pop");
		addFolder("Export", folder);
		final List<MessageEvent> events = new ArrayList<MessageEvent>();
		UmxExportWorker worker = new UmxExportWorker(TempArchive.newFolder("exports"), "Library", folder, false);
		worker.setListener(events::add);
		worker.execute();
		assertEquals(Boolean.TRUE, worker.get());
		assertTrue(events.stream().anyMatch(e -> e instanceof AddingFilesEvent));
		assertTrue(events.get(events.size() - 1) instanceof ExportFinishedEvent);
		assertFalse("files were exported", events.stream().anyMatch(e -> e instanceof NoFilesToExportEvent));
		try (ZipFile umx = new ZipFile(((ExportFinishedEvent) events.get(events.size() - 1)).file)) {
			ExchangeMetaInfo index = ExchangeMetaInfo.load(umx.getInputStream(umx.getEntry("umx-metainfo.xml")));
			assertTrue(index.getUncompressedFileSize() + " bytes", index.getUncompressedFileSize() > wav.length());
		}
	}

	/** Reading the tags of an MP4 file, as adding it to the library does, leaves the file closed. */
	@Test
	public void mp4TagsAreReadAndTheFileIsClosed() throws Exception {
		File mp4 = new File(TempArchive.newFolder("mp4"), "clip.mp4");
		AppleNameBox name = new AppleNameBox();
		name.setValue("Tide Clock");
		AppleItemListBox ilst = new AppleItemListBox();
		ilst.addBox(name);
		MetaBox meta = new MetaBox();
		meta.addBox(ilst);
		UserDataBox udta = new UserDataBox();
		udta.addBox(meta);
		MovieBox moov = new MovieBox();
		moov.addBox(udta);
		try (FileOutputStream out = new FileOutputStream(mp4)) {
			new FileTypeBox("M4A ", 0, Arrays.asList("M4A ", "mp42")).getBox(out.getChannel());
			moov.getBox(out.getChannel());
		}
		UMFileArchiveFile track = new UMFileArchiveFile(mp4);
		TagSynchronizer.getInstance().updateTags(track);
		assertEquals("Tide Clock", track.getTitle());
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				assertFalse("file left open", mp4.getCanonicalPath().equals(Files.readSymbolicLink(fd.toPath()).toString()));
			} catch (NoSuchFileException closedMeanwhile) {
			}
		}
	}

	/**
	 * The jukebox's playlists view gets the library's root group without the unsorted, search and
	 * standard groups, and the library tree's own root keeps them.
	 */
	@Test
	public void jukeboxRootCategoryLeavesTheTreeRootWhole() throws Exception {
		MainWindowRun.start();
		final FileArchiveController controller = FileArchiveController.getInstance();
		final TrackGroup[] treeRoot = new TrackGroup[1];
		// as ToolSwitchPanel.switchJukebox does for the jukebox button
		SwingUtilities.invokeAndWait(() -> {
			MixerFacade.getInstance().setBackend(controller);
			controller.bindModels();
			treeRoot[0] = (TrackGroup) ((DefaultMutableTreeNode) FileArchivePanel.getInstance().getFileArchiveGroupsTree().getModel().getRoot()).getUserObject();
		});
		try {
			// in one go on the event thread, where the library's own sync at start rebuilds the
			// tree's root
			final List<List<Object>> groups = new ArrayList<List<Object>>();
			final TrackGroup[] standard = new TrackGroup[1];
			SwingUtilities.invokeAndWait(() -> {
				standard[0] = FileArchiveDBHSQL.getInstance().getGroupStandard();
				groups.add(new ArrayList<Object>(treeRoot[0]));
				groups.add(new ArrayList<Object>(MixerFacade.getInstance().getRootCategory()));
				groups.add(new ArrayList<Object>(treeRoot[0]));
			});
			assertTrue(groups.get(0).contains(standard[0]));
			assertFalse(groups.get(1).contains(standard[0]));
			assertEquals(groups.get(0), groups.get(2));
		} finally {
			// bindModels switched the main window to the wait list view, which the settings keep
			SwingUtilities.invokeAndWait(() -> ToolSwitchPanel.getInstance().showPlaylistsOnly());
		}
	}
}
