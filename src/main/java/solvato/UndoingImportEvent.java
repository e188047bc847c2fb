/*
 * Undo progress event that keeps the parent's file, counts and percentage but swaps in the
 * localized undoing message after construction.
 */
package solvato;

import java.io.File;

public final class UndoingImportEvent extends ImportingFilesEvent {
	private static final String undoingMessage = Messages
			.getInstance().getText("filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='undoing_import']/message", true);

	public UndoingImportEvent(final File file, final int processed, final int total) {
		super(file, processed, total);
		this.setMessage(undoingMessage);
	}
}
