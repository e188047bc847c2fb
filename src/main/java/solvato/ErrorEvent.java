/*
 * Wraps an exception as a message event using its localized message.
 */
package solvato;

public final class ErrorEvent extends MessageEvent {

	public ErrorEvent(Exception e) {
		super(e.getLocalizedMessage());
	}
}
