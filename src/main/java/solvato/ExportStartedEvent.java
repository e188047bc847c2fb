/*
 * Export-started message event whose localized text is loaded once and shared by every instance.
 */
package solvato;

public final class ExportStartedEvent extends MessageEvent {
	private static final String message = Messages
			.getInstance().getText("filearchive/dialogs/dialog[@id='export_musiclibrary']/events/event[@id='export_started']/message", true);

	public ExportStartedEvent() {
		super(message);
	}
}
