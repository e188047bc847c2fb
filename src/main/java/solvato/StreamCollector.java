package solvato;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

/**
 * Reads a set of streams one after the other and sums their content up in one short text, the
 * checksum a skin's manifest carries (in encrypted form).
 */
public final class StreamCollector {

	/**
	 * Reads every stream to its end, in order, and closes it.
	 *
	 * @return the SHA-256 digest of all bytes read, as hex digits
	 */
	public String collect(Vector streams) throws IOException {
		final MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		final byte[] buffer = new byte[8192];
		for (Object o : streams) {
			final InputStream in = (InputStream) o;
			try {
				int n;
				// read returns -1 at the end of a stream. With a non-empty buffer it never returns
				// 0.
				while ((n = in.read(buffer)) > 0)
					digest.update(buffer, 0, n);
			} finally {
				// Each stream is closed even when reading it fails. An exception stops the loop,
				// and later streams are neither read nor closed.
				in.close();
			}
		}
		final StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest())
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}
}
