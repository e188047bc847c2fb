package solvato;

import java.awt.event.ActionEvent;

/**
 * An Action Event for transporting a specific row index on a Table 
 */
@SuppressWarnings("serial")
public final class ActionEventWithRow extends ActionEvent {
	
	int trackIndex;

	public ActionEventWithRow(Object source, int trackIndex) {
		// The event id is the current time cut to an int. The command matches the "previewTrack"
		// action key.
		super(source, (int)System.currentTimeMillis(), "previewTrack");
		this.trackIndex = trackIndex;
	}
}
