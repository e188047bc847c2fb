/*
 * Turns a local file into an encrypted stream plus a separate XML header. The constructor records
 * the file's name, absolute path and length in a UMCFileFormat. It serializes that record with the
 * shared Persister into headerBytes and wraps the file in a DES-encrypting stream. Every read,
 * skip, mark and close then delegates to that encrypted stream, so headerBytes is never part of
 * what read returns and callers must send it on their own.
 */
package solvato;

import com.solvato.musicsharing.encryption.EncryptionException;
import com.solvato.musicsharing.encryption.UMCFileFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public final class EncryptedFileStream extends InputStream
{
  private final InputStream dataStream;
  private Logger logger = Logger.getLogger(getClass().getName());
  private static Persister serializer = new Persister(new AnnotationStrategy());
  public final ByteArrayOutputStream headerBytes;
  /**
   * Set once by the constructor as header size plus plain file length; a 1000-byte file with a
   * 300-byte header gives 1300.
   */
  public long totalLength = 0L;

  public EncryptedFileStream(File file) throws EncryptionException {
    UMCFileFormat format = new UMCFileFormat();
    format.setFileName(file.getName());
    format.setFilePath(file.getAbsolutePath());
    format.setEncryptedFileName("datafile.bin");
    FileInputStream fileStream = null;
    try {
      fileStream = new FileInputStream(file);
    }
    catch (FileNotFoundException e) {
      this.logger.log(Level.WARNING, "", e);
      // Each setup failure is logged and rethrown as EncryptionException without a cause, so
      // callers see only that construction failed.
      throw new EncryptionException();
    }
    try
    {
      format.setFileLength(fileStream.getChannel().size());
    }
    catch (IOException e) {
      this.logger.log(Level.WARNING, "", e);
      throw new EncryptionException();
    }

    // Encryption happens as bytes are pulled, so the constructor itself reads none of the file's
    // contents.
    this.dataStream = DesCipher.encrypt(fileStream);

    this.headerBytes = new ByteArrayOutputStream();
    try {
      serializer.write(format, this.headerBytes);
    }
    catch (Exception e) {
      this.logger.log(Level.WARNING, "", e);
      throw new EncryptionException();
    }
    this.totalLength += format.getFileLength() + this.headerBytes.size();
  }

  public final int read()
    throws IOException
  {
    int theByte = -1;
    if (this.dataStream != null)
      theByte = this.dataStream.read();
    else {
      throw new FileNotFoundException();
    }
    return theByte;
  }

  public final int read(byte[] b, int offset, int len)
    throws IOException
  {
    if (this.dataStream != null)
    {
      return this.dataStream.read(b, offset, len);
    }
    throw new FileNotFoundException();
  }

  public final int read(byte[] b) throws IOException
  {
    if (this.dataStream != null)
      return this.dataStream.read(b);
    throw new FileNotFoundException();
  }

  public final long skip(long n)
    throws IOException
  {
    return this.dataStream.skip(n);
  }

  public final int available() throws IOException {
    return this.dataStream.available();
  }

  public final void close() throws IOException {
    this.dataStream.close();
  }

  public final void mark(int marklimit) {
    this.dataStream.mark(marklimit);
  }

  public final void reset() throws IOException {
    this.dataStream.reset();
  }
}
