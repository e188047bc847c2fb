package com.solvato.musicsharing.clientserver;

/**
 * Thrown to indicate that the server could not be started.
 *
 */
public class ServerStartException extends Exception {

    public ServerStartException() {
        // With no reason given, the message ends with ": ".
        this("");
    }
	
	/**
	 * Constructor which display the reason for the exception.
	 * 
	 * @param reason
	 *            information about the reason for this exception
	 */
	public ServerStartException(String reason) {
		super(String.format("Couldn't start remote server: %s", reason));
	}
	
    public ServerStartException(Throwable wrappedException) {
    	// The cause is kept, and the message has no reason text.
    	super("Couldn't start remote server.", wrappedException);
    }


}
