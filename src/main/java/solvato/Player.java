package solvato;

/**
 * Control that can be registered in the PlayerRegistry under its id.
 */
public abstract interface Player
{
  public abstract int getPlayerID();
  
  /**
   * The key under which PlayerRegistry stores this player.
   */
  public abstract String getId();
  
  public abstract String getDisplayName();
}
