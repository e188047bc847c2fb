/*
 * Reuses the import-started event but replaces its localized message with fixed English text.
 */
package solvato;

public final class UndoStartedEvent extends ImportingStartedEvent {

	public UndoStartedEvent() {
		super.setMessage("Undo started...");
	}
}
