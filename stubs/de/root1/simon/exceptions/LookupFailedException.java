/*
 * Stand-in for de.root1.simon.exceptions.LookupFailedException of SIMON (no registry serves it):
 * no object is bound under the name that was looked up.
 */
package de.root1.simon.exceptions;

public class LookupFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	public LookupFailedException(String message) {
		super(message);
	}

	public LookupFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
