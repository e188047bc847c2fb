/*
 * Base for all status events: a message that subclasses may replace after construction.
 */
package solvato;

public abstract class MessageEvent {
	private String message;
	
	public final String getMessage() {
		return message;
	}
	public final void setMessage(String message) {
		this.message = message;
	}

	public MessageEvent(String message) {
		this.message = message;
	}
}
