/*
 * Reads a zip container whose first entry is an XML UMCFileFormat header and whose second entry
 * holds the payload. The constructor consumes and parses the header, then advances to the second
 * entry. After that, every read, skip and close goes to that payload through the zip stream.
 */
package solvato;

import com.solvato.musicsharing.encryption.UMCFileFormat;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public final class UmcFileInputStream
  extends InputStream
{
  private final InputStream source;
  private ZipInputStream zip = null;

  /**
   * Null when the header could not be read or parsed, or when no second entry follows it.
   */
  public UMCFileFormat format = null;

  public UmcFileInputStream(InputStream source)
  {
    this.source = source;
    readHeader();
  }

  public final int read(byte[] b, int offset, int len)
    throws IOException
  {
    if (this.source != null)
      return this.zip.read(b, offset, len);
    throw new FileNotFoundException();
  }

  public final int read(byte[] b) throws IOException
  {
    if (this.source != null)
      return this.zip.read(b);
    throw new FileNotFoundException();
  }

  public final int read()
    throws IOException
  {
    if (this.source != null)
      return this.zip.read();
    throw new FileNotFoundException();
  }

  public final long skip(long n)
    throws IOException
  {
    return this.zip.skip(n);
  }

  public final int available() throws IOException {
    return this.zip.available();
  }

  public final void close() throws IOException {
    this.zip.close();
  }

  public final void mark(int marklimit) {
    this.zip.mark(marklimit);
  }

  public final void reset() throws IOException {
    this.zip.reset();
  }

  private void readHeader()
  {
    // Borrows DesCipher's buffer size of 4096 for copying the header entry.
    int BUFFER_SIZE = DesCipher.getBufferSize();
    byte[] buffer = new byte[BUFFER_SIZE];
    this.zip = new ZipInputStream(new BufferedInputStream(this.source));
    try
    {
      ZipEntry zipEntry = this.zip.getNextEntry();
      if (zipEntry != null) {
        Persister serializer = new Persister(new AnnotationStrategy());
        ByteArrayOutputStream descriptionStream = new ByteArrayOutputStream();
        int count;
        // Reading to -1 consumes only the current entry, so this loop collects the whole header in
        // memory.
        while ((count = this.zip.read(buffer, 0, BUFFER_SIZE)) != -1) {
          descriptionStream.write(buffer, 0, count);
        }
        try {
          // Parsed with an annotation-strategy Persister, the same setup EncryptedFileStream uses
          // to write its header.
          this.format = ((UMCFileFormat)serializer.read(UMCFileFormat.class, new ByteArrayInputStream(descriptionStream.toByteArray())));
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        descriptionStream.flush();
        descriptionStream.close();

        zipEntry = this.zip.getNextEntry();
        // A header with nothing after it is treated as unusable, so format is cleared even if
        // parsing succeeded.
        if (zipEntry == null)
          this.format = null;
      }
    }
    catch (IOException ex) {
      this.format = null;
    }
  }
}
