/*
 * Import progress event for one file; it is not final, so the undo event reuses its counts and
 * percentage with another message.
 */
package solvato;

import java.io.File;

public class ImportingFilesEvent extends MessageEvent {
	private static final String message = Messages
			.getInstance().getText("filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='importing_files']/message", true);
	public final File file;
	public final int total;
	public final int processed;
	public final int percent;

	public ImportingFilesEvent(final File file, final int processed, final int total) {
		super(message);
		this.file = file;
		this.processed = processed;
		this.total = total;
		// For example, 1 of 3 gives 33; a total of 0 gives 0 or Integer.MAX_VALUE.
		this.percent = (int) (processed * 100.0 / total);
	}
}
