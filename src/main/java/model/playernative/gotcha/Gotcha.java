package model.playernative.gotcha;

/**
 * Module class of the Gotcha engine binding: the mixdown constants and the entry to the engine's
 * system object. The format ids equal the ids of the formats the engine lists in
 * MixDownqueryXMLDescription.
 */
public class Gotcha {
  /** Mixdown format without a bitrate choice (WAV). */
  public final static int FORMAT_NO_BITRATE = 1;
  /** Mixdown format with a bitrate choice (MP3). */
  public final static int FORMAT_BITRATE = 2;
  /** Mixdown sent to a streaming server. */
  public final static int FORMAT_STREAMING = 3;
  /** Output type passed to MixDownopenFileURL when the mix goes to a server. */
  public final static int OUTPUT_STREAM = FORMAT_STREAMING;
  /** Streaming mode for a Shoutcast or Icecast server reached at a port. */
  public final static int MODE_SERVER = 1;
  /**
   * The mixdown uses this format unless another is chosen: WAV, which has no bitrate.
   */
  public final static int defaultMixdownFormatId = FORMAT_NO_BITRATE;

  public static GSystem GetGotchaSystemInstance() throws GException {
    // Each call wraps the engine's system handle in a new GSystem object.
    return new GSystem(GotchaJNI.Gotcha_GetGotchaSystemInstance());
  }
}
