/*
 * Stand-in for de.root1.simon.RawChannel of SIMON (no registry serves it): the writing end of a
 * raw data channel to a peer, opened with Simon.openRawChannel. The bytes go over the connection
 * of the remote object the channel was opened with, beside the remote calls.
 */
package de.root1.simon;

import java.io.IOException;
import java.nio.ByteBuffer;

public class RawChannel {

	private final Connection connection;
	private final int token;
	private volatile boolean closed;

	RawChannel(Connection connection, int token) {
		this.connection = connection;
		this.token = token;
	}

	/**
	 * Sends the remaining bytes of the buffer.
	 *
	 * @throws IOException if the channel or its connection is closed
	 */
	public void write(ByteBuffer data) throws IOException {
		if (closed) {
			throw new IOException("raw channel " + token + " is closed");
		}
		byte[] bytes = new byte[data.remaining()];
		data.get(bytes);
		connection.sendData(token, bytes, 0, bytes.length);
	}

	/**
	 * Closes the channel; the receiving stream then ends. Closing again does nothing.
	 */
	public void close() throws IOException {
		if (!closed) {
			closed = true;
			connection.sendChannelClose(token);
		}
	}
}
