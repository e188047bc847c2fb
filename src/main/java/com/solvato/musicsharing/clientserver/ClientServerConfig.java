/*
 * Keeps one shared, mutable set of transfer settings in a lazily created singleton; each value is
 * a plain field changed through its setter and is not stored anywhere else.
 */
package com.solvato.musicsharing.clientserver;

/**
 * This is a singleton config class for the client server transfers.
 */
public class ClientServerConfig {
	
	public static final int START_PORT = 22222;
	
	private static ClientServerConfig instance;
	
	private int bufferSize = 16384;
	/**
	 * RetryStrategy.doIt gives up only once its attempt count exceeds this value: with 3, attempt
	 * 0 runs the request, attempts 1 to 3 reconnect and run it again, and attempt 4 throws, so up
	 * to four calls.
	 */
	private int retryCounter = 3;
	private int portRange = 10;
	private int currentPort = START_PORT;
	
	private ClientServerConfig()
	{
		
	}
	
	public static ClientServerConfig getInstance() {
		if (instance == null) {
			instance = new ClientServerConfig();
		}
		return instance;
	}
	
	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public int getRetryCounter() {
		return retryCounter;
	}

	public void setRetryCounter(int retryCounter) {
		this.retryCounter = retryCounter;
	}

	/**
	 * Returns the constant, not currentPort, so setCurrentPort has no effect on this value.
	 */
	public int getStartPort() {
		return START_PORT;
	}

	public int getPortRange() {
		return portRange;
	}

	public void setPortRange(int portRange) {
		this.portRange = portRange;
	}
	
	public void setCurrentPort(int currentPort) {
		this.currentPort = currentPort;
	}

	public int getCurrentPort() {
		return currentPort;
	}

}
