package solvato;

/**
 * On/off state reported to checkbox listeners.
 */
public enum OnOffState
{
  /**
   * Each state takes a label that the constructor discards.
   */
  STATE_ON("on"),  STATE_OFF("off");
  
  private OnOffState(String label) {}
}
