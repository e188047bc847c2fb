/*
 * Stand-in for de.root1.simon.RawChannelOutputStream of SIMON (no registry serves it): an output
 * stream that writes into a raw channel; closing it closes the channel.
 */
package de.root1.simon;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class RawChannelOutputStream extends OutputStream {

	private final RawChannel channel;

	public RawChannelOutputStream(RawChannel channel) {
		this.channel = channel;
	}

	@Override
	public void write(int b) throws IOException {
		channel.write(ByteBuffer.wrap(new byte[] { (byte) b }));
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (len > 0) {
			channel.write(ByteBuffer.wrap(b, off, len));
		}
	}

	@Override
	public void close() throws IOException {
		channel.close();
	}
}
