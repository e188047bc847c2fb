package solvato;

import java.util.ArrayList;

public final class Library2
{
  public ArrayList<Track2> tracks;
  public ArrayList<Playlist> playlists;
  /**
   * Current filter result: indices into tracks, in display order.
   */
  public Integer[] visibleTrackIndices;
}
