package solvato;

import java.security.SecureRandom;
import java.util.Random;

/**
 * A random 128-bit id, printed as 32 hex digits in the groups 8-4-4-4-12.
 */
public final class IdGenerator {

	private static final Random random = new Random();
	private static SecureRandom secureRandom;

	private final byte[] bytes = new byte[16];

	/**
	 * @param secure true to draw the id from a cryptographically strong generator
	 */
	public IdGenerator(boolean secure) {
		if (secure) {
			// The class lock guards the lazy creation of the shared SecureRandom, so concurrent
			// secure ids never create a second instance and draw from it one at a time.
			synchronized (IdGenerator.class) {
				if (secureRandom == null) {
					secureRandom = new SecureRandom();
				}
				secureRandom.nextBytes(bytes);
			}
		} else {
			random.nextBytes(bytes);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(36);
		for (int i = 0; i < bytes.length; i++) {
			// A dash goes before bytes 4, 6, 8 and 10, giving 8-4-4-4-12 hex digits, 36 characters
			// in all.
			if (i == 4 || i == 6 || i == 8 || i == 10) {
				sb.append('-');
			}
			sb.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
			sb.append(Character.forDigit(bytes[i] & 0xF, 16));
		}
		// Character.forDigit gives lowercase letters, so the id is upper-cased here.
		return sb.toString().toUpperCase();
	}
}
