/*
 * Reads playlist files into lists of path strings and writes tracks out as extended M3U. read
 * picks a parser from the type code (0 for M3U, 2 for LST) or, when given -1, from the file
 * extension, and returns null for any other type. M3U entries are resolved against the playlist's
 * folder or drive prefix, and LST lines keep only the text before a '|'. isPlaylistFile checks
 * that the file exists and that its extension is in the static list.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class PlaylistFile {

	private Logger logger = Logger.getLogger(getClass().getName());
	  /**
	   * Lowercase entries; isPlaylistFile compares the extension as FileUtil returns it, while
	   * read lowercases it first.
	   */
	  private static java.util.ArrayList<String> playlistExtensions;

	  static {
	    playlistExtensions = new ArrayList<String>(2);
	    playlistExtensions.add("m3u");
	    playlistExtensions.add("lst");
	  }

	  public final ArrayList<String> read(File playlistFile, int playlistType)
	      throws IOException {
	    ArrayList<String> fileArrayList;
	    FileInputStream fis = new FileInputStream(playlistFile);
	    // Content is decoded as UTF-8.
	    InputStreamReader isr = new InputStreamReader(new FileInputStream(
	        playlistFile), "UTF-8");
	    BufferedReader reader = new BufferedReader(isr);
	    // -1 means the type comes from the extension; an extension other than m3u or lst keeps -1,
	    // and the switch then yields null.
	    if (playlistType == -1) {
	    	String extension = FileUtil.getExtension(playlistFile).toLowerCase();
	      if (extension.equals("m3u"))
	    	  playlistType = 0;
	      else if (extension.equals("lst"))
	    	  playlistType = 2;
	    }

	    try {
	      switch (playlistType) {
	        case 0:
	          fileArrayList = readM3u(playlistFile, reader);
	          break;
	        case 2:
	          fileArrayList = readLst(reader);
	          break;
	        default:
	          fileArrayList = null;
	      }
	    }
	    finally {
	      // The finally block runs even if a parser throws.
	      reader.close();
	      fis.close();
	    }

	    return fileArrayList;
	  }

	  private static ArrayList<String> readLst(BufferedReader reader) {
		    java.util.ArrayList<String> fileArrayList = new java.util.ArrayList<String>();
		    java.util.Scanner s = new java.util.Scanner(reader);
		    // Lines are split on any of the common line endings (\r\n, \n or \r).
		    s.useDelimiter("\r\n|\n|\r");
		    while (s.hasNext()) {
		      String line = s.next();
		      // Only the text before the first '|' is kept. A line without '|' is kept whole.
		      int bar = line.indexOf("|");
		      String substring = bar < 0 ? line : line.substring(0, bar);
		      fileArrayList.add(substring);
		    }
		    return fileArrayList;
		  }

	  /**
	   * Returns non-empty, non-comment lines, resolving relative entries. The drive prefix is the
	   * absolute path up to and including its first ':', so C:\music\a.m3u gives "C:", while a
	   * path without a colon gives "".
	   */
	  private static ArrayList<String> readM3u(File playlistDir, BufferedReader reader)
	      throws IOException {
	    java.util.ArrayList<String> fileArrayList = new ArrayList<String>();
	    String path = playlistDir.getParentFile().getAbsolutePath().concat(
	        File.separator);
	    String driveLetterWithPathSeparator = "";
	    String absPath = playlistDir.getAbsolutePath();
	    int pos;
	    if ((pos = absPath.indexOf(':')) >= 0) {
	      driveLetterWithPathSeparator = absPath.substring(0, pos + 1);
	    }

	    String entry;
	    while ((entry = reader.readLine()) != null) {
	      entry = entry.trim();

	      if (entry.length() <= 0)
	        continue;

	      // Kommentar-Eintraege werden Ignoriert
	      if (entry.charAt(0) == '#')
	        continue;

	      // check for 'driveletter:' or UNC at beginning of the file
	      if (!(entry.indexOf(':') >= 0)) {
	        // Eintraege mit '\' am Anfang: driveletter davor setzen
	        if (entry.startsWith("/")
	            || entry.startsWith("\\") && !entry.startsWith("\\\\")) {
	          // A rooted entry gets the drive prefix: with prefix "C:", \songs\x.mp3 becomes
	          // C:\songs\x.mp3.
	          entry = driveLetterWithPathSeparator.concat(entry);
	        }
	        else if (!(entry.startsWith("\\\\"))) {
	          // Eintraege ohne Pfad : absoluteFileName davor setzen
	        	String newEntry = path.concat(entry);
	          // A bare name is tried in the playlist's folder first; if no such file exists, it
	          // falls back to the drive root, so x.mp3 becomes C:\x.mp3. Entries containing ':' or
	          // starting with \\ are kept unchanged.
	          if (!(new File(newEntry).exists())) {
	            newEntry = driveLetterWithPathSeparator.concat(File.separator)
	                .concat(entry);
	          }
	          entry = newEntry;
	        }
	      }

	      fileArrayList.add(entry);
	    }

	    return fileArrayList;
	  }

	  /**
	   * Writes an #EXTM3U header, then for each track an #EXTINF line and its path line.
	   */
	  public final void writeM3u(java.util.ArrayList<? extends UMFileArchiveFile> tracks,
	      File playlistFile, int playlistType) {

	    PrintWriter writer = null;
	    try {

	      writer = new PrintWriter(playlistFile, "UTF-8");
	      writer.write("#EXTM3U");
	      for (UMFileArchiveFile track : tracks) {
	    	  writer.println();
	    	  String string = "#EXTINF:%2d,%s - %s";
	    	  long length = track.getLength();
	    	  String artist = track.getArtist();
			  Object title = track.getTitle();
	    	  // Length is divided by 1000, so 215000 is written as 215; %2d pads it to at least
	    	  // two characters.
	    	  Object[] params = new Object[] { length/1000, artist, title };
	    	  writer.write(String.format(string, params));
	    	  writer.println();
	    	  writer.write(track.getPathStr());
	      }
	    }
	    catch (IOException e) {
	      // Only errors from opening the file land here; PrintWriter does not throw on later write
	      // errors.
	      logger.log(Level.WARNING, "", e);
	    }
	    finally {
	      if (writer != null) {
	        try {
	          writer.close();
	        }
	        catch (Exception e) {
	        	logger.log(Level.WARNING, "", e);
	        }
	      }
	    }
	  }

	  /**
	   * Returns false for null, missing or extensionless files.
	   */
	  public static boolean isPlaylistFile(File file) {
	    if (file == null || !file.exists())
	      return false;

	    String extension = FileUtil.getExtension(file);
	    if (extension == null)
	      return false;

	    if (playlistExtensions.contains(extension))
	      return true;

	    return false;
	  }
}
