/*
 * Import-success message event whose localized text is read from the message node once at class
 * load.
 */
package solvato;

public final class ImportFinishedEvent extends MessageEvent {
	private static String message = Messages
			.getInstance().getNode("filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='import_successfully_finished']/message").text;

	public ImportFinishedEvent() {
		super(message);
	}
}
