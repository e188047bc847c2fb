/*
 * Builds DES ciphers from a key string that embeds a settable seed, and wraps input streams so
 * bytes come out encrypted or decrypted as they are read. The buffer size here is also used by
 * UmcFileInputStream's header reader.
 */
package solvato;

import com.solvato.musicsharing.encryption.EncryptionException;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher
{
  private static int keySeed = 12345678;
  private static int bufferSize = 4096;

  public static void setKeySeed(int seed) {
    keySeed = seed;
  }

  public static int getBufferSize() {
    return bufferSize;
  }

  /**
   * Mode is a Cipher mode constant, 1 for encryption and 2 for decryption. Each call derives the
   * key afresh, so a seed set later affects only ciphers made after it.
   */
  private static Cipher createCipher(int mode)
    throws InvalidKeySpecException, InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException
  {
    String keyString = "--UMTRA" + keySeed + "KYM" + "278;";
    DESKeySpec keySpec = new DESKeySpec(keyString.getBytes());
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

    SecretKey key = keyFactory.generateSecret(keySpec);

    Cipher cipher = Cipher.getInstance("DES");
    cipher.init(mode, key);
    return cipher;
  }

  public static InputStream encrypt(InputStream in) throws EncryptionException
  {
    try
    {
      // Any failure while building the cipher becomes an EncryptionException without its cause, so
      // callers learn only that wrapping failed.
      return new CipherInputStream(in, createCipher(1));
    }
    catch (Throwable e) {
      throw new EncryptionException();
    }
  }

  public static InputStream decrypt(InputStream in) throws Throwable
  {
    return new CipherInputStream(in, createCipher(2));
  }
}
