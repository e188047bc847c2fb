package solvato;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton registry of players keyed by their id.
 */
public final class PlayerRegistry
{
  private static PlayerRegistry instance = null;
  private HashMap<String, Player> players;
  
  /**
   * Lazy creation without synchronization.
   */
  public static PlayerRegistry getInstance()
  {
    if (instance == null) {
      instance = new PlayerRegistry();
    }
    return instance;
  }
  
  private PlayerRegistry() {}
  
  public final void register(Player player)
  {
    // Registering a second player with the same id replaces the first.
    getPlayers().put(player.getId(), player);
  }
  
  public final HashMap<String, Player> getPlayers()
  {
    if (this.players == null) {
      this.players = new HashMap();
    }
    return this.players;
  }
  
  public final Player getPlayer(String id)
  {
    return getPlayers().get(id);
  }
  
  /* Return a list of player buttons. */
  public final ArrayList<ObservableButton> getAudioPlayers()
  {
    ArrayList buttons = new ArrayList();
    // Reads the map through getPlayers(), so calling this before any registration
    // returns an empty list.
    for (Player player : getPlayers().values()) {
      if ((player instanceof ObservableButton)) {
        buttons.add((ObservableButton)player);
      }
    }
    return buttons;
  }
  
  /* Forgets all players at shutdown, so nothing reaches them by id any more. */
  public final void shutdown()
  {
    getPlayers().clear();
  }
  

}
