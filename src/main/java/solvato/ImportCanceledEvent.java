/*
 * Import-canceled message event; its text is taken from the message node once at class load.
 */
package solvato;

public final class ImportCanceledEvent extends MessageEvent {
	private static String message = Messages
			.getInstance().getNode("filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='import_canceled']/message").text;

	public ImportCanceledEvent() {
		super(message);
	}
}
