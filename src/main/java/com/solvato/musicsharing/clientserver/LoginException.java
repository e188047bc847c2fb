package com.solvato.musicsharing.clientserver;

/**
 * Thrown when the login at a music sharing server fails.
 */
@SuppressWarnings("serial")
public class LoginException extends Exception {

	/**
	 * Both constructors use the same message; this one is for failures with no cause to pass on.
	 */
	public LoginException() {
		super("Login at the server failed.");
	}

	/**
	 * @param cause
	 *            the transport or server failure behind the failed login
	 */
	public LoginException(Throwable cause) {
		super("Login at the server failed.", cause);
	}

}
