/*
 * Turns row changes reported by named database triggers into background search-index jobs. fire()
 * builds a UMFileArchiveFile from the affected row and enqueues a FileIndexTask with an action
 * code on the shared IndexWorkerPool. Nothing happens unless the config flag is on, and trigger
 * names other than the three handled ones only print their arguments.
 */
package com.solvato.widgets.filearchive;

import java.util.logging.Logger;

import org.hsqldb.Trigger;

import proguard.annotation.Keep;

import solvato.ConfigProperties;
import solvato.FileIndexTask;
import solvato.IndexWorkerPool;
import solvato.SwingInvoker;

@Keep
public class LuceneTrigger implements Trigger {

	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Read once when the class loads, so changing the property later has no effect on this class;
	 * the false default turns every trigger call into a no-op.
	 */
	private static final boolean luceneEnabled = ConfigProperties.getBooleanProperty(
				"test.fa.use_lucene", false);
	@Keep
	public void fire(int type, String name, String table, Object[] row1, Object[] row2) {
		String artist, title, path;
		
		if (!luceneEnabled) {
			return;
		}
		
		if (name.equals("REMOVE_FA_FILE")) {
			// A removal only has the old row, so the path comes from row1; column 1 holds the path
			// in every branch.
			path = (String)row1[1];
			
			UMFileArchiveFile file = new UMFileArchiveFile(path);
			logger.info("Trigger REMOVE_FA_FILE: addLucenceJob ACTION_DELETE for " + file.getPathStr());
			IndexWorkerPool.getInstance().enqueue(new FileIndexTask(2, file)); // delete
		} else if (name.equals("INSERT_FA_FILE")) {
			// Insert and update read the new row, row2, using column 1 for the path, 2 for the
			// artist and 3 for the title; the two branches differ only in the task code.
			artist = (String)row2[2];
			title = (String)row2[3];
			path = (String)row2[1];
			
			UMFileArchiveFile file = new UMFileArchiveFile(path);
			file.setArtist(artist);
			file.setTitle(title);
			IndexWorkerPool.getInstance().enqueue(new FileIndexTask(0, file)); // insert
		} else if (name.equals("UPDATE_FA_FILE")) {
			artist = (String)row2[2];
			title = (String)row2[3];
			path = (String)row2[1];
			
			UMFileArchiveFile file = new UMFileArchiveFile(path);
			file.setArtist(artist);
			file.setTitle(title);
			IndexWorkerPool.getInstance().enqueue(new FileIndexTask(1, file)); // update
		} else { // debug output for any other trigger
			System.out.println("Calling Trigger = " + name);
			System.out.println("-----TRIGGER-------");
			System.out.println("typ = " + type);
			System.out.println("name = " + name);
			System.out.println("table = " + table);
			if (row1 != null) {
				System.out.println("row1 = " + row1.getClass());
				SwingInvoker.printArray("Row1", row1);
			}
			if (row2 != null) {
				System.out.println("row2 = " + row2.getClass());
				SwingInvoker.printArray("Row2", row2);
			}
		}
	}
	
}
