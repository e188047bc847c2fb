/*
 * Streams an iTunes library XML file through SAX into an ITunesLibrary's tracks and playlists.
 * Plist values follow their key element, so endElement turns a recognized key into a pending flag,
 * and the next closing element consumes the collected text. Depth counters tell the end of one
 * track or one playlist item array from the end of its whole section. Finished items are buffered
 * and copied into the library when the section closes. Track IDs become sequential positions
 * through an IdMap, and playlists store those positions. load() drives the parse, and isLoaded()
 * and errorCode report the result.
 */
package solvato;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Parser to load iTunes xml library file.
 * Only Tracks and Playlists key nodes are parsed.
 */
public final class ITunesLibraryParser extends DefaultHandler
{
  /**
   * Set by load(): 2 when the file does not exist, 1 when parser setup or parsing fails.
   */
  public int errorCode;
  private File libraryFile = new File("");
  private boolean loaded = false;
  /**
   * Text of the current key or wanted value; each consumer empties it after use.
   */
  private StringBuffer text = new StringBuffer();
  private IdMap idMap;
  
  /**
   * Each value flag below is set when its key closes and cleared when the next value element ends;
   * inTracks and inPlaylists stay set for a whole section.
   */
  private boolean inPlaylistId = false;
  private boolean inKey = false;
  private boolean inTracks = false;
  private boolean inPlaylists = false;
  private boolean inTrackId = false;
  private boolean inName = false;
  private boolean inTotalTime = false;
  private boolean inLocation = false;
  private boolean inGenre = false;
  private boolean inArtist = false;
  private boolean inComments = false;
  private boolean inYear = false;
  private boolean inTrackType = false;
  private boolean inPlayCount = false;
  private boolean inRating = false;
  
  /**
   * Inside Tracks, depth 1 is the Tracks dict and 2 is a single track; inside Playlists, array
   * depth 1 is the playlist list and 2 is one playlist's items.
   */
  private int dictDepth = 0;
  private int arrayDepth = 0;
  
  private ITunesLibrary library;
  private ITunesTrack currentTrack = new ITunesTrack();
  /**
   * Playlist that Playlist ID and item arrays attach to; each playlist Name replaces it.
   */
  private Playlist currentPlaylist = new Playlist();
  private Vector tracksBuffer = new Vector();
  private Vector playlistsBuffer = new Vector();
  private Vector playlistTrackIds = new Vector();
  
  private Logger logger;
  
  /**
   * Create the SAX parser for iTunes Library.
   * @param library a Library object to store the tracks and playlist data in.
   */
  public ITunesLibraryParser(ITunesLibrary library, File file)
  {
    this.logger = Logger.getLogger(getClass().getName());
    this.library = library;
    this.libraryFile = file;
    this.logger.info(String.format("Use iTunes Library XML File: '%s' ", new Object[] { this.libraryFile }));
  }
  
  /**
   * Only a different path marks the library unloaded; the same file keeps its loaded state.
   */
  public synchronized void setLibraryFile(File file)
  {
    if (!this.libraryFile.equals(file)) {
      this.loaded = false;
    }
    this.libraryFile = file;
  }
  
  /**
   * Only key openings and dict or array nesting are tracked here; values are read when they close.
   */
  public final void startElement(String uri, String localName, String qName, Attributes attributes)
  {
    if (qName.equals("key"))
    {
      this.inKey = true;
    }
    else if (qName.equals("dict"))
    {
      if (this.inTracks) {
        this.dictDepth += 1;
      }
    }
    else if (qName.equals("array")) {
      if (this.inPlaylists) {
        this.arrayDepth += 1;
      }
    }
  }
  

  public final void endElement(String uri, String localName, String qName)
  {
    // Trimmed because characters() also collects the whitespace between a key and its value while
    // a flag is set.
    String str = this.text.toString().trim();
    // A key just closed. Tracks, Playlists and Playlist ID match at any level, other names only
    // within a section, so Name means track title under Tracks and playlist name under Playlists.
    // Unknown keys set no flag, so their values are never collected.
    if (this.inKey)
    {
      if (str.equals("Tracks")) {
        this.inTracks = true;
      } else if (str.equals("Playlists")) {
        this.inPlaylists = true;
      } else if (str.equals("Playlist ID")) {
        this.inPlaylistId = true;
      } else if (this.inTracks) {
        if (str.equals("Track ID")) {
          this.inTrackId = true;
        } else if (str.equals("Name")) {
          this.inName = true;
        } else if (str.equals("Artist")) {
          this.inArtist = true;
        } else if (str.equals("Location")) {
          this.inLocation = true;
        } else if (str.equals("Total Time")) {
          this.inTotalTime = true;
        } else if (str.equals("Genre")) {
          this.inGenre = true;
        } else if (str.equals("Comments")) {
          this.inComments = true;
        } else if (str.equals("Year")) {
          this.inYear = true;
        } else if (str.equals("Track Type")) {
          this.inTrackType = true;
        } else if (str.equals("Play Count")) {
          this.inPlayCount = true;
        } else if (str.equals("Rating")) {
          this.inRating = true;
        }
      } else if (this.inPlaylists) {
        if (str.equals("Track ID")) {
          this.inTrackId = true;
        } else if (str.equals("Name")) {
          this.inName = true;
        }
      }
      this.text.delete(0, this.text.length());
      this.inKey = false;
      return;
    }
    // Example: a track dict closing takes depth from 2 to 1 and buffers the track; the Tracks dict
    // closing takes it to 0 and publishes the buffer.
    if (qName.equals("dict")) {
      if (this.inTracks) {
        this.dictDepth -= 1;
        if (this.dictDepth == 0)
        {
          // Kept in parse order, which lines up with idMap's positions when every track dict
          // carries one Track ID.
          this.library.tracks = new ArrayList(this.tracksBuffer.size());
          for (int i = 0; i < this.tracksBuffer.size(); i++) {
            this.library.tracks.add(i, (ITunesTrack)this.tracksBuffer.elementAt(i));
          }
          this.inTracks = false;
          return;
        }
        // Any inner dict that closes is taken as a complete track, and a fresh ITunesTrack is started
        // for the next one.
        this.tracksBuffer.add(this.currentTrack);
        this.currentTrack = new ITunesTrack();
        return;
      }
    } else if (qName.equals("array")) {
      if (this.inPlaylists) {
        // Closing an item array (depth back to 1) gives its collected positions to the current
        // playlist; closing the Playlists array publishes all playlists.
        this.arrayDepth -= 1;
        if (this.arrayDepth == 0)
        {
          this.library.playlists = new ArrayList(this.playlistsBuffer.size());
          this.library.playlists.addAll(this.playlistsBuffer);
          this.inPlaylists = false;
        } else {
          this.currentPlaylist.trackIndices = new ArrayList(this.playlistTrackIds.size());
          this.currentPlaylist.trackIndices.addAll(this.playlistTrackIds);
          this.playlistTrackIds.removeAllElements();
        }
        return;
      }
    }
    if (this.inTrackId) {
      if (this.inTracks)
      {
        // Each Track ID under Tracks takes the next position, e.g. IDs 1001 then 1003 become 0 and
        // 1.
        this.idMap.trackIdIndex.put(str, new Integer(this.idMap.nextIndex));
        this.idMap.nextIndex += 1;
      }
      else
      {
        // Under Playlists the ID is turned back into its track position, so Tracks must have been
        // parsed first.
        int j = ((Integer)this.idMap.trackIdIndex.get(str)).intValue();
        this.playlistTrackIds.add(Integer.valueOf(j));
      }
      this.text.delete(0, this.text.length());
      this.inTrackId = false;
      return;
    }
    if (this.inName) {
      if (this.inTracks)
      {
        this.currentTrack.title = str;
      }
      else
      {
        // Each Name starts a new Playlist with an empty track list for the following entries to
        // fill.
        this.currentPlaylist = new Playlist();
        this.currentPlaylist.trackIndices = new ArrayList(0);
        this.currentPlaylist.name = str;
        if (!this.playlistsBuffer.contains(this.currentPlaylist)) {
          this.playlistsBuffer.add(this.currentPlaylist);
        }
      }
      this.text.delete(0, this.text.length());
      this.inName = false;
      return;
    }
    if (this.inPlaylistId)
    {
      try
      {
        // Goes to the playlist made by the last Name, so Name must come before Playlist ID in each
        // playlist dict; a non-numeric value is logged and the id left unchanged.
        int k = Integer.valueOf(str).intValue();
        this.currentPlaylist.playlistId = k;
      }
      catch (NumberFormatException e)
      {
        this.logger.log(Level.WARNING, "", e);
      }
      this.inPlaylistId = false;
      this.text.delete(0, this.text.length());
      return;
    }
    
    if (this.inTotalTime)
    {
      try
      {
        // A bad number is logged and the previous duration is kept.
        this.currentTrack.duration = Integer.parseInt(str);
      }
      catch (NumberFormatException e)
      {
        this.logger.log(Level.INFO, "", e);
      }
      this.text.delete(0, this.text.length());
      this.inTotalTime = false;
      return;
    }
    
    if (this.inLocation)
    {
      this.currentTrack.location = str;
      this.text.delete(0, this.text.length());
      this.inLocation = false;
      return;
    }
    
    if (this.inArtist)
    {
      this.currentTrack.artist = str;
      this.text.delete(0, this.text.length());
      this.inArtist = false;
      return;
    }
    
    if (this.inGenre)
    {
      this.currentTrack.genre = str;
      this.text.delete(0, this.text.length());
      this.inGenre = false;
      return;
    }
    
    if (this.inComments)
    {
      this.currentTrack.comments = str;
      this.text.delete(0, this.text.length());
      this.inComments = false;
      return;
    }
    
    if (this.inYear)
    {
      this.currentTrack.year = str;
      this.text.delete(0, this.text.length());
      this.inYear = false;
      return;
    }
    
    if (this.inPlayCount) {
      try
      {
        // the play count is only validated, not stored
        Integer.valueOf(str).intValue();
      }
      catch (NumberFormatException e)
      {
        this.logger.log(Level.INFO, "", e);
      }
      this.text.delete(0, this.text.length());
      this.inPlayCount = false;
      return;
    }
    if (this.inRating)
    {
      try
      {
        this.currentTrack.rating = Integer.valueOf(str).intValue();
      }
      catch (NumberFormatException e)
      {
        this.logger.log(Level.INFO, "", e);
      }
      this.text.delete(0, this.text.length());
      this.inRating = false;
      return;
    }
    
    if (this.inTrackType)
    {
      this.currentTrack.kind = str;
      this.text.delete(0, this.text.length());
      this.inTrackType = false;
    }
  }
  

  /**
   * SAX may split one text node across several calls, so text is appended; characters outside a
   * key or wanted value are dropped.
   */
  public final void characters(char[] chars, int start, int length)
  {
    if ((this.inKey) || (this.inPlaylistId) || (this.inTrackId) || (this.inName) || (this.inTotalTime) || (this.inLocation) || (this.inArtist) || (this.inGenre) || (this.inComments) || (this.inYear) || (this.inTrackType) || (this.inPlayCount) || (this.inRating)) {
      this.text.append(chars, start, length);
    }
  }
  

  public final synchronized boolean isLoaded()
  {
    return this.loaded;
  }
  
  /**
   * Synchronized with setLibraryFile and isLoaded, so the file and the loaded flag are read and
   * written under one lock.
   */
  public final synchronized boolean load()
  {
    try
    {
      this.idMap = new IdMap();
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // If the installed parser does not recognize a feature set below, setFeature throws and load
      // returns false with error code 1.
      factory.setValidating(false);
      // external entities and DTDs are never loaded
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      SAXParser parser = factory.newSAXParser();
      XMLReader xmlReader = parser.getXMLReader();
      xmlReader.setContentHandler(this);
      
      Charset charset = Charset.forName("UTF-8");
      if (!this.libraryFile.exists())
      {
        this.errorCode = 2;
        this.loaded = false;
        return false;
      }
      FileInputStream stream = new FileInputStream(this.libraryFile);
      // Given characters rather than bytes, the parser ignores the XML encoding declaration, so
      // the file is always read as UTF-8.
      InputStreamReader reader = new InputStreamReader(stream, charset);
      // The parser sees the file without its second line, which SkipFirstLineReader drops.
      SkipFirstLineReader skipReader = new SkipFirstLineReader(reader);
      xmlReader.parse(new InputSource(skipReader));
      
      this.loaded = true;
      
      return true;
    }
    catch (SAXParseException e)
    {
      this.logger.log(Level.WARNING, "", e);
      this.errorCode = 1;
      this.loaded = false;
      return false;
    }
    catch (Exception e)
    {
      this.logger.log(Level.WARNING, "", e);
      this.loaded = false;
      this.errorCode = 1;
    }
    return false;
  }
}
