package com.solvato.musicsharing.clientserver;

import com.solvato.musicsharing.clientserver.client.ClientManagerConnectException;
import com.solvato.musicsharing.clientserver.client.ClientManagerImpl;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs a request and retries it, reconnecting before every attempt except the first.
 */
public class RetryStrategy<T> {

	// client manager used to reconnect before a retry
	private final ClientManagerImpl clientManager;

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * this is the replaceable runner which performs the request
	 */
	private final RetryCaller<T> retryCaller;

	/**
	 * the list of the listener which reacts on the connection or disconnection
	 * of the hole thing
	 */
	protected static ArrayList<ConnectionListener> connectionListener = new ArrayList<ConnectionListener>();

	/**
	 * Constructor for the Retry Strategy class, in which we also define, which
	 * client this is
	 * 
	 * @param newClient
	 * @param caller
	 */
	public RetryStrategy(ClientManagerImpl newClient, RetryCaller<T> caller) {
		retryCaller = caller;
		clientManager = newClient;
	}

	/**
	 * get an instance from a caller, try several times to satisfy the request,
	 * after some retries, give up. You should catch the exception to handle a
	 * real failure with user interaction or something else
	 * 
	 * @return the result of the caller
	 * @throws TransferException
	 */
	public T doIt() throws TransferException {
		T object;
		int attempt = 0;

		/**
		 * loop through the connection retries and returns the result, but if the
		 * retry limit is reached, it throws a TransferException
		 */
		while (true) {
			// give up once the retry limit is exceeded
			if (attempt > ClientServerConfig.getInstance().getRetryCounter()) {

				// Informs the Listener ui components about the connection loss
				for (ConnectionListener ccl : connectionListener) {
					ccl.connectionLost();
				}

				throw new TransferException();
			}
			// if the retry counter is over 0 then reconnect the channel

			if (attempt > 0) {
				// Reconnecting happens only before a retry, never before the first try.
				try {

					// try to reconnect the client to the server
					if (clientManager != null) {
						clientManager.reconnect();
					}

					// if reconnected, tell it to the ui components
					for (ConnectionListener ccl : connectionListener) {
						// Listeners hear about a reconnect even when no client manager was given.
						ccl.reconnected(attempt);
					}

				}
				// if an exception is catched when connecting, log it and
				// increase the retry counter
				catch (ClientManagerConnectException ex) {

					logger.log(Level.WARNING, "", ex);

					// A failed reconnect uses up an attempt without running the request.
					attempt++;
					continue;

				}
				// if an exception is catched which is about login, log it and
				// increase the retry counter
				catch (LoginException ex) {
					logger.log(Level.WARNING, "", ex);

					attempt++;
					continue;
				}
			}

			// increase the retry counter each time after resolve the
			// connection problems and retry the request
			attempt++;

			try {
				object = retryCaller.run();
				return object;

			} catch (Exception ex) {
				logger.log(Level.WARNING, "retry approach number:" + attempt, ex);
			}

		}

	}

	/**
	 * adds an connectionlistener to the notification list and informs it about
	 * the each connection and disconnection.
	 * 
	 * @param listener
	 *            the listener to notify
	 */
	public static void addConnectionListener(ConnectionListener listener) {
		// The list is never reset, so this check always passes.
		if (connectionListener != null) {
			connectionListener.add(listener);
		}
	}
}
