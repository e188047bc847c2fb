/*
 * Part of the SIMON stand-in (de.root1.simon; no registry serves the library): one socket
 * connection between two peers, used in both directions. Each side can look up names (if it is
 * the registry side), call methods of the other side's remote objects and stream raw channel
 * data. Frames:
 *   PING
 *   LOOKUP/CALL/RESULT  request id, length, Java-serialized payload
 *   DATA                channel token, length, bytes
 *   CHANNEL_CLOSE       channel token
 * Objects of @SimonRemote classes in a payload are replaced by references (exported here); a
 * reference that comes in becomes a java.lang.reflect.Proxy whose calls go back over this
 * connection. Incoming calls run on a thread pool, so calls can go both ways at once.
 */
package de.root1.simon;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import de.root1.simon.annotation.SimonRemote;
import de.root1.simon.exceptions.LookupFailedException;

final class Connection {

	private static final Logger logger = Logger.getLogger(Connection.class.getName());

	private static final byte PING = 0;
	private static final byte LOOKUP = 1;
	private static final byte CALL = 2;
	private static final byte RESULT = 3;
	private static final byte DATA = 4;
	private static final byte CHANNEL_CLOSE = 5;

	private static final ScheduledExecutorService keepAliveTimer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "SIMON keep-alive");
		t.setDaemon(true);
		return t;
	});

	/** Every open connection of this process, registry and lookup side. */
	private static final Set<Connection> open = ConcurrentHashMap.newKeySet();

	/** How many open connections each exported object is exported on. */
	private static final Map<Object, Integer> exportCounts = new IdentityHashMap<Object, Integer>();

	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;
	private final Registry registry;
	private final String peer;
	private final ExecutorService callExecutor;
	private final ScheduledFuture<?> keepAlive;
	private final long keepAliveTimeoutMillis;
	private volatile long lastReceived = System.currentTimeMillis();
	private volatile boolean closed;

	private final AtomicLong nextId = new AtomicLong(1);
	private final Map<Long, CompletableFuture<Object>> pending = new ConcurrentHashMap<Long, CompletableFuture<Object>>();

	// Exported objects: this side's objects the peer holds references to.
	private final Map<Object, Long> exportIds = new IdentityHashMap<Object, Long>();
	private final Map<Long, Object> exports = new HashMap<Long, Object>();
	private final Map<Long, Class<?>[]> exportInterfaces = new HashMap<Long, Class<?>[]>();
	// Proxies for the peer's objects, one per object.
	private final Map<Long, Object> proxies = new HashMap<Long, Object>();
	// Raw channels prepared on objects exported here; ended when the connection ends.
	private final Set<Integer> channelTokens = new HashSet<Integer>();

	/**
	 * Starts the reader and the keep-alive of a connected socket.
	 *
	 * @param registry the registry whose names the peer may look up, or null
	 */
	Connection(Socket socket, Registry registry) throws IOException {
		this.socket = socket;
		this.registry = registry;
		this.peer = String.valueOf(socket.getRemoteSocketAddress());
		socket.setTcpNoDelay(true);
		this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		this.callExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "SIMON call from " + peer);
			t.setDaemon(true);
			return t;
		});
		long interval = Math.max(1, Simon.keepAliveInterval) * 1000L;
		this.keepAliveTimeoutMillis = Math.max(1, Simon.keepAliveTimeout) * 1000L;
		open.add(this);
		this.keepAlive = keepAliveTimer.scheduleAtFixedRate(this::keepAliveTick, interval, interval, TimeUnit.MILLISECONDS);
		Thread reader = new Thread(this::readLoop, "SIMON reader " + peer);
		reader.setDaemon(true);
		reader.start();
	}

	boolean isClosed() {
		return closed;
	}

	static List<Connection> openConnections() {
		return new ArrayList<Connection>(open);
	}

	// ---------------------------------------------------------------- outgoing

	/**
	 * Asks the registry on the other side for the object bound under the name.
	 */
	Object lookup(String name) throws LookupFailedException, IOException {
		try {
			return request(LOOKUP, name);
		} catch (LookupFailedException | IOException | RuntimeException | Error e) {
			throw e;
		} catch (Throwable t) {
			throw new IOException(t);
		}
	}

	private Object request(byte kind, Object payload) throws Throwable {
		long id = nextId.getAndIncrement();
		CompletableFuture<Object> result = new CompletableFuture<Object>();
		pending.put(id, result);
		try {
			if (closed) {
				throw new IOException("connection to " + peer + " is closed");
			}
			sendObject(kind, id, payload);
			try {
				return result.get();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IOException("interrupted while waiting for " + peer, e);
			} catch (ExecutionException e) {
				throw e.getCause();
			}
		} finally {
			pending.remove(id);
		}
	}

	void sendData(int token, byte[] b, int off, int len) throws IOException {
		synchronized (out) {
			checkOpen();
			try {
				out.writeByte(DATA);
				out.writeInt(token);
				out.writeInt(len);
				out.write(b, off, len);
				out.flush();
			} catch (IOException e) {
				close();
				throw e;
			}
		}
	}

	void sendChannelClose(int token) throws IOException {
		synchronized (out) {
			checkOpen();
			try {
				out.writeByte(CHANNEL_CLOSE);
				out.writeInt(token);
				out.flush();
			} catch (IOException e) {
				close();
				throw e;
			}
		}
	}

	private void sendObject(byte kind, long id, Object payload) throws IOException {
		// Each payload is serialized on its own first, so an object that cannot be written
		// fails alone and never leaves half a frame on the connection.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream oos = new RefReplacingOutputStream(bytes)) {
			oos.writeObject(payload);
		}
		synchronized (out) {
			checkOpen();
			try {
				out.writeByte(kind);
				out.writeLong(id);
				out.writeInt(bytes.size());
				bytes.writeTo(out);
				out.flush();
			} catch (IOException e) {
				close();
				throw e;
			}
		}
	}

	private void checkOpen() throws IOException {
		if (closed) {
			throw new IOException("connection to " + peer + " is closed");
		}
	}

	private void keepAliveTick() {
		if (closed) {
			keepAlive.cancel(false);
			return;
		}
		if (System.currentTimeMillis() - lastReceived > keepAliveTimeoutMillis) {
			logger.info("SIMON peer " + peer + " silent for more than " + keepAliveTimeoutMillis + " ms, closing");
			close();
			return;
		}
		// Written from the call pool, so a blocked socket never stalls the shared timer.
		try {
			callExecutor.execute(() -> {
				synchronized (out) {
					if (closed) {
						return;
					}
					try {
						out.writeByte(PING);
						out.flush();
					} catch (IOException e) {
						close();
					}
				}
			});
		} catch (RejectedExecutionException e) {
			// closed meanwhile
		}
	}

	// ---------------------------------------------------------------- incoming

	private void readLoop() {
		try {
			while (true) {
				byte kind = in.readByte();
				lastReceived = System.currentTimeMillis();
				switch (kind) {
				case PING:
					break;
				case LOOKUP:
				case CALL:
				case RESULT: {
					final long id = in.readLong();
					final byte[] payload = new byte[in.readInt()];
					in.readFully(payload);
					if (kind == RESULT) {
						receiveResult(id, payload);
					} else {
						final byte k = kind;
						callExecutor.execute(() -> serve(k, id, payload));
					}
					break;
				}
				case DATA: {
					int token = in.readInt();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					RawChannelDataListener listener = Simon.channelListener(token);
					if (listener != null) {
						listener.write(ByteBuffer.wrap(data));
					} else {
						logger.fine("data for unknown raw channel " + token + " dropped");
					}
					break;
				}
				case CHANNEL_CLOSE: {
					int token = in.readInt();
					synchronized (this) {
						channelTokens.remove(token);
					}
					RawChannelDataListener listener = Simon.removeChannel(token);
					if (listener != null) {
						listener.close();
					}
					break;
				}
				default:
					throw new IOException("unknown frame " + kind + " from " + peer);
				}
			}
		} catch (EOFException e) {
			// the peer closed the connection
		} catch (IOException | RejectedExecutionException e) {
			if (!closed) {
				logger.log(Level.FINE, "SIMON connection to " + peer + " lost", e);
			}
		} finally {
			close();
		}
	}

	private void receiveResult(long id, byte[] payload) {
		CompletableFuture<Object> result = pending.get(id);
		if (result == null) {
			return;
		}
		try {
			Result r = (Result) readPayload(payload);
			if (r.error != null) {
				result.completeExceptionally(r.error);
			} else {
				result.complete(r.value);
			}
		} catch (IOException | ClassNotFoundException | RuntimeException e) {
			result.completeExceptionally(new IOException("cannot read the answer of " + peer, e));
		}
	}

	/** Runs an incoming lookup or call and sends its result. */
	private void serve(byte kind, long id, byte[] payload) {
		Object value = null;
		Throwable error = null;
		try {
			Object request = readPayload(payload);
			if (kind == LOOKUP) {
				value = serveLookup((String) request);
			} else {
				value = serveCall((Call) request);
			}
		} catch (InvocationTargetException e) {
			error = e.getCause();
		} catch (Throwable t) {
			error = t;
		}
		try {
			sendResult(id, value, error);
		} catch (NotSerializableException e) {
			try {
				sendResult(id, null, new IOException("the answer cannot be sent: " + e.getMessage()));
			} catch (IOException e2) {
				logger.log(Level.FINE, "", e2);
			}
		} catch (IOException e) {
			logger.log(Level.FINE, "answer to " + peer + " not sent", e);
		}
	}

	private void sendResult(long id, Object value, Throwable error) throws IOException {
		try {
			sendObject(RESULT, id, new Result(value, error));
		} catch (NotSerializableException e) {
			if (error == null) {
				throw e;
			}
			// The exception itself cannot be written: send its text.
			sendObject(RESULT, id, new Result(null, new RuntimeException(error.toString())));
		}
	}

	private Object serveLookup(String name) throws LookupFailedException {
		Object bound = registry == null ? null : registry.lookupLocal(name);
		if (bound == null) {
			throw new LookupFailedException("no object bound under '" + name + "'");
		}
		return bound;
	}

	private Object serveCall(Call call) throws Throwable {
		Object target;
		Class<?>[] interfaces;
		synchronized (this) {
			target = exports.get(call.objectId);
			interfaces = exportInterfaces.get(call.objectId);
		}
		if (target == null) {
			throw new IllegalStateException("remote object " + call.objectId + " is not exported");
		}
		for (Class<?> itf : interfaces) {
			for (Method m : itf.getMethods()) {
				if (m.getName().equals(call.method) && Arrays.equals(typeNames(m.getParameterTypes()), call.parameterTypes)) {
					return m.invoke(target, call.args);
				}
			}
		}
		throw new NoSuchMethodException(call.method + Arrays.toString(call.parameterTypes) + " is not a remote method");
	}

	private Object readPayload(byte[] payload) throws IOException, ClassNotFoundException {
		try (ObjectInputStream ois = new RefResolvingInputStream(new ByteArrayInputStream(payload))) {
			return ois.readObject();
		}
	}

	// ---------------------------------------------------------------- references

	/** Exports the object on this connection (once) and returns its reference. */
	private synchronized RemoteRef export(Object obj) {
		Long id = exportIds.get(obj);
		if (id == null) {
			id = nextId.getAndIncrement();
			exportIds.put(obj, id);
			exports.put(id, obj);
			exportInterfaces.put(id, remoteInterfaces(obj.getClass()));
			synchronized (exportCounts) {
				Integer n = exportCounts.get(obj);
				exportCounts.put(obj, n == null ? 1 : n + 1);
			}
		}
		Class<?>[] interfaces = exportInterfaces.get(id);
		String[] names = new String[interfaces.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = interfaces[i].getName();
		}
		return new RemoteRef(id, names, false);
	}

	synchronized boolean isExported(Object obj) {
		return exportIds.containsKey(obj);
	}

	synchronized void addChannel(int token) {
		channelTokens.add(token);
	}

	static boolean isRemote(Object obj) {
		return obj != null && !(obj instanceof Proxy) && obj.getClass().isAnnotationPresent(SimonRemote.class);
	}

	static Class<?>[] remoteInterfaces(Class<?> c) {
		SimonRemote annotation = c.getAnnotation(SimonRemote.class);
		if (annotation != null && annotation.value().length > 0) {
			return annotation.value();
		}
		Set<Class<?>> all = new LinkedHashSet<Class<?>>();
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			all.addAll(Arrays.asList(k.getInterfaces()));
		}
		all.remove(SimonUnreferenced.class);
		all.remove(Serializable.class);
		return all.toArray(new Class<?>[all.size()]);
	}

	private synchronized Object proxyFor(RemoteRef ref) throws ClassNotFoundException {
		Object proxy = proxies.get(ref.objectId);
		if (proxy == null) {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null) {
				loader = Connection.class.getClassLoader();
			}
			Class<?>[] interfaces = new Class<?>[ref.interfaces.length];
			for (int i = 0; i < interfaces.length; i++) {
				interfaces[i] = Class.forName(ref.interfaces[i], false, loader);
			}
			proxy = Proxy.newProxyInstance(loader, interfaces, new RemoteHandler(ref.objectId, ref.interfaces));
			proxies.put(ref.objectId, proxy);
		}
		return proxy;
	}

	/**
	 * @return the connection a proxy's calls go over, or null if it is no SIMON proxy
	 */
	static Connection of(Object proxy) {
		if (proxy != null && Proxy.isProxyClass(proxy.getClass())) {
			InvocationHandler h = Proxy.getInvocationHandler(proxy);
			if (h instanceof RemoteHandler) {
				return ((RemoteHandler) h).connection();
			}
		}
		return null;
	}

	private static String[] typeNames(Class<?>[] types) {
		String[] names = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			names[i] = types[i].getName();
		}
		return names;
	}

	// ---------------------------------------------------------------- closing

	/**
	 * Closes the connection: waiting calls fail, raw channels fed through it end, and exported
	 * objects that no other connection holds are told they are unreferenced.
	 */
	void close() {
		List<Object> unreferenced = new ArrayList<Object>();
		List<Integer> tokens;
		synchronized (this) {
			if (closed) {
				return;
			}
			closed = true;
			for (Object obj : exports.values()) {
				synchronized (exportCounts) {
					Integer n = exportCounts.get(obj);
					if (n == null || n <= 1) {
						exportCounts.remove(obj);
						if (obj instanceof SimonUnreferenced) {
							unreferenced.add(obj);
						}
					} else {
						exportCounts.put(obj, n - 1);
					}
				}
			}
			exports.clear();
			exportIds.clear();
			exportInterfaces.clear();
			proxies.clear();
			tokens = new ArrayList<Integer>(channelTokens);
			channelTokens.clear();
		}
		open.remove(this);
		try {
			socket.close();
		} catch (IOException e) {
			// closing anyway
		}
		keepAlive.cancel(false);
		callExecutor.shutdown();
		IOException gone = new IOException("connection to " + peer + " closed");
		for (CompletableFuture<Object> f : pending.values()) {
			f.completeExceptionally(gone);
		}
		for (Integer token : tokens) {
			RawChannelDataListener listener = Simon.removeChannel(token);
			if (listener != null) {
				listener.close();
			}
		}
		if (registry != null) {
			registry.connectionClosed(this);
		}
		for (Object obj : unreferenced) {
			try {
				((SimonUnreferenced) obj).unreferenced();
			} catch (RuntimeException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	@Override
	public String toString() {
		return "SIMON connection to " + peer;
	}

	// ---------------------------------------------------------------- wire types

	private static final class RemoteRef implements Serializable {
		private static final long serialVersionUID = 1L;
		final long objectId;
		final String[] interfaces;
		/** True if the object is one the receiver exported itself. */
		final boolean ownedByReceiver;

		RemoteRef(long objectId, String[] interfaces, boolean ownedByReceiver) {
			this.objectId = objectId;
			this.interfaces = interfaces;
			this.ownedByReceiver = ownedByReceiver;
		}
	}

	private static final class Call implements Serializable {
		private static final long serialVersionUID = 1L;
		final long objectId;
		final String method;
		final String[] parameterTypes;
		final Object[] args;

		Call(long objectId, String method, String[] parameterTypes, Object[] args) {
			this.objectId = objectId;
			this.method = method;
			this.parameterTypes = parameterTypes;
			this.args = args;
		}
	}

	private static final class Result implements Serializable {
		private static final long serialVersionUID = 1L;
		final Object value;
		final Throwable error;

		Result(Object value, Throwable error) {
			this.value = value;
			this.error = error;
		}
	}

	private final class RefReplacingOutputStream extends ObjectOutputStream {

		RefReplacingOutputStream(OutputStream out) throws IOException {
			super(out);
			enableReplaceObject(true);
		}

		@Override
		protected Object replaceObject(Object obj) throws IOException {
			Connection owner = of(obj);
			if (owner == Connection.this) {
				// A proxy going back to the peer that owns the object.
				return new RemoteRef(((RemoteHandler) Proxy.getInvocationHandler(obj)).objectId, new String[0], true);
			}
			if (owner != null) {
				throw new NotSerializableException("a proxy of " + owner + " cannot be passed to " + peer);
			}
			if (isRemote(obj)) {
				return export(obj);
			}
			return obj;
		}
	}

	private final class RefResolvingInputStream extends ObjectInputStream {

		RefResolvingInputStream(InputStream in) throws IOException {
			super(in);
			enableResolveObject(true);
		}

		@Override
		protected Object resolveObject(Object obj) throws IOException {
			if (obj instanceof RemoteRef) {
				RemoteRef ref = (RemoteRef) obj;
				if (ref.ownedByReceiver) {
					synchronized (Connection.this) {
						Object own = exports.get(ref.objectId);
						if (own == null) {
							throw new IOException("remote object " + ref.objectId + " is no longer exported");
						}
						return own;
					}
				}
				try {
					return proxyFor(ref);
				} catch (ClassNotFoundException e) {
					throw new IOException("remote interface not found", e);
				}
			}
			return obj;
		}
	}

	/** The calls of a proxy: sent to the peer, the caller waits for the answer. */
	private final class RemoteHandler implements InvocationHandler {

		final long objectId;
		private final String[] interfaces;

		RemoteHandler(long objectId, String[] interfaces) {
			this.objectId = objectId;
			this.interfaces = interfaces;
		}

		Connection connection() {
			return Connection.this;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (method.getDeclaringClass() == Object.class) {
				switch (method.getName()) {
				case "equals":
					return proxy == args[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				default:
					return "SIMON proxy " + Arrays.toString(interfaces) + " #" + objectId + " @ " + peer;
				}
			}
			Call call = new Call(objectId, method.getName(), typeNames(method.getParameterTypes()), args);
			try {
				return request(CALL, call);
			} catch (RuntimeException | Error e) {
				throw e;
			} catch (Throwable t) {
				for (Class<?> declared : method.getExceptionTypes()) {
					if (declared.isInstance(t)) {
						throw t;
					}
				}
				if (t instanceof IOException) {
					throw new UncheckedIOException("remote call " + method.getName() + " to " + peer + " failed", (IOException) t);
				}
				throw new UndeclaredThrowableException(t);
			}
		}
	}
}
