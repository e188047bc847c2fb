package solvato;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public final class ITunesTrack
{
  /**
   * Text fields start empty so the filter can call indexOf on them without null checks.
   */
  public String title = "";
  public String artist = "";
  public int duration;
  public String genre = "";
  public String comments;
  public String year;
  public String location;
  public int rating = 0;
  String kind;
  


  public final String toString()
  {
    return this.title + " - " + this.artist + " - " + this.duration + " - " + this.genre;
  }
  





  public final String getFilePath()
    throws URISyntaxException
  {
    // location holds a URI; a malformed value throws URISyntaxException.
    URI uri = new URI(location);
    try
    {
      File file = new File(uri.getPath());
      return file.getCanonicalPath();
    }
    catch (IOException e)
    {
      // fall back to the absolute path below
    }
    
    // Falls back to the absolute path when canonical resolution fails.
    return new File(uri.getPath()).getAbsolutePath();
  }
  

  public final boolean isFileTrack()
  {
    // Throws NullPointerException when no track type was parsed.
    return this.kind.equals("File");
  }
}
