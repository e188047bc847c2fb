package solvato;

import java.nio.ByteBuffer;

/**
 * The waveform columns a WaveformRenderer last fetched from the engine, with the track path, file
 * handle, zoom and start time they were computed for. Each column takes 8 signed bytes.
 */
final class BufferState
{
	ByteBuffer buffer;
	String path;
	long offset;
	double value;
	/**
	 * -1 means no start time yet. reset sets it back to -1.
	 */
	long lastTime = -1;
	int count;

	/**
	 * Returns the signed byte at the given index of the buffer.
	 */
	final byte byteAt(int index)
	{
		// An absolute get, so the buffer position does not move. The index must be below the
		// limit.
		return buffer.get(index);
	}

	/**
	 * Drops the computed columns, so nothing is drawn and the next request computes them again.
	 */
	final void reset()
	{
		// With count at 0 there are no columns to draw.
		count = 0;
		path = "";
		lastTime = -1;
	}
}
