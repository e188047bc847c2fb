/*
 * Keeps a bounded directory of files keyed by id, optionally through a key-to-file-name map. store
 * either copies a stream into the directory with progress reporting or just touches an existing
 * non-empty file. After each successful store, evictOldest deletes all but the maxFiles most
 * recently modified files. contains, getPath and getFile look the key up in the map first and
 * otherwise use the key itself as the file name. getPath also refreshes the file's time, so a file
 * read this way survives eviction longer.
 */
package solvato;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileCache
{
  private Logger logger = Logger.getLogger(FileCache.class.getName());
  private File directory = null;
  /**
   * Public so callers can change it; a new value takes effect at the next successful store, since
   * only store triggers eviction.
   */
  public int maxFiles = 10;
  /**
   * Maps a key to the file name it was stored under when store got a filePath; keys without an
   * entry use the key itself as the name.
   */
  private HashMap<String,String> keyToName = new HashMap();

  public FileCache(File dir)
  {
    this.directory = dir;
    if ((this.directory.canWrite()) && (this.directory.canRead()))
      ensureDirectory();
  }

  public final void clearAll()
  {
    if (!this.directory.exists()) {
      this.directory.mkdirs();
    }
    File[] files = this.directory.listFiles();
    for (File file : files == null ? new File[0] : files)
      try {
        file.delete();
      }
      catch (Exception e)
      {
      }
    this.keyToName.clear();
  }

  private void evictOldest()
  {
    File[] dirFiles = this.directory.listFiles();
    // Sorts newest first because f2 is compared to f1. With maxFiles 10 and 12 files, the 11th and
    // 12th entries, the two oldest, are deleted.
    Arrays.sort(dirFiles, new Comparator()
    {
      public final int compare(Object o1, Object o2) {
        File f1 = (File)o1;
        File f2 = (File)o2;
        return Long.valueOf(f2.lastModified()).compareTo(Long.valueOf(f1.lastModified()));
      }
    });
    int count = 0;
    for (File file : dirFiles) {
      count++;
      if (count > this.maxFiles)
        try {
          file.delete();
          if (this.keyToName != null) {
            // Reverse lookup that finds the key whose mapped name matches the deleted file, so
            // that key's mapping is dropped too.
            Object entry = removeKey(this.keyToName, file.getName());

            if (entry != null)
              this.keyToName.remove(entry);
          }
        }
        catch (Exception ex)
        {
        }
    }
  }

  private Object removeKey(Map map, String value)
  {
    for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry)it.next();
      if (value.equals(entry.getValue())) {
        return entry.getKey();
      }
    }
    return null;
  }

  public final boolean store(InputStream inStream, long totalLength, String uid, String filePath, String fileName)
    throws Throwable
  {
    return store(inStream, totalLength, uid, filePath, fileName, null);
  }

  public final boolean store(InputStream inStream, long totalLength, String uid, String filePath, String fileName, TransferProgressListener progressMonitor)
    throws IOException
  {
    String filename = uid;

    // The mapping is recorded before the null-stream check, so it is kept even when store returns
    // false.
    if (filePath != null) {
      this.keyToName.put(uid, filePath);
      filename = filePath;
    }

    if (inStream == null)
    {
      return false;
    }

    File outFile = fileFor(filename);
    CacheEntry entry = new CacheEntry(uid, outFile);

    // An existing non-empty file is reused without reading the stream; it is only touched, and the
    // stream is closed.
    if (entry.isValid())
    {
      entry.touch();
      inStream.close();
      evictOldest();
      return true;
    }
    if (!ensureDirectory())
    {
      inStream.close();
      return false;
    }

    outFile = entry.file;
    if (progressMonitor != null) {
      progressMonitor.setMessage(fileName);
    }
    FileOutputStream outStream = new FileOutputStream(outFile);
    byte[] buf = new byte[16384];
    long count = 0L;
    int progressPercent = 0;
    try {
      int n = 0;
      while ((n = inStream.read(buf)) != -1) {
        count += n;
        outStream.write(buf, 0, n);

        if (progressMonitor != null) {
          // Gives the percent of totalLength copied, clamped to 0..100; 50000 of 200000 bytes
          // gives 25. A totalLength of 0 divides to infinity, which clamps to 100. The listener is
          // called only when the whole-number percent changes.
          int newProgressPercent = Math.max(0, Math.min((int)((double)count / totalLength * 100.0D), 100));

          if (newProgressPercent != progressPercent) {
            progressPercent = newProgressPercent;
            progressMonitor.setProgress(progressPercent);
          }
        }
      }
    } catch (IOException ex) {
      // On a read or write failure the partial file is deleted and the key removed, so a truncated
      // file is not left to pass as a valid entry.
      this.logger.log(Level.WARNING, "", ex);

      outStream.close();

      outFile.delete();

      remove(uid);

      if (progressMonitor != null)
        progressMonitor.finish();
      return false;
    }
    finally {
      outStream.close();
    }

    if (progressMonitor != null) {
      progressMonitor.start();
    }

    inStream.close();

    evictOldest();
    return true;
  }

  private File fileFor(String uid)
  {
    return new File(this.directory, uid);
  }

  public final boolean contains(String uid) {
    String name = uid;
    if (this.keyToName.containsKey(uid)) {
      name = this.keyToName.get(uid);
    }
    CacheEntry entry = new CacheEntry(uid, fileFor(name));
    return entry.isValid();
  }

  public final String getPath(String uid)
  {
    String name = uid;
    if (this.keyToName.containsKey(uid)) {
      name = this.keyToName.get(uid);
    }
    CacheEntry entry = new CacheEntry(uid, fileFor(name));
    if (entry.isValid()) {
      entry.touch();
      return entry.file.getAbsolutePath();
    }
    return null;
  }

  public final File getFile(String uid)
  {
    String name = uid;
    if (this.keyToName.containsKey(uid)) {
      name = this.keyToName.get(uid);
    }
    CacheEntry entry = new CacheEntry(uid, fileFor(name));
    return entry.file;
  }

  private boolean ensureDirectory()
  {
    if (!this.directory.exists()) {
      return this.directory.mkdirs();
    }
    return true;
  }

  public final void remove(String uid) {
    getFile(uid).delete();
    if (this.keyToName != null) {
      Object entry = this.keyToName.get(uid);
      if (entry != null)
        this.keyToName.remove(entry);
    }
  }
}
