package solvato;

import com.solvato.widgets.filearchive.FileArchiveDBHSQL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Runs the work that follows changes of the file archive database once the changes have
 * settled: every change restarts the timer, and when it fires the archive database is committed.
 */
public final class Scheduler {

	private static Scheduler instance;

	/** One-shot timer, restarted by each database change. */
	public final Timer timer;

	private Scheduler() {
		// Each restart of the timer moves the commit back, so a burst of changes ends in one
		// commit 2000 ms after the last one.
		timer = new Timer(2000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Commits only when an archive database instance already exists.
				if (FileArchiveDBHSQL.isInstanceCreated()) {
					FileArchiveDBHSQL.getInstance().commit();
				}
			}
		});
		timer.setRepeats(false);
	}

	/**
	 * Synchronized so that concurrent first calls cannot build two instances.
	 */
	public static synchronized Scheduler getInstance() {
		if (instance == null) {
			instance = new Scheduler();
		}
		return instance;
	}
}
