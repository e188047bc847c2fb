package solvato;

/**
 * The Class PrioException.
 */

public final class PrioException extends Throwable {

	/**
	 * Instantiates a new PrioException.
	 * 
	 * @param message
	 *            the message
	 */
	public PrioException(String message) {
		// The message is only printed; it is not passed to Throwable, so getMessage() returns
		// null.
		System.out.println("PrioException = " + message);
	}
}
