/*
 * Refreshes the panel's selected group view when the tag read task fires its task_done property
 * change and ignores every other property.
 */
package com.solvato.widgets.filearchive;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * called when the TagReadWorker is done
 */
final class TagReadDoneListener implements PropertyChangeListener {
	
	private FileArchiveTagReadStartListener owner;

	TagReadDoneListener(FileArchiveTagReadStartListener owner) {
		this.owner = owner;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		// The match is on the exact property name, so a differently spelled event name never
		// triggers a refresh.
		if (e.getPropertyName().equals("task_done")) {
			this.owner.panel.showSelectedGroup();
		}
	}
}
