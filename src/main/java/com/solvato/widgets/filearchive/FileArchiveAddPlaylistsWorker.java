package com.solvato.widgets.filearchive;

import com.esotericsoftware.wildcard.Paths;
import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.SwingWorker;
import javax.swing.Timer;

import solvato.AddPlaylistsDialog;
import solvato.TrackGroup;
import solvato.RunnableActionListener;

/**
 * Adds the chosen playlist files and folders to the selected archive group off the event thread;
 * the dialog is disposed when it ends.
 */
final class FileArchiveAddPlaylistsWorker extends SwingWorker {

	private FileArchivePanel panel;
	final AddPlaylistsDialog dialog;
	private File[] files;
	private boolean recursive;

	FileArchiveAddPlaylistsWorker(FileArchivePanel listener, AddPlaylistsDialog dialog,
			File[] paramFiles, boolean addSubDirs) {
		super();

		this.panel = listener;
		this.dialog = dialog;
		this.files = paramFiles;
		this.recursive = addSubDirs;
	}

	@Override
	protected final Object doInBackground() throws Exception {
		// the dialog should only be visible if the time that is needed will be
		// longer than half a second to prevent
		// it from flickering
		ShowDialogRunnable rss = new ShowDialogRunnable(this);
		// The timer fires once, 500 ms after start; short runs finish first and the dialog never
		// appears.
		Timer tm = new Timer(0, new RunnableActionListener(rss));
		tm.setInitialDelay(500);
		tm.setRepeats(false);
		tm.start();

		if (this.files != null) {
			// The target group is read once, so all playlists go to the group that was selected
			// when the worker started.
			TrackGroup targetGroup = this.panel.getFileArchiveGroupsTree()
					.getSelectedItem();
			// The import time is refreshed only when the array is non-empty, even if no playlist
			// turns out to match.
			if (this.files.length > 0) {
				SystemPreferences.getInstance().fa_refreshLastImportDateTime();
			}
			for (File f : this.files) {
				if (f.isDirectory()) {
					Paths paths = new Paths();
					// Only files ending in .m3u, in any letter case, are collected inside a
					// directory; other playlist types are skipped.
					paths.regex(f.getAbsolutePath(), new String[] { "(?i).*\\.m3u" });
					File[] theFiles = paths.getFiles();
					for (File singleFile : theFiles) {
						this.panel._addPlaylistsToSelectedGroup(targetGroup, singleFile,
								this.recursive, false);
					}
				} else {
					// A plain file is passed on whatever its extension; only folder contents are
					// filtered.
					this.panel._addPlaylistsToSelectedGroup(targetGroup, f, this.recursive, false);
				}
			}
		}
		// Always true; failures inside the loop reach the caller of get() as an exception.
		return true;
	}

	/**
	 * done() runs on the event thread after success and after failure, so the dialog is closed
	 * either way.
	 */
	@Override
	protected final void done() {
		// close the dialog
		this.dialog.dispose();
	}
}
