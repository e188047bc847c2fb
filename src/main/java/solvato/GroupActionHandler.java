/*
 * Takes a track group but stores nothing and declares no members.
 */
package solvato;

public final class GroupActionHandler
  implements SearchListener
{
  public GroupActionHandler(TrackGroup group)
  {
  }
}
