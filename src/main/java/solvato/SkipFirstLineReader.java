package solvato;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reader that drops the second line of the underlying stream.
 */
public final class SkipFirstLineReader extends FilterReader
{
  private int newlineCount = 0;
  
  public SkipFirstLineReader(Reader reader)
  {
    super(reader);
  }
  
  /**
   * Reads a single character.
   * 
   * @return the character or -1 if the end of the stream has been reached
   * @throws java.io.IOException
   */
  public final int read()
    throws IOException
  {
    // newlineCount 0: before the first newline; 1: inside the second line; 2 or more: pass
    // everything through.
    int i = super.read();
    if (this.newlineCount > 1) {
      return i;
    }
    if (this.newlineCount <= 0)
    {
      if ((char)i == '\n') {
        this.newlineCount += 1;
      }
      return i;
    }
    // Drops the rest of the second line and its newline, then returns the first character of the
    // third line.
    while (i >= 0 && (char)i != '\n') {
      i = super.read();
    }
    if (i < 0) {
      return i;
    }
    this.newlineCount += 1;
    i = super.read();
    
    return i;
  }
  
  /**
   * Reads characters into an array.
   * 
   * @param buffer
   * @return the number of characters read
   * @throws IOException
   */
  public final int read(char[] buffer)
    throws IOException
  {
    return read(buffer, 0, buffer.length);
  }
  
  /**
   * Reads characters into an array.
   * 
   * @param buffer
   * @param offset
   * @param length
   * @return the number of characters read
   * @throws java.io.IOException
   */
  public final int read(char[] buffer, int offset, int length)
    throws IOException
  {
    if (this.newlineCount > 1) {
      return super.read(buffer, offset, length);
    }
    // The temporary array must be as large as buffer because the same offset is used for it.
    char[] chars = new char[buffer.length];
    int j = 0;
    int k = offset;
    int read = super.read(chars, offset, length);
    if (read < 0) {
      return read;
    }
    for (int n = offset; n < offset + read; n++) {
      if (this.newlineCount <= 0)
      {
        buffer[(k++)] = chars[n];
        j++;
        if (chars[n] == '\n') {
          this.newlineCount += 1;
        }
      }
      else if (this.newlineCount > 1)
      {
        buffer[(k++)] = chars[n];
        j++;
      }
      else if (chars[n] == '\n')
      {
        this.newlineCount += 1;
      }
    }
    // Returns the kept character count, which can be 0 when the whole chunk was the dropped line.
    return j;
  }
}
