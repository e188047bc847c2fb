/*
 * Defines a closed set of named feature constants, each pairing its declared name with an integer
 * code read from a GotchaJNI getter when the class is initialized. The constructors are private
 * and only the static fields create instances, so every GFeature is one of these shared constants
 * and can be compared with ==. swigValue turns a constant into its code. swigToEnum turns a code
 * back into its constant through the swigValues table. That table is built after the constants, so
 * it lists them in declaration order.
 */
package model.playernative.gotcha;

public final class GFeature {
  /**
   * Each code is whatever the GotchaJNI getter returns at class initialization, so the codes are
   * not fixed in this source and need not match the declaration position.
   */
  public final static GFeature FEATUREAVAILABLE_LOOPS = new GFeature("FEATUREAVAILABLE_LOOPS", GotchaJNI.FEATUREAVAILABLE_LOOPS_get());
  public final static GFeature FEATUREAVAILABLE_EFFECTS = new GFeature("FEATUREAVAILABLE_EFFECTS", GotchaJNI.FEATUREAVAILABLE_EFFECTS_get());
  public final static GFeature FEATUREAVAILABLE_NORMALIZE_BPM_CALC = new GFeature("FEATUREAVAILABLE_NORMALIZE_BPM_CALC", GotchaJNI.FEATUREAVAILABLE_NORMALIZE_BPM_CALC_get());
  public final static GFeature FEATUREAVAILABLE_MIDI_LIGHT_KEY_MAPPING = new GFeature("FEATUREAVAILABLE_MIDI_LIGHT_KEY_MAPPING", GotchaJNI.FEATUREAVAILABLE_MIDI_LIGHT_KEY_MAPPING_get());
  public final static GFeature FEATUREAVAILABLE_TOV = new GFeature("FEATUREAVAILABLE_TOV", GotchaJNI.FEATUREAVAILABLE_TOV_get());
  public final static GFeature FEATUREAVAILABLE_FREE_SPLASH_DEACTIVATE = new GFeature("FEATUREAVAILABLE_FREE_SPLASH_DEACTIVATE", GotchaJNI.FEATUREAVAILABLE_FREE_SPLASH_DEACTIVATE_get());
  public final static GFeature FEATUREAVAILABLE_XFADE_BUTTONS = new GFeature("FEATUREAVAILABLE_XFADE_BUTTONS", GotchaJNI.FEATUREAVAILABLE_XFADE_BUTTONS_get());
  public final static GFeature FEATUREAVAILABLE_MASTER_SECTION = new GFeature("FEATUREAVAILABLE_MASTER_SECTION", GotchaJNI.FEATUREAVAILABLE_MASTER_SECTION_get());
  public final static GFeature FEATUREAVAILABLE_BASIC_EDITION = new GFeature("FEATUREAVAILABLE_BASIC_EDITION", GotchaJNI.FEATUREAVAILABLE_BASIC_EDITION_get());
  public final static GFeature FEATUREAVAILABLE_PRODEMO1 = new GFeature("FEATUREAVAILABLE_PRODEMO1", GotchaJNI.FEATUREAVAILABLE_PRODEMO1_get());
  public final static GFeature FEATUREAVAILABLE_PRODEMO2 = new GFeature("FEATUREAVAILABLE_PRODEMO2", GotchaJNI.FEATUREAVAILABLE_PRODEMO2_get());
  public final static GFeature FEATUREAVAILABLE_PITCH = new GFeature("FEATUREAVAILABLE_PITCH", GotchaJNI.FEATUREAVAILABLE_PITCH_get());
  public final static GFeature FEATUREAVAILABLE_ASIO = new GFeature("FEATUREAVAILABLE_ASIO", GotchaJNI.FEATUREAVAILABLE_ASIO_get());
  public final static GFeature FEATUREAVAILABLE_SAMPLER = new GFeature("FEATUREAVAILABLE_SAMPLER", GotchaJNI.FEATUREAVAILABLE_SAMPLER_get());
  public final static GFeature FEATUREAVAILABLE_BPM_SILENCE_CALC = new GFeature("FEATUREAVAILABLE_BPM_SILENCE_CALC", GotchaJNI.FEATUREAVAILABLE_BPM_SILENCE_CALC_get());
  public final static GFeature FEATUREAVAILABLE_UMX_EXCHANGE = new GFeature("FEATUREAVAILABLE_UMX_EXCHANGE", GotchaJNI.FEATUREAVAILABLE_UMX_EXCHANGE_get());
  public final static GFeature FEATUREAVAILABLE_VIDEO = new GFeature("FEATUREAVAILABLE_VIDEO", GotchaJNI.FEATUREAVAILABLE_VIDEO_get());
  public final static GFeature FEATUREAVAILABLE_KARAOKE = new GFeature("FEATUREAVAILABLE_KARAOKE", GotchaJNI.FEATUREAVAILABLE_KARAOKE_get());
  public final static GFeature FEATUREAVAILABLE_JUKEBOX = new GFeature("FEATUREAVAILABLE_JUKEBOX", GotchaJNI.FEATUREAVAILABLE_JUKEBOX_get());
  public final static GFeature FEATUREAVAILABLE_BLACKLIST = new GFeature("FEATUREAVAILABLE_BLACKLIST", GotchaJNI.FEATUREAVAILABLE_BLACKLIST_get());
  public final static GFeature FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER = new GFeature("FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER", GotchaJNI.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER_get());
  public final static GFeature FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT = new GFeature("FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT", GotchaJNI.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT_get());
  public final static GFeature FEATUREAVAILABLE_MUSIC_ENCRYPTION = new GFeature("FEATUREAVAILABLE_MUSIC_ENCRYPTION", GotchaJNI.FEATUREAVAILABLE_MUSIC_ENCRYPTION_get());
  public final static GFeature FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE = new GFeature("FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE", GotchaJNI.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE_get());
  public final static GFeature FEATUREAVAILABLE_RIGHTS_MANAGEMENT = new GFeature("FEATUREAVAILABLE_RIGHTS_MANAGEMENT", GotchaJNI.FEATUREAVAILABLE_RIGHTS_MANAGEMENT_get());
  public final static GFeature FEATUREAVAILABLE_VIDEO_SAMPLER = new GFeature("FEATUREAVAILABLE_VIDEO_SAMPLER", GotchaJNI.FEATUREAVAILABLE_VIDEO_SAMPLER_get());
  public final static GFeature FEATUREAVAILABLE_FOUR_PLAYER = new GFeature("FEATUREAVAILABLE_FOUR_PLAYER", GotchaJNI.FEATUREAVAILABLE_FOUR_PLAYER_get());
  public final static GFeature FEATUREAVAILABLE_MIXWAVEFORM = new GFeature("FEATUREAVAILABLE_MIXWAVEFORM", GotchaJNI.FEATUREAVAILABLE_MIXWAVEFORM_get());
  public final static GFeature FEATUREAVAILABLE_FORCEINT = new GFeature("FEATUREAVAILABLE_FORCEINT", GotchaJNI.FEATUREAVAILABLE_FORCEINT_get());

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Returns the constant's name exactly as declared, such as FEATUREAVAILABLE_LOOPS, not its
   * numeric code.
   */
  public final String toString() {
    return swigName;
  }

  /**
   * For code 0 held by the constant at index 0, the first test returns swigValues[0] at once. If
   * codes do not follow positions, for example the constant at index 3 holds code 8, then looking
   * up 8 passes the direct test only if index 8 also holds 8; otherwise the loop finds index 3.
   * Duplicate codes resolve to the direct index match if there is one, else to the earliest entry
   * in the table.
   */
  public static GFeature swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + GFeature.class + " with value " + swigValue);
  }

  /**
   * Takes its code from the counter swigNext and then advances it. It is the only constructor that
   * reads swigNext.
   */
  private GFeature(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Stores the given code and moves swigNext just past it, so a following counter-based constant
   * would get that code plus one.
   */
  private GFeature(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Creates an alias that shares another constant's code, and also moves swigNext just past that
   * code.
   */
  private GFeature(String swigName, GFeature swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Static initializers run in textual order, so by this point every constant above exists and
   * fills its slot. swigToEnum's index test and its scan both depend on the order of this list.
   */
  private static GFeature[] swigValues = { FEATUREAVAILABLE_LOOPS, FEATUREAVAILABLE_EFFECTS, FEATUREAVAILABLE_NORMALIZE_BPM_CALC, FEATUREAVAILABLE_MIDI_LIGHT_KEY_MAPPING, FEATUREAVAILABLE_TOV, FEATUREAVAILABLE_FREE_SPLASH_DEACTIVATE, FEATUREAVAILABLE_XFADE_BUTTONS, FEATUREAVAILABLE_MASTER_SECTION, FEATUREAVAILABLE_BASIC_EDITION, FEATUREAVAILABLE_PRODEMO1, FEATUREAVAILABLE_PRODEMO2, FEATUREAVAILABLE_PITCH, FEATUREAVAILABLE_ASIO, FEATUREAVAILABLE_SAMPLER, FEATUREAVAILABLE_BPM_SILENCE_CALC, FEATUREAVAILABLE_UMX_EXCHANGE, FEATUREAVAILABLE_VIDEO, FEATUREAVAILABLE_KARAOKE, FEATUREAVAILABLE_JUKEBOX, FEATUREAVAILABLE_BLACKLIST, FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER, FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT, FEATUREAVAILABLE_MUSIC_ENCRYPTION, FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE, FEATUREAVAILABLE_RIGHTS_MANAGEMENT, FEATUREAVAILABLE_VIDEO_SAMPLER, FEATUREAVAILABLE_FOUR_PLAYER, FEATUREAVAILABLE_MIXWAVEFORM, FEATUREAVAILABLE_FORCEINT };
  /**
   * This initializer runs after the constant declarations, so any value the constructors stored
   * here is replaced by 0 when class initialization finishes.
   */
  private static int swigNext = 0;
}
