package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;

import java.awt.Cursor;
import java.io.File;
import java.util.AbstractSet;

import solvato.AddFilesTask;
import solvato.TrackGroup;
import solvato.FileChooser;
import solvato.FilterSpec;
import solvato.ImportProgressDialog;
import solvato.MainFrame;
import solvato.Messages;
import solvato.PlayerModel;
import solvato.SwingInvoker;

/**
 * implementation of the workflow to import a dir
 */
final class FileArchiveImportDirectoryThread extends Thread {
	/** the parent object */
	final FileArchivePanel panel;
	/** the group the files go into; null for the archive tree's selection */
	private final TrackGroup group;

	/**
	 * constructor
	 * 
	 * @param listener
	 *            a reference to the parent object
	 */
	FileArchiveImportDirectoryThread(FileArchivePanel listener, TrackGroup group) {
		super();
		this.panel = listener;
		this.group = group;
	}

	@Override
	public final void run() {
		// show the directory browser
		FileChooser fc = new FileChooser(SwingInvoker.getMainFrame(), SystemPreferences.getInstance()
				.getLastDirectory(), false, true);
		
		Messages messageResource = Messages.getInstance();
		final String text = "general/filechooser[@id='load_directory']/jbutton[@id='add_directory']/text";
		final String buttonText = messageResource.getText(text, true);
		fc.setApproveButtonText(buttonText);
		
		// add the file types
		PlayerModel.getInstance();
		// Calling getInstance first makes sure the model exists before the static device names are
		// read.
		AbstractSet extensions = PlayerModel.getDeviceNames();
		FilterSpec filter0 = new FilterSpec(
				FileChooser.allFilesDescription, (String[]) extensions
						.toArray(new String[extensions.size()]));
		FilterSpec[] filterList = new FilterSpec[1];
		filterList[0] = filter0;
		fc.setFilterSpecs(filterList);

		File[] files = null;
		files = fc.openFiles();

		// A null result means the chooser was cancelled, and nothing happens.
		if (files != null) {
			// make sure the MainWindow displays a loading cursor
			MainFrame.getInstance()
					.setCursor(
							Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			TrackGroup ag;
			// is anything selected?
			if (this.group != null) {
				ag = this.group;
			} else if (this.panel.getSelectedGroup() != null) {
				ag = this.panel.getSelectedGroup();
			} else {
				// we will use the unsorted group
				ag = this.panel.fileArchive.getGroupUnsorted();
			}

			AddFilesTask addFilesTask = new AddFilesTask(ag, files);
			addFilesTask.addPropertyChangeListener(
					new ImportDirectoryDoneListener(this, ag));

			@SuppressWarnings("unused")
			ImportProgressDialog loadingDialog = new ImportProgressDialog(
					addFilesTask);

			SystemPreferences.getInstance().fa_refreshLastImportDateTime();

			// execute() returns at once, so the wait cursor is reset right away rather than when
			// the import ends.
			addFilesTask.execute();

			// set the cursor of the main window back to its default
			MainFrame.getInstance().setCursor(
					Cursor.getDefaultCursor());
		}
	}
}
