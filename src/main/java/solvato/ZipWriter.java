package solvato;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipWriter
{
  /**
   * Entry names pair by index with the streams in entryData, so description.xml gets fStream and
   * datafile.bin gets dStream.
   */
  private static String[] ENTRY_NAMES = { "description.xml", "datafile.bin" };

  public static void writeZip(OutputStream outs, InputStream fStream, InputStream dStream) throws IOException
  {
    InputStream[] entryData = { fStream, dStream };
    try
    {
      byte[] buf = new byte[DesCipher.getBufferSize()];

      ZipOutputStream out = new ZipOutputStream(outs);

      // Level 0 writes entry data without compression.
      out.setLevel(0);

      for (int i = 0; i < ENTRY_NAMES.length; i++) {
        out.putNextEntry(new ZipEntry(ENTRY_NAMES[i]));
        // A null stream still yields an empty entry; the next putNextEntry or close() finishes it.
        if (entryData[i] != null) {
          int incrementWritten = 0;
          while ((incrementWritten = entryData[i].read(buf)) > 0) {
            out.write(buf, 0, incrementWritten);
          }
          out.closeEntry();
          entryData[i].close();
        }
      }
      // Closing the ZipOutputStream writes the central directory and also closes outs.
      out.close();
    }
    catch (IOException e)
    {
      System.out.println("Error creating zip file: " + e);
      e.printStackTrace();
      throw e;
    }
  }
}
