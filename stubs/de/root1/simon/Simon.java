/*
 * Stand-in for de.root1.simon.Simon of SIMON (Simple Invocation of Methods Over Network, an RMI
 * replacement; no registry serves it). Peers talk over plain sockets with Java serialization:
 * a Registry binds objects under names, a Lookup gets proxies for them, calls go both ways over
 * the one connection (objects of @SimonRemote classes passed as arguments or results become
 * proxies on the other side), and raw channels stream bytes beside the calls.
 */
package de.root1.simon;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Simon {

	static volatile int keepAliveInterval = 30;
	static volatile int keepAliveTimeout = 60;
	static volatile int connectTimeout = 10000;

	private static final AtomicInteger nextChannelToken = new AtomicInteger(1);
	private static final Map<Integer, RawChannelDataListener> channels = new ConcurrentHashMap<Integer, RawChannelDataListener>();

	private Simon() {
	}

	/**
	 * @param seconds how often a connection made from now on tells the peer it is alive
	 */
	public static void setDefaultKeepAliveInterval(int seconds) {
		keepAliveInterval = seconds;
	}

	/**
	 * @param seconds how long a connection made from now on waits for a sign of the peer before
	 *            it closes
	 */
	public static void setDefaultKeepAliveTimeout(int seconds) {
		keepAliveTimeout = seconds;
	}

	/**
	 * @param millis how long a lookup waits for the connection to the registry
	 */
	public static void setDefaultConnectTimeout(int millis) {
		connectTimeout = millis;
	}

	/**
	 * @return a lookup for the registry at host:port; it connects on the first lookup
	 * @throws UnknownHostException if the host name cannot be resolved
	 */
	public static Lookup createNameLookup(String host, int port) throws UnknownHostException {
		return new Lookup(InetAddress.getByName(host), port);
	}

	/**
	 * Opens a registry on the port (all network interfaces); start() lets peers in.
	 *
	 * @throws IOException if the port cannot be opened
	 */
	public static Registry createRegistry(int port) throws IOException {
		return new Registry(port);
	}

	/**
	 * Prepares a raw channel whose data goes to the listener; the peer opens it with the
	 * returned token. The channel belongs to the connections remoteObject was passed over and
	 * ends when they close.
	 *
	 * @param remoteObject an object of a @SimonRemote class of this side
	 * @return the token of the channel (positive)
	 */
	public static int prepareRawChannel(RawChannelDataListener listener, Object remoteObject) {
		if (!Connection.isRemote(remoteObject)) {
			throw new IllegalArgumentException("not an object of a @SimonRemote class: " + remoteObject);
		}
		int token = nextChannelToken.getAndIncrement();
		channels.put(token, listener);
		for (Connection c : Connection.openConnections()) {
			if (c.isExported(remoteObject)) {
				c.addChannel(token);
			}
		}
		return token;
	}

	/**
	 * Opens, towards the peer of a proxy, the raw channel the peer prepared under the token.
	 *
	 * @param remoteProxy a proxy of one of the peer's remote objects
	 */
	public static RawChannel openRawChannel(int token, Object remoteProxy) {
		Connection c = Connection.of(remoteProxy);
		if (c == null) {
			throw new IllegalArgumentException("not a SIMON proxy: " + remoteProxy);
		}
		return new RawChannel(c, token);
	}

	static RawChannelDataListener channelListener(int token) {
		return channels.get(token);
	}

	static RawChannelDataListener removeChannel(int token) {
		return channels.remove(token);
	}
}
