/*
 * Provides the shared output buffer for byte codecs, while subclasses do the coding in
 * processBytes and decide which bytes belong to their alphabet. process runs the whole array
 * through processBytes. It then calls processBytes once more with inAvail -1 on the same
 * CodecState and copies out the bytes between readPos and pos. Subclasses grow that buffer through
 * ensureBuffer.
 */
package solvato;

public abstract class BaseCodec {
	protected final int encodedLength;
	
	protected BaseCodec(int blockSize, int encodedBlockSize, int lineLength, int separatorLength) {
		// The line length is rounded down to a multiple of 4, so 78 gives 76. It is 0 unless both
		// the line length and the separator length are positive.
		encodedLength = lineLength > 0 && separatorLength > 0
			? 4 * (lineLength / 4) : 0;
	}

	/**
	 * On first use this allocates 8192 bytes and resets both positions. Later, when pos plus
	 * minCapacity would pass the end, it doubles the array once and keeps its contents. For
	 * example, length 8192, pos 8000 and minCapacity 300 give 16384.
	 */
	protected final byte[] ensureBuffer(int minCapacity, CodecState codecState) {
		if (codecState.buffer == null || codecState.buffer.length < codecState.pos + minCapacity) {
			if (codecState.buffer == null) {
				codecState.buffer = new byte[8192];
				codecState.pos = 0;
				codecState.readPos = 0;
			} else {
				byte[] b2 = new byte[codecState.buffer.length << 1];
				System.arraycopy(codecState.buffer, 0, b2, 0, codecState.buffer.length);
				codecState.buffer = b2;
			}
		}
		return codecState.buffer;
	}

	public final byte[] process(byte[] in) {
		// Null or empty input is returned as the same reference, and no state is created.
		if (in != null && in.length != 0) {
			CodecState codecState = new CodecState();
			processBytes(in, 0, in.length, codecState);
			processBytes(in, 0, -1, codecState);
			byte[] b = new byte[codecState.pos - codecState.readPos];
			// copy the buffered result into the output array
			if (codecState.buffer != null) {
				int n1 = Math.min(codecState.buffer != null ? (codecState.pos - codecState.readPos)
						: 0, b.length);
				System.arraycopy(codecState.buffer, codecState.readPos, b, 0, n1);
				codecState.readPos += n1;
				if (codecState.readPos >= codecState.pos) {
					codecState.buffer = null;
				}
			}
			in = b;
		}
		return in;
	}

	abstract void processBytes(byte[] input, int inPos, int inAvail, CodecState state);

	protected abstract boolean isAlphabetByte(byte value);

	/**
	 * Returns true at the first byte that equals 61 or that the subclass's isAlphabetByte accepts.
	 * Null and empty arrays give false.
	 */
	protected final boolean hasBase64Data(byte[] arrayOctet) {
		if (arrayOctet == null) {
			return false;
		} else {
			int len = arrayOctet.length;
			for (int i = 0; i < len; i++) {
				byte b = arrayOctet[i];
				if (61 == b || isAlphabetByte(b)) {
					return true;
				}
			}
			return false;
		}
	}

	static final class CodecState {
		byte[] buffer;
		int workArea;
		int modulus;
		int linePos;
		int pos;
		int readPos;
		boolean eof;

		public final String toString() {
			return String.format(
					"%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, modulus=%s, pos=%s, readPos=%s]",
					getClass().getSimpleName(), buffer, linePos, eof, workArea,
					0L, modulus, pos, readPos);
		}
	}
}
