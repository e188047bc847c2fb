/*
 * Defines a fixed set of named option constants whose integer codes are read once, at class
 * initialization, from getter methods on GotchaJNI. Each constant pairs its name with that code.
 * swigValue hands the code out, and swigToEnum maps a code back to its constant by searching the
 * swigValues table, which lists the constants in declaration order.
 */
package model.playernative.gotcha;

public final class GAOPTIONS {
  public final static GAOPTIONS GAOPTIONS_WAVEDATA = new GAOPTIONS("GAOPTIONS_WAVEDATA", GotchaJNI.GAOPTIONS_WAVEDATA_get());
  public final static GAOPTIONS GAOPTIONS_SILENCE = new GAOPTIONS("GAOPTIONS_SILENCE", GotchaJNI.GAOPTIONS_SILENCE_get());
  public final static GAOPTIONS GAOPTIONS_REPLAYGAIN = new GAOPTIONS("GAOPTIONS_REPLAYGAIN", GotchaJNI.GAOPTIONS_REPLAYGAIN_get());
  public final static GAOPTIONS GAOPTIONS_BEATTRACK = new GAOPTIONS("GAOPTIONS_BEATTRACK", GotchaJNI.GAOPTIONS_BEATTRACK_get());
  public final static GAOPTIONS GAOPTIONS_BEATCALCULATION = new GAOPTIONS("GAOPTIONS_BEATCALCULATION", GotchaJNI.GAOPTIONS_BEATCALCULATION_get());
  public final static GAOPTIONS GAOPTIONS_FILTEREDWAVEDATA = new GAOPTIONS("GAOPTIONS_FILTEREDWAVEDATA", GotchaJNI.GAOPTIONS_FILTEREDWAVEDATA_get());
  public final static GAOPTIONS GAOPTIONS_FORCEINT = new GAOPTIONS("GAOPTIONS_FORCEINT", GotchaJNI.GAOPTIONS_FORCEINT_get());

  public final int swigValue() {
    return swigValue;
  }

  public final String toString() {
    return swigName;
  }

  /**
   * Tries the code as an index first, so a code equal to its position is found without a loop. The
   * bounds checks keep a negative or too-large code from indexing the table. Otherwise it scans in
   * order and returns the first match, and throws IllegalArgumentException if nothing matches.
   */
  public static GAOPTIONS swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + GAOPTIONS.class + " with value " + swigValue);
  }

  private GAOPTIONS(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private GAOPTIONS(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private GAOPTIONS(String swigName, GAOPTIONS swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static GAOPTIONS[] swigValues = { GAOPTIONS_WAVEDATA, GAOPTIONS_SILENCE, GAOPTIONS_REPLAYGAIN, GAOPTIONS_BEATTRACK, GAOPTIONS_BEATCALCULATION, GAOPTIONS_FILTEREDWAVEDATA, GAOPTIONS_FORCEINT };
  private static int swigNext = 0;
}
