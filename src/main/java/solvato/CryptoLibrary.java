package solvato;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.CodeSource;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.solvato.preferences.SystemPreferences;

/**
 * Encryption of the data the program stores itself (passwords in the settings, values in the
 * file archive database, the skin checksum, encrypted resources), md5 hashes of user
 * passwords, and the licence key file helpers.
 * <p>
 * Strings are encrypted with AES (CBC, PKCS5 padding) under a key derived in this class and
 * written as Base64 text. A short keyed tag is encrypted along with the text, so decrypt can
 * tell its own ciphertexts from foreign ones: a text it did not encrypt is returned unchanged.
 * The same input always gives the same ciphertext, so stored values can be compared as they are.
 */
public final class CryptoLibrary {
	/** Common class logger. */
	private static Logger logger = Logger.getLogger( CryptoLibrary.class.getName());

	/**
	 * Length in bytes of the HMAC tag. With 4 bytes, a foreign ciphertext that still decrypts
	 * matches the tag by chance about once in 2^32.
	 */
	private static final int TAG_LENGTH = 4;

	private static CryptoLibrary instance;

	/** The licence key file, looked up once until clearLicenceKey is called. */
	private static File licenceKeyFile;

	/** Decodes the Base64 text of an encrypted resource. */
	public final Decoder decoder = new Decoder();
	/** Decrypts an encrypted resource, e.g. through a CipherInputStream. */
	public final Cipher cipher;

	private final SecretKeySpec key;
	private final IvParameterSpec iv;
	private final SecretKeySpec macKey;

	private CryptoLibrary() {
		// Only the first 16 bytes of the SHA-256 digest are kept, which makes an AES-128 key. The
		// IV is cut the same way to the 16-byte AES block.
		key = new SecretKeySpec( Arrays.copyOf( sha256( "solvato.CryptoLibrary.key"), 16), "AES");
		iv = new IvParameterSpec( Arrays.copyOf( sha256( "solvato.CryptoLibrary.iv"), 16));
		macKey = new SecretKeySpec( sha256( "solvato.CryptoLibrary.tag"), "HmacSHA256");
		// This shared cipher is the only one kept. encrypt and decrypt build a fresh cipher on
		// each call, because a Cipher holds state between calls.
		cipher = newCipher( Cipher.DECRYPT_MODE);
	}

	public static synchronized CryptoLibrary getInstance() {
		if( instance == null)
			instance = new CryptoLibrary();
		return instance;
	}

	private static byte[] sha256( String s) {
		try {
			return MessageDigest.getInstance( "SHA-256").digest( s.getBytes( StandardCharsets.UTF_8));
		} catch( GeneralSecurityException e) {
			throw new IllegalStateException( e);
		}
	}

	private Cipher newCipher( int mode) {
		try {
			final Cipher c = Cipher.getInstance( "AES/CBC/PKCS5Padding");
			c.init( mode, key, iv);
			return c;
		} catch( GeneralSecurityException e) {
			throw new IllegalStateException( e);
		}
	}

	/**
	 * @return a new cipher that encrypts a resource so that cipher decrypts it (e.g. through a
	 *         CipherOutputStream), as the build does for the encrypted resources
	 */
	public Cipher getEncryptCipher() {
		return newCipher( Cipher.ENCRYPT_MODE);
	}

	private byte[] tag( byte[] data) {
		try {
			// A new Mac is made on each call, because a Mac keeps state.
			final Mac mac = Mac.getInstance( "HmacSHA256");
			mac.init( macKey);
			return Arrays.copyOf( mac.doFinal( data), TAG_LENGTH);
		} catch( GeneralSecurityException e) {
			throw new IllegalStateException( e);
		}
	}

	/**
	 * @return the Base64 text of the encrypted string; null for null
	 */
	public String encrypt( String text) {
		if( text == null)
			return null;
		final byte[] data = text.getBytes( StandardCharsets.UTF_8);
		// Example: "abc" is 3 bytes, and the 4-byte tag makes 7. PKCS5 pads that to 16, and Base64
		// of 16 bytes is 24 characters. An empty string also comes out as 24 characters.
		final byte[] plain = Arrays.copyOf( data, data.length + TAG_LENGTH);
		System.arraycopy( tag( data), 0, plain, data.length, TAG_LENGTH);
		try {
			return Base64.getEncoder().encodeToString( newCipher( Cipher.ENCRYPT_MODE).doFinal( plain));
		} catch( GeneralSecurityException e) {
			throw new IllegalStateException( e);
		}
	}

	/**
	 * Decrypts a text that encrypt made. A text it did not make (not Base64, wrong length, made
	 * with another key) cannot be decrypted and is returned unchanged.
	 */
	public String decrypt( String text) {
		if( text == null || text.length() == 0)
			return text;
		try {
			// trim drops surrounding whitespace. A wrong block length or bad padding throws a
			// GeneralSecurityException, and bad Base64 throws an IllegalArgumentException; both
			// are caught below.
			final byte[] plain = newCipher( Cipher.DECRYPT_MODE).doFinal( Base64.getDecoder().decode( text.trim()));
			if( plain.length >= TAG_LENGTH) {
				final byte[] data = Arrays.copyOf( plain, plain.length - TAG_LENGTH);
				final byte[] stored = Arrays.copyOfRange( plain, data.length, plain.length);
				// The strict decoder reports bad UTF-8 instead of substituting characters, so such
				// bytes also send the text back unchanged.
				if( MessageDigest.isEqual( stored, tag( data)))
					return StandardCharsets.UTF_8.newDecoder()
							.onMalformedInput( CodingErrorAction.REPORT)
							.onUnmappableCharacter( CodingErrorAction.REPORT)
							.decode( ByteBuffer.wrap( data)).toString();
			}
		} catch( GeneralSecurityException | IllegalArgumentException | CharacterCodingException e) {
			// not one of ours
		}
		logger.fine( "Text could not be decrypted, returned as it is.");
		return text;
	}

	/**
	 * @return the md5 hash of the UTF-8 bytes of the text as 32 lower-case hex digits
	 */
	public static String md5( String text) {
		try {
			final byte[] digest = MessageDigest.getInstance( "MD5").digest( text.getBytes( StandardCharsets.UTF_8));
			final StringBuilder hex = new StringBuilder( 32);
			for( byte b : digest)
				hex.append( String.format( "%02x", b & 0xff));
			return hex.toString();
		} catch( GeneralSecurityException e) {
			throw new IllegalStateException( e);
		}
	}

	/**
	 * Compares two dotted version numbers, as StartupUtils does.
	 *
	 * @return 1 when v1 is newer, -1 when it is older, 0 when they are equal
	 */
	public static int compareVersions( String v1, String v2) {
		return StartupUtils.compareVersions( v1, v2);
	}

	/**
	 * @return the licence key file of the current user
	 */
	public static synchronized File getLicenceKeyFile() {
		if( licenceKeyFile == null)
			licenceKeyFile = SystemPreferences.getInstance().getCurrentUserKey();
		return licenceKeyFile;
	}

	public static String getLicenceKeyPath() {
		// Throws NullPointerException when no licence key file is found.
		return getLicenceKeyFile().getAbsolutePath();
	}

	/**
	 * Forgets the licence key file looked up so far; the next call looks it up again.
	 */
	public static synchronized void clearLicenceKey() {
		licenceKeyFile = null;
	}

	/**
	 * Tells whether the program's classes were tampered with: true when this class was loaded
	 * from another place than the rest of the program. False for a clean build.
	 */
	public static boolean isValidClassPath() {
		final CodeSource own = CryptoLibrary.class.getProtectionDomain().getCodeSource();
		final CodeSource program = Messages.class.getProtectionDomain().getCodeSource();
		if( own == null || program == null)
			return own != program;
		return !own.getLocation().equals( program.getLocation());
	}

	/**
	 * Decodes Base64 text read from a stream; line breaks are allowed.
	 */
	public static final class Decoder {
		public byte[] decodeBuffer( InputStream in) throws IOException {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			int n;
			// The stream is read to its end but is not closed here.
			while( (n = in.read( buffer)) > 0)
				out.write( buffer, 0, n);
			// The MIME decoder skips line breaks and any other characters outside the Base64
			// alphabet.
			return Base64.getMimeDecoder().decode( out.toByteArray());
		}
	}
}
