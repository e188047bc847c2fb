/*
 * Checked exception for application errors, created with no detail, with a message, or wrapping a
 * cause.
 */
package solvato;

/**
 * Application exception.
 */
public final class ApplicationException extends Exception {

	public ApplicationException() {
		super();
	}

	public ApplicationException(String message) {
		super(message);
	}

	public ApplicationException(Throwable cause) {
		super(cause);
	}
}
