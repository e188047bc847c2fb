/*
 * Maps native result codes to named Java constants, each pairing a name with an integer fetched
 * from GotchaJNI when the class initializes. Callers turn a native int into a constant with
 * swigToEnum, get the int back with swigValue, and get the name from toString. Because every
 * constructor is private, the constants below are the only instances, so results can be compared
 * with ==. The lookup array is declared after the constants, and static fields initialize in
 * textual order, so it is built only once every constant exists.
 */
package model.playernative.gotcha;

public final class GResult {
  /**
   * Every code is fetched from GotchaJNI during static initialization, so if any of these calls
   * throws, GResult fails to initialize at all.
   */
  public final static GResult OK = new GResult("OK", GotchaJNI.OK_get());
  public final static GResult DUMMY = new GResult("DUMMY", GotchaJNI.DUMMY_get());
  public final static GResult NOINIT = new GResult("NOINIT", GotchaJNI.NOINIT_get());
  public final static GResult NOPLAYER = new GResult("NOPLAYER", GotchaJNI.NOPLAYER_get());
  public final static GResult WRONGFILENAME = new GResult("WRONGFILENAME", GotchaJNI.WRONGFILENAME_get());
  public final static GResult FAIL_INVALID_PARAM = new GResult("FAIL_INVALID_PARAM", GotchaJNI.FAIL_INVALID_PARAM_get());
  public final static GResult INTERNAL_ERROR = new GResult("INTERNAL_ERROR", GotchaJNI.INTERNAL_ERROR_get());
  public final static GResult RECORDER = new GResult("RECORDER", GotchaJNI.RECORDER_get());
  public final static GResult FRAMESEARCHING = new GResult("FRAMESEARCHING", GotchaJNI.FRAMESEARCHING_get());
  public final static GResult NOCHANNELAVAIL = new GResult("NOCHANNELAVAIL", GotchaJNI.NOCHANNELAVAIL_get());
  public final static GResult WRONGLICENSE = new GResult("WRONGLICENSE", GotchaJNI.WRONGLICENSE_get());
  public final static GResult HACKERATTACK = new GResult("HACKERATTACK", GotchaJNI.HACKERATTACK_get());
  public final static GResult PUIDINVALID = new GResult("PUIDINVALID", GotchaJNI.PUIDINVALID_get());
  public final static GResult NOVALIDEQOBJECT = new GResult("NOVALIDEQOBJECT", GotchaJNI.NOVALIDEQOBJECT_get());
  public final static GResult NOTENOUGHMEMORY = new GResult("NOTENOUGHMEMORY", GotchaJNI.NOTENOUGHMEMORY_get());
  public final static GResult WRONGFMODVERSION = new GResult("WRONGFMODVERSION", GotchaJNI.WRONGFMODVERSION_get());
  public final static GResult UMREMIX_PLUGIN_NOT_FOUND = new GResult("UMREMIX_PLUGIN_NOT_FOUND", GotchaJNI.UMREMIX_PLUGIN_NOT_FOUND_get());
  public final static GResult UNSUPPORTED_FILE_FORMAT = new GResult("UNSUPPORTED_FILE_FORMAT", GotchaJNI.UNSUPPORTED_FILE_FORMAT_get());
  public final static GResult UMTIMESTRECH_PLUGIN_NOT_FOUND = new GResult("UMTIMESTRECH_PLUGIN_NOT_FOUND", GotchaJNI.UMTIMESTRECH_PLUGIN_NOT_FOUND_get());
  public final static GResult UMREMIX_PLUGIN_WRONG_VERSION = new GResult("UMREMIX_PLUGIN_WRONG_VERSION", GotchaJNI.UMREMIX_PLUGIN_WRONG_VERSION_get());
  public final static GResult UMTIMESTRECH_PLUGIN_WRONG_VERSION = new GResult("UMTIMESTRECH_PLUGIN_WRONG_VERSION", GotchaJNI.UMTIMESTRECH_PLUGIN_WRONG_VERSION_get());
  public final static GResult NOCDFOUND = new GResult("NOCDFOUND", GotchaJNI.NOCDFOUND_get());
  public final static GResult WRONG_BUFFER_SIZES = new GResult("WRONG_BUFFER_SIZES", GotchaJNI.WRONG_BUFFER_SIZES_get());
  public final static GResult BPMINVALID = new GResult("BPMINVALID", GotchaJNI.BPMINVALID_get());
  public final static GResult NOTENOUGHSAMPLERSLOTS = new GResult("NOTENOUGHSAMPLERSLOTS", GotchaJNI.NOTENOUGHSAMPLERSLOTS_get());
  public final static GResult NOSUCHSAMPLESLOT = new GResult("NOSUCHSAMPLESLOT", GotchaJNI.NOSUCHSAMPLESLOT_get());
  public final static GResult NOT_IMPLEMENTED = new GResult("NOT_IMPLEMENTED", GotchaJNI.NOT_IMPLEMENTED_get());
  public final static GResult NOREADERATTACHED = new GResult("NOREADERATTACHED", GotchaJNI.NOREADERATTACHED_get());
  public final static GResult POSSIBLE_DROPOUT = new GResult("POSSIBLE_DROPOUT", GotchaJNI.POSSIBLE_DROPOUT_get());
  public final static GResult NULLPOINTER = new GResult("NULLPOINTER", GotchaJNI.NULLPOINTER_get());
  public final static GResult CANTOPENFILE = new GResult("CANTOPENFILE", GotchaJNI.CANTOPENFILE_get());
  public final static GResult NOSUCHSYSTEM = new GResult("NOSUCHSYSTEM", GotchaJNI.NOSUCHSYSTEM_get());
  public final static GResult ACCELERATION_DISABLED = new GResult("ACCELERATION_DISABLED", GotchaJNI.ACCELERATION_DISABLED_get());
  public final static GResult QUICKTIME_MISSING = new GResult("QUICKTIME_MISSING", GotchaJNI.QUICKTIME_MISSING_get());
  public final static GResult WRONG_QUICKTIME = new GResult("WRONG_QUICKTIME", GotchaJNI.WRONG_QUICKTIME_get());
  public final static GResult QTIMAGEBUFFER_MISSING = new GResult("QTIMAGEBUFFER_MISSING", GotchaJNI.QTIMAGEBUFFER_MISSING_get());
  public final static GResult QTIMAGEBUFFER_SIZE = new GResult("QTIMAGEBUFFER_SIZE", GotchaJNI.QTIMAGEBUFFER_SIZE_get());
  public final static GResult WAVEACCESSDEACTIVATED = new GResult("WAVEACCESSDEACTIVATED", GotchaJNI.WAVEACCESSDEACTIVATED_get());
  public final static GResult VERSION_NOT_VALID_OLD_LICENSE = new GResult("VERSION_NOT_VALID_OLD_LICENSE", GotchaJNI.VERSION_NOT_VALID_OLD_LICENSE_get());
  public final static GResult FILENOTOPEN = new GResult("FILENOTOPEN", GotchaJNI.FILENOTOPEN_get());
  public final static GResult NOT_SUPPORTED = new GResult("NOT_SUPPORTED", GotchaJNI.NOT_SUPPORTED_get());
  public final static GResult NO_NEWIMAGE = new GResult("NO_NEWIMAGE", GotchaJNI.NO_NEWIMAGE_get());

  /**
   * Returns the code exactly as received at construction, not the constant's position in
   * swigValues, though the two may coincide.
   */
  public final int swigValue() {
    return swigValue;
  }

  public final String toString() {
    return swigName;
  }

  /**
   * Finds the constant carrying this code; on duplicate codes the scan returns the first match in
   * array order.
   */
  public static GResult swigToEnum(int swigValue) {
    // Fast path: if the code is also a valid index and the constant at that index carries it, no
    // scan is needed; for example, if OK's code were 0, swigToEnum(0) reads swigValues[0] and
    // returns at once. The range checks come before the indexing, so a negative or too-large code
    // never touches the array.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Fallback for codes that do not line up with their array position, such as negative codes or
    // gaps in the numbering.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Reached only when no constant carries the code, so an unknown native result raises an
    // exception instead of returning null.
    throw new IllegalArgumentException("No enum " + GResult.class + " with value " + swigValue);
  }

  /**
   * Takes the next code from swigNext and advances it; none of the constants above uses this form.
   */
  private GResult(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Leaves swigNext one past the given code, so a code of 7 would make a later name-only constant
   * get 8.
   */
  private GResult(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Creates an alias sharing another constant's code and continues the numbering after it.
   */
  private GResult(String swigName, GResult swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * swigToEnum searches only this array, so a constant left out of it can never be returned.
   */
  private static GResult[] swigValues = { OK, DUMMY, NOINIT, NOPLAYER, WRONGFILENAME, FAIL_INVALID_PARAM, INTERNAL_ERROR, RECORDER, FRAMESEARCHING, NOCHANNELAVAIL, WRONGLICENSE, HACKERATTACK, PUIDINVALID, NOVALIDEQOBJECT, NOTENOUGHMEMORY, WRONGFMODVERSION, UMREMIX_PLUGIN_NOT_FOUND, UNSUPPORTED_FILE_FORMAT, UMTIMESTRECH_PLUGIN_NOT_FOUND, UMREMIX_PLUGIN_WRONG_VERSION, UMTIMESTRECH_PLUGIN_WRONG_VERSION, NOCDFOUND, WRONG_BUFFER_SIZES, BPMINVALID, NOTENOUGHSAMPLERSLOTS, NOSUCHSAMPLESLOT, NOT_IMPLEMENTED, NOREADERATTACHED, POSSIBLE_DROPOUT, NULLPOINTER, CANTOPENFILE, NOSUCHSYSTEM, ACCELERATION_DISABLED, QUICKTIME_MISSING, WRONG_QUICKTIME, QTIMAGEBUFFER_MISSING, QTIMAGEBUFFER_SIZE, WAVEACCESSDEACTIVATED, VERSION_NOT_VALID_OLD_LICENSE, FILENOTOPEN, NOT_SUPPORTED, NO_NEWIMAGE };
  /**
   * This initializer runs after every constant has been constructed, so the value the constructors
   * left here is reset to 0.
   */
  private static int swigNext = 0;
}
