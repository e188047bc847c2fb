package com.solvato.widgets.filearchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;

import solvato.FileIndexTask;
import solvato.IndexWorkerPool;
import solvato.SearchIndex2;
import solvato.TagSynchronizer;
import solvato.TrackGroup;

/** Job L12: the Lucene index, rebuilt from the archive as "index_fa" does, finds a track by word starts. */
public class SearchIndexTest {

	private static ArrayList<UMFileArchiveFile> searchUntilFound(SearchIndex2 index, String text) throws InterruptedException {
		// new entries are committed by the index's timer (500 ms); a search sees them after that
		ArrayList<UMFileArchiveFile> hits = index.search(text);
		for (int i = 0; i < 50 && hits.isEmpty(); i++) {
			Thread.sleep(100);
			hits = index.search(text);
		}
		return hits;
	}

	@Test
	public void reindexedArchiveFindsTrackByArtistAndTitle() throws Exception {
		FileArchive archive = TempArchive.open();
		File folder = TempArchive.newFolder("lucene");
		File wav = TempArchive.taggedWav(folder, "lx", "Yann Kessler", "Borealis Drift", "Lights", "Ambient");
		TrackGroup group = new TrackGroup("Lucene");
		archive.addGroup(archive.getRoot(), group);
		UMFileArchiveFile track = new UMFileArchiveFile(wav);
		TagSynchronizer.getInstance().updateTags(track);
		assertTrue(archive.addFileToGroup(group, track));

		// the steps of FileArchivePanel.reindexFileArchive
		SearchIndex2 index = SearchIndex2.getInstance();
		index.clearIndex();
		for (UMFileArchiveFile file : archive.getFileArchiveDBHSQL().getAllFilesForLucene())
			IndexWorkerPool.getInstance().enqueue(new FileIndexTask(0, file));
		IndexWorkerPool.getInstance().processPending();

		ArrayList<UMFileArchiveFile> hits = searchUntilFound(index, "borea kess");
		assertEquals(1, hits.size());
		assertEquals(wav.getAbsolutePath(), hits.get(0).getPathStr());
		assertEquals("Borealis Drift", hits.get(0).getTitle());
		assertTrue("every word must match", index.search("borea zzz").isEmpty());
	}
}
