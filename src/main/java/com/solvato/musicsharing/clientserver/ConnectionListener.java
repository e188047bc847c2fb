package com.solvato.musicsharing.clientserver;

/**
* Interface for listening to connection with the um3 file server
* It sends if someone is connected or disconnected
*/
public interface ConnectionListener {
	
	/**
	 * Called when a connection to the file server is made.
	 */
	public void connected();

	/**
	 * Receives the attempt number of the retry that reconnected, starting at 1.
	 */
	public void reconnected(int retryCounter);
	
	public void disconnected();
	
	/**
	 * Fired once all retries are used up.
	 */
	public void connectionLost();
	
}
