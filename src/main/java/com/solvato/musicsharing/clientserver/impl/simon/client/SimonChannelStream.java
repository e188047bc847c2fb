/*
 * Pairs a raw channel input stream with the file length announced when the transfer was set up, so
 * both can be kept under one stream id.
 */
package com.solvato.musicsharing.clientserver.impl.simon.client;

import de.root1.simon.RawChannelInputStream;

/**
 * Helper Class when preparing a stream as SimonChannelStream
 *
 */
public class SimonChannelStream {

	private final RawChannelInputStream inputStream;
	private final long approximatedFileLength;

	public SimonChannelStream(RawChannelInputStream inputStream, long approximatedFileLength) {
		this.inputStream = inputStream;
		this.approximatedFileLength = approximatedFileLength;
	}

	public RawChannelInputStream getInputStream() {
		return inputStream;
	}

	public long getApproximatedFileLength() {
		return approximatedFileLength;
	}
}
