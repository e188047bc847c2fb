/*
 * Waits for a file import task to signal completion, then shows the imported group in the task's
 * panel and dispatches a file event for it.
 */
package com.solvato.widgets.filearchive;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import solvato.TrackGroup;
import solvato.GroupActionHandler;
import solvato.PlayerEventDispatcher;
import solvato.SwingHelper;

final class ImportDoneListener implements PropertyChangeListener {
	private FileArchiveImportFilesTask owner;
	private TrackGroup group;

	ImportDoneListener(FileArchiveImportFilesTask owner, TrackGroup ag) {
		this.owner = owner;
		this.group = ag;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		// Any event that SwingHelper.isDone rejects is ignored.
		if (SwingHelper.isDone(e)) {
			this.owner.panel.showGroup(this.group);
			PlayerEventDispatcher.getInstance().dispatchFileEvent(new GroupActionHandler(this.group));
		}
	}
}
