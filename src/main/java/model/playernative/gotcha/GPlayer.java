package model.playernative.gotcha;

import java.nio.FloatBuffer;

/**
 * One player (deck) of the engine, the same player the PlayerNative calls address by its id.
 */
public class GPlayer {
  private final long swigCPtr;

  protected GPlayer(long cPtr) {
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GPlayer obj) {
    // A null player maps to pointer 0, so the native side is handed a null handle instead of a
    // NullPointerException being thrown here.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public int getId() throws GException {
    return GotchaJNI.GPlayer_getId(swigCPtr);
  }

  public void setPosition(long position, GPositionGranularity granularity, boolean sync) throws GException {
    // The granularity goes to the engine as its native code. The same position means a different
    // point in time in microseconds, milliseconds or samples.
    GotchaJNI.GPlayer_setPosition(swigCPtr, position, granularity.swigValue(), sync);
  }

  public long getPosition(GPositionGranularity granularity, boolean interpolated) throws GException {
    return GotchaJNI.GPlayer_getPosition(swigCPtr, granularity.swigValue(), interpolated);
  }

  /**
   * Moves the record under virtual vinyl to a position in microseconds.
   */
  public void setVirtualVelocity(long positionMicros, double time) throws GException {
    GotchaJNI.GPlayer_setVirtualVelocity(swigCPtr, positionMicros, time);
  }

  /**
   * Time-stretch ratio; 2.0 plays at half tempo without changing the key.
   */
  public void setTimePitch(float ratio) throws GException {
    GotchaJNI.GPlayer_setTimePitch(swigCPtr, ratio);
  }

  public float getPitch() throws GException {
    return GotchaJNI.GPlayer_getPitch(swigCPtr);
  }

  public float getTimePitch() throws GException {
    return GotchaJNI.GPlayer_getTimePitch(swigCPtr);
  }

  public boolean isPlaying() throws GException {
    return GotchaJNI.GPlayer_isPlaying(swigCPtr);
  }

  /**
   * The engine reports problems both ways: it may throw GException or return a GResult other than
   * OK, so a caller has to check the result as well.
   */
  public GResult getSpectrum(FloatBuffer buffer, int count, int channel) throws GException {
    return GResult.swigToEnum(GotchaJNI.GPlayer_getSpectrum(swigCPtr, buffer, count, channel));
  }

  /**
   * count and channel are passed to the engine unchanged. As with the spectrum, check the returned
   * GResult.
   */
  public GResult getWaveData(FloatBuffer buffer, int count, int channel) throws GException {
    return GResult.swigToEnum(GotchaJNI.GPlayer_getWaveData(swigCPtr, buffer, count, channel));
  }
}
