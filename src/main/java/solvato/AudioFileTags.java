package solvato;

import com.solvato.id3.MeterEnum;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldDataInvalidException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagField;
import org.jaudiotagger.tag.aiff.AiffTag;
import org.jaudiotagger.tag.asf.AsfFieldKey;
import org.jaudiotagger.tag.asf.AsfTag;
import org.jaudiotagger.tag.asf.AsfTagField;
import org.jaudiotagger.tag.asf.AsfTagTextField;
import org.jaudiotagger.tag.flac.FlacTag;
import org.jaudiotagger.tag.id3.AbstractID3v2Frame;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.id3.AbstractTagFrame;
import org.jaudiotagger.tag.id3.AbstractTagFrameBody;
import org.jaudiotagger.tag.id3.ID3v1Tag;
import org.jaudiotagger.tag.id3.ID3v22Tag;
import org.jaudiotagger.tag.id3.ID3v23Tag;
import org.jaudiotagger.tag.id3.framebody.FrameBodyCOMM;
import org.jaudiotagger.tag.id3.framebody.FrameBodyPOPM;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTIT3;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTXXX;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.mp4.Mp4FieldKey;
import org.jaudiotagger.tag.mp4.Mp4Tag;
import org.jaudiotagger.tag.mp4.field.Mp4TagReverseDnsField;
import org.jaudiotagger.tag.reference.GenreTypes;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTag;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTagField;
import org.jdesktop.swingx.util.GraphicsUtilities;

/**
 * This class is a wrapper for the jAudioTagger library.
 */
public class AudioFileTags implements AudioTags {

    private ID3v1Tag id3v1Tag;
    private AbstractID3v2Tag id3v2Tag;
    private String filePath;
    private AudioFile audioFile;
    private Tag tag;
    private boolean isMp3 = false;
    private boolean isAsf = false;
    private boolean isVorbis = false;
    private boolean isMp4 = false;
    private boolean isFlac = false;
    private static HashMap<Integer, Integer> starsToPopm = new HashMap<Integer, Integer>(6);
    private static HashMap<Integer, Integer> popmToStars = new HashMap<Integer, Integer>(6);
    private static final Pattern replaygainPatternVorbis = Pattern.compile("replaygain_track_gain\\|(.*)");
    private static final Pattern genreIdPattern = Pattern.compile("\\((\\d+)\\)");
    private static DecimalFormat bpmFormat = null;
    public static Pattern trackPattern = Pattern.compile("\\D*?(-?\\d+)\\D*?(-?\\d*)\\D*");

    private static Logger logger = Logger.getLogger(AudioFileTags.class.getName());

    /**
     * The tag is fixed at construction time. AIFF files without an ID3 tag and files with no tag
     * at all get a fallback ID3v2.3 tag filled from the file name's artist and title. MP3 files
     * always get an ID3v2 tag, built from ID3v1 when present. Nothing is written to disk until
     * saveTags.
     */
    private AudioFileTags(File file) throws Exception {
        this.filePath = file.getAbsolutePath();
        audioFile = AudioFileIO.read(file);
        tag = audioFile.getTag();
        AbstractID3v2Tag id3Tag;
        if (tag instanceof AiffTag) {
            // E. g. AIFF files may have no ID3 tag
            id3Tag = ((AiffTag) tag).getID3Tag();
            if (id3Tag == null) {
                ((AiffTag) tag).setID3Tag(createFallbackTag(this.filePath));
                tag = ((AiffTag) tag).getID3Tag();
                audioFile.setTag(tag);
            }
        }

        // When no tag exists, the fallback tag is used and the method returns early. None of the
        // format flags are set, so the custom-field setters only log.
        if (tag == null) {
            tag = createFallbackTag(this.filePath);
            this.id3v2Tag = (ID3v23Tag) tag;
            audioFile.setTag(tag);
            return;
        } else if (audioFile instanceof MP3File) {
            isMp3 = true;
            id3v1Tag = ((MP3File) audioFile).getID3v1Tag();
            id3v2Tag = ((MP3File) audioFile).getID3v2Tag();

            if (id3v2Tag == null) {
                // no ID3v2 tag: create one, from the ID3v1 data if present
                if (id3v1Tag != null) {
                    id3v2Tag = new ID3v23Tag(id3v1Tag);
                } else {
                    id3v2Tag = new ID3v23Tag();
                }
            }
            // The MP3's tag is switched to the ID3v2 tag, so later reads and writes go to ID3v2
            // rather than ID3v1.
            audioFile.setTag(id3v2Tag);
            tag = audioFile.getTag();
        } else if (tag instanceof VorbisCommentTag) {
            isVorbis = true;
        } else if (tag instanceof Mp4Tag) {
            isMp4 = true;
        } else if (tag instanceof AsfTag) {
            isAsf = true;
        } else if (tag instanceof FlacTag) {
            isFlac = true;
        }

        // This applies only to MP3 files that have both tags. An empty ID3v2 comment is replaced
        // by a non-empty ID3v1 comment.
        if (id3v2Tag != null && id3v1Tag != null) {
            // take the ID3v1 comment if the ID3v2 tag has none
            String commentId3v1 = id3v1Tag.getFirstComment();
            String commentId3v2 = this.getComments();
            if (commentId3v2 == null || (commentId3v2.isEmpty() && commentId3v1 != null && !commentId3v1.isEmpty())) {
                setComments(commentId3v1);
            }
        }
    }

    /**
     * A null value is stored as an empty string rather than being treated as "leave unchanged".
     * Formats that reject a field log a warning instead of throwing.
     */
    private static void setTagValue(Tag tag, final FieldKey key, String value) {
        try {
            if (value == null) {
                value = "";
            }
            tag.setField(key, value);
        } catch (UnsupportedOperationException ex) {
            logger.log(Level.WARNING, "", ex);
        } catch (FieldDataInvalidException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    private static ID3v23Tag createFallbackTag(String filePath) {
        FileNameTags fileNameTags = new FileNameTags(filePath);
        ID3v23Tag tag = new ID3v23Tag();
        try {
            tag.setField(FieldKey.ARTIST, fileNameTags.getArtist());
        } catch (FieldDataInvalidException ex1) {
            logger.log(Level.WARNING, "", ex1);
        }
        try {
            tag.setField(FieldKey.TITLE, fileNameTags.getTitle());
        } catch (FieldDataInvalidException ex1) {
            logger.log(Level.WARNING, "", ex1);
        }
        return tag;
    }

    /**
     * Returns the specified audio file's current ID3v2 Album.
     *
     * @return the album of specified audio file's ID3v2 tag
     *         <code>null</code> if the file has no ID3v2 tag yet
     */
    @Override
    public String getAlbum() {
        String value = getTagValue(tag, FieldKey.ALBUM);
        return value;
    }

    /**
     * Sets the ID3v2 Album of the audio file.
     *
     * @param album
     *            is the album to be set for the file's ID3V2 tag of given
     *            audio file.
     */
    @Override
    public void setAlbum(final String album) {
        setTagValue(tag, FieldKey.ALBUM, album);
    }

    /**
     * Returns current ID3v2 Artist of the specified audio File.
     *
     * @return the artist of specified audio file's ID3v2 tag
     *         <code>null</code> if the file has no ID3v2 tag yet
     */
    @Override
    public String getArtist() {
        return getTagValue(tag, FieldKey.ARTIST);
    }

    /**
     * Sets the given Artist in the audio file's ID3v2 tag.
     *
     * @param artist
     *            is the artist to write as ID3v2 artist to the audio file's
     *            ID3v2 tag.
     */
    @Override
    public void setArtist(final String artist) {
        setTagValue(tag, FieldKey.ARTIST, artist);
    }

    /**
     * Gets the specified audio file's ID3v2 BPM tag.
     *
     * @return the specified file's BPM tag as floating point number or
     *         <code>0.0</code> if there is no BPM tag yet.
     */
    @Override
    public double getBPM() {
        try {
            String value;

            // do we have a Bpm Tag?
            value = getTagValue(tag, FieldKey.BPM);

            if (value != null && value.length() > 0) {
                // parse Bpm tag value (maybe invalid string)
                // allow , as decimal separator, too.
                if (value.indexOf(',') > 0 && value.indexOf('.') < 0) {
                    value = value.replace(',', '.');
                }
                double d = Double.parseDouble(value);
                // Digit strings without a decimal point and above 400 are divided by 10 until they
                // fall to 400 or below. For example "1285" gives 128.5 and "12800" gives 128.0. A
                // value written with a point, such as "450.5", is returned unchanged.
                while (d > 400. && value.indexOf('.') < 0) {
                    d /= 10.;
                }
                return d;
            }

        } catch (NumberFormatException e) {
            // no valid number, so return a default value
        }
        return 0.0;
    }

    /**
     * Sets the specified audio file's ID3v2 BPM (beats per minute) timing
     * information using the specified <code>bpm</code> argument variable.
     *
     * @param bpm
     *            refers to a <code>double</code> holding value for the BPM
     *            timing information to be set in the ID3v2 tag.
     */
    @Override
    public void setBPM(final double bpm) {
        try {
            if (!isMp4) {
                // The write is skipped when the value equals the current parsed BPM. This
                // comparison relies on getBPM's normalisation, so a stored "1285" counts as equal
                // to 128.5.
                if (bpm != getBPM()) {
                    // bpmFormat always uses '.' as the separator and two decimals, regardless of
                    // the default locale. 128.456 is written as "128.46". The ".00" pattern drops
                    // a leading zero, so 0.5 becomes ".50".
                    tag.setField(FieldKey.BPM, bpmFormat.format(bpm));
                }
            } else {
                // MP4 stores the BPM as an integer
                final double roundBpm = Math.round(bpm);
                if (roundBpm == getBPM()) {
                    return;
                }
                tag.setField(FieldKey.BPM, String.valueOf((int) roundBpm));
            }
        } catch (FieldDataInvalidException ex) {
            logger.log(Level.INFO, "", ex);
        } catch (UnsupportedOperationException ex) {
            // BPM field not supported by this format
        }
    }

    /**
     * Gets the current comment lyrics of specified audio file's ID3v2 tag.
     *
     * @return specified file's comment lyrics or an empty string if the
     *         tag has currently no comment lyrics.
     */
    @Override
    public String getComments() {
        String comment = "";

        List fields = this.tag.getFields(FieldKey.COMMENT);
        if (fields != null) {
            for (Object frame : fields) {
                if (frame instanceof AbstractTagFrame) {
                    AbstractTagFrame tagFrame = (AbstractTagFrame) frame;
                    AbstractTagFrameBody frameBody = tagFrame.getBody();
                    if (frameBody instanceof FrameBodyCOMM) {
                        FrameBodyCOMM commentBody = (FrameBodyCOMM) frameBody;
                        // The first COMM frame with an empty or missing description wins
                        // immediately, even if an earlier frame was kept as a fallback.
                        if (commentBody.getDescription() == null || commentBody.getDescription().length() <= 0) {
                            return commentBody.getText();
                        }
                        if (commentBody.isItunesFrame()) {
                            // Ignore itunes comment
                            continue;
                        } else if (commentBody.isMediaMonkeyFrame()) {
                            // Ignore MediaMonkey comment
                            continue;
                        } else if (commentBody.getDescription().startsWith("iTun")) {
                            // Don't use iTunes comment fields
                            continue;
                        }
                    }
                }
                // Only the first frame that is not skipped is kept as a fallback, through its
                // toString. Frames without an empty description are considered only when no
                // description-less frame exists.
                if (comment == null || comment.length() <= 0) {
                    comment = frame.toString();
                }
            }
        }
        return comment;
    }

    /**
     * Sets comment lyrics of specified audio file's ID3v2 tag.
     *
     * @param comment
     *            are the words of comment lyrics to set
     */
    @Override
    public void setComments(final String comment) {
        setTagValue(tag, FieldKey.COMMENT, comment);
    }

    /**
     * Gets the current ID3v2 Genre of the specified audio file.
     *
     * @return specified file's current ID3v2 Genre or <code>null</code> if
     *         file has no genre.
     */
    @Override
    public String getGenreName() {
        String value = getTagValue(tag, FieldKey.GENRE);
        if (value != null && value.length() > 0) {
            // Genre is stored either as a bare numeric id, such as "17", or as a parenthesised id,
            // such as "(17)". Both forms are mapped to a name through GenreTypes. Any other text
            // is returned unchanged.
            if (Character.isDigit(value.codePointAt(0))) {
                try {
                    // A value like "1990s" starts with a digit but fails Integer.valueOf, so it is
                    // returned as is.
                    value = GenreTypes.getInstanceOf().getValueForId(Integer.valueOf(value));
                } catch (NumberFormatException nfe) {
                    // not a valid number
                }
            } else {
                final Matcher matcher = genreIdPattern.matcher(value);
                if (matcher.matches()) {
                    try {
                        // For ids unknown to GenreTypes, getValueForId's result replaces the
                        // value. The lookup result is returned even if it is null.
                        value = GenreTypes.getInstanceOf().getValueForId(Integer.valueOf(matcher.group(1)));
                    } catch (NumberFormatException nfe) {
                        // not a valid number
                    }
                }
            }
            return value;
        }
        return null;
    }

    /**
     * Sets the given genre as ID3v2 Genre in the audio file's ID3v2 tag.
     *
     * @param genre
     *            is the genre to set.
     */
    @Override
    public void setGenreName(final String genre) {
        setTagValue(tag, FieldKey.GENRE, genre);
    }

    /**
     * Gets the current ID3v2 Title of the specified audio file.
     *
     * @return the specified audio file's ID3v2 title tag or
     *         <code>null</code> if no ID3v2 tag available yet.
     */
    @Override
    public String getTitle() {
        String title = getTagValue(tag, FieldKey.TITLE);
        return title;
    }

    /**
     * Sets the given title as ID3v2 title in the audio file.
     *
     * @param title
     *            is the title to write to the ID3v2 file tag.
     */
    @Override
    public void setTitle(final String title) {
        setTagValue(tag, FieldKey.TITLE, title);
    }

    /**
     * Gets the year of the specified audio file's ID3v2 tag.
     *
     * @return the specified audio file's ID3v2 tag created by
     *         (TYER) year or <code>null</code> if the file has no ID3v2
     *         tag yet.
     */
    @Override
    public String getYear() {
        String year = getTagValue(tag, FieldKey.YEAR);
        return year;
    }

    /**
     * Sets the specified year (TYER) in the audio file's ID3v2 tag.
     *
     * @param year
     *            is the year as <code>String</code> to be written as
     *            ID3v2 created (TYER) field of the audio file's ID3v2 tag.
     */
    @Override
    public void setYear(final String year) {
        // An empty or null year leaves the existing year untouched instead of clearing it.
        if (year != null && year.length() > 0) {
            setTagValue(tag, FieldKey.YEAR, year);
        }
    }

    /**
     * Reads the specified audio file's ID3v2 composer tag.
     *
     * @return the specified file's ID3v2 composer tag or <code>null</code> if
     *         audio file still has no ID3v2 tag.
     */
    @Override
    public String getComposer() {
        return getTagValue(tag, FieldKey.COMPOSER);
    }

    /**
     * Sets the specified (named) string as composer in the given audio file's
     * ID3v2 tag.
     *
     * @param composer
     *            is the composer to set.
     */
    @Override
    public void setComposer(final String composer) {
        setTagValue(tag, FieldKey.COMPOSER, composer);
    }

    /**
     * Gets version for the specified audio file as read from ID3 tag.
     *
     * @return the specified audio file's current version (tag TIT3 in case of
     *         ID3v2) or <code>null</code>
     */
    @Override
    public String getVersion() {
        String result;
        try {
            result = tag.getFirst("TIT3");
            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Sets the specified audio file's version information.
     * A version tag may be used to mark remixes, as floor, ...
     *
     * @param version
     *            versionString to write to the audio file.
     */
    @Override
    public void setVersion(final String version) {
        // Version is written only as an ID3v2 TIT3 frame. Formats without an id3v2Tag are ignored.
        if (id3v2Tag == null) {
            return;
        }
        // An empty version removes the frame rather than writing an empty TIT3.
        if (version == null || version.length() <= 0) {
            id3v2Tag.removeFrame("TIT3");
            return;
        }
        AbstractID3v2Frame frame = id3v2Tag.createFrame("TIT3");
        // A text-encoding byte of 0 is passed with the version text.
        frame.setBody(new FrameBodyTIT3((byte) 0, version));
        id3v2Tag.setFrame(frame);
    }

    /**
     * Reads replay gain from file's ID3 tags.
     *
     * @return replay gain value.
     */
    @Override
    public double getReplayGain() {
        AbstractID3v2Frame frame;
        // 999 is the "no replay gain" sentinel returned by every branch that finds nothing or
        // cannot parse. setReplayGain treats 999 as "do not write".
        if (isMp4) {
            final Mp4TagReverseDnsField field = findReplayGainMp4Field();
            if (field != null) {
                final String value = field.getContent();
                return parseGainValue(value);
            }
        } else if (isAsf) {
            final AsfTag asfTag = (AsfTag) tag;
            @SuppressWarnings("unchecked")
            final Iterator<AsfTagField> iterator = asfTag.getAsfFields();
            while (iterator.hasNext()) {
                final AsfTagField field = iterator.next();
                if (field.getId().equals("replaygain_track_gain")) {
                    final String value = field.toString();
                    return parseGainValue(value);
                }
            }
        } else if (isVorbis || isFlac) {
            return getReplayGainFromField();
        } else if ((frame = findTxxxFrame("replaygain_track_gain")) != null) {
            final FrameBodyTXXX body = (FrameBodyTXXX) frame.getBody();
            // findTxxxFrame already matched the lowercased description, so this check repeats that
            // match.
            if (body.getDescription().toLowerCase().equals("replaygain_track_gain")) {
                final String value = body.getText();
                if (value == null) {
                    return 999;
                }
                return parseGainValue(value);
            }
        }
        return 999;
    }

    /**
     * Sets replay gain to the file's ID3 TXXX tag.
     *
     * @param replayGain new replay gain value
     */
    @Override
    public void setReplayGain(final double replayGain) {
        // The sentinel 999 means unknown gain, so nothing is written and nothing is removed.
        if (replayGain == 999) {
            return;
        } else if (isMp3) {
            // MP3 gain is stored as text with a " dB" suffix, for example "-6.5 dB".
            // parseGainValue strips the suffix on read.
            setTxxxValue("replaygain_track_gain", String.valueOf(replayGain) + " dB");
        } else if (isMp4) {
            final String gain = String.valueOf(replayGain);
            Mp4TagReverseDnsField field = findReplayGainMp4Field();
            if (field != null) {
                // field already exists
            } else {
                // A new MP4 gain field uses the com.solvato issuer. findReplayGainMp4Field
                // looks for the com.apple.iTunes issuer first and falls back to this one.
                field = new Mp4TagReverseDnsField(Mp4FieldKey.CUSTOM_1, gain);
                field.setIssuer("com.solvato");
                field.setDescriptor("replaygain_track_gain");
            }
            // MP4 gain is stored without a " dB" suffix, unlike MP3, ASF and Vorbis.
            field.setContent(gain);
            try {
                tag.setField(field);
            } catch (FieldDataInvalidException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        } else if (isAsf) {
            if (!(tag instanceof AsfTag)) {
                logger.warning("Tag is not AsfTag! tag=" + tag);
                return;
            }
            final AsfTag asfTag = (AsfTag) tag;
            // replayGain is never 999 here because of the early return, so only the first branch
            // runs.
            if (replayGain != 999) {
                final String value = String.valueOf(replayGain) + " dB";
                asfTag.setField(new AsfTagTextField("replaygain_track_gain", value));
            } else {
                asfTag.getFirstField("replaygain_track_gain");
            }
        } else if (isVorbis || isFlac) {
            // The lookup tries the lowercase key and then the uppercase one. New fields are added
            // uppercase, so files written here are found by the second lookup.
            VorbisCommentTagField field = (VorbisCommentTagField) findFieldIgnoreCase("replaygain_track_gain");
            if (field != null) {
                field.setContent(replayGain + " dB");
            } else {
                try {
                    if (!isFlac) {
                        ((VorbisCommentTag) tag).addField("replaygain_track_gain".toUpperCase(), replayGain + " dB");
                    } else {
                        ((FlacTag) tag).addField("replaygain_track_gain".toUpperCase(), replayGain + " dB");
                    }
                } catch (FieldDataInvalidException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        } else {
            logger.info("not yet implemented for media type " + FilePathHelper.getExtension(getFile()));
        }
    }

    /**
     * Gets the current audio file bitrate from properties.
     *
     * @return the specified file's bitrate
     */
    @Override
    public int getBitrate() {
        return (int) this.audioFile.getAudioHeader().getBitRateAsNumber();
    }

    /**
     * Sets the specified audio file's track and total tracks at once.
     *
     * @param track
     *            is the track info as string, e.g. "3/12"; the first number
     *            is the track number, the optional second the total tracks.
     */
    @Override
    public void setTrack(final String track) {
        final String trackText;
        final String totalText;
        // -1 means absent. When the text is null, empty or does not match, both fields are deleted
        // by the calls below.
        int trackNo = -1;
        int tracksTotal = -1;
        if (track != null && track.length() > 0) {
            // trackPattern accepts "3/12", giving 3 and 12, and "3", giving 3 and -1. The second
            // group may be empty, so a missing total becomes -1 and deletes TRACK_TOTAL.
            Matcher matcher = trackPattern.matcher(track);
            if (!matcher.matches()) {
                Logger.getLogger(getClass().getName()).info("trackFormat wrong: " + track);
            } else {
                trackText = matcher.group(1);
                totalText = matcher.group(2);
                if (trackText != null && trackText.length() > 0) {
                    try {
                        trackNo = Integer.parseInt(trackText);
                    } catch (NumberFormatException e) {
                        // nothing to do.
                    }
                }
                if (totalText != null && totalText.length() > 0) {
                    try {
                        tracksTotal = Integer.parseInt(totalText);
                    } catch (NumberFormatException e) {
                        // nothing to do.
                    }
                }
            }
        }
        // Track number and total are set independently. Either one may be deleted while the other
        // is written.
        setTrackNo(trackNo);
        setTracksTotal(tracksTotal);
    }

    /**
     * Gets the current audio file's track-info from file's ID3 tag.
     *
     * @return the specified audio file's track (info) or <code>-1</code> if
     *         the file doesn't contain a ID3 tag or if this tag doesn't
     *         contain a track information.
     */
    @Override
    public int getTrackNo() {
        final String value = getTagValue(tag, FieldKey.TRACK);
        if (value == null) {
            return -1;
        }
        try {
            // Plain integers are tried first. Locale-aware parsing below then accepts forms like
            // "3/12" by reading the leading "3".
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            //  not a valid int
        }
        try {
            Number number = NumberFormat.getIntegerInstance().parse(value);
            return number.intValue();
        } catch (ParseException e) {
            //  not a valid number
        }
        return -1;
    }

    /**
     * Sets the specified audio file's track number (info).
     *
     * @param iTrackNo
     *            is the track number to write for the given audio file.
     */
    @Override
    public void setTrackNo(int iTrackNo) {
        // -1 is the "absent" marker and deletes the field. Any other value is written only when it
        // differs from what is stored.
        if (iTrackNo == -1) {
            tag.deleteField(FieldKey.TRACK);
        } else if (iTrackNo != this.getTrackNo()) {
            setTagValue(tag, FieldKey.TRACK, String.valueOf(iTrackNo));
        }
    }

    /**
     * Gets the amount of total tracks from file's ID3 Tag.
     *
     * @return amount of total tracks as int value or <code>-1</code> if there is no ID3 tag or it doesn't
     *         contain a corresponding total track value in the specified format %NumberOfTotalTracks%
     */
    @Override
    public int getTracksTotal() {
        final String value = getTagValue(tag, FieldKey.TRACK_TOTAL);
        if (value == null) {
            return -1;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            //  not a valid int
        }
        try {
            Number number = NumberFormat.getIntegerInstance().parse(value);
            return number.intValue();
        } catch (ParseException e) {
            //  not a valid number
        }
        return -1;
    }

    /**
     * Sets the given amount of tracks in the specified audio file.
     *
     * @param iTracksTotal
     *            is the amount of total tracks to set in the audio file's
     *            ID3 tag.
     */
    @Override
    public void setTracksTotal(int iTracksTotal) {
        try {
            // Some formats throw UnsupportedOperationException for TRACK_TOTAL, and that is
            // swallowed below. setTrackNo has no such guard.
            if (iTracksTotal == -1) {
                tag.deleteField(FieldKey.TRACK_TOTAL);
            } else if (iTracksTotal != this.getTracksTotal()) {
                setTagValue(tag, FieldKey.TRACK_TOTAL, String.valueOf(iTracksTotal));
            }
        } catch (UnsupportedOperationException ex) {
            // not supported for this file format
        }
    }

    /**
     * Gets the current audio file's start-rating.
     *
     * @return the specified file's start-rating.
     */
    @Override
    public Integer getRating() {
        // The MP4 rating is stored as a plain number in a "RATING WMP" reverse-DNS field, not as
        // POPM.
        if (this.isMp4) {
            return this.getMp4Rating();
        }

        final AbstractID3v2Frame frame = this.findPopmFrame();

        if ((frame != null) && (frame.getBody() instanceof FrameBodyPOPM)) {
            final FrameBodyPOPM body = (FrameBodyPOPM) frame.getBody();
            final int rate = (int) body.getRating();
            // Only the exact POPM values in popmToStars map to stars. Any other byte, such as 200,
            // falls through to DEFAULT_RATING.
            final Integer stars = popmToStars.get(rate);
            if (stars != null) {
                return stars;
            }
        } else if (this.tag instanceof AsfTag) {
            return getAsfRating();
        }
        return TrackInfo.DEFAULT_RATING;
    }

    /**
     * Sets the given number of start-rating in the audio file's ID3v2 POPM
     * (Popularimeter) field.
     *
     * @param iStarCount
     *            is the number of stars to write as start-rating to the audio
     *            file.
     */
    @Override
    public void setRating(int iStarCount) {
        // Star counts 0 to 5 map to POPM bytes through starsToPopm. Any other number is used
        // unchanged as the raw rate.
        Integer rate = starsToPopm.get(iStarCount);
        if (rate == null) {
            rate = iStarCount;
        }
        if (this.isMp3) {
            // The default rating is compared against the already mapped POPM value, not the star
            // count. The two match only where the mapping is the identity.
            if ((rate == null) || TrackInfo.DEFAULT_RATING.equals(rate)) {
                this.id3v2Tag.removeFrame("POPM");
            } else {
                AbstractID3v2Frame frame = this.findPopmFrame();
                FrameBodyPOPM body = null;

                if (frame != null) {
                    if (frame.getBody() instanceof FrameBodyPOPM) {
                        body = (FrameBodyPOPM) frame.getBody();
                    }
                } else {
                    frame = this.id3v2Tag.createFrame("POPM");
                }

                // A new POPM body is created when the frame is new or its body is not POPM. The
                // play counter starts at 0.
                if (body == null) {
                    body = new FrameBodyPOPM("Windows Media Player 9 Series", rate, 0);
                    frame.setBody(body);
                }
                body.setRating(rate);
                this.id3v2Tag.setFrame(frame);
            }
        } else if (this.isVorbis) {
            // rating is not written to Vorbis comments
        } else if (this.isMp4) {
            // MP4 stores the mapped POPM value, for example 4 stars becomes 196, and
            // getMp4Rating maps it back to stars.
            String content = (rate == null || TrackInfo.DEFAULT_RATING.equals(rate)) ? "" : String.valueOf(rate);
            Mp4TagReverseDnsField field = this.findRatingWmpField();
            if (field != null) {
                // field already exists
            } else {
                field = new Mp4TagReverseDnsField(Mp4FieldKey.CUSTOM_1, content);
                field.setIssuer("com.apple.iTunes");
                field.setDescriptor("RATING WMP");
            }
            field.setContent(content);
            try {
                tag.setField(field);
            } catch (FieldDataInvalidException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        } else if (this.tag instanceof AsfTag) {
            AsfTag asfTag = (AsfTag) tag;

            // ASF stores the star count itself
            if (TrackInfo.DEFAULT_RATING.equals(iStarCount)) {
                asfTag.deleteField(AsfFieldKey.RATING);
            } else {
                asfTag.setRating(String.valueOf(iStarCount));
            }
        }
    }

    /**
     * All TXXX frames are rebuilt as a single list. The frame for this description is placed last
     * with the new text, and the other TXXX frames are kept. A null text drops the frame for this
     * description.
     */
    private void setTxxxValue(final String type, final String text) {
        final List<TagField> frameList = new ArrayList<TagField>();
        final List txxxList = getTxxxFields();
        AbstractID3v2Frame frame = findTxxxFrame(type);
        if (frame == null) {
            // createFrame builds a frame that is not attached to the tag. It is only added through
            // frameList below.
            frame = id3v2Tag.createFrame("TXXX");
        }

        if (txxxList != null && txxxList.contains(frame)) {
            txxxList.remove(frame);
        }
        if (txxxList != null) {
            for (Object field : txxxList) {
                frameList.add((AbstractID3v2Frame) field);
            }
        }
        if (frame != null) {
            FrameBodyTXXX body = (FrameBodyTXXX) frame.getBody();
            if (body == null) {
                body = new FrameBodyTXXX();
            }
            if (text != null) {
                body.setDescription(type);
                body.setText(text);
                frame.setBody(body);
                frameList.add(frame);
            }
        }
        // The old TXXX frames are removed before the rebuilt list is set, so the matching frame is
        // not duplicated.
        id3v2Tag.removeFrame("TXXX");
        id3v2Tag.setFrame("TXXX", frameList);
    }

    /**
     * Gets the current meter from file's tag.
     */
    @Override
    public MeterEnum getMeter() {
        if (isMp4) {
            // The key passed here already holds the "----:com.apple.iTunes:" prefix, and
            // findMp4Field prefixes it again. setMeter uses the same call, so reads and writes
            // stay consistent with each other.
            final Mp4TagReverseDnsField field = findMp4Field("----:com.apple.iTunes:solvato_meter");
            if (field != null) {
                final String value = field.getContent();
                return MeterEnum.getMeterFromID3Value(value);
            }
        } else if (isAsf) {
            final AsfTag asfTag = (AsfTag) tag;
            @SuppressWarnings("unchecked")
            Iterator<AsfTagField> iterator = asfTag.getAsfFields();
            while (iterator.hasNext()) {
                final AsfTagField field = iterator.next();
                if (field.getId().equals("solvato_meter")) {
                    final String value = field.toString();
                    return MeterEnum.getMeterFromID3Value(value);
                }
            }
        } else {
            AbstractID3v2Frame frame = findTxxxFrame("solvato_meter");
            if (frame == null) {
                return null;
            }
            FrameBodyTXXX body = (FrameBodyTXXX) frame.getBody();
            final String meterText = body.getText();
            if (meterText == null) {
                return null;
            }
            final MeterEnum meterFromID3Value = MeterEnum.getMeterFromID3Value(meterText);
            if (meterFromID3Value == null) {
                return null;
            }
            return meterFromID3Value;
        }
        return null;
    }

    /**
     * Sets the given meter (time signature) in the audio file's ID3 tag.
     *
     * @param meter is the meter to write as Meter Text Field into the file's ID3 tag.
     */
    @Override
    public void setMeter(final MeterEnum meter) {
        if (isMp3) {
            // A null meter removes the solvato_meter TXXX frame through setTxxxValue.
            setTxxxValue("solvato_meter", meter == null ? null : meter.id3Value);
        } else if (isMp4) {
            if (meter == null) {
                return;
            }
            Mp4TagReverseDnsField field = findMp4Field("----:com.apple.iTunes:solvato_meter");
            if (field != null) {
                // field already found
            } else {
                // A null meter on MP4 is ignored above, so meter is set here.
                field = new Mp4TagReverseDnsField(Mp4FieldKey.CUSTOM_1, meter.id3Value);
                field.setIssuer("com.apple.iTunes");
                field.setDescriptor("----:com.apple.iTunes:solvato_meter");
            }
            field.setContent(meter.id3Value);
            try {
                tag.setField(field);
            } catch (FieldDataInvalidException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        } else if (isAsf) {
            if (!(tag instanceof AsfTag)) {
                logger.warning("Tag is not AsfTag! tag=" + tag);
                return;
            }
            final AsfTag asfTag = (AsfTag) tag;
            if (meter != null) {
                asfTag.setField(new AsfTagTextField("solvato_meter", meter.id3Value));
            }
        } else {
            logger.info("not yet implemented for media type " + FilePathHelper.getExtension(getFile()));
        }
    }

    /**
     * Reads the rating stored in the AsfTag.
     *
     * @return value stored in the AsfTag - or the default rating
     */
    private int getAsfRating() {
        if (this.tag instanceof AsfTag) {
            final AsfTag asfTag = (AsfTag) this.tag;
            final String width = asfTag.getFirstRating();
            try {
                return Integer.valueOf(width);
            } catch (Exception ex) {
                // couldn't convert to int but doesn't matter at all
            }
        }
        return TrackInfo.DEFAULT_RATING;
    }

    @Override
    public final boolean save() {
        try {
            this.audioFile.commit();
            return true;
        } catch (Exception ex) {
            // Unsupported formats are told apart from write failures only by this message prefix
            // from the library.
            if (ex.getMessage() != null && ex.getMessage().startsWith("No Writer associated with this extension")) {
                logger.info("Writing of ID3 tags of File " + this.filePath
                    + " currently not supported");
            } else {
                logger.info("Failed writing id3 tag of File " + this.filePath
                    + ". File maybe locked. ");
            }
            return false;
        }
    }

    @Override
    public Image getPicture() {
        Artwork artwork = tag.getFirstArtwork();
        if (artwork != null) {
            try {
                return (Image) artwork.getImage();
            } catch (IOException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
        return null;
    }

    /**
     * Sets a Image as innerPicture tag to the given audio file. The given tagImage will be converted to a
     * BufferedImage.
     *
     * @param image is the image to be set.
     */
    @Override
    public void setPicture(Image image) {
        final BufferedImage bufferedImage;
        if (image instanceof BufferedImage) {
            bufferedImage = (BufferedImage) image;
        } else {
            bufferedImage = GraphicsUtilities.convertToBufferedImage(image);
        }
        setPictureFromBuffer(bufferedImage);
    }

    @Override
    public void setPicture(File file) {
        Artwork coverImage = null;
        try {
            coverImage = ArtworkFactory.createArtworkFromFile(file);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        if (coverImage == null) {
            return;
        }
        // Picture type 5 is set on the artwork before it is stored.
        coverImage.setPictureType(5);

        // replace the first artwork with the new one and write all artworks back.
        List<Artwork> artworkList = tag.getArtworkList();
        // Only the first artwork is replaced. Any others are kept and re-added in their original
        // order after all artwork fields are deleted.
        if (artworkList.size() > 0) {
            artworkList.set(0, coverImage);
        } else {
            artworkList.add(coverImage);
        }
        tag.deleteArtworkField();
        try {
            for (Artwork artwork : artworkList) {
                tag.addField(artwork);
            }
        } catch (FieldDataInvalidException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        audioFile.setTag(tag);
        try {
            // Unlike the other setters, this writes the file immediately instead of waiting for
            // saveTags.
            audioFile.commit();
        } catch (CannotWriteException ex2) {
            logger.log(Level.WARNING, "", ex2);
        }
    }

    @Override
    public byte[] getPictureData() {
        Artwork artwork = tag.getFirstArtwork();
        if (artwork != null) {
            return artwork.getBinaryData();
        }
        return null;
    }

    /**
     * Writes the image to a temporary PNG file and sets it as picture.
     */
    private void setPictureFromBuffer(BufferedImage image) {
        File file;
        try {
            // The image goes through a temporary PNG file because the artwork is built with
            // ArtworkFactory.createArtworkFromFile. The file is deleted after use, or on exit if
            // deletion fails.
            file = File.createTempFile("solvato-", ".png");
            ImageIO.write(image, "png", file);
            setPicture(file);
            if (!file.delete()) {
                file.deleteOnExit();
            }
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    /**
     * Returns the star rating stored in the MP4 "RATING WMP" field.
     */
    private Integer getMp4Rating() {
        Mp4TagReverseDnsField field = findRatingWmpField();
        if (field != null) {
            final String slot = field.getContent();
            if (slot != null) {
                try {
                    final Integer stored = Integer.valueOf(slot);
                    final Integer stars = popmToStars.get(stored);
                    return stars != null ? stars : stored;
                } catch (NumberFormatException ex) {
                    // not an int, nothing to do
                }
            }
        }
        return TrackInfo.DEFAULT_RATING;
    }

    private List<TagField> getTxxxFields() {
        List list;
        // ID3v2.2 uses three-letter frame ids, so user text frames are "TXX" there and "TXXX" in
        // later versions.
        if (tag instanceof ID3v22Tag) {
            list = tag.getFields("TXX");
        } else {
            list = tag.getFields("TXXX");
        }
        return list;
    }

    private AbstractID3v2Frame findTxxxFrame(final String search) {
        final List<TagField> txxxList = getTxxxFields();
        if (txxxList != null) {
            for (TagField field : txxxList) {
                if (field instanceof AbstractID3v2Frame) {
                    AbstractID3v2Frame frame = (AbstractID3v2Frame) field;
                    if (frame.getBody() instanceof FrameBodyTXXX) {
                        FrameBodyTXXX body = (FrameBodyTXXX) frame.getBody();
                        // The description is lowercased before comparing, so the search keys
                        // passed in must be lowercase.
                        if (body.getDescription().toLowerCase().equals(search)) {
                            return frame;
                        }
                    }
                }
            }
        }
        return null;
    }

    private Mp4TagReverseDnsField findReplayGainMp4Field() {
        TagField field = tag.getFirstField("----:com.apple.iTunes:replaygain_track_gain");
        if (field == null) {
            // fall back to the com.solvato issuer
            field = tag.getFirstField("----:com.solvato:replaygain_track_gain");
        }
        return field != null ? (Mp4TagReverseDnsField) field : null;
    }

    private Mp4TagReverseDnsField findMp4Field(final String key) {
        final String fullKey = String.format("----:%s:%s", "com.apple.iTunes", key);
        final TagField field = tag.getFirstField(fullKey);
        return field != null ? (Mp4TagReverseDnsField) field : null;
    }

    private Mp4TagReverseDnsField findRatingWmpField() {
        TagField field = tag.getFirstField("----:com.apple.iTunes:RATING WMP");
        return field != null ? (Mp4TagReverseDnsField) field : null;
    }

    private static double parseGainValue(final String value) {
        if (value == null) {
            return 999;
        }
        // Gain text like " -6.50 dB " is trimmed and cut at the first space, leaving "-6.50",
        // which parses to -6.5. Text that does not parse gives 999.
        String slot = value.trim();
        int i = slot.indexOf(" ");
        if (i > 0) {
            slot = slot.substring(0, i);
        }
        try {
            return Double.valueOf(slot);
        } catch (NumberFormatException ex) {
            // not a valid number, can't parse.
            return 999;
        }
    }

    private TagField findFieldIgnoreCase(final String key) {
        TagField field;
        if ((field = tag.getFirstField(key)) == null) {
            field = tag.getFirstField(key.toUpperCase());
        }
        return field;
    }

    private double getReplayGainFromField() {
        TagField field = findFieldIgnoreCase("replaygain_track_gain");
        if (field != null) {
            if (field instanceof VorbisCommentTagField) {
                return parseGainValue(((VorbisCommentTagField) field).getContent());
            } else {
                try {
                    // Non-Vorbis raw content is decoded with the platform default charset.
                    return parseGainValue(new String(field.getRawContent()));
                } catch (UnsupportedEncodingException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return 999;
    }

    /**
     * A present field returns its first value as is. Otherwise an empty or blank value is reported
     * as null. Unsupported keys, as in some AIFF ID3 tags, also give null.
     */
    private String getTagValue(Tag tag, final FieldKey key) {
        TagField value = null;
        try {
            value = tag.getFirstField(key);
        } catch (UnsupportedOperationException ignore) {
            // don't care for unsupported operation and return null.
            // we may access the tags of AIFF files whichs id3 tag doesn't support all fields.
        } catch (Exception ex) {
            logger.log(Level.WARNING, "", ex);
        }
        if (value != null) {
            return tag.getFirst(key);
        } else {
            try {
                String str = tag.getFirst(key);
                if (str == null) {
                    return null;
                }
                if (str.isEmpty()) {
                    return null;
                }
                if (str.trim().isEmpty()) {
                    return null;
                }
                return str;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private File getFile() {
        return new File(filePath);
    }

    private AbstractID3v2Frame findPopmFrame() {
        final TagField field = this.tag.getFirstField("POPM");

        if ((field != null) && field instanceof AbstractID3v2Frame) {
            return (AbstractID3v2Frame) field;
        }
        return null;
    }

    /**
     * @return timestamp of when the track was last played.
     */
    @Override
    public long getLastPlayed() {
        if (isMp4) {
            return getMp4LastPlayed();
        } else if (isAsf) {
            return getAsfLastPlayed();
        } else {
            AbstractID3v2Frame frame;
            if ((frame = findTxxxFrame("solvato_last_played")) != null) {
                FrameBodyTXXX body = (FrameBodyTXXX) frame.getBody();
                final String val = body.getText();
                if (val == null) {
                    return -1;
                }
                try {
                    return Long.valueOf(val);
                } catch (NumberFormatException e) {
                    logger.log(Level.INFO, "", e);
                }
            }
        }
        return -1;
    }

    /**
     * Sets a timestamp as to when the track was last played. Can
     * be used to disregard tracks not played for a long time.
     */
    @Override
    public void setLastPlayed(final long lastPlayed) {
        if (isMp3) {
            setTxxxValue("solvato_last_played", String.valueOf(lastPlayed));
        } else if (isMp4) {
            Mp4TagReverseDnsField field = findMp4Field("solvato_last_played");
            if (field != null) {
                // field already found
            } else {
                field = new Mp4TagReverseDnsField(Mp4FieldKey.CUSTOM_2, String.valueOf(lastPlayed));
                field.setIssuer("com.apple.iTunes");
                field.setDescriptor("solvato_last_played");
            }
            field.setContent(String.valueOf(lastPlayed));
            try {
                tag.setField(field);
            } catch (FieldDataInvalidException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        } else if (isAsf) {
            if (!(tag instanceof AsfTag)) {
                logger.warning("Tag is not AsfTag! tag=" + tag);
                return;
            }
            final AsfTag asfTag = (AsfTag) tag;
            if (lastPlayed != -1) {
                asfTag.setField(new AsfTagTextField("solvato_last_played", String.valueOf(lastPlayed)));
            }
        } else {
            logger.info("not yet implemented for media type " + FilePathHelper.getExtension(getFile()));
        }
    }

    /**
     * @return timestamp of most recent MP4 track play.
     */
    private long getMp4LastPlayed() {
        Mp4TagReverseDnsField field = findMp4Field("solvato_last_played");
        if (field != null) {
            try {
                return Long.valueOf(field.getContent());
            } catch (NumberFormatException e) {
                logger.log(Level.INFO, "", e);
            }
        }
        return -1;
    }

    /**
     * @return timestamp of most recent ASF track play.
     */
    private long getAsfLastPlayed() {
        final AsfTag asfTag = (AsfTag) tag;
        @SuppressWarnings("unchecked")
        final Iterator<AsfTagField> iterator = asfTag.getAsfFields();
        while (iterator.hasNext()) {
            final AsfTagField field = iterator.next();
            if (field.getId().equals("solvato_last_played")) {
                try {
                    return Long.valueOf(field.toString());
                } catch (NumberFormatException e) {
                    logger.log(Level.INFO, "", e);
                }
            }
        }
        return -1;
    }

    @Override
    public String getDanceStyle() {
        if (isMp4) {
            Mp4TagReverseDnsField field = findMp4Field("solvato_dancestyle");
            if (field != null) {
                return field.getContent();
            } else {
                return null;
            }
        } else if (isAsf) {
            final AsfTag asfTag = (AsfTag) tag;
            final Iterator<AsfTagField> iterator = asfTag.getAsfFields();
            while (iterator.hasNext()) {
                final AsfTagField field = iterator.next();
                if (field.getId().equals("solvato_dancestyle")) {
                    return field.toString();
                }
            }
            return null;
        } else {
            AbstractID3v2Frame frame = findTxxxFrame("solvato_dancestyle");
            if (frame != null) {
                FrameBodyTXXX body = (FrameBodyTXXX) frame.getBody();
                final String danceStyle = body.getText();
                if (danceStyle == null) {
                    return null;
                }
                return danceStyle;
            } else {
                return null;
            }
        }
    }

    @Override
    public void setDanceStyle(String value) {
        if (value == null) {
            return;
        }
        if (isMp3) {
            setTxxxValue("solvato_dancestyle", value);
        } else if (isMp4) {
            Mp4TagReverseDnsField field = findMp4Field("solvato_dancestyle");
            if (field != null) {
                // Field already found
            } else {
                field = new Mp4TagReverseDnsField(Mp4FieldKey.CUSTOM_1, value);
                field.setIssuer("com.apple.iTunes");
                field.setDescriptor("solvato_dancestyle");
            }
            field.setContent(value);
            try {
                tag.setField(field);
            } catch (FieldDataInvalidException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        } else if (isAsf) {
            if (!(tag instanceof AsfTag)) {
                logger.warning("Tag is not AsfTag! tag=" + tag);
                return;
            }
            final AsfTag asfTag = (AsfTag) tag;
            if (value != null) {
                asfTag.setField(new AsfTagTextField("solvato_dancestyle", value));
            }
        } else {
            logger.info("not yet implemented for media type " + FilePathHelper.getExtension(getFile()));
        }
    }

    static {
        // The decimal separator is forced to '.' so BPM text does not depend on the user's locale.
        // getBPM also accepts ',' when reading.
        bpmFormat = new DecimalFormat(".00");
        DecimalFormatSymbols sym = DecimalFormatSymbols.getInstance();
        sym.setDecimalSeparator('.');
        bpmFormat.setDecimalFormatSymbols(sym);

        /*
         * number of stars as integer value mapped to POPM value
         */
        starsToPopm.put(0, 0);
        starsToPopm.put(1, 1);
        starsToPopm.put(2, 64);
        starsToPopm.put(3, 128);
        starsToPopm.put(4, 196);
        starsToPopm.put(5, 255);

        /*
         * POPM value mapped to number of stars as integer
         */
        popmToStars.put(0, 0);
        popmToStars.put(1, 1);
        popmToStars.put(64, 2);
        popmToStars.put(128, 3);
        popmToStars.put(196, 4);
        popmToStars.put(255, 5);
    }

    public AudioFileTags(String fileNme) throws Exception {
        this(new File(fileNme));
    }

}
