/*
 * Names the units a position may be expressed in, each holding an integer code taken from a
 * GotchaJNI getter when the class is initialized. Callers use swigValue to get the code and
 * swigToEnum to turn a code back into the same shared instance, so comparing instances with ==
 * works.
 */
package model.playernative.gotcha;

public final class GPositionGranularity {
  public final static GPositionGranularity MICROSECONDS = new GPositionGranularity("MICROSECONDS", GotchaJNI.MICROSECONDS_get());
  public final static GPositionGranularity MILLISECONDS = new GPositionGranularity("MILLISECONDS", GotchaJNI.MILLISECONDS_get());
  public final static GPositionGranularity SAMPLES = new GPositionGranularity("SAMPLES", GotchaJNI.SAMPLES_get());
  public final static GPositionGranularity GRANULARITY_FORCEINT = new GPositionGranularity("GRANULARITY_FORCEINT", GotchaJNI.GRANULARITY_FORCEINT_get());

  public final int swigValue() {
    return swigValue;
  }

  public final String toString() {
    return swigName;
  }

  /**
   * Checks the slot whose index equals the code, guarded against out-of-range codes, then falls
   * back to a full scan. An unknown code throws IllegalArgumentException rather than returning
   * null.
   */
  public static GPositionGranularity swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + GPositionGranularity.class + " with value " + swigValue);
  }

  private GPositionGranularity(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private GPositionGranularity(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private GPositionGranularity(String swigName, GPositionGranularity swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static GPositionGranularity[] swigValues = { MICROSECONDS, MILLISECONDS, SAMPLES, GRANULARITY_FORCEINT };
  private static int swigNext = 0;
}
