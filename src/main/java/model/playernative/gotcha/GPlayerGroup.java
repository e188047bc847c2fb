package model.playernative.gotcha;

/**
 * Players whose positions are read together at one instant.
 */
public class GPlayerGroup {
  private final long swigCPtr;

  protected GPlayerGroup(long cPtr) {
    swigCPtr = cPtr;
  }

  public void addPlayer(GPlayer player) throws GException {
    // A null player is passed on as pointer 0.
    GotchaJNI.GPlayerGroup_addPlayer(swigCPtr, GPlayer.getCPtr(player));
  }

  /**
   * The positions in the order the players were added.
   */
  public GLongVector getPositions(GPositionGranularity granularity) throws GException {
    // Each call builds a new list over the array the engine returned.
    return new GLongVector(GotchaJNI.GPlayerGroup_getPositions(swigCPtr, granularity.swigValue()));
  }
}
