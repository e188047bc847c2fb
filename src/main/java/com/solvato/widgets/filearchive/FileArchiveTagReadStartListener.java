package com.solvato.widgets.filearchive;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.SwingWorker;

import solvato.TagReadWorker;

/**
 * listens to a worker, when the worker is done we start a new
 * TagReadWorker for its result and show the selected group when that is done
 */
final class FileArchiveTagReadStartListener implements PropertyChangeListener {
	/** reference to the parent object */	
	final FileArchivePanel panel;
	/** reference to the worker we are listening to */
	private SwingWorker worker;

	/**
	 * Constructor
	 * 
	 * @param listener a reference to the parent object
	 * @param worker the worker to listen to
	 */
	FileArchiveTagReadStartListener(FileArchivePanel listener, SwingWorker worker) {
		this.panel = listener;
		this.worker = worker;
	}

	/**
	 * when the worker is done, we read the tags of its result
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		// Only the "state" property is handled; progress events are ignored.
		if (e.getPropertyName().equals("state")) {
			SwingWorker.StateValue state = (SwingWorker.StateValue) e
					.getNewValue();

			// get() is only called once the worker reports DONE, so it does not block here.
			if (state.equals(SwingWorker.StateValue.DONE)) {
				ArrayList newTracks = null;
				try {
					// The result must be an ArrayList; any other type throws ClassCastException,
					// which is not caught.
					newTracks = (ArrayList) worker.get();
				} catch (InterruptedException e1) {
					this.panel.logger.log(Level.WARNING, "", e1);
				} catch (ExecutionException e2) {
					this.panel.logger.log(Level.WARNING, "", e2);
				}
				
				// When the worker failed or was interrupted, the warning is logged and no tag
				// reading starts.
				if (newTracks == null) {
					return;
				}
				TagReadWorker trw = new TagReadWorker(newTracks);
				// This listener is passed as owner so the done listener can reach the panel.
				trw.addPropertyChangeListener(new TagReadDoneListener(this));
				trw.execute();
			}
		}
	}
}
