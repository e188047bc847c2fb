/*
 * Import-started message event; it is not final, so the undo-started event extends it.
 */
package solvato;

public class ImportingStartedEvent extends MessageEvent {
	private static final String message = Messages
			.getInstance().getText("filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='importing_started']/message", true);
	public ImportingStartedEvent() {
		super(message);
	}
}
