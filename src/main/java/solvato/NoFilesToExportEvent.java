/*
 * Export message event for when there is nothing to export; its text is loaded once in a static
 * initializer.
 */
package solvato;

public final class NoFilesToExportEvent extends MessageEvent {
	private static String message = null;
	static {
		message = Messages.getInstance()
				.getText("filearchive/dialogs/dialog[@id='export_musicarchive']/events/event[@id='calculating_no_files_to_export']/message", true);
	}

	public NoFilesToExportEvent() {
		super(message);
	}
}
