/*
 * Stand-in for de.root1.simon.exceptions.NameBindingException of SIMON (no registry serves it):
 * the name is already bound in the registry.
 */
package de.root1.simon.exceptions;

public class NameBindingException extends Exception {

	private static final long serialVersionUID = 1L;

	public NameBindingException(String message) {
		super(message);
	}

	public NameBindingException(String message, Throwable cause) {
		super(message, cause);
	}
}
