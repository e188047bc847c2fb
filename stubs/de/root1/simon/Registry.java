/*
 * Stand-in for de.root1.simon.Registry of SIMON (no registry serves it): a server socket where
 * peers connect and look up the objects bound here by name.
 */
package de.root1.simon;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import de.root1.simon.exceptions.NameBindingException;

public class Registry {

	private static final Logger logger = Logger.getLogger(Registry.class.getName());

	private final ServerSocket serverSocket;
	private final Map<String, Object> bindings = new ConcurrentHashMap<String, Object>();
	private final List<Connection> connections = new ArrayList<Connection>();
	private Thread acceptor;

	Registry(int port) throws IOException {
		this.serverSocket = new ServerSocket(port);
	}

	/** Starts letting peers in. */
	public synchronized void start() {
		if (acceptor != null) {
			return;
		}
		acceptor = new Thread(this::acceptLoop, "SIMON registry :" + serverSocket.getLocalPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Connection c = new Connection(socket, this);
				synchronized (this) {
					connections.add(c);
				}
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
	}

	/**
	 * Binds an object of a @SimonRemote class under a name.
	 *
	 * @throws NameBindingException if the name is taken
	 */
	public void bind(String name, Object remoteObject) throws NameBindingException {
		if (!Connection.isRemote(remoteObject)) {
			throw new IllegalArgumentException("not an object of a @SimonRemote class: " + remoteObject);
		}
		if (bindings.putIfAbsent(name, remoteObject) != null) {
			throw new NameBindingException("'" + name + "' is already bound");
		}
	}

	/**
	 * @return true if an object was bound under the name
	 */
	public boolean unbind(String name) {
		return bindings.remove(name) != null;
	}

	/** Closes the port and every connection made through it. */
	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			logger.log(Level.FINE, "", e);
		}
		List<Connection> open;
		synchronized (this) {
			open = new ArrayList<Connection>(connections);
			connections.clear();
		}
		for (Connection c : open) {
			c.close();
		}
	}

	public synchronized boolean isRunning() {
		return acceptor != null && !serverSocket.isClosed();
	}

	Object lookupLocal(String name) {
		return bindings.get(name);
	}

	synchronized void connectionClosed(Connection c) {
		connections.remove(c);
	}
}
