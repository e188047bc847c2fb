/*
 * Progress event for one file added during export, carrying the file, the processed and total
 * counts, a whole-number percentage and a localized message looked up once.
 */
package solvato;

import java.io.File;

public final class AddingFilesEvent extends MessageEvent {
	private static final String message2 = Messages
			.getInstance().getText("filearchive/dialogs/dialog[@id='export_musiclibrary']/events/event[@id='adding_files']/message", true);
	public final File file;
	public final int processed;
	public final int total;
	public final int percent;

	public AddingFilesEvent(final File file, final int processed, final int total) {
		super(message2);
		this.file = file;
		this.processed = processed;
		this.total = total;
		// The division is done in doubles and then truncated, e.g. 3 of 8 gives 37; a total of 0
		// gives 0 or Integer.MAX_VALUE, not an exception.
		this.percent = (int) (processed * 100.0 / total);
	}
}
