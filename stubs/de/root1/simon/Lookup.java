/*
 * Stand-in for de.root1.simon.Lookup of SIMON (no registry serves it): the client side of a
 * registry. It holds one connection to the registry's host and port, made on the first lookup.
 */
package de.root1.simon;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import de.root1.simon.exceptions.EstablishConnectionFailed;
import de.root1.simon.exceptions.LookupFailedException;

public class Lookup {

	private final InetAddress address;
	private final int port;
	private Connection connection;

	Lookup(InetAddress address, int port) {
		this.address = address;
		this.port = port;
	}

	/**
	 * @return a proxy for the object bound under the name, implementing its remote interfaces
	 * @throws LookupFailedException if nothing is bound under the name
	 * @throws EstablishConnectionFailed if the registry cannot be reached
	 */
	public Object lookup(String name) throws LookupFailedException, EstablishConnectionFailed {
		Connection c;
		synchronized (this) {
			if (connection == null || connection.isClosed()) {
				Socket socket = new Socket();
				try {
					socket.connect(new InetSocketAddress(address, port), Simon.connectTimeout);
					connection = new Connection(socket, null);
				} catch (IOException e) {
					try {
						socket.close();
					} catch (IOException e2) {
						// not connected
					}
					throw new EstablishConnectionFailed("cannot connect to " + address.getHostAddress() + ":" + port, e);
				}
			}
			c = connection;
		}
		try {
			return c.lookup(name);
		} catch (IOException e) {
			throw new EstablishConnectionFailed("connection to " + address.getHostAddress() + ":" + port + " failed", e);
		}
	}

	/**
	 * Releases a proxy got from this lookup: the connection it uses is closed, and with it every
	 * proxy of that registry.
	 *
	 * @return true if the proxy came from this lookup and is released now
	 */
	public boolean release(Object proxy) {
		Connection c = Connection.of(proxy);
		synchronized (this) {
			if (c == null || c != connection) {
				return false;
			}
			connection = null;
		}
		c.close();
		return true;
	}
}
