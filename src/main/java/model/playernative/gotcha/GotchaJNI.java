package model.playernative.gotcha;

import java.nio.FloatBuffer;

import model.PlayerNative;

/**
 * Native entry points of the Gotcha engine binding. They live in the engine library, which
 * PlayerNative's static initializer loads; the first use of this class makes sure that has run.
 * The *_get methods hand out the enum codes of GResult, GFeature, GSoundSystem, GAOPTIONS and
 * GPositionGranularity.
 */
public class GotchaJNI {
  static {
    // This forces PlayerNative's static initializer, which loads the engine library. Without it
    // the first native call below fails with UnsatisfiedLinkError.
    PlayerNative.isInitialized();
  }

  /**
   * JNI binds these methods by package, class, name and signature. Renaming one, changing its
   * parameter types or moving the class breaks the link to the library. The long results are
   * native handles, which the wrapper classes keep and pass back as jarg1.
   */
  public final static native long Gotcha_GetGotchaSystemInstance() throws GException;
  public final static native long GSystem_retrievePlayerByID(long jarg1, int jarg2) throws GException;
  public final static native long GSystem_createPlayerGroup(long jarg1) throws GException;
  /**
   * Returns the system UUID as raw bytes.
   */
  public final static native byte[] GSystem_getUUID(long jarg1) throws GException;
  /**
   * jarg2 is the buffer size in MB.
   */
  public final static native void GSystem_setVideoImageBufferSize(long jarg1, long jarg2) throws GException;
  public final static native long GSystem_getVideoImageBufferSize(long jarg1) throws GException;
  public final static native long GSystem_getMinimalVideoImageBufferSize(long jarg1) throws GException;
  public final static native int GPlayer_getId(long jarg1) throws GException;
  /**
   * jarg2 is the position, jarg3 a GPositionGranularity code and jarg4 the sync flag.
   */
  public final static native void GPlayer_setPosition(long jarg1, long jarg2, int jarg3, boolean jarg4) throws GException;
  /**
   * jarg2 is a GPositionGranularity code and jarg3 asks for an interpolated position.
   */
  public final static native long GPlayer_getPosition(long jarg1, int jarg2, boolean jarg3) throws GException;
  /**
   * jarg2 is the position in microseconds and jarg3 the time.
   */
  public final static native void GPlayer_setVirtualVelocity(long jarg1, long jarg2, double jarg3) throws GException;
  public final static native void GPlayer_setTimePitch(long jarg1, float jarg2) throws GException;
  public final static native float GPlayer_getPitch(long jarg1) throws GException;
  public final static native float GPlayer_getTimePitch(long jarg1) throws GException;
  public final static native boolean GPlayer_isPlaying(long jarg1) throws GException;
  /**
   * jarg2 is the caller's buffer, jarg3 the count and jarg4 the channel. The returned int is a
   * GResult code.
   */
  public final static native int GPlayer_getSpectrum(long jarg1, FloatBuffer jarg2, int jarg3, int jarg4) throws GException;
  public final static native int GPlayer_getWaveData(long jarg1, FloatBuffer jarg2, int jarg3, int jarg4) throws GException;
  /**
   * jarg2 is the player's handle, or 0 for a null player.
   */
  public final static native void GPlayerGroup_addPlayer(long jarg1, long jarg2) throws GException;
  /**
   * Returns one position per player of the group, in the order the players were added, in the
   * units of the jarg2 granularity code.
   */
  public final static native long[] GPlayerGroup_getPositions(long jarg1, int jarg2) throws GException;

  /**
   * GResult codes. They are read from the library instead of being fixed here, so the Java side
   * uses the values the engine defines.
   */
  public final static native int OK_get();
  public final static native int DUMMY_get();
  public final static native int NOINIT_get();
  public final static native int NOPLAYER_get();
  public final static native int WRONGFILENAME_get();
  public final static native int FAIL_INVALID_PARAM_get();
  public final static native int INTERNAL_ERROR_get();
  public final static native int RECORDER_get();
  public final static native int FRAMESEARCHING_get();
  public final static native int NOCHANNELAVAIL_get();
  public final static native int WRONGLICENSE_get();
  public final static native int HACKERATTACK_get();
  public final static native int PUIDINVALID_get();
  public final static native int NOVALIDEQOBJECT_get();
  public final static native int NOTENOUGHMEMORY_get();
  public final static native int WRONGFMODVERSION_get();
  public final static native int UMREMIX_PLUGIN_NOT_FOUND_get();
  public final static native int UNSUPPORTED_FILE_FORMAT_get();
  public final static native int UMTIMESTRECH_PLUGIN_NOT_FOUND_get();
  public final static native int UMREMIX_PLUGIN_WRONG_VERSION_get();
  public final static native int UMTIMESTRECH_PLUGIN_WRONG_VERSION_get();
  public final static native int NOCDFOUND_get();
  public final static native int WRONG_BUFFER_SIZES_get();
  public final static native int BPMINVALID_get();
  public final static native int NOTENOUGHSAMPLERSLOTS_get();
  public final static native int NOSUCHSAMPLESLOT_get();
  public final static native int NOT_IMPLEMENTED_get();
  public final static native int NOREADERATTACHED_get();
  public final static native int POSSIBLE_DROPOUT_get();
  public final static native int NULLPOINTER_get();
  public final static native int CANTOPENFILE_get();
  public final static native int NOSUCHSYSTEM_get();
  public final static native int ACCELERATION_DISABLED_get();
  public final static native int QUICKTIME_MISSING_get();
  public final static native int WRONG_QUICKTIME_get();
  public final static native int QTIMAGEBUFFER_MISSING_get();
  public final static native int QTIMAGEBUFFER_SIZE_get();
  public final static native int WAVEACCESSDEACTIVATED_get();
  public final static native int VERSION_NOT_VALID_OLD_LICENSE_get();
  public final static native int FILENOTOPEN_get();
  public final static native int NOT_SUPPORTED_get();
  public final static native int NO_NEWIMAGE_get();

  /**
   * GFeature codes.
   */
  public final static native int FEATUREAVAILABLE_LOOPS_get();
  public final static native int FEATUREAVAILABLE_EFFECTS_get();
  public final static native int FEATUREAVAILABLE_NORMALIZE_BPM_CALC_get();
  public final static native int FEATUREAVAILABLE_MIDI_LIGHT_KEY_MAPPING_get();
  public final static native int FEATUREAVAILABLE_TOV_get();
  public final static native int FEATUREAVAILABLE_FREE_SPLASH_DEACTIVATE_get();
  public final static native int FEATUREAVAILABLE_XFADE_BUTTONS_get();
  public final static native int FEATUREAVAILABLE_MASTER_SECTION_get();
  public final static native int FEATUREAVAILABLE_BASIC_EDITION_get();
  public final static native int FEATUREAVAILABLE_PRODEMO1_get();
  public final static native int FEATUREAVAILABLE_PRODEMO2_get();
  public final static native int FEATUREAVAILABLE_PITCH_get();
  public final static native int FEATUREAVAILABLE_ASIO_get();
  public final static native int FEATUREAVAILABLE_SAMPLER_get();
  public final static native int FEATUREAVAILABLE_BPM_SILENCE_CALC_get();
  public final static native int FEATUREAVAILABLE_UMX_EXCHANGE_get();
  public final static native int FEATUREAVAILABLE_VIDEO_get();
  public final static native int FEATUREAVAILABLE_KARAOKE_get();
  public final static native int FEATUREAVAILABLE_JUKEBOX_get();
  public final static native int FEATUREAVAILABLE_BLACKLIST_get();
  public final static native int FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER_get();
  public final static native int FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT_get();
  public final static native int FEATUREAVAILABLE_MUSIC_ENCRYPTION_get();
  public final static native int FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE_get();
  public final static native int FEATUREAVAILABLE_RIGHTS_MANAGEMENT_get();
  public final static native int FEATUREAVAILABLE_VIDEO_SAMPLER_get();
  public final static native int FEATUREAVAILABLE_FOUR_PLAYER_get();
  public final static native int FEATUREAVAILABLE_MIXWAVEFORM_get();
  public final static native int FEATUREAVAILABLE_FORCEINT_get();

  /**
   * GSoundSystem codes.
   */
  public final static native int AUTODETECT_get();
  public final static native int DIRECTX_get();
  public final static native int WINMM_get();
  public final static native int WASAPI_get();
  public final static native int ASIO_get();
  public final static native int OSS_get();
  public final static native int ALSA_get();
  public final static native int ESD_get();
  public final static native int PULSEAUDIO_get();
  public final static native int COREAUDIO_get();
  public final static native int SOUNDSYSTEM_FORCEINT_get();

  /**
   * GAOPTIONS codes.
   */
  public final static native int GAOPTIONS_WAVEDATA_get();
  public final static native int GAOPTIONS_SILENCE_get();
  public final static native int GAOPTIONS_REPLAYGAIN_get();
  public final static native int GAOPTIONS_BEATTRACK_get();
  public final static native int GAOPTIONS_BEATCALCULATION_get();
  public final static native int GAOPTIONS_FILTEREDWAVEDATA_get();
  public final static native int GAOPTIONS_FORCEINT_get();

  /**
   * GPositionGranularity codes, the units in which GPlayer positions are set and read.
   */
  public final static native int MICROSECONDS_get();
  public final static native int MILLISECONDS_get();
  public final static native int SAMPLES_get();
  public final static native int GRANULARITY_FORCEINT_get();
}
