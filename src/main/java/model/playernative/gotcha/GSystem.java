package model.playernative.gotcha;

/**
 * The engine's system object: players by id, player groups, the system UUID and the video image
 * buffer size (in MB).
 */
public class GSystem {
  private final long swigCPtr;

  protected GSystem(long cPtr) {
    swigCPtr = cPtr;
  }

  public GPlayer retrievePlayerByID(int id) throws GException {
    // Each call wraps the handle in a new GPlayer, so two calls for one id give two distinct
    // objects for the same engine player.
    return new GPlayer(GotchaJNI.GSystem_retrievePlayerByID(swigCPtr, id));
  }

  public GPlayerGroup createPlayerGroup() throws GException {
    return new GPlayerGroup(GotchaJNI.GSystem_createPlayerGroup(swigCPtr));
  }

  public byte[] getUUID() throws GException {
    return GotchaJNI.GSystem_getUUID(swigCPtr);
  }

  /**
   * The size is in MB, the unit the getters return.
   */
  public void setVideoImageBufferSize(long size) throws GException {
    GotchaJNI.GSystem_setVideoImageBufferSize(swigCPtr, size);
  }

  public long getVideoImageBufferSize() throws GException {
    return GotchaJNI.GSystem_getVideoImageBufferSize(swigCPtr);
  }

  public long getMinimalVideoImageBufferSize() throws GException {
    return GotchaJNI.GSystem_getMinimalVideoImageBufferSize(swigCPtr);
  }
}
