package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** Stored passwords and archive values are encrypted with the program's own key. */
public class CryptoLibraryTest {

	@Test
	public void storedPasswordRoundTrips() {
		final CryptoLibrary crypto = CryptoLibrary.getInstance();
		final String stored = crypto.encrypt( "s3cret ä");
		assertNotEquals( "s3cret ä", stored);
		// Encryption is deterministic: equal plain texts give equal stored values.
		assertEquals( "same input, same stored value", stored, crypto.encrypt( "s3cret ä"));
		assertEquals( "s3cret ä", crypto.decrypt( stored));
		assertEquals( "an unset password stays empty", "", crypto.decrypt( ""));
	}

	@Test
	public void foreignCiphertextIsNotDecrypted() throws Exception {
		final Cipher other = Cipher.getInstance( "AES/CBC/PKCS5Padding");
		other.init( Cipher.ENCRYPT_MODE, new SecretKeySpec( new byte[16], "AES"), new IvParameterSpec( new byte[16]));
		final String foreign = Base64.getEncoder().encodeToString( other.doFinal( "hidden value".getBytes( StandardCharsets.UTF_8)));
		final CryptoLibrary crypto = CryptoLibrary.getInstance();
		// A cipher text this class cannot decrypt is returned unchanged rather than thrown on.
		assertEquals( foreign, crypto.decrypt( foreign));
		// Input that is not Base64 is also returned as it is.
		assertEquals( "not Base64", "no=base64!", crypto.decrypt( "no=base64!"));
	}

	@Test
	public void cleanBuildIsNotReportedAsManipulated() {
		// isValidClassPath is expected to return false on this build's class path.
		assertFalse( CryptoLibrary.isValidClassPath());
	}
}
