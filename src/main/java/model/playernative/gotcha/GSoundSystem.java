/*
 * Maps native sound-system identifiers to named Java constants in the same way GResult maps result
 * codes: codes come from GotchaJNI at class initialization, swigToEnum turns a native int back
 * into its constant, and swigValue and toString expose the code and the name.
 */
package model.playernative.gotcha;

public final class GSoundSystem {
  /**
   * If any GotchaJNI getter here throws, the class fails to initialize.
   */
  public final static GSoundSystem AUTODETECT = new GSoundSystem("AUTODETECT", GotchaJNI.AUTODETECT_get());
  public final static GSoundSystem DIRECTX = new GSoundSystem("DIRECTX", GotchaJNI.DIRECTX_get());
  public final static GSoundSystem WINMM = new GSoundSystem("WINMM", GotchaJNI.WINMM_get());
  public final static GSoundSystem WASAPI = new GSoundSystem("WASAPI", GotchaJNI.WASAPI_get());
  public final static GSoundSystem ASIO = new GSoundSystem("ASIO", GotchaJNI.ASIO_get());
  public final static GSoundSystem OSS = new GSoundSystem("OSS", GotchaJNI.OSS_get());
  public final static GSoundSystem ALSA = new GSoundSystem("ALSA", GotchaJNI.ALSA_get());
  public final static GSoundSystem ESD = new GSoundSystem("ESD", GotchaJNI.ESD_get());
  public final static GSoundSystem PULSEAUDIO = new GSoundSystem("PULSEAUDIO", GotchaJNI.PULSEAUDIO_get());
  public final static GSoundSystem COREAUDIO = new GSoundSystem("COREAUDIO", GotchaJNI.COREAUDIO_get());
  public final static GSoundSystem SOUNDSYSTEM_FORCEINT = new GSoundSystem("SOUNDSYSTEM_FORCEINT", GotchaJNI.SOUNDSYSTEM_FORCEINT_get());

  public final int swigValue() {
    return swigValue;
  }

  public final String toString() {
    return swigName;
  }

  /**
   * Reads the constant directly when its code equals its array index; otherwise it scans the array
   * in order and throws IllegalArgumentException for an unknown code.
   */
  public static GSoundSystem swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + GSoundSystem.class + " with value " + swigValue);
  }

  /**
   * Takes the next code from swigNext; none of the constants above uses this form.
   */
  private GSoundSystem(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private GSoundSystem(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Creates an alias sharing another constant's code and continues the numbering after it.
   */
  private GSoundSystem(String swigName, GSoundSystem swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Array order determines the fast path: AUTODETECT, at index 0, is found without a scan only if
   * its native code is 0.
   */
  private static GSoundSystem[] swigValues = { AUTODETECT, DIRECTX, WINMM, WASAPI, ASIO, OSS, ALSA, ESD, PULSEAUDIO, COREAUDIO, SOUNDSYSTEM_FORCEINT };
  /**
   * Static fields initialize in textual order, so this reset to 0 happens after every constant has
   * been constructed.
   */
  private static int swigNext = 0;
}
