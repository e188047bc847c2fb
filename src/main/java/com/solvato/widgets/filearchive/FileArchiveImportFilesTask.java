package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import solvato.AddFilesTask;
import solvato.TrackGroup;
import solvato.ImportProgressDialog;
import solvato.MainFrame;
import solvato.MediaFileScanner;

/**
 * Implementation of the import files workflow
 */
final class FileArchiveImportFilesTask implements Runnable {
	/** reference to the parent object */
	final FileArchivePanel panel;
	/** file or dir the user has selected */
	private File file;
	/**
	 * are we importing a directory? if true, adding files from sub dirs is
	 * allowed
	 */
	private boolean recursive;

	/**
	 * constructor
	 * 
	 * @param panel
	 *            a reference to the parent object
	 * @param f
	 *            the file or directory to import
	 * @param b
	 *            true if we are importing a directory (adding files from sub
	 *            dirs is allowed
	 */
	FileArchiveImportFilesTask(FileArchivePanel panel, File f, boolean b) {
		this.panel = panel;
		this.file = f;
		this.recursive = b;
	}

	@Override
	public final void run() {
		ArrayList files = null;
		
		MediaFileScanner mfscanner = new MediaFileScanner(MainFrame.getInstance(), this.file, this.recursive, false);

		try {
			// execute() followed by get() blocks this thread until the scan finishes, so run()
			// must not be called on the event dispatch thread.
			mfscanner.execute();
			mfscanner.get();
			// The found files are read from the scanner field; the value returned by get() is
			// ignored.
			files = mfscanner.foundFiles;
		} catch (InterruptedException e) {
			this.panel.logger.log(Level.WARNING, "", e);
		} catch (ExecutionException e) {
			this.panel.logger.log(Level.WARNING, "", e);
		}

		// When the result is null or empty, nothing is imported and no dialog appears.
		if (files != null && files.size() > 0) {
			TrackGroup ag;
			// is anything selected?
			if (this.panel.getSelectedGroup() == null) {
				// we will use the unsorted group
				ag = this.panel.fileArchive.getGroupUnsorted();
			} else {
				ag = this.panel.getSelectedGroup();
			}

			// Files go into the selected group, or into the unsorted group when nothing is
			// selected.
			AddFilesTask addFilesTask = new AddFilesTask(ag, files);
			addFilesTask.addPropertyChangeListener(new ImportDoneListener(this,
					ag));

			// The dialog is created only for its side effects and is tied to the task; no
			// reference to it is used afterwards.
			@SuppressWarnings("unused")
			ImportProgressDialog loadingDialog = new ImportProgressDialog(
					addFilesTask);

			SystemPreferences.getInstance().fa_refreshLastImportDateTime();

			addFilesTask.execute();
		}
	}
}
