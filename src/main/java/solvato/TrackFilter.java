/*
 * Narrows the library's visible tracks to those whose title or artist contains every word of a
 * search text, starting from the selected playlist. Inserts filter the current result further and
 * are cached by query. Other edits reuse a cached result or restart from the playlist. A
 * per-letter index built in the constructor answers single-letter searches on the first playlist
 * without scanning.
 */
package solvato;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.DocumentEvent;

/**
 * Search filter over a ITunesLibrary; every filter step replaces library.visibleTrackIndices with a new
 * array of indices into library.tracks.
 */
public final class TrackFilter
{
  /**
   * One Integer[] of track positions per letter a to z, filled once by buildLetterIndex.
   */
  private Object[] letterIndex = new Object[26];
  private ITunesLibrary library;
  private RecentQueryCache queryCache;
  /**
   * Playlist that searches restart from; the letter index is used only at 0.
   */
  private int playlistIndex;
  
  public TrackFilter(ITunesLibrary library)
  {
    this.library = library;
    buildLetterIndex();
    this.queryCache = new RecentQueryCache(20);
  }
  
  /* For every letter a-z, collects the tracks whose title or artist contains it. */
  private void buildLetterIndex()
  {
    // Tracks are visited in the first playlist's order when it has entries, otherwise in library
    // order; e.g. with playlist 0 listing [2,0,1] and tracks 2 and 1 matching 'a', the 'a' entry
    // is [2,1].
    Vector matches = new Vector();
    if (this.library.tracks == null) {
      return;
    }
    for (int i = 0; i < 26; i++)
    {
      char c1 = (char)(97 + i);
      char c2 = (char)(65 + i);
      int k = 0;
      for (int m = 0; m < this.library.tracks.size(); m++)
      {
        if (this.library.playlists.size() > 0)
        {
          Playlist playlist = this.library.playlists.get(0);
          if ((m < playlist.trackIndices.size()) && (playlist.trackIndices.size() > 0)) {
            k = playlist.trackIndices.get(m).intValue();
          } else if (playlist.trackIndices.size() == 0) {
            k = m;
          }
        }
        else
        {
          k = m;
        }
        // Either case of the letter counts, checked in title then artist; the else-if chain adds a
        // track only once per letter.
        if (this.library.tracks.get(k).title.indexOf(c1) >= 0)
        {
          matches.addElement(new Integer(k));
        }
        else if (this.library.tracks.get(k).title.indexOf(c2) >= 0)
        {
          matches.addElement(new Integer(k));
        }
        else if (this.library.tracks.get(k).artist.indexOf(c1) >= 0)
        {
          matches.addElement(new Integer(k));
        }
        else if (this.library.tracks.get(k).artist.indexOf(c2) >= 0)
        {
          matches.addElement(new Integer(k));
        }
      }
      Integer[] indices = new Integer[matches.size()];
      for (int m = 0; m < matches.size(); m++) {
        indices[m] = ((Integer)matches.elementAt(m)).intValue();
      }
      this.letterIndex[i] = indices;
      matches.removeAllElements();
    }
  }
  

  public final void setPlaylistIndex(int index)
  {
    this.playlistIndex = index;
    // Cached results belong to the previous playlist, so the cache is replaced.
    this.queryCache = new RecentQueryCache(20);
    applyPlaylistFilter();
  }
  
  private void applyPlaylistFilter()
  {
    if (this.library.playlists.size() > this.playlistIndex) {
      this.library.visibleTrackIndices = 
        this.library.playlists.get(this.playlistIndex).trackIndices
          .toArray(new Integer[this.library.playlists.get(this.playlistIndex).trackIndices
          .size()]);
    }
  }
  
  public final void onDocumentUpdate(DocumentEvent event, String text)    
  {
    if (event.getType() == DocumentEvent.EventType.INSERT)
    {
      if (text.length() == 1)
      {
        if (this.playlistIndex == 0)
        {
          char c1 = text.toLowerCase().charAt(0);
          if ((c1 >= 'a') && (c1 <= 'z'))
          {
            // The precomputed list is built in playlist 0's order, which is why this shortcut is
            // taken only while that playlist is selected.
            this.library.visibleTrackIndices = ((Integer[])this.letterIndex[(c1 - 'a')]);
          }
          else
          {
            filterByText(text);
          }
        }
        else
        {
          filterByText(text);
        }
      }
      else
      {
        StringTokenizer tokenizer = new StringTokenizer(text);
        filterByTokens(tokenizer);
      }
      // Stored under the full query so that a later deletion back to it can skip the scan.
      this.queryCache.put(text, this.library.visibleTrackIndices);
    }
    else
    {
      // Other edits may widen the result, so they restart from the playlist; an empty query shows
      // the whole playlist.
      if (text.length() == 0)
      {
        applyPlaylistFilter();
        return;
      }
      // Example: typing 'r' then 'o' caches both; deleting back to 'r' restores its array
      // directly.
      Object cached = this.queryCache.get(text);
      if (cached != null)
      {
        this.library.visibleTrackIndices = ((Integer[])cached);
        return;
      }
      applyPlaylistFilter();
      StringTokenizer tokenizer = new StringTokenizer(text);
      filterByTokens(tokenizer);
    }
  }
  
  private void filterByText(String query)
  {
    Vector matches = 
      new Vector(this.library.visibleTrackIndices.length);
    String str = query.toLowerCase();
    // Case-insensitive substring match on title, else artist, keeping the current order; e.g. 'ro'
    // keeps 'Roxanne'.
    for (int i = 0; i < this.library.visibleTrackIndices.length; i++)
    {
      int j = this.library.visibleTrackIndices[i];
      if (this.library.tracks.get(j).title.toLowerCase().indexOf(str) >= 0)
      {
        matches.addElement(new Integer(j));
      }
      else if (this.library.tracks.get(j).artist.toLowerCase().indexOf(str) >= 0)
      {
        matches.addElement(new Integer(j));
      }
    }
    Integer[] indices = new Integer[matches.size()];
    for (int k = 0; k < matches.size(); k++) {
      indices[k] = ((Integer)matches.elementAt(k)).intValue();
    }
    this.library.visibleTrackIndices = indices;
  }
  

  private void filterByTokens(StringTokenizer tokenizer)
  {
    // Each token narrows the previous result, so every word must match; e.g. 'love you' keeps only
    // tracks matching both.
    int i = tokenizer.countTokens();
    for (int j = 0; j < i; j++) {
      filterByText(tokenizer.nextToken());
    }
  }
  
  /* Ring buffer of the most recent queries and their results. */
  final class RecentQueryCache
  {
    String[] keys = new String[20];
    Object[] values = new Object[20];
    int capacity = 20;
    int start = 0;
    int end = 0;
    
    public RecentQueryCache(int size) {}
    
    public final void put(String key, Object value)
    {
      this.keys[this.end] = key;
      this.values[this.end] = value;
      // Example: after 19 puts end is 19; the 20th fills slot 19, wraps end to 0 and pushes start
      // to 1, so 19 queries stay cached.
      this.end = (this.end + 1) % this.capacity;
      // when the buffer is full the oldest entry is dropped
      if (this.end == this.start) {
        this.start = (this.start + 1) % this.capacity;
      }
    }
    
    /**
     * Searches from the newest entry back, ignoring case, so the latest result for a repeated
     * query wins; returns null if the query is absent.
     */
    public final Object get(String key)
    {
      boolean found = false;
      int i = this.end;
      while ((i != this.start) && (!found))
      {
        i--;
        if (i < 0) {
          i = this.capacity - 1;
        }
        if (this.keys[i].equalsIgnoreCase(key)) {
          found = true;
        }
      }
      if (found) {
        return this.values[i];
      }
      return null;
    }
  }
}
