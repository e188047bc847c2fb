package com.solvato.musicsharing.clientserver.client;

/**
 * This exception is just an wrapper around the Cannot connect etc. issues
 */
@SuppressWarnings("serial")
public class ClientManagerConnectException extends Exception {
	
	public ClientManagerConnectException(Throwable t) {
		// The cause is kept as the exception's cause.
		super(t);
	}

}
