/*
 * Stand-in for de.root1.simon.RawChannelInputStream of SIMON (no registry serves it): an input
 * stream fed by a raw channel. Its data listener is handed to Simon.prepareRawChannel; the stream
 * then gives the bytes the peer writes, and ends when the peer closes the channel.
 *
 * Received bytes are queued without limit, so a slow reader never holds up the connection that
 * also carries the remote calls.
 */
package de.root1.simon;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class RawChannelInputStream extends InputStream {

	private final int bufSize;
	private final ArrayDeque<byte[]> pieces = new ArrayDeque<byte[]>();
	private byte[] head;
	private int headPos;
	private boolean ended;
	private boolean closed;

	private final RawChannelDataListener listener = new RawChannelDataListener() {

		@Override
		public void write(ByteBuffer data) {
			synchronized (pieces) {
				if (closed || ended) {
					return;
				}
				while (data.hasRemaining()) {
					byte[] piece = new byte[Math.min(data.remaining(), bufSize)];
					data.get(piece);
					pieces.add(piece);
				}
				pieces.notifyAll();
			}
		}

		@Override
		public void close() {
			synchronized (pieces) {
				ended = true;
				pieces.notifyAll();
			}
		}
	};

	/**
	 * @param bufSize the largest piece the received data is kept in
	 * @throws IOException if bufSize is not positive
	 */
	public RawChannelInputStream(int bufSize) throws IOException {
		if (bufSize <= 0) {
			throw new IOException("buffer size must be positive: " + bufSize);
		}
		this.bufSize = bufSize;
	}

	public RawChannelDataListener getRawChannelDataListener() {
		return listener;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
	}

	/**
	 * Blocks until data arrives or the channel ends.
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		synchronized (pieces) {
			while (!closed && (head == null || headPos == head.length) && pieces.isEmpty() && !ended) {
				try {
					pieces.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new InterruptedIOException("read interrupted");
				}
			}
			if (closed) {
				throw new IOException("stream closed");
			}
			int n = 0;
			while (n < len) {
				if (head == null || headPos == head.length) {
					head = pieces.poll();
					headPos = 0;
					if (head == null) {
						break;
					}
				}
				int k = Math.min(len - n, head.length - headPos);
				System.arraycopy(head, headPos, b, off + n, k);
				headPos += k;
				n += k;
			}
			return n == 0 ? -1 : n;
		}
	}

	@Override
	public int available() {
		synchronized (pieces) {
			int n = head == null ? 0 : head.length - headPos;
			for (byte[] piece : pieces) {
				n += piece.length;
			}
			return n;
		}
	}

	/**
	 * Closes the stream; data still arriving is dropped.
	 */
	@Override
	public void close() throws IOException {
		synchronized (pieces) {
			closed = true;
			pieces.clear();
			head = null;
			pieces.notifyAll();
		}
	}
}
