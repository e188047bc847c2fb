package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.ProgressMonitor;

import solvato.TrackGroup;
import solvato.HardDiskScanDialog;
import solvato.MainFrame;
import solvato.Messages;
import solvato.ScanCallback;
import solvato.SyncArchiveWorker;

/**
 * listens to the HardDiskScannerWorker, updates the progress dialog and when
 * the scan is done, adds the found files to the archive
 */
final class FileArchiveScanListener implements PropertyChangeListener {

	private ScanCallback scanCallback;
	private HardDiskScanDialog dialog;
	/** reference to the parent object */
	final FileArchivePanel panel;
	/** the archive group that is selected and shown when the sync is done */
	final TrackGroup group;
	/** a string defining which rows in the tree should be expanded */
	final String expandedRows;
	private TrackGroup archive;

	/**
	 * constructor
	 * 
	 * @param listener
	 *            a reference to the parent
	 * @param dialog
	 *            a reference to the progress dialog
	 * @param worker
	 *            the scan worker whose result is added
	 * @param group
	 *            TrackGroup to which we should add the files
	 */
	FileArchiveScanListener(FileArchivePanel listener, HardDiskScanDialog dialog,
			ScanCallback worker, TrackGroup group, String expandedRows,
			TrackGroup archive) {
		// The constructor parameters are swapped on purpose: the files are synced into the group
		// parameter, while the archive parameter becomes the group that is selected afterwards.
		this.panel = listener;
		this.dialog = dialog;
		this.scanCallback = worker;
		this.archive = group;
		this.expandedRows = expandedRows;
		this.group = archive;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		ScanCallback.SyncProgress progress = null;
		int value = 0;
		String text = null;

		// update the progress
		if (e.getPropertyName().equals("progress")) {
			// The new value must be a ScanCallback.SyncProgress; the group and file counts are
			// copied into the dialog labels.
			progress = (ScanCallback.SyncProgress) e.getNewValue();

			value = progress.current;
			this.dialog.dirsScannedLabel.setText(String.valueOf(value));
			value = progress.total;
			this.dialog.filesFoundLabel.setText(String.valueOf(value));
		} else if (e.getPropertyName().equals("task_done")) {
			// task is done; close the dialog
			this.dialog.dispose();
			ArrayList worklist = null;
			try {
				// get() runs only after "task_done", so it should return immediately. A null
				// result would throw at size() below, and that exception is not caught.
				worklist = (ArrayList) scanCallback.get();

				// count the found files for the progress message
				int filesCount = worklist.size();
				text = "filearchive/table/progress_add";
				Messages messageResource = this.panel.stringResources;
				String stringToFormat = messageResource.getText(text, true);
				// The "$1" placeholder in the message text is replaced by the number of files, for
				// example "$1 files" with 12 found files becomes "12 files".
				String msg = stringToFormat.replace("$1", String.valueOf(filesCount));				
				// add the files to the archive
				ProgressMonitor pm = new ProgressMonitor(MainFrame
						.getInstance(), msg, "", 0, 100);
				SyncArchiveWorker saw = new SyncArchiveWorker(archive,
						worklist);
				saw.addPropertyChangeListener(new SyncProgressListener(this, pm));
				// refresh the last import values
				SystemPreferences.getInstance().fa_refreshLastImportDateTime();
				try {
					saw.execute();
				} catch (final Exception ex) {
					this.panel.logger.log(Level.WARNING, "", ex);
				}
			} catch (InterruptedException ex) {
				this.panel.logger.log(Level.WARNING, "", ex);
			} catch (ExecutionException ex) {
				this.panel.logger.log(Level.WARNING, "", ex);
			}
		}
	}
}
