/*
 * Export-canceled message event; its localized text is looked up once when the class loads.
 */
package solvato;

public final class ExportCanceledEvent extends MessageEvent {
	private static String message = Messages
			.getInstance().getText("filearchive/dialogs/dialog[@id='export_musiclibrary']/events/event[@id='export_canceled']/message", true);

	public ExportCanceledEvent() {
		super(message);
	}
}
