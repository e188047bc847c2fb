/*
 * Hands out sequential positions for track ID strings, starting at zero.
 */
package solvato;

import java.util.Hashtable;

public final class IdMap
{
  int nextIndex = 0;
  Hashtable trackIdIndex = new Hashtable(500);
  
  public IdMap() {}
}
