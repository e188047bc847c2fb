package solvato;

import java.util.ArrayList;

public final class ITunesLibrary
{
  public ArrayList<ITunesTrack> tracks;
  public ArrayList<Playlist> playlists;
  /**
   * Current filter result: indices into tracks, in display order.
   */
  public Integer[] visibleTrackIndices;
}
