/*
 * Wraps one cached file: an entry is usable only when the file exists and is non-empty, and touch
 * stamps the current time on it.
 */
package solvato;

import java.io.File;

public final class CacheEntry
{
  File file;

  public CacheEntry(String key, File file)
  {
    this.file = file;
  }

  public final boolean isValid()
  {
    if (this.file == null) {
      return false;
    }
    return (this.file.exists()) && (this.file.length() > 0L);
  }

  public final void touch() {
    if (this.file != null)
      this.file.setLastModified(System.currentTimeMillis());
  }
}
