/*
 * Wraps a Playlist for list display, with a selected flag that starts true and a done flag that
 * starts false.
 */
package solvato;

public final class PlaylistEntry
{
  Playlist  track;
  boolean         selected  = true;
  boolean         done      = false;

  public PlaylistEntry(Playlist track) {
    this.track = track;
  }

  public final String toString() {
    return track.toString();
  }
}
