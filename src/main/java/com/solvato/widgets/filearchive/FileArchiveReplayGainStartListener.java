package com.solvato.widgets.filearchive;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.SwingWorker;

import solvato.ReplayGainWorker;
import solvato.SwingHelper;

/**
 * listens to a worker, when the worker is done we start a ReplayGainWorker
 * for its result and reload the selected group afterwards
 */
final class FileArchiveReplayGainStartListener implements PropertyChangeListener {
	/** reference to the parent object */
	final FileArchivePanel panel;
	/** reference to the worker we are listening to */
	private SwingWorker worker;

	FileArchiveReplayGainStartListener(final FileArchivePanel listener, SwingWorker worker) {
		this.panel = listener;
		this.worker = worker;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		// A failed or interrupted worker leaves newTracks null, and replay gain is then skipped.
		if (SwingHelper.isDone(e)) {
			ArrayList newTracks = null;
			try {
				newTracks = (ArrayList) this.worker.get();
			} catch (InterruptedException e1) {
				this.panel.logger.log(Level.WARNING, "", e1);
			} catch (ExecutionException e2) {
				this.panel.logger.log(Level.WARNING, "", e2);
			}

			if (newTracks == null) {
				return;
			}

			// reload the tracks of the selected group from the database, so we
			// see the correct values in the table
			Runnable Reload = new ReloadSelectedGroupRunnable(this);

			// The reload runnable is handed to the worker, so the group is reloaded only after the
			// gains have been written.
			ReplayGainWorker rgw = new ReplayGainWorker(newTracks, Reload);
			rgw.execute();
		}
	}
}
