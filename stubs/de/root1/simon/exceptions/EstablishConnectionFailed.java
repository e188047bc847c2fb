/*
 * Stand-in for de.root1.simon.exceptions.EstablishConnectionFailed of SIMON (no registry serves it):
 * the connection to the registry could not be made.
 */
package de.root1.simon.exceptions;

public class EstablishConnectionFailed extends Exception {

	private static final long serialVersionUID = 1L;

	public EstablishConnectionFailed(String message) {
		super(message);
	}

	public EstablishConnectionFailed(String message, Throwable cause) {
		super(message, cause);
	}
}
