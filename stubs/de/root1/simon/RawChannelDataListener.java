/*
 * Stand-in for de.root1.simon.RawChannelDataListener of SIMON (no registry serves it): receives
 * the data that a peer writes into a raw channel prepared with Simon.prepareRawChannel.
 */
package de.root1.simon;

import java.nio.ByteBuffer;

public interface RawChannelDataListener {

	/** The next bytes of the channel, in the order they were written. */
	public void write(ByteBuffer data);

	/** The channel is closed: by the writer, or because the connection ended. */
	public void close();
}
