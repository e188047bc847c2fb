/*
 * Wraps a native audio engine (PlayerNative) and its companion player API (Gotcha) behind the
 * PlaybackEngine contract. Static methods handle engine-wide work: audio engine setup, soundcard
 * and driver lists, file analysis (length, ReplayGain, BPM, silence), sampler slots, mixdown,
 * master EQ and levels, and edition queries. Each instance drives one deck, identified by
 * playerId. Calls guarded by PlaybackEngine.debugEnabled return stub values without touching the
 * native layer, and cleanup sets that flag for the whole process. Native calls return status codes
 * where 1 means success, and data comes back through small output buffers, several of them static
 * and shared. Some setters store a value only after the native call succeeds, while others, such
 * as setPaused and the EQ setters, store it regardless.
 */
package solvato;

import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.model.pn.WaveAnalyzerOptions;
import com.solvato.model.pn.WaveAnalyzerResult;
import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.model.pn.mixdownformat.MixdownFormats;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.PlayerNative;
import model.VideoFrameInfo;
import model.playernative.gotcha.GException;
import model.playernative.gotcha.GFeature;
import model.playernative.gotcha.GPlayer;
import model.playernative.gotcha.GPositionGranularity;
import model.playernative.gotcha.Gotcha;

import org.simpleframework.xml.core.Persister;

/**
 * Uses logger, debugEnabled, loopStart, loopEnd and the eq*Killed flags without declaring them, so
 * these come from PlaybackEngine.
 */
public class NativePlayer extends PlaybackEngine {
    /**
     * Skips the platform and version key checks at startup (StartupController). Never set.
     */
    public static boolean bypassChecks = false;
	/**
	 * Set by cleanup and read by shutdownEngine, so shutting down any deck runs the native cleanup
	 * at most once.
	 */
	private static boolean cleanedUp = false;
	/**
	 * One-slot buffer shared by calcSongLength and getSongLength; the native call writes the
	 * length into slot 0, and the method then reads it back.
	 */
	private static IntBuffer lengthOut = SwingInvoker.allocateIntBuffer(1);
    /**
     * Reused by every calcReplayGain call; the method is synchronized, so two analyses never write
     * this slot at the same time.
     */
    private static FloatBuffer gainOut = SwingInvoker.allocateFloatBuffer(1);
    /**
     * Allocated on the first calcBpm call and reused after that.
     */
    private static FloatBuffer bpmOut = null;
    /**
     * Passed together with the output latency to SetBufferSizesMS in initAudioEngine; nothing in
     * this class changes it.
     */
    private static int bufferSizeMs = 10000;
    /**
     * The defaults here, 20 and 60, match the values initAudioEngine substitutes for a -1
     * argument. That method overwrites these fields on every call.
     */
    private static int outputLatencyMs = 20;
    private static int inputLatencyMs = 60;
    private static MixerQuality mixerQuality = MixerQuality.MIXER_QUALITY_NORMAL;
    private static TimeStretchQuality timeStretchQuality = TimeStretchQuality.TIMESTRETCHING_QUALITY_COMPROMISE;
    private static FrequencyOption frequency = FrequencyOption.FREQUENCY_44100;
    /**
     * Only BPM_STRAIGHT matters to setBeatOptions: it turns the value into the boolean flag passed
     * to setupBeatOptionsEx.
     */
    private static BpmMethod bpmMode;
    private static int asioDevice;
    /**
     * Static maps keyed by playerId, so each deck id has one entry no matter how many instances
     * use it; setVinylVelocity and addVirtualOffset fill them.
     */
    private static HashMap<Integer, Long> savedPositions;
    private static HashMap<Integer, Long> virtualOffsets;
    private static HashMap<Integer, Long> lastVirtualUpdate;
    private static int[] eqBandFrequencies;
    private static IntBuffer samplePositionOut;
    private static IntBuffer sampleLengthOut;
    private static IntBuffer mixDownLevelsOut;
    private static IntBuffer masterLevelsOut;
    /**
     * -1 until the soundcards have been counted, either by getSoundcards or lazily in loadPath.
     */
    private static int soundcardCount;
    private static SoundSystem soundSystem;
    private static BPMRange beatOptions;
    /**
     * Holds the int value of a BPMAnalysisPrecision, passed both to the beat-option setup and to
     * CalcBPMUnicode.
     */
    private static int beatMode;
    /**
     * Null until the first query; the get methods then fill them once and cache them.
     */
    private static TreeSet<String> supportedVideoExtensions;
    private static TreeSet<String> supportedAudioExtensions;
    /**
     * Stays null in debug mode or when the constructor's lookup throws. seekTo,
     * getPositionPercent, setTempoPercent and the virtual-velocity methods call it directly.
     */
    private GPlayer gotchaPlayer;
    /**
     * Non-null only after a successful loadPath. A failed load or a successful unload sets it back
     * to null, and hasSource, getFile, getPath and reload all read it.
     */
    public String filePath;
    public int playerId;
    private VideoFrameInfo videoFrameInfo;
    private boolean pitchEnabled = true;
    /**
     * Kept by play, setPaused and stopPlayer. togglePause and getElapsedPlayTime rely on this flag
     * rather than on the engine's own state.
     */
    public boolean paused = false;
    /**
     * Wall-clock milliseconds at the last start or resume, and 0 while paused or stopped.
     */
    private long playStartTime;
    /**
     * Starts at 1.0 and is updated only when setVinylVelocity succeeds; addVirtualOffset refuses
     * to run unless it is exactly 0.0.
     */
    public double virtualVelocity;
    private double pitchPercent;
    private double tempoPercent;
    public long cuePoint;
    /**
     * Soundcard indices passed to PlayerNative.Load. loadPath resets either one to 0 when it is
     * not below the counted number of cards.
     */
    public int mainSoundcard;
    public int monitorSoundcard;
    /**
     * The last requested band values, kept even while a band is killed, so that unkilling can
     * restore them.
     */
    private int eqHighValue;
    private int eqMidValue;
    private int eqLowValue;
    /**
     * 0 before a load and after a failed load or an unload. It is -1 when the load succeeded but
     * the length query did not.
     */
    private long fileLength;
    private boolean pendingFlag;
    /**
     * Set by frameSearch and cleared only by endFrameSearch.
     */
    public boolean frameSearching;
    /**
     * Per-deck output buffers: levels has two slots, and position, length and volume have one slot
     * each.
     */
    private IntBuffer levelsOut;
    private IntBuffer positionOut;
    private IntBuffer fileLengthOut;
    private IntBuffer volumeOut;
    private long frameSearchPosition;
    private boolean flangerEnabled;
    private boolean filterEnabled;
    private boolean resonanceEnabled;
    private int resonanceValue;
    /**
     * Mirror the engine's filter state: enableHighPass and enableLowPass change them only when the
     * native call returns 1, and applyFilterSweep reads them.
     */
    private boolean highPassOn;
    private boolean lowPassOn;
    
    static {
        NativePlayer.bpmMode = BpmMethod.BPM_STANDARD;
        NativePlayer.asioDevice = 0;
        // Created once for the class, so their entries outlive any single NativePlayer instance.
        NativePlayer.savedPositions = new HashMap<Integer, Long>();
        NativePlayer.virtualOffsets = new HashMap<Integer, Long>();
        NativePlayer.lastVirtualUpdate = new HashMap<Integer, Long>();
        // 31 one-third-octave centre frequencies from 20 Hz to 20 kHz. addMasterEqBands adds them
        // in this order, so master band i sits at eqBandFrequencies[i].
        NativePlayer.eqBandFrequencies = new int[] { 20, 25, 32, 40, 50, 63, 80, 100, 125, 160, 200, 250, 315, 400, 500, 630, 800, 1000, 1250, 1600, 2000, 2500, 3150, 4000, 5000, 6300, 8000, 10000, 12500, 16000, 20000 };
        NativePlayer.mixDownLevelsOut =  SwingInvoker.allocateIntBuffer(2);
        // The -1 sentinel tells loadPath that the soundcards still have to be counted.
        NativePlayer.soundcardCount = -1;
        NativePlayer.soundSystem = SoundSystem.AUTODETECT;
        NativePlayer.beatOptions = BPMRange.BPM_STANDARD;
        NativePlayer.beatMode = BPMAnalysisPrecision.MEDIUM.value;
        NativePlayer.masterLevelsOut =  SwingInvoker.allocateIntBuffer(2);
    }
    
    public NativePlayer(final int playerId) {
        // Public entry point; it always delegates with PLAYER_GROUP_UNSET.
        this(playerId, PlayerGroup.PLAYER_GROUP_UNSET);
    }
    
    private NativePlayer(final int playerId, final PlayerGroup group) {
        this.virtualVelocity = 1.0;
        this.pitchPercent = 100.0;
        this.tempoPercent = 100.0;
        this.cuePoint = 0L;
        this.mainSoundcard = 1;
        this.monitorSoundcard = 1;
        // Each band starts at 5000, the same value addMasterEqBands gives every master band.
        this.eqHighValue = 5000;
        this.eqMidValue = 5000;
        this.eqLowValue = 5000;
        this.pendingFlag = false;
        this.volumeOut =  SwingInvoker.allocateIntBuffer(1);
        this.flangerEnabled = false;
        this.filterEnabled = false;
        this.resonanceEnabled = false;
        this.resonanceValue = 0;
        this.highPassOn = false;
        this.lowPassOn = false;
        this.playerId = playerId;
        NativePlayer.logger.info("Creating new player " + playerId);
        this.levelsOut =  SwingInvoker.allocateIntBuffer(2);
        this.fileLengthOut =  SwingInvoker.allocateIntBuffer(1);
        this.positionOut =  SwingInvoker.allocateIntBuffer(1);
         SwingInvoker.allocateFloatBuffer(1);
        // In debug mode no Gotcha player is looked up, and gotchaPlayer stays null.
        if (!PlaybackEngine.debugEnabled) {
            try {
                this.gotchaPlayer = Gotcha.GetGotchaSystemInstance().retrievePlayerByID(this.playerId);
            }
            catch (GException e) {
                // On failure the exception is only logged, and the instance is still built with
                // gotchaPlayer null.
                NativePlayer.logger.log(Level.WARNING, "", e);
            }
        }
    }

    /**
     * Updates the stored beat settings and pushes them to the engine. A null argument keeps the
     * stored value, so a caller can change one setting alone. In debug mode it returns true before
     * storing anything.
     */
    public static boolean setBeatOptions(final BPMRange bpmRange, final BPMAnalysisPrecision precision, final BpmMethod bpmMode) {
        if (PlaybackEngine.debugEnabled) {
            return true;
        }
        if (bpmRange != null) {
            NativePlayer.beatOptions = bpmRange;
        }
        if (precision != null) {
            NativePlayer.beatMode = precision.value;
        }
        if (bpmMode != null) {
            NativePlayer.bpmMode = bpmMode;
        }
        long state;
        try {
            // The extended call also passes whether the BPM method is BPM_STRAIGHT. A result of 1
            // is the only success.
            if ((state = PlayerNative.setupBeatOptionsEx(NativePlayer.beatMode, NativePlayer.beatOptions.minBpm, NativePlayer.beatOptions.maxBpm, NativePlayer.bpmMode == BpmMethod.BPM_STRAIGHT)) == 1L) {
                return true;
            }
            NativePlayer.logger.warning("Can't set beat options -> ERROR-CODE: " + state);
            return false;
        }
        catch (UnsatisfiedLinkError e) {
            try {
                if ((state = PlayerNative.setupBeatOptions(NativePlayer.beatMode, NativePlayer.beatOptions.minBpm, NativePlayer.beatOptions.maxBpm)) != 1L) {
                    NativePlayer.logger.warning("Can't set beat options -> ERROR-CODE: " + state);
                    return false;
                }
            }
            catch (UnsatisfiedLinkError e2) {
                NativePlayer.logger.warning("PlayerNative without setupBeatOptions");
                return false;
            }
            // This path returns false even when the older call reported 1, so callers see false
            // whenever the extended entry point is missing.
            NativePlayer.logger.warning("PlayerNative without setupBeatOptionsEx");
            return false;
        }
    }
    
    /**
     * Synchronized on the class because every call shares lengthOut. It returns 0 both on a native
     * error and in debug mode, so callers cannot tell these apart from a length of 0.
     */
    public static synchronized long calcSongLength(final String source) {
        if (PlaybackEngine.debugEnabled) {
            return 0L;
        }
        long state;
        if ((state = PlayerNative.CalcSongLength(source, NativePlayer.lengthOut, 1)) != 1L) {
            NativePlayer.logger.info("Couldn't calc song length for " + source + " -> ERROR-CODE: " + state);
            return 0L;
        }
        return NativePlayer.lengthOut.get(0);
    }
    
    /**
     * Clears the shared gain slot, lets the native analysis fill it while reporting progress to
     * the setter, and reads it back. A failure returns 0.0, the same as a gain of 0.
     */
    public static synchronized float calcReplayGain(final String source, final NativeSwingSetter iGotchaProgressBar, final IntBuffer cancel) {
        if (PlaybackEngine.debugEnabled) {
            return 0.0f;
        }
        NativePlayer.logger.info("CalcReplayGain for " + source);
        NativePlayer.gainOut.put(0, 0.0f);
        long state;
        if ((state = PlayerNative.CalcReplayGainUnicode(source, NativePlayer.gainOut, 1, iGotchaProgressBar, cancel)) != 1L) {
            NativePlayer.logger.warning("Couldn't calc ReplayGain for " + source + " -> ERROR-CODE: " + state);
            return 0.0f;
        }
        NativePlayer.logger.fine("ReplayGain = " + NativePlayer.gainOut.get(0));
        return NativePlayer.gainOut.get(0);
    }
    
    /**
     * Uses the stored beatMode precision. Unlike the other analyses, it reports failure by
     * throwing BpmException with the native code instead of returning a default.
     */
    public static synchronized float calcBpm(final String source, final NativeSwingSetter iGotchaProgressBar, final IntBuffer cancel) throws BpmException {
        if (PlaybackEngine.debugEnabled) {
            return 0.0f;
        }
        NativePlayer.logger.info("CalcBPM for " + source);
        if (NativePlayer.bpmOut == null) {
            NativePlayer.bpmOut =  SwingInvoker.allocateFloatBuffer(1);
        }
        NativePlayer.bpmOut.put(0, 0.0f);
        long state;
        if ((state = PlayerNative.CalcBPMUnicode(source, NativePlayer.bpmOut, 1, iGotchaProgressBar, cancel, NativePlayer.beatMode, null)) != 1L) {
            NativePlayer.logger.warning("Couldn't calc bpm value for file " + source + " -> ERROR-CODE: " + state);
            throw new BpmException(state);
        }
        return NativePlayer.bpmOut.get(0);
    }
    
    /**
     * Builds a new TreeSet from the cached audio set and adds the video set, so the cached sets
     * are not modified. The duplicate "lnk" appears once.
     */
    public static AbstractSet<String> getSupportedFiles() {
        AbstractSet<String> getSupportedAudioFiles;
        (getSupportedAudioFiles = new TreeSet<String>(getSupportedAudioFiles())).addAll(getSupportedVideoFiles());
        return getSupportedAudioFiles;
    }
    
    /**
     * Parses the native list on the first call, for example "mp3|wav" gives {lnk, m3u, mp3, wav},
     * with "lnk" and "m3u" added by hand.
     */
    public static AbstractSet<String> getSupportedAudioFiles() {
        if (NativePlayer.supportedAudioExtensions == null) {
            NativePlayer.supportedAudioExtensions = new TreeSet<String>();
            String replace;
            // The empty set is stored before the query, so in debug mode or after an empty native
            // answer it stays empty and is never queried again.
            if (!PlaybackEngine.debugEnabled && (replace = PlayerNative.GetSupportedAudioFiles()) != null && replace.length() > 0) {
                final String[] split = replace.split("\\|");
                NativePlayer.supportedAudioExtensions.addAll(Arrays.asList(split));
                NativePlayer.supportedAudioExtensions.add("lnk");
                NativePlayer.supportedAudioExtensions.add("m3u");
            }
        }
        return NativePlayer.supportedAudioExtensions;
    }
    
    /**
     * Works like getSupportedAudioFiles, but adds only "lnk" to the native list.
     */
    public static AbstractSet<String> getSupportedVideoFiles() {
        if (NativePlayer.supportedVideoExtensions == null) {
            NativePlayer.supportedVideoExtensions = new TreeSet<String>();
            String replace;
            if (!PlaybackEngine.debugEnabled && (replace = PlayerNative.GetSupportedVideoFiles()) != null && replace.length() > 0) {
                final String[] split = replace.split("\\|");
                NativePlayer.supportedVideoExtensions.addAll(Arrays.asList(split));
                NativePlayer.supportedVideoExtensions.add("lnk");
            }
        }
        return NativePlayer.supportedVideoExtensions;
    }
    
    /**
     * Sends the raw text to the native command interpreter. This class also uses it for
     * "GetCDDrives()", "GetRecorderDevices" and the SetCompressor string.
     */
    public static String command(final String s) {
        if (!PlaybackEngine.debugEnabled) {
            return PlayerNative.Command(s);
        }
        return "MODEL OFF!";
    }
    
    /**
     * Splits the native comma list into ArtistTitle entries with an empty second field. A null
     * answer falls back to FileUtil.listDrives.
     */
    public static Vector<ArtistTitle> getCdDrives() {
        final Vector<ArtistTitle> vector = new Vector<ArtistTitle>(2);
        final String command;
        if ((command = PlayerNative.Command("GetCDDrives()")) == null) {
            return FileUtil.listDrives();
        }
        for (final String s : command.split(",")) {
            vector.add(new ArtistTitle(s, ""));
        }
        return vector;
    }
    
    /**
     * Splits the native answer on plain commas.
     */
    public static String[] getAsioDrivers() {
        if (PlaybackEngine.debugEnabled) {
            return new String[] { "AutoDetect - No ASIO Drivers" };
        }
        final String asioDrivers;
        NativePlayer.logger.info("Soundcards " + (asioDrivers = PlayerNative.GetASIODrivers()));
        return asioDrivers.split(",");
    }
    
    /**
     * Not guarded by debugEnabled. A native library without this entry point is reported as no
     * ASIO support.
     */
    public static boolean isAsioSupported() {
        try {
            return PlayerNative.IsASIOSupported();
        }
        catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            NativePlayer.logger.log(Level.WARNING, "", unsatisfiedLinkError);
            return false;
        }
    }
    
    /**
     * Parses the comma list with backslash escapes and caches the resulting count in
     * soundcardCount for loadPath.
     */
    public static String[] getSoundcards() {
        if (PlaybackEngine.debugEnabled) {
            return new String[] { "AutoDetect - No Sound" };
        }
        final String soundcards = PlayerNative.GetSoundcards();
        final ArrayList<String> list = new ArrayList<String>();
        // entries are comma separated; a backslash escapes the next character
        final Pattern compile = Pattern.compile("([^,\\\\]|\\\\.)+");
        final Pattern compile2 = Pattern.compile("\\\\(.)");
        final Matcher matcher = compile.matcher(soundcards);
        // For the input Line\, front,USB, the first pattern finds "Line\, front" and "USB", and
        // the second strips the backslash to give "Line, front". Runs of commas produce no empty
        // entries, because each match needs at least one character.
        while (matcher.find()) {
            list.add(compile2.matcher(matcher.group()).replaceAll("$1"));
        }
        final String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            array[i] = list.get(i);
        }
        // The cached count is later compared with mainSoundcard and monitorSoundcard in loadPath.
        NativePlayer.soundcardCount = array.length;
        return array;
    }
    
    /**
     * Parses "key|value" pairs separated by commas into integers; for example "0|0,1|0,2|1" gives
     * {0=0, 1=0, 2=1}. Entries that cannot be parsed are logged and skipped.
     */
    private static HashMap<Integer, Integer> getSoundcardIndexMap() {
        final HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
        if (PlaybackEngine.debugEnabled) {
            return hashMap;
        }
        final String soundcardsIndex = PlayerNative.GetSoundcardsIndex();
        NativePlayer.logger.info("Soundcards " + soundcardsIndex);
        if (soundcardsIndex != null && soundcardsIndex.length() > 0) {
            for (final String s : soundcardsIndex.split(",")) {
                // For an entry without "|", index is -1, and substring(0, -1) throws
                // StringIndexOutOfBoundsException; the catch below logs it and moves on.
                final int index = s.indexOf("|");
                try {
                    final String substring = s.substring(0, index);
                    final String substring2 = s.substring(index + 1);
                    try {
                        hashMap.put(Integer.valueOf(substring), Integer.valueOf(substring2));
                    }
                    catch (NumberFormatException ex) {
                        NativePlayer.logger.log(Level.WARNING, "", ex);
                    }
                }
                catch (StringIndexOutOfBoundsException ex2) {
                    NativePlayer.logger.log(Level.WARNING, "", ex2);
                }
            }
            return hashMap;
        }
        return hashMap;
    }
    
    /**
     * Walks the index map in HashMap iteration order. Under edition code 1 or 9, it keeps only the
     * last key of each run of entries with equal values; otherwise it keeps every key. For {0=0,
     * 1=0, 2=1}, that gives [1, 2] versus [0, 1, 2].
     */
    public static Integer[] getSoundcardIndices() {
        if (PlaybackEngine.debugEnabled) {
            return new Integer[] { 0 };
        }
        final HashMap<Integer, Integer> soundcardIndexMap = getSoundcardIndexMap();
        final ArrayList<Integer> list = new ArrayList<Integer>();
        int n = 0;
        int intValue = -1;
        final Iterator<Integer> iterator = soundcardIndexMap.keySet().iterator();
        while (iterator.hasNext()) {
            final int intValue2 = iterator.next();
            final int intValue3 = soundcardIndexMap.get(intValue2);
            // Both checks go to the native layer again on every iteration.
            if (checkLicense("1.3", 1) || checkLicense("1.3", 9)) {
                if (n != intValue3) {
                    list.add(intValue);
                }
            }
            else if (intValue != -1) {
                list.add(intValue);
            }
            // Remembers this entry's value and key for the comparison on the next step. The last
            // key is added after the loop.
            n = intValue3;
            intValue = intValue2;
        }
        if (intValue != -1) {
            list.add(intValue);
        }
        return list.toArray( new Integer[0]);
    }
    
    public static void cleanup() {
        if (!PlaybackEngine.debugEnabled) {
            try {
                // If the native library lacks the cleanup entry point, the error is logged, and
                // both flags below are still set.
                PlayerNative.cleanupPlayer();
            }
            catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                NativePlayer.logger.log(Level.WARNING, "", unsatisfiedLinkError);
            }
        }
        // After cleanup, every method guarded by PlaybackEngine.debugEnabled behaves as if the native
        // layer were absent, returning its stub values. This includes other players, because the
        // flag is static.
        NativePlayer.cleanedUp = true;
        PlaybackEngine.debugEnabled = true;
    }
    
    /**
     * Returns "" for a key that is absent from the native property set.
     */
    public static String getProperty2(final String s) {
        Properties properties;
        return (properties = getProperties()).getProperty(s, "");
    }
    
    /**
     * Reads a semicolon-separated key=value string from the native layer; for example "a=1;b=2"
     * loads a to 1 and b to 2. Debug mode gives an empty set, and a missing entry point gives
     * null.
     */
    public static Properties getProperties() {
        if (PlaybackEngine.debugEnabled) {
            Properties properties;
            return properties = new Properties();
        }
        try {
            final String s;
            // Properties.load expects one entry per line, so the semicolons become newlines.
            final String replaceAll = (s = PlayerNative.GD()).replaceAll(";", "\n");
            ByteArrayInputStream inStream;
            try {
                // Properties.load(InputStream) reads bytes as ISO-8859-1, so the text is encoded
                // as single bytes. If windows-1252 is unavailable, it falls back to the platform
                // default charset.
                inStream = new ByteArrayInputStream(replaceAll.getBytes("windows-1252"));
            }
            catch (UnsupportedEncodingException ex) {
                NativePlayer.logger.log(Level.WARNING, "", ex);
                inStream = new ByteArrayInputStream(replaceAll.getBytes());
            }
            final Properties properties2 = new Properties();
            try {
                properties2.load(inStream);
            }
            catch (IOException ex2) {
                NativePlayer.logger.log(Level.WARNING, "", ex2);
            }
            return properties2;
        }
        catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            NativePlayer.logger.log(Level.WARNING, "", unsatisfiedLinkError);
            return null;
        }
    }
    
    /**
     * Picks an edition name from the native edition code. The private-cloud codes are checked
     * first, then codes 1, 9, 2, 7, 4 or 8, 5, 10 and 3 in that order. It returns "?" when none
     * match or in debug mode.
     */
    public static String getProductName() {
        if (PlaybackEngine.debugEnabled) {
            return "?";
        }
        // A private-cloud code is decided by the client or server feature flag. "ERROR ?" is
        // returned when neither flag is set.
        if (isPrivateCloud()) {
            if (isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())) {
                return "SolvaTo Private Cloud Client";
            }
            if (isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) {
                return "SolvaTo Private Cloud Server";
            }
            return "ERROR ?";
        } else {
            if (isPrivateCloudDemo()) {
                if (isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())) {
                    return "SolvaTo Private Cloud Client Demo";
                }
                if (isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) {
                    return "SolvaTo Private Cloud Server Demo";
                }
                return "ERROR ?";
            }
        }
        
        if (checkLicense("1.3", 1)) {
            return "SolvaTo Basic";
        }
        if (checkLicense("1.3", 9)) {
            return "SolvaTo Basic Demo";
        }
        if (checkLicense("1.3", 2)) {
            return "SolvaTo Professional";
        }
        if (checkLicense("1.3", 7)) {
            return "SolvaTo Pro Entertain";
        }
        // Codes 4 and 8 share a name, and feature 31 selects the entertainment variant.
        if (checkLicense("1.3", 4) || checkLicense("1.3", 8)) {
            if (isFeatureAvailable(31)) {
                return "SolvaTo Pro Entertain Demo";
            }
            return "SolvaTo Pro Demo";
        }        
        else if (checkLicense("1.3", 5)) {
            return "SolvaTo Home";
        }
        else if (checkLicense("1.3", 10)) {
            return "SolvaTo Home Demo";
        }
        else if (checkLicense("1.3", 3)) {
            return "SolvaTo Free";
        }
        
        return "?";
    }
    
    public static boolean isBasic() {
        return checkLicense("1.3", 1);
    }
    
    public static boolean isBasicDemo() {
        return checkLicense("1.3", 9);
    }

    /**
     * Calls PlayerNative.SetJava with s and compares the returned code with n, so each edition
     * query is a separate native call. In debug mode it is always false.
     */
    private static boolean checkLicense(final String s, final int n) {
        if (PlaybackEngine.debugEnabled) {
            return false;
        } else {
            if (PlayerNative.SetJava(s) == n) {
                return true;
            }
            else {
                return false;
            }
        }
    }
    
    public static boolean isProfessional() {
        return checkLicense("1.3", 2);
    }
    
    public static boolean isProEntertain() {
        return checkLicense("1.3", 7);
    }
    
    public static boolean isProDemo() {
        return checkLicense("1.3", 8);
    }
    
    public static boolean isHome() {
        return checkLicense("1.3", 4);
    }
    
    public static boolean isHomeDemo() {
        return checkLicense("1.3", 5);
    }
    
    public static boolean isHomeDemoEdition() {
        return checkLicense("1.3", 10);
    }
    
    /**
     * True for code 16 or 14, the same codes that isPrivateCloudClient and isPrivateCloudServer
     * test one at a time.
     */
    public static boolean isPrivateCloud() {
        if (!checkLicense("1.3", 16) && !checkLicense("1.3", 14)) {
            return false;
        }
        return true;
    }
    
    /**
     * True for code 15 or 13.
     */
    public static boolean isPrivateCloudDemo() {
        if (!checkLicense("1.3", 15) && !checkLicense("1.3", 13)) {
            return false;
        }
        return true;
    }
    
    public static boolean isPrivateCloudClient() {
        return checkLicense("1.3", 16);
    }
    
    public static boolean isPrivateCloudServer() {
        return checkLicense("1.3", 14);
    }
    
    public static boolean isFree() {
        return checkLicense("1.3", 3);
    }

    // The editions below are read from the same engine report as the ones above (the edition codes
    // named in getProductName); an edition the engine has no code for is never reported.

    public static boolean isBasicEdition() {
        return isBasic();
    }

    public static boolean isHomeEdition() {
        return checkLicense("1.3", 5);
    }

    public static boolean isProEdition() {
        return isProfessional();
    }

    public static boolean isProfessionalEdition() {
        return isProfessional();
    }

    public static boolean isProfessionalDemo() {
        return isProDemo();
    }

    /**
     * The second Pro Demo code (4).
     */
    public static boolean isProTrial() {
        return checkLicense("1.3", 4);
    }

    public static boolean isProfessionalTrial() {
        return isProTrial();
    }

    public static boolean isProHome() {
        return isHome();
    }

    public static boolean isProfessionalVideoEdition() {
        return isProEntertain();
    }

    /**
     * Pro Demo with feature 31, which getProductName calls "Pro Entertain Demo".
     */
    public static boolean isProfessionalVideoDemo() {
        // Repeats the test that getProductName uses for its entertainment demo name.
        return (checkLicense("1.3", 4) || checkLicense("1.3", 8)) && isFeatureAvailable(31);
    }

    /**
     * The engine reports no education, OEM or upgrade edition code.
     */
    public static boolean isProEducation() {
        return false;
    }

    public static boolean isProOem() {
        return false;
    }

    public static boolean isProfessionalUpgrade() {
        return false;
    }

    /**
     * A bought, non-demo edition.
     */
    public static boolean isFullVersion() {
        // True for code 2, via isProfessional, or code 5, via isHomeEdition.
        return isProfessional() || isHomeEdition();
    }

    /**
     * The decks' sync panel comes with the full editions and is always shown in Pro Entertain.
     */
    public static boolean isDeckCoverEnabled() {
        return isFullVersion();
    }

    public static boolean isDeckCoverForced() {
        return isProEntertain();
    }

    /**
     * Returns the native code, or 1 in debug mode, and only logs a failure.
     */
    public static long setMasterEq(final int n, final int i, final boolean equalizer) {
        if (PlaybackEngine.debugEnabled) {
            return 1L;
        }
        final long setMasterEq;
        if ((setMasterEq = PlayerNative.SetMasterEq(n, i, equalizer)) != 1L) {
            NativePlayer.logger.warning("Couldn't set master gain to " + i + ". error-code=" + setMasterEq);
        }
        return setMasterEq;
    }
    
    public static void setMasterVolume(final int i) {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        final long setMasterVolume;
        if ((setMasterVolume = PlayerNative.SetMasterVolume(i)) != 1L) {
            NativePlayer.logger.warning("Couldn't set master gain to " + i + ". error-code=" + setMasterVolume);
        }
    }
    
    public static void setMasterGain(final int i) {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        final long setMasterGain;
        if ((setMasterGain = PlayerNative.SetMasterGain(i)) != 1L) {
            NativePlayer.logger.warning("Couldn't set master gain to " + i + ". error-code=" + setMasterGain);
        }
    }
    
    /**
     * When feature 11 is available, adds one master EQ band per entry of eqBandFrequencies and
     * sets each band to 5000. It returns 1 when the feature is absent or in debug mode.
     */
    public static long addMasterEqBands() {
        long n = 1L;
        if (PlaybackEngine.debugEnabled) {
            return 1L;
        }
        if (isFeatureAvailable(11)) {
            long setMasterEq = 1L;
            long bandsResult;
            if (PlaybackEngine.debugEnabled) {
                bandsResult = 1L;
            }
            else {
                for (int i = 0; i < 31; ++i) {
                    long n2;
                    // setMasterEq carries the product of every native result so far. It stays 1
                    // only while each call returns 1, so after one failure the later warnings log
                    // that product rather than the single call's code.
                    if ((n2 = setMasterEq * PlayerNative.AddMasterEq(NativePlayer.eqBandFrequencies[i], 0.15f)) != 1L) {
                        NativePlayer.logger.warning("Couldn't add master eq. freq=" + NativePlayer.eqBandFrequencies[i] + ". error-code=" + n2);
                    }
                    if ((setMasterEq = n2 * PlayerNative.SetMasterEq(i, 5000, false)) != 1L) {
                        NativePlayer.logger.warning("Couldn't set master eq. band " + i + ". error-code=" + setMasterEq);
                    }
                }
                bandsResult = setMasterEq;
            }
            n = 1L * bandsResult;
        }
        return n;
    }
    
    /**
     * Feature 18 is reported as available without asking the engine, even in debug mode. A missing
     * native entry point counts as unavailable.
     */
    public static boolean isFeatureAvailable(final int n) {
        if (n == 18) {
            return true;
        }
        if (PlaybackEngine.debugEnabled) {
            return false;
        }
        try {
            return PlayerNative.ISFA(n);
        }
        catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            return false;
        }
    }
    
    public static void openAsioControlPanel() {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        final long asioControlPanel;
        if ((asioControlPanel = PlayerNative.ASIOControlPanel()) != 1L) {
            NativePlayer.logger.warning("Error while opening ASIOControlPanel...errorCode=" + asioControlPanel);
        }
    }
    
    /**
     * Returns a fresh two-slot buffer: slot 0 is the start and slot 1 the end of the silence
     * found. Both are -1 when the analysis fails. In debug mode the buffer is returned as
     * allocated, without the -1 markers.
     */
    public static synchronized IntBuffer calcSilence(final String source, final double threshold) {
        final IntBuffer c = SwingInvoker.allocateIntBuffer(2);
        // the threshold is limited to -95..-10 dB
        double clamped = threshold;
        // For example, -120 becomes -95 and -5 becomes -10, while values in between pass
        // unchanged.
        if (threshold < -95.0) {
            clamped = -95.0;
        }
        else if (clamped > -10.0) {
            clamped = -10.0;
        }
        if (PlaybackEngine.debugEnabled) {
            return c;
        }
        NativePlayer.logger.info("CalcSilence for " + source);
        c.put(0, -1);
        c.put(1, -1);
        final long state;
        // The buffer's capacity, 2, tells the native side how many slots it may fill.
        if ((state = PlayerNative.CalcSilenceDBUnicode(source, c, c.capacity(), (float)clamped)) == 1L) {
            NativePlayer.logger.fine("SilencePoint start= " + c.get(0) + " end=" + c.get(1));
            return c;
        }
        NativePlayer.logger.warning("Couldn't calc silence of file " + source + " ERROR-CODE: " + state);
        c.put(0, -1);
        c.put(1, -1);
        return c;
    }
    
    /**
     * Returns the native code, or 1 in debug mode; success and failure are only logged.
     */
    public static long setupSampler(final int i) {
        if (PlaybackEngine.debugEnabled) {
            return 1L;
        }
        final long setupSampler;
        if ((setupSampler = PlayerNative.SetupSampler(i)) != 1L) {
            NativePlayer.logger.warning("Error while setting up sampler. Error-Code=" + setupSampler);
        }
        else {
            NativePlayer.logger.info("SetupSampler: deviceID=" + i);
        }
        return setupSampler;
    }
    
    /**
     * Codes 1 and -3 take the success log path, and -24 is logged at info level instead of as a
     * warning. The code itself is returned unchanged for the caller to judge.
     */
    public static long loadSample(final int n, final String s) {
        if (PlaybackEngine.debugEnabled) {
            return 1L;
        }
        long l;
        if ((l = PlayerNative.LoadSampleUnicode(n, s)) != 1L && l != -3L) {
            if (l == -24L) {
                NativePlayer.logger.info("Error while load sample. slotNr=" + n + ", file=" + s + ". Error-Code=" + l);
            }
            else {
                NativePlayer.logger.warning("Error while load sample. slotNr=" + n + ", file=" + s + ". Error-Code=" + l);
            }
        }
        else {
            NativePlayer.logger.info("slotNr=" + n + " - file=" + s);
        }
        return l;
    }
    
    /**
     * Unlike its neighbours, it has no debugEnabled guard and calls the native layer directly.
     */
    public static long playSample(final int n, final boolean b) {
        long l;
        if ((l = PlayerNative.PlaySample(n, b)) != 1L) {
            NativePlayer.logger.warning("Error while playing sample. slotNr=" + n + ", pause=" + b + ". Error-Code=" + l);
        }
        else {
            NativePlayer.logger.info("slotNr=" + n + " - pause=" + b);
        }
        return l;
    }
    
    /**
     * Code -24 is treated like success for logging.
     */
    public static long unloadSample(final int i) {
        if (PlaybackEngine.debugEnabled) {
            return 1L;
        }
        long l;
        if ((l = PlayerNative.UnloadSample(i)) != 1L && l != -24L) {
            NativePlayer.logger.warning("Error while unloading sample " + i + ". error-code=" + l);
        }
        else {
            NativePlayer.logger.info("slotNr=" + i);
        }
        return l;
    }
    
    public static long setSampleVolume(final int n, final int i) {
        if (PlaybackEngine.debugEnabled) {
            return 1L;
        }
        long l;
        if ((l = PlayerNative.SetSampleVolume(n, i)) != 1L) {
            NativePlayer.logger.warning("Error while setting sample volume. slotNr=" + n + ", volume=" + i + ". error-code=" + l);
        }
        else {
            NativePlayer.logger.fine("slotNr=" + n + ", volume=" + i);
        }
        return l;
    }
    
    /**
     * Always moves the slot back to position 0.
     */
    public static long resetSamplePosition(final int n, final int n2) {
        if (PlaybackEngine.debugEnabled) {
            return 1L;
        }
        long l;
        if ((l = PlayerNative.SetSamplePosition(n, 0)) != 1L) {
            NativePlayer.logger.warning("Error while setting sample position. error-code=" + l);
        }
        else {
            NativePlayer.logger.info("slotNr=" + n + ", position=0");
        }
        return l;
    }
    
    public static long setSampleLoop(final int n, final boolean b) {
        if (PlaybackEngine.debugEnabled) {
            return 1L;
        }
        long l;
        if ((l = PlayerNative.SetSampleMode(n, b)) != 1L) {
            NativePlayer.logger.warning("Error while setting sample mode. error-code=" + l);
        }
        else {
            NativePlayer.logger.info("slotNr=" + n + ", loop=" + b);
        }
        return l;
    }
    
    /**
     * Returns the slot's position, or -1 on a native error or in debug mode. The output buffer is
     * allocated on first use.
     */
    public static int getSamplePosition(final int n) {
        if (!PlaybackEngine.debugEnabled) {
            if (NativePlayer.samplePositionOut == null) {
                NativePlayer.samplePositionOut =  SwingInvoker.allocateIntBuffer(1);
            }
            final long samplePosition;
            if ((samplePosition = PlayerNative.GetSamplePosition(n, NativePlayer.samplePositionOut, 1)) == 1L) {
                return NativePlayer.samplePositionOut.get(0);
            }
        }
        return -1;
    }
    
    /**
     * Returns -1 on failure or in debug mode, and logs the failure code.
     */
    public static long getSampleLength(final int n) {
        if (!PlaybackEngine.debugEnabled) {
            if (NativePlayer.sampleLengthOut == null) {
                NativePlayer.sampleLengthOut =  SwingInvoker.allocateIntBuffer(1);
            }
            final long sampleLength;
            if ((sampleLength = PlayerNative.GetSampleLength(n, NativePlayer.sampleLengthOut)) == 1L) {
                return NativePlayer.sampleLengthOut.get(0);
            }
            NativePlayer.logger.warning("Error while getting sample length. error-code=" + sampleLength);
        }
        return -1L;
    }
    
    /**
     * True when any known edition code or private-cloud code matches. In debug mode it returns
     * true, even though every checkLicense there is false.
     */
    public static boolean isLicensed() {
        if (PlaybackEngine.debugEnabled) {
            return true;
        }
        if (!checkLicense("1.3", 3) && !checkLicense("1.3", 5) && !checkLicense("1.3", 10) && !checkLicense("1.3", 1) && !checkLicense("1.3", 9) && !checkLicense("1.3", 2) && !checkLicense("1.3", 4) && !checkLicense("1.3", 7) && !checkLicense("1.3", 8) && !isPrivateCloud() && !isPrivateCloudDemo()) {
            return false;
        }
        return true;
    }
    
    /**
     * Hands the runnable to the native layer, then returns the code from PlayerNative.DDN.
     * registerDemoPhase2 does the same with the second runnable.
     */
    public static long registerDemoPhase1(final Runnable demoPhase1Runnable) {
        if (PlaybackEngine.debugEnabled) {
            return 1L;
        }
        PlayerNative.setDemoPhase1Runnable(demoPhase1Runnable);
        return PlayerNative.DDN("fgj4i94p05");
    }

    public static long registerDemoPhase2(final Runnable demoPhase2Runnable) {
        if (PlaybackEngine.debugEnabled) {
            return 1L;
        }
        PlayerNative.setDemoPhase2Runnable(demoPhase2Runnable);
        return PlayerNative.DDN("fgj4i94p05");
    }

    /**
     * Passes the arguments straight to the native mixdown setup.
     */
    public static long mixDownSetup(final int n, final int n2) {
        if (PlaybackEngine.debugEnabled) {
            return 1L;
        }
        return PlayerNative.MixDownsetup(n, n2);
    }

    /**
     * In debug mode it parses a fixed description holding one format, id 1. Otherwise it parses
     * the native XML with the Simple XML Persister, and any parse error yields null.
     */
    public static MixdownFormats getMixdownFormats() {
        String queryXMLDescription;
        if (PlaybackEngine.debugEnabled) {
            queryXMLDescription = "<mixdownformats><mixdownformat id=\"1\" default=\"false\"><name>wavs</name><bitrates/><defaultbitrate>-1</defaultbitrate></mixdownformat></mixdownformats>";
        }
        else {
            queryXMLDescription = PlayerNative.MixDownqueryXMLDescription();
        }
        MixdownFormats mixdownFormats;
        try {
            mixdownFormats = new Persister().read(MixdownFormats.class, queryXMLDescription);
        }
        catch (Exception ex) {
            mixdownFormats = null;
            NativePlayer.logger.log(Level.WARNING, "", ex);
        }
        return mixdownFormats;
    }

    public static long mixDownOpenFile(final String s, final int n, final int n2, final String s2, final String s3, final int n3, final int n4, final String s4, final String s5, final String s6, final String s7, final boolean b) {
        return PlayerNative.MixDownopenFileURL(s, n, n2, s2, s3, n3, n4, s4, s5, s6, s7, b);
    }

    public static long setMixDownGain(final float n, final float n2) {
        if (PlaybackEngine.debugEnabled) {
            return 1L;
        }
        return PlayerNative.MixDownsetGain(n, n2);
    }

    public static long mixDownStart() {
        return PlayerNative.MixDownstart();
    }

    public static long mixDownClose() {
        return PlayerNative.MixDownclose();
    }

    /**
     * Fills and returns the shared static two-slot buffer, so every caller receives the same
     * object. Both levels are 0 on failure or in debug mode.
     */
    public static IntBuffer getMixDownLevels() {
        if (PlaybackEngine.debugEnabled) {
            NativePlayer.mixDownLevelsOut.put(0, 0);
            NativePlayer.mixDownLevelsOut.put(1, 0);
            return NativePlayer.mixDownLevelsOut;
        }
        long mixDowngetLevels;
        if ((mixDowngetLevels = PlayerNative.MixDowngetLevels(NativePlayer.mixDownLevelsOut, 2)) != 1L) {
            NativePlayer.mixDownLevelsOut.put(0, 0);
            NativePlayer.mixDownLevelsOut.put(1, 0);
        }
        return NativePlayer.mixDownLevelsOut;
    }

    public static BPMAnalysisPrecision[] getBeatModes() {
        return BPMAnalysisPrecision.getAll();
    }

    public static long openFile(final String s) {
        return PlayerNative.OpenFileUnicode(s);
    }

    public static long closeFile(final long n) {
        return PlayerNative.CloseFile(n);
    }

    /**
     * Shares lengthOut with calcSongLength. It returns 0 on failure or in debug mode.
     */
    public static long getSongLength(final long n) {
        if (!PlaybackEngine.debugEnabled && PlayerNative.GetSongLength(n, NativePlayer.lengthOut) == 1L) {
            return NativePlayer.lengthOut.get(0);
        }
        return 0L;
    }

    public static long calcWaveForm(final long n, final long n2, final ByteBuffer byteBuffer, final int n3, final double n4) {
        if (!PlaybackEngine.debugEnabled) {
            return PlayerNative.CalcWaveForm(n, n2, byteBuffer, n3, n4);
        }
        return 1L;
    }

    public static long analyzeData(final NativeSwingSetter nativeSwingSetter, final IntBuffer intBuffer, final long n, final WaveAnalyzerOptions waveAnalyzerOptions, final WaveAnalyzerResult waveAnalyzerResult, final boolean b) {
        if (!PlaybackEngine.debugEnabled) {
            return PlayerNative.AnalyzeData(nativeSwingSetter, intBuffer, n, waveAnalyzerOptions, waveAnalyzerResult, false);
        }
        return 1L;
    }

    /**
     * True only when the native call returns 1. The normalizer setters below follow the same
     * pattern and log their arguments on failure.
     */
    public static boolean enableNormalizer(final boolean b) {
        long enableNormalizer;
        if ((enableNormalizer = PlayerNative.EnableNormalizer(b)) != 1L) {
            NativePlayer.logger.warning("Failed enabling normalizer. error-code:" + enableNormalizer);
        }
        if (enableNormalizer == 1L) {
            return true;
        }
        return false;
    }

    public static boolean setNormalizerCompressor(final float f, final float f2, final float f3, final float f4) {
        long normalizerCompressor;
        if ((normalizerCompressor = PlayerNative.SetNormalizerCompressor(f, f2, f3, f4)) != 1L) {
            NativePlayer.logger.warning("Failed setting normalizer compressor. error-code:" + normalizerCompressor + " => attack:" + f + " - release:" + f2 + " - threshold:" + f3 + " - gainMakeup:" + f4);
        }
        if (normalizerCompressor == 1L) {
            return true;
        }
        return false;
    }

    public static boolean setNormalizer(final float f, final float f2, final float f3) {
        long normalizer;
        if ((normalizer = PlayerNative.SetNormalizer(f, f2, f3)) != 1L) {
            NativePlayer.logger.warning("Failed setting normalizer. error-code:" + normalizer + " => fadeTime:" + f + " - threshold:" + f2 + " - maxamp:" + f3);
        }
        if (normalizer == 1L) {
            return true;
        }
        return false;
    }

    public static boolean setNormalizerGain(final float f) {
        long normalizerGain;
        if ((normalizerGain = PlayerNative.SetNormalizerGain(f)) != 1L) {
            NativePlayer.logger.warning("Failed setting normalizer gain. error-code:" + normalizerGain + " => target:" + f);
        }
        if (normalizerGain == 1L) {
            return true;
        }
        return false;
    }

    /**
     * The native status is not checked; the shared buffer is returned with whatever the engine
     * wrote, or its previous contents.
     */
    public static IntBuffer getMasterLevels() {
        if (!PlaybackEngine.debugEnabled) {
            PlayerNative.GetMasterLevels(NativePlayer.masterLevelsOut, 2);
        }
        return NativePlayer.masterLevelsOut;
    }

    /**
     * Splits the native answer to the GetRecorderDevices command on commas. In debug mode it
     * returns an empty array.
     */
    public static String[] getRecorderDevices() {
        if (!PlaybackEngine.debugEnabled) {
            final String command;
            return (command = PlayerNative.Command("GetRecorderDevices")).split(",");
        }
        return new String[0];
    }

    public static String getVersion() {
        if (PlaybackEngine.debugEnabled) {
            return "Model off";
        }
        return "PN " + PlayerNative.GetVersion();
    }

    /**
     * Any exception from the native call becomes -9, and debug mode returns 1. The trial variant
     * below has no such catch.
     */
    public static int applyUnlockKey(final String s, final long n) {
        if (PlaybackEngine.debugEnabled) {
            return 1;
        }
        try {
            return (int)PlayerNative.SKFU(s, n);
        }
        catch (Exception ex) {
            return -9;
        }
    }

    public static int applyTrialUnlock(final String s, final long n) {
        if (PlaybackEngine.debugEnabled) {
            return 1;
        }
        return (int)PlayerNative.TKFU(s, n);
    }

    /**
     * Replaces null or -1 arguments with the defaults and stores the settings in the static
     * fields. Only while the engine is not yet initialized does it apply buffer sizes, record
     * buffer and preferred ASIO driver, then start the engine. Otherwise it returns 1 without
     * pushing the new settings.
     */
    public static long initAudioEngine(SoundSystem system, MixerQuality quality, TimeStretchQuality stretchQuality, FrequencyOption sampleRate, final int asioDriver, int outputLatency, int inputLatency) {
        if (PlaybackEngine.debugEnabled) {
            return 1L;
        }
        if (quality == null) {
            quality = MixerQuality.MIXER_QUALITY_NORMAL;
        }
        if (sampleRate == null) {
            sampleRate = FrequencyOption.FREQUENCY_44100;
        }
        if (stretchQuality == null) {
            stretchQuality = TimeStretchQuality.TIMESTRETCHING_QUALITY_COMPROMISE;
        }
        if (outputLatency == -1) {
            outputLatency = 20;
        }
        if (inputLatency == -1) {
            inputLatency = 60;
        }
        NativePlayer.soundSystem = system;
        NativePlayer.mixerQuality = quality;
        NativePlayer.timeStretchQuality = stretchQuality;
        NativePlayer.frequency = sampleRate;
        NativePlayer.outputLatencyMs = outputLatency;
        NativePlayer.inputLatencyMs = inputLatency;
        NativePlayer.asioDevice = asioDriver;
        long state = 1L;
        // The three settings below are sent before PlayerNative.initAudioEngine starts the engine.
        // A failure in any of them is only logged and does not stop initialization.
        if (!PlayerNative.isInitialized()) {
            long state2;
            try {
                // -25 stands in for a missing native entry point, so the log still shows a code.
                state2 = PlayerNative.SetBufferSizesMS(NativePlayer.bufferSizeMs, NativePlayer.outputLatencyMs);
            }
            catch (UnsatisfiedLinkError unsatisfiedLinkError3) {
                state2 = -25L;
            }
            if (state2 == 1L) {
                NativePlayer.logger.info("Setting latency to: " + NativePlayer.outputLatencyMs);
            }
            else {
                NativePlayer.logger.warning("Couldn't set latency. error-code=" + state2 + ". Latency=" + NativePlayer.outputLatencyMs);
            }
            long state3;
            try {
                state3 = PlayerNative.SetRecordBufferSizesMS(NativePlayer.inputLatencyMs);
            }
            catch (UnsatisfiedLinkError unsatisfiedLinkError4) {
                state3 = -25L;
            }
            if (state3 == 1L) {
                NativePlayer.logger.info("Setting latency_oudio_in to: " + NativePlayer.inputLatencyMs);
            }
            else {
                NativePlayer.logger.warning("Couldn't set latency_audio_in. error-code=" + state3 + ". Latency=" + NativePlayer.inputLatencyMs);
            }
            long state4;
            try {
                state4 = PlayerNative.SetPreferredASIODriver(NativePlayer.asioDevice);
            }
            catch (UnsatisfiedLinkError unsatisfiedLinkError5) {
                state4 = -25L;
            }
            if (state4 == 1L) {
                NativePlayer.logger.info(String.format("Setting prefered ASIO device to %d", NativePlayer.asioDevice));
            }
            else {
                NativePlayer.logger.warning(String.format("Couldn't set prefered ASIO device to %d. Error-code=%d", NativePlayer.asioDevice, state4));
            }
            // Only this call's result becomes the return value.
            if ((state = PlayerNative.initAudioEngine(NativePlayer.soundSystem.typeId, NativePlayer.mixerQuality, NativePlayer.timeStretchQuality, NativePlayer.frequency)) == 1L) {
                NativePlayer.logger.info(String.format("AudioEngine successfully initialized. SoundSystem:%s - MixerQuality:%s - Frequency: %s - ouputLatecy: %d ms - inputLatency: %d ms", system + "", quality, sampleRate, outputLatency, inputLatency));
                NativePlayer.logger.info("Soundcards=" + PlayerNative.GetSoundcards());
            }
            else {
                NativePlayer.logger.warning("AudioEngine couldn't be initialized. error-code=" + state);
            }
        }
        return state;
    }

    /**
     * Converts a percentage to a ratio; for example 150 becomes 1.5.
     */
    public static void setSampleFrequencyPitch(final int n, final double n2) {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        final long sampleFrequencyPitch;
        if ((sampleFrequencyPitch = PlayerNative.SetSampleFrequencyPitch(n, (float)(n2 / 100.0))) != 1L) {
            NativePlayer.logger.warning("Error while setting sample frequency pitch. error-code=" + sampleFrequencyPitch);
        }
    }

    /**
     * Searches the parsed formats by id and returns null when parsing failed or no id matches.
     */
    public static MixdownFormat getMixdownFormat(final int id, final boolean b) {
        final ArrayList<MixdownFormat> mixdownFormats;
        // When parsing failed, getMixdownFormats returns null, and no format is found.
        final MixdownFormats formats = getMixdownFormats();
        if (formats == null || (mixdownFormats = formats.getMixdownFormats()) == null) {
            return null;
        }
        for (final MixdownFormat mixdownFormat : mixdownFormats) {
            if (mixdownFormat.getId() == id) {
                return mixdownFormat;
            }
        }
        return null;
    }

    /**
     * True once loadPath has succeeded and until unload or a failed load clears filePath.
     */
    @Override
    public final boolean hasSource() {
        if (this.filePath != null) {
            return true;
        }
        return false;
    }

    @Override
    @Deprecated
    public final void reset() {
    }

    /**
     * Reads the track count and two 256-byte strings, the disc id and a CDDB query, from the
     * drive. It returns null on native failure. Otherwise it fills the given CdDiscInfo and
     * returns that same object.
     */
    public static CdDiscInfo readCdInfo(final CdDiscInfo cdDiscInfo, final String s) {
        final IntBuffer c =  SwingInvoker.allocateIntBuffer(1);
        final ByteBuffer b =  SwingInvoker.allocateNativeBuffer(256);
        final ByteBuffer b2;
        final long cdInfo;
        if ((cdInfo = PlayerNative.GetCDInfo(s.getBytes(), c, 1, b, 1, b2 =  SwingInvoker.allocateNativeBuffer(256), 1)) != 1L) {
            return null;
        }
        final String a = SwingInvoker.readString(b, 0, 256);
        final String a2 = SwingInvoker.readString(b2, 0, 256);
        final String trim = a.trim();
        final String trim2 = a2.trim();
        cdDiscInfo.setCdId(trim);
        cdDiscInfo.setCddbQuery(trim2);
        final int value = c.get(0);
        final ArrayList<CdTrack> tracks = new ArrayList<CdTrack>();
        // Tracks are numbered from 1 to the reported count, but track lengths are read with the
        // zero-based index i - 1.
        for (int i = 1; i <= value; ++i) {
            final CdTrack cdTrack;
            (cdTrack = new CdTrack()).setTrackNo(i);
            cdTrack.setTracksTotal(value);
            cdTrack.setTitle("Track " + i);
            cdTrack.setArtist("Unknown CD");
            cdTrack.setLength(cdDiscInfo.getTrackLength(i - 1));
            cdTrack.setPathStr("cd://" + s + "/" + cdDiscInfo.getCdId() + "/" + i);
            tracks.add(cdTrack);
        }
        cdDiscInfo.setTracks(tracks);
        return cdDiscInfo;
    }

    /**
     * Loads a file into this deck on its soundcards and records its path and length. A null or
     * empty path loads nothing and returns 1, leaving the current state as it was.
     */
    @Override
    public final long loadPath(final String filePath) {
        long state = 1L;
        if (PlaybackEngine.debugEnabled) {
            return 1L;
        }
        // The first load counts the soundcards by splitting the native list on commas, if
        // getSoundcards has not already cached a count.
        if (NativePlayer.soundcardCount == -1) {
            String[] soundcards;
            if (PlaybackEngine.debugEnabled) {
                soundcards = new String[] { "AutoDetect - No Sound" };
            }
            else {
                final String soundcards2 = PlayerNative.GetSoundcards();
                NativePlayer.logger.info("Soundcards " + soundcards2);
                soundcards = soundcards2.split(",");
            }
            NativePlayer.soundcardCount = soundcards.length;
        }
        // With two cards counted, for example, index 3 falls back to card 0.
        if (mainSoundcard >= NativePlayer.soundcardCount) {
            mainSoundcard = 0;
        }
        if (monitorSoundcard >= NativePlayer.soundcardCount) {
            monitorSoundcard = 0;
        }
        if (filePath != null && filePath.length() > 0) {
            NativePlayer.logger.info(String.format("Loading file %s", filePath));
            if ((state = PlayerNative.Load(playerId, filePath, mainSoundcard, monitorSoundcard)) == 1L) {
                this.filePath = filePath;
                // The length query's status decides between the reported length and -1.
                fileLength = ( (!PlaybackEngine.debugEnabled) ? ((PlayerNative.GetLength(playerId, fileLengthOut, 1) == 1L)?fileLengthOut.get(0):-1) : -1);
                NativePlayer.logger.info("Player " + playerId + ": File " + filePath + " loaded. Length=" + fileLength);
                
                if (System.getProperty("solvato.beatbuttons", "false").equals("true")) {
                }
            }
            else {
                // Code -3 is logged at info level as a file that does not exist. Any failure
                // clears the deck's path and length.
                if (state == -3L) {
                    NativePlayer.logger.info("Player " + playerId + ": File " + filePath + " couldn't be loaded because it doesn't exist -> Error-Code: " + state);
                }
                else {
                    NativePlayer.logger.warning("Player " + playerId + ": File " + filePath + " couldn't be loaded -> Error-Code: " + state);
                }
                this.filePath = null;
                this.fileLength = 0L;
            }
        }
        return state;
    }

    /**
     * Returns the native code, or 1 in debug mode. Either way, a 1 clears paused and starts the
     * elapsed-time clock.
     */
    @Override
    public final long play() {
        long play = 1L;
        if (!PlaybackEngine.debugEnabled) {
            // This starts playback and records the start time used by
            // getElapsedPlayTime.
            play = PlayerNative.Play(playerId, true);
            NativePlayer.logger.info("Player " + playerId + ": Play. ERROR-CODE=" + play);
        }
        if (play == 1L) {
            paused = false;
            playStartTime = System.currentTimeMillis();
        }
        return play;
    }

    /**
     * Silently ignored while the engine is not initialized or no file is loaded. pitchPercent
     * changes only when the engine accepts the value.
     */
    @Override
    public final void setPitchPercent(final double n) {
        if (!PlaybackEngine.debugEnabled) {
            if (!PlayerNative.isInitialized() || filePath == null) {
                return;
            }
            // Clamps to 0..200; for example, 250 becomes 200 and -5 becomes 0.
            final double b = Math.max(0.0, Math.min(200.0, n));
            long state;
            if ((state = PlayerNative.SetFrequencyPitchEx(playerId, b)) == 1L) {
                pitchPercent = b;
            }
            else {
                NativePlayer.logger.warning("Player " + this.playerId + ": Couldn't pitch to " + b + "%, ERROR-CODE: " + state);
            }
        }
    }

    /**
     * Relies on cleanedUp so the native cleanup runs at most once; after cleanup, debugEnabled
     * makes later calls return at the top.
     */
    @Override
    public final void shutdownEngine() {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        if (!NativePlayer.cleanedUp) {
            cleanup();
        }
    }
    
    @Override
    public final long getCuePoint() {
        return cuePoint;
    }

    @Override
    public final void setCuePoint(final long cuePoint) {
        this.cuePoint = cuePoint;
    }

    @Override
    public final int getPlayerId() {
        return this.playerId;
    }

    @Override
    public final void setInputSoundcard(final int n) {
    }

    /**
     * Reuses one VideoFrameInfo per deck, so each call overwrites the object that earlier callers
     * received. A native failure marks it as having no video.
     */
    @Override
    public final VideoFrameInfo getVideoFrameInfo() {
        if (this.videoFrameInfo == null) {
            this.videoFrameInfo = new VideoFrameInfo();
        }
        if (PlayerNative.getVideoFrame(this.playerId, this.videoFrameInfo) != 1L) {
            this.videoFrameInfo.setNoVideo();
        }
        return this.videoFrameInfo;
    }

    @Override
    public final long setImageBuffer(final int n, final ByteBuffer byteBuffer) {
        return PlayerNative.setImageBuffer(this.playerId, n, byteBuffer);
    }

    @Override
    public final void frameSearchBackward(final boolean b) {
        // Negative step sizes search backwards; the flag selects a step of 10 rather than 100.
        this.frameSearch(b ? -10 : -100);
    }

    @Override
    public final void frameSearchForward(final boolean b) {
        this.frameSearch(b ? 10 : 100);
    }
    
    /**
     * Marks the deck as frame searching and starts playback if it is stopped. It then steps by n,
     * backward when n is negative, so frameSearchBackward(true) sends a step of 10 to
     * FrameSearchBackward. Finally it records the resulting position.
     */
    private void frameSearch(final int n) {
        long state;
        if (!this.hasSource()) {
            return;
        }
        this.frameSearching = true;
        if (!this.isPlaying()) {
            this.play();
        }
        if ((state = ((n < 0) ? PlayerNative.FrameSearchBackward(this.playerId, -n) : PlayerNative.FrameSearchForward(this.playerId, n))) != 1L) {
            NativePlayer.logger.warning("Error while doing frame search. playerID=" + this.playerId + ", stepsize=" + n);
        }
        // The resulting position is narrowed to int before it is stored; cueAtFrameSearchPosition
        // later copies it into cuePoint.
        this.frameSearchPosition = (int)this.getPlaybackPosition();
    }

    @Override
    public final boolean isFrameSearching() {
        return this.frameSearching;
    }

    @Override
    public final boolean isPlaying() {
        if (!PlaybackEngine.debugEnabled && PlayerNative.IsPlaying(this.playerId)) {
            return true;
        }
        return false;
    }

    /**
     * The native status is not checked, so positionOut's current contents are returned. In debug
     * mode the result is -1.
     */
    @Override
    public final long getPlaybackPosition() {
        long state;
        if (!PlaybackEngine.debugEnabled) {
            PlayerNative.GetPosition(this.playerId, this.positionOut, 1);
            state = this.positionOut.get(0);
        }
        else {
            state = -1L;
        }
        return state;
    }

    @Override
    public final void setPlaybackPosition(final long time) {
        this.seekTo(time, false);
    }

    /**
     * Goes through the Gotcha player in milliseconds and passes b on unchanged. A GException is
     * logged, and the position stays where it was.
     */
    private void seekTo(final long n, final boolean b) {
        if (!PlaybackEngine.debugEnabled) {
            try {
                this.gotchaPlayer.setPosition(n, GPositionGranularity.MILLISECONDS, b);
            }
            catch (GException ex) {
                NativePlayer.logger.log(Level.WARNING, "Player " + this.playerId + ": Couldn't set time to " + n);
            }
        }
    }

    /**
     * For example, resuming at 10000 and asking at 13500 gives 3500. The clock restarts on each
     * resume, and a paused deck reports 0.
     */
    @Override
    public final long getElapsedPlayTime() {
        if (this.paused) {
            return 0L;
        }
        return System.currentTimeMillis() - this.playStartTime;
    }

    /**
     * True only when the native call returns 1.
     */
    @Override
    public final boolean setVirtualVinylEnabled(final boolean b) {
        if (!PlaybackEngine.debugEnabled && PlayerNative.enableVirtualVinyl(this.playerId, b) == 1L) {
            return true;
        }
        return false;
    }

    /**
     * The third native argument is always 10.0. A native library without this entry point gives
     * false.
     */
    public final boolean setVirtualVelocity(final long n, final double n2) {
        if (!PlaybackEngine.debugEnabled) {
            try {
                if (PlayerNative.setVirtualVelocity(this.playerId, n, 10.0) == 1L) {
                    return true;
                }
                return false;
            }
            catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                NativePlayer.logger.warning("PlayerNative without setVirtualVelocity");
            }
        }
        return false;
    }
    
    /**
     * Any GException from the Gotcha player gives false, and the velocity is not retried through
     * PlayerNative.
     */
    public final boolean setVirtualVelocityViaGotcha(final long n, final double n2) {
        if (!PlaybackEngine.debugEnabled) {
            try {
                try {
                    this.gotchaPlayer.setVirtualVelocity(n, n2);
                    return true;
                }
                catch (GException ex) {
                    NativePlayer.logger.log(Level.WARNING, "", ex);
                    return false;
                }
            }
            catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                NativePlayer.logger.warning("PlayerNative without setVirtualVelocity");
                return false;
            }
        }
        return false;
    }
    
    /**
     * Moves the deck's virtual position by n while the virtual velocity is exactly 0.0. Otherwise
     * it throws VirtualVelocityException, which the inner catch does not intercept. The offset
     * starts at the playback position times 1000, so a position of 2000 and n = -500 give 1999500.
     */
    public final boolean addVirtualOffset(final long n, final double b) throws VirtualVelocityException {
        
        if (!PlaybackEngine.debugEnabled) {
            try {
                if (this.virtualVelocity != 0.0) {
                    throw new VirtualVelocityException(n);
                }
                if (NativePlayer.virtualOffsets.get(this.playerId) == null) {
                    NativePlayer.virtualOffsets.put(this.playerId, this.getPlaybackPosition() * 1000L);
                }
                NativePlayer.virtualOffsets.put(this.playerId, NativePlayer.virtualOffsets.get(this.playerId) + n);
                try {
                    // Negative running offsets are sent as 0, but the stored offset keeps its
                    // negative value.
                    this.gotchaPlayer.setVirtualVelocity(Math.max(0L, (long)NativePlayer.virtualOffsets.get(this.playerId)), b);
                    return true;
                }
                catch (GException ex2) {
                    NativePlayer.logger.log(Level.WARNING, String.format("VirtualVelocity: %d - Exception: %s", NativePlayer.virtualOffsets.get(this.playerId), ex2.what()), ex2);
                    return false;
                }
            }
            catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                NativePlayer.logger.warning("PlayerNative without setVirtualVelocity");
            }
        }
        return false;
    }
    
    @Override
    public final double getVinylVelocity() {
        return this.virtualVelocity;
    }
    
    /**
     * Switches the deck's virtual vinyl mode to the given velocity and stores it only when the
     * engine returns 1. Stopping (0.0) also snapshots the position into savedPositions and resets
     * virtualOffsets for the next addVirtualOffset.
     */
    @Override
    public final boolean setVinylVelocity(final double virtualVelocity) {
        if (!PlaybackEngine.debugEnabled) {
            try {
                boolean b = true;
                // A call within 10 ms of the previous one skips the snapshot, so rapid repeated
                // stops keep the first snapshot.
                if (NativePlayer.lastVirtualUpdate.get(this.playerId) != null && System.currentTimeMillis() - NativePlayer.lastVirtualUpdate.get(this.playerId) < 10L) {
                    b = false;
                }
                if (virtualVelocity == 0.0 && b) {
                    NativePlayer.savedPositions.put(this.playerId, this.getPlaybackPosition());
                    NativePlayer.virtualOffsets.put(this.playerId, this.getPlaybackPosition() * 1000L);
                }
                NativePlayer.lastVirtualUpdate.put(this.playerId, System.currentTimeMillis());
                if (PlayerNative.setVirtualVTMode(this.playerId, virtualVelocity) != 1L) {
                    return false;
                }
                this.virtualVelocity = virtualVelocity;
                return true;
            }
            catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                NativePlayer.logger.warning("PlayerNative without setVirtualVelocity");
            }
        }
        return false;
    }
    
    /**
     * The inherited loop bounds change only after the engine accepts them.
     */
    @Override
    public final boolean setLoopPoints(final long startPosition, final long endPosition) {
        long state;
        if ((state = PlayerNative.SetLoopPoints(playerId, startPosition, endPosition)) != 1L) {
            NativePlayer.logger.warning("Player " + this.playerId + ": Couldn't set loop points to " + startPosition + "-" + endPosition + " -> Error-Code=" + state);
            return false;
        }
        this.loopStart = startPosition;
        this.loopEnd = endPosition;
        return true;
    }
    
    /**
     * Enabling a loop with no end set first makes the loop run from loopStart to the file length,
     * before the loop is switched on.
     */
    @Override
    public final boolean setLoopEnabled(final boolean b, final boolean b2) {
        long state;
        if (b && this.loopEnd == 0L) {
            this.setLoopPoints(this.loopStart, this.getFileLength());
        }
        if ((state = PlayerNative.SetLoop(this.playerId, b, b2)) != 1L) {
            NativePlayer.logger.warning("Player " + this.playerId + ": Couldn't switch loop to " + b + " -> ERROR_CODE=" + state);
            return false;
        }
        return true;
    }
    
    /**
     * In debug mode it returns 0. Otherwise it returns the stored length, which is -1 if the
     * length query failed at load time.
     */
    @Override
    public final long getFileLength() {
        long fileLength;
        if (!PlaybackEngine.debugEnabled) {
            fileLength = this.fileLength;
        }
        else {
            fileLength = 0L;
        }
        return fileLength;
    }
    
    @Override
    public final void endFrameSearch() {
        this.frameSearching = false;
    }
    
    @Override
    public final File getFile() {
        if (this.filePath != null) {
            return new File(this.filePath);
        }
        return null;
    }
    
    @Override
    public final String getPath() {
        return this.filePath;
    }
    
    /**
     * Fills this deck's two-slot buffer without checking the native status, and returns the same
     * object on every call.
     */
    @Override
    public final IntBuffer getLevels() {
        if (!PlaybackEngine.debugEnabled) {
            PlayerNative.GetLevels(this.playerId, this.levelsOut, 2);
        }
        return this.levelsOut;
    }
    
    /**
     * Returns -1 on failure or in debug mode.
     */
    @Override
    public final int getOutputVolume() {
        long state;
        if (!PlaybackEngine.debugEnabled && (state = PlayerNative.GetVolume(this.playerId, this.volumeOut, 1)) == 1L) {
            return this.volumeOut.get(0);
        }
        return -1;
    }
    
    @Override
    public final void setOutputVolume(final int i) {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        final long volume = PlayerNative.SetVolume(this.playerId, i);
        NativePlayer.logger.fine("Player " + this.playerId + ": volume=" + i + " ERROR-CODE=" + volume);
    }
    
    /**
     * Sets the deck volume as a fraction, 0.0 silent and 1.0 full, on the engine's 0..10000 scale.
     */
    public final void setVolume(final double level) {
        // For example, 0.25 becomes 2500, and values outside 0..1 are passed on unclamped.
        this.setOutputVolume((int)Math.round(level * 10000.0));
    }
    
    @Override
    public final void setMonitorVolume(final int i) {
        if (!PlaybackEngine.debugEnabled) {
            final long volumeMonitor = PlayerNative.SetVolumeMonitor(this.playerId, i);
            NativePlayer.logger.fine("Player " + this.playerId + ": SetVolumeMonitor=" + i + ". ERROR-CODE=" + volumeMonitor);
        }
    }
    
    @Override
    public final double getPitchPercent() {
        if (!PlaybackEngine.debugEnabled) {
            return this.pitchPercent;
        }
        return 0.0;
    }
    
    /**
     * For example, a position of 30000 in a file of length 120000 gives 25.0. The length check
     * skips the division when the length is 0 or -1.
     */
    @Override
    public final float getPositionPercent() {
        if (!PlaybackEngine.debugEnabled && this.getFileLength() > 0L) {
            try {
                final long position;
                return (float)(position = this.gotchaPlayer.getPosition(GPositionGranularity.MILLISECONDS, true)) * 100.0f / (float)this.getFileLength();
            }
            catch (GException ex) {
                NativePlayer.logger.log(Level.WARNING, "", ex);
            }
        }
        return 0.0f;
    }
    
    @Override
    public final void setPositionPercent(final float n) {
        this.setPositionPercent(n, false);
    }
    
    @Override
    public final void setPositionPercent(final float n, final boolean b) {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        // For example, 25 percent of a 120000 length seeks to 30000.
        this.seekTo((long)(n * this.getFileLength() / 100.0), b);
    }
    
    @Override
    public final double getTempoPercent() {
        if (!PlaybackEngine.debugEnabled) {
            return this.tempoPercent;
        }
        return 0.0;
    }
    
    @Override
    public final boolean isLooping() {
        if (!PlaybackEngine.debugEnabled && PlayerNative.IsLooping(this.playerId)) {
            return true;
        }
        return false;
    }
    
    /**
     * Killing sends 0 to the engine but keeps eqHighValue, so unkilling restores it. A value of
     * 7000 goes to 0 and then back to 7000. The low and mid variants below work the same way.
     */
    public final void setEqHighKilled(final boolean n) {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        this.eqHighKilled = n;
        if (n) {
            this.applyEqHigh(0);
        }
        else {
            this.setEqHighValue(this.eqHighValue);
        }
    }
    
    private boolean applyEqHigh(final int i) {
        if (PlayerNative.SetEqHigh(this.playerId, i) == 1L) {
            return true;
        }
        return false;
    }
    
    /**
     * While the band is killed, the value is only stored and reaches the engine when the kill is
     * released.
     */
    public final void setEqHighValue(final int eqHighValue) {
        if (!PlaybackEngine.debugEnabled) {
            this.eqHighValue = eqHighValue;
            if (!this.eqHighKilled) {
                this.applyEqHigh(eqHighValue);
            }
        }
    }
    
    public final void setEqLowKilled(final boolean n) {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        this.eqLowKilled = n;
        if (n) {
            this.applyEqLow(0);
        }
        else {
            this.setEqLowValue(this.eqLowValue);
        }
    }
    
    private boolean applyEqLow(final int i) {
        if (PlayerNative.SetEqLow(this.playerId, i) == 1L) {
            return true;
        }
        return false;
    }
    
    public final void setEqLowValue(final int eqLowValue) {
        if (!PlaybackEngine.debugEnabled) {
            this.eqLowValue = eqLowValue;
            if (!this.eqLowKilled) {
                this.applyEqLow(eqLowValue);
            }
        }
    }
    
    public final void setEqMidKilled(final boolean n) {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        this.eqMidKilled = n;
        if (n) {
            this.applyEqMid(0);
        }
        else {
            this.setEqMidValue(this.eqMidValue);
        }
    }
    
    private boolean applyEqMid(final int i) {
        if (PlayerNative.SetEqMid(this.playerId, i) == 1L) {
            return true;
        }
        return false;
    }
    
    public final void setEqMidValue(final int eqMidValue) {
        if (!PlaybackEngine.debugEnabled) {
            this.eqMidValue = eqMidValue;
            if (!this.eqMidKilled) {
                this.applyEqMid(eqMidValue);
            }
        }
    }
    
    @Override
    public final long loadFile(final File file) {
        // A null file becomes a null path, which loadPath treats as nothing to load.
        return this.loadPath((file != null) ? file.getAbsolutePath() : null);
    }
    
    @Override
    public final void setOutputMuted(final boolean b) {
        long mute;
        if (!PlaybackEngine.debugEnabled && (mute = PlayerNative.SetMute(this.playerId, b)) != 1L) {
            NativePlayer.logger.warning("Error while muting player " + this.playerId + " - ERROR-CODE:" + mute);
        }
    }
    
    @Override
    public final void setMonitorMuted(final boolean b) {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        long muteMonitor;
        if ((muteMonitor = PlayerNative.SetMuteMonitor(this.playerId, b)) == 1L) {
            NativePlayer.logger.info("Player " + this.playerId + ": muteMonitor: " + b + " -> = " + muteMonitor);
        }
    }
    
    /**
     * Flips the stored paused flag, not the engine's own playing state.
     */
    @Override
    public final void togglePause() {
        if (!PlaybackEngine.debugEnabled) {
            this.setPaused(!this.paused);
        }
    }
    
    @Override
    public final boolean isPaused() {
        return this.paused;
    }
    
    public final void setPlayReverse(final boolean b) {
        long reverse;
        if (!PlaybackEngine.debugEnabled && (reverse = PlayerNative.SetReverse(this.playerId, b)) != 1L) {
            NativePlayer.logger.warning("Player " + this.playerId + ": Play reverse " + b + " -> " + reverse);
        }
    }
    
    /**
     * The flag and the clock change even if the native call fails. Resuming restarts
     * playStartTime, so getElapsedPlayTime counts from the latest resume.
     */
    @Override
    public final void setPaused(final boolean paused) {
        long play;
        if (!PlaybackEngine.debugEnabled && (play = PlayerNative.Play(this.playerId, !paused)) != 1L) {
            NativePlayer.logger.warning("Error whiling pausing(" + paused + ") player " + this.playerId + ". Error-Code=" + play);
        }
        this.paused = paused;
        this.playStartTime = (paused ? 0L : System.currentTimeMillis());
    }
    
    @Override
    public final void pitchBendDown(final double n) {
        if (!PlaybackEngine.debugEnabled && this.pitchEnabled) {
            // This steps the pitch down by n, and pitchBendUp steps it up by n; both go through
            // the 0..200 clamp in setPitchPercent.
            this.setPitchPercent(this.pitchPercent - n);
        }
    }
    
    @Override
    public final void pitchBendUp(final double n) {
        if (!PlaybackEngine.debugEnabled && this.pitchEnabled) {
            this.setPitchPercent(this.pitchPercent + n);
        }
    }
    
    /**
     * Captures the position and the playing state first, because stopPlayer and the reload would
     * change them. It then reloads the same path, seeks back, and resumes only if the deck was
     * playing.
     */
    @Override
    public final void reload() {
        final long startTime = this.getPlaybackPosition();
        final boolean ready = this.isPlaying();
        this.stopPlayer();
        NativePlayer.logger.info("Player " + this.playerId + ": Actual Time = " + startTime);
        this.loadPath(this.filePath);
        this.seekTo(startTime, false);
        if (ready) {
            this.play();
        }
    }
    
    /**
     * The native result is only logged. The deck is marked paused with its clock at 0 either way.
     */
    @Override
    public final void stopPlayer() {
        if (!PlaybackEngine.debugEnabled) {
            final long stop;
            NativePlayer.logger.info("Player " + this.playerId + ": stop. ERROR-CODE=" + (stop = PlayerNative.Stop(this.playerId)));
        }
        this.paused = true;
        this.playStartTime = 0L;
    }
    
    /**
     * Sends the settings as one command string, for example SetCompressor(2,true,0.5,...), with
     * the floats written by StringBuffer.append.
     */
    @Override
    public final void setCompressor(final boolean b, final float n, final float n2, final float n3, final float n4, final float n5, final float n6) {
        if (!PlaybackEngine.debugEnabled) {
            final StringBuffer sb = new StringBuffer();
            sb.append("SetCompressor(");
            sb.append(this.playerId);
            sb.append(",");
            sb.append(b);
            sb.append(",");
            sb.append(n);
            sb.append(",");
            sb.append(n2);
            sb.append(",");
            sb.append(n3);
            sb.append(",");
            sb.append(n4);
            sb.append(",");
            sb.append(n5);
            sb.append(",");
            sb.append(n6);
            sb.append(")");
            PlayerNative.Command(sb.toString());
        }
    }
    
    @Override
    public final void cueAtFrameSearchPosition() {
        // Copies the position recorded by the latest frameSearch call.
        this.cuePoint = this.frameSearchPosition;
    }
    
    private void setResonance(final int n) {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        final long resonance = PlayerNative.SetResonance(this.playerId, n);
        NativePlayer.logger.fine("setResonance=" + n + ". ERROR-CODE:" + resonance);
    }
    
    /**
     * Switches both filters on or off together, and applies the sweep value only when enabling.
     */
    public final void setFilter(final boolean filterEnabled, final int n) {
        this.filterEnabled = filterEnabled;
        this.enableHighPass(this.filterEnabled);
        this.enableLowPass(this.filterEnabled);
        if (this.filterEnabled) {
            this.applyFilterSweep(n);
        }
    }
    
    /**
     * highPassOn changes only on success, so the flag keeps following the engine. enableLowPass
     * below works the same way.
     */
    private long enableHighPass(final boolean b) {
        long state;
        if ((state = PlayerNative.EnableHighPass(this.playerId, b)) != 1L) {
            NativePlayer.logger.warning("Couldn't enable high pass! error-code=" + state);
        }
        else {
            this.highPassOn = b;
        }
        return state;
    }
    
    private long enableLowPass(final boolean b) {
        long state;
        if ((state = PlayerNative.EnableLowPass(this.playerId, b)) != 1L) {
            NativePlayer.logger.warning("Couldn't enable low pass! error-code=" + state);
        }
        else {
            this.lowPassOn = b;
        }
        return state;
    }
    
    /**
     * Maps a sweep value to filter cutoffs. The loop exists so that, when a filter is off, it can
     * enable both filters and then pass through again to set the cutoff. If enabling fails, it
     * returns instead of looping.
     */
    public final void applyFilterSweep(final int n) {
        // below the centre (100) the low pass cuts, above it the high pass; both filters are enabled first
        while (!PlaybackEngine.debugEnabled) {
            if (!this.filterEnabled) {
                return;
            }
            if (!this.resonanceEnabled) {
                this.setResonance(0);
                this.setHighPassResonance(0);
            }
            // The sweep value is divided by 50, so 5000 gives v = 100, which switches both filters
            // off.
            final int v = n / 50;
            System.out.println("v = " + v);
            if (v == 100) {
                this.enableHighPass(false);
                this.enableLowPass(false);
                return;
            }
            // For n = 2500, v = 50 and the low pass cutoff becomes 50 squared, 2500. For n = 7500,
            // v = 150, so 200 - v = 50, and the high pass cutoff becomes (50 - 100) squared times
            // 0.5, which is 1250.
            if (this.highPassOn && this.lowPassOn) {
                if (v < 100) {
                    final int n2 = (int)Math.pow(v, 2.0);
                    PlayerNative.SetCutOff(this.playerId, n2);
                    return;
                }
                if (v > 100) {
                    final int n3 = 200 - v;
                    final int n4 = (int)(Math.pow(n3 - 100, 2.0) * 0.5);
                    PlayerNative.SetHighPassCutOff(this.playerId, n4);
                    return;
                }
                PlayerNative.SetCutOff(this.playerId, 10000);
                PlayerNative.SetHighPassCutOff(this.playerId, 0);
                return;
            }
            // Reached when one filter is off. Both are switched on, and the loop retries the
            // cutoff.
            if (!this.highPassOn) {
                this.enableHighPass(true);
            }
            if (!this.lowPassOn) {
                this.enableLowPass(true);
            }
            if (!this.highPassOn || !this.lowPassOn) {
                return;
            }
        }
    }
    
    private void setHighPassResonance(final int n) {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        final long highPassResonance = PlayerNative.SetHighPassResonance(this.playerId, n);
        NativePlayer.logger.fine("setHighPassResonance=" + n + ". ERROR-CODE:" + highPassResonance);
    }
    
    @Override
    public final void setEcho(final boolean b, final double n, final double n2, final double n3) {
        if (!PlaybackEngine.debugEnabled) {
            // The last two arguments always sum to 1; for example, 0.3 is sent together with 0.7.
            PlayerNative.SetEcho(this.playerId, b, n, n2, n3, 1.0 - n3);
        }
    }
    
    public final void setFlanger(final boolean flangerEnabled, final int n) {
        this.flangerEnabled = flangerEnabled;
        this.applyFlanger(n);
    }
    
    /**
     * The native layer gets i / 10000 as a fraction, so 5000 becomes 0.5, and the flanger's other
     * parameters are fixed.
     */
    public final void applyFlanger(final int i) {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        if (!PlaybackEngine.debugEnabled) {
            final long flanger = PlayerNative.SetFlanger(this.playerId, this.flangerEnabled, 1.0f, i / 10000.0f, 0.91f, 0.44f);
            NativePlayer.logger.fine("flanger-value =" + i + ". ERROR-CODE:" + flanger);
        }
    }
    
    public final void setGain(final int i) {
        if (!PlaybackEngine.debugEnabled) {
            long gain;
            if ((gain = PlayerNative.SetGain(this.playerId, i)) == 1L) {
                NativePlayer.logger.fine("Player " + this.playerId + ": set gain =" + i + " -> " + gain);
            }
            else {
                NativePlayer.logger.warning("Player " + this.playerId + ": Couldn't set gain =" + i + " -> Error-Code=" + gain);
            }
        }
    }
    
    public final void setPan(final int i) {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        long pan;
        if ((pan = PlayerNative.SetPan(this.playerId, i)) == 1L) {
            NativePlayer.logger.info("Player " + this.playerId + ": set pan =" + i);
        }
        else {
            NativePlayer.logger.warning("Player " + this.playerId + ": Couldn't set pan =" + i + " -> Error-Code=" + pan);
        }
    }
    
    /**
     * Maps a percentage to a shift ratio. At 100 or above it divides by 100, so 150 gives 1.5.
     * Below 100 it halves the range onto 0.5..1.0, so 50 gives 0.75 and 0 gives 0.5.
     */
    @Override
    public final void setPitchShift(final double n) {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        float n2;
        if (n >= 100.0) {
            n2 = (float)n / 100.0f;
        }
        else {
            n2 = (float)(n / 2.0 / 100.0) + 0.5f;
        }
        long state;
        if ((state = PlayerNative.SetPitchShifter(this.playerId, n2)) == 1L) {
            NativePlayer.logger.finest("Player " + this.playerId + ": shift pitch to  " + n + "% (" + n2 + ")");
        }
        else {
            NativePlayer.logger.warning("Player " + this.playerId + ": Couldn't shift pitch to " + n + "% (" + n2 + ") -> ERROR-CODE: " + state);
        }
    }
    
    /**
     * Turning resonance off sends 0 to both the low and high pass resonance.
     */
    public final void setResonanceOn(final boolean resonanceEnabled, final int n) {
        this.resonanceEnabled = resonanceEnabled;
        if (resonanceEnabled) {
            this.applyResonance(n);
        }
        else {
            this.setResonance(0);
            this.setHighPassResonance(0);
        }
    }
    
    /**
     * Stores the value even while resonance is disabled. When enabled, both resonances get (value
     * / 50) squared times 0.25, so 5000 gives 2500 and 10000 gives 10000.
     */
    public final void applyResonance(final int i) {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        this.resonanceValue = i;
        if (!this.resonanceEnabled) {
            return;
        }
        final int n;
        final int n2 = (int)(Math.pow(n = this.resonanceValue / 50, 2.0) * 0.25);
        this.setResonance(n2);
        this.setHighPassResonance(n2);
    }
    
    /**
     * Sends the ratio 100 / n to the Gotcha player, so 125 gives 0.8. If that throws, it falls
     * back to the native time stretcher. tempoPercent changes only on code 1 or -17.
     */
    @Override
    public final void setTempoPercent(final double n) {
        if (PlaybackEngine.debugEnabled) {
            return;
        }
        long state;
        try {
            this.gotchaPlayer.setTimePitch((float)(100.0 / n));
            state = 1L;
        }
        catch (GException ex) {
            NativePlayer.logger.warning("Fallback path for setTimeStrechting. Think about upgrading PN.");
            // The fallback maps 100 percent to 5000 and 110 percent to 4500.
            final int i = 10000 - (int)Math.round(n * 50.0);
            state = PlayerNative.SetTimeStretcher(this.playerId, i);
        }
        if (state != 1L && state != -17L) {
            NativePlayer.logger.warning("Error while setting time stretching...error-code=" + state);
        }
        else {
            this.tempoPercent = n;
        }
    }
    
    /**
     * On success it clears the path, cue point and length, so hasSource becomes false. On failure
     * the deck keeps its state.
     */
    @Override
    public final long unload() {
        if (PlaybackEngine.debugEnabled) {
            return 1L;
        }
        long unload;
        if ((unload = PlayerNative.Unload(this.playerId)) != 1L) {
            NativePlayer.logger.info("Couldn't unload song " + this.filePath + " => error-code: " + unload);
        }
        else {
            NativePlayer.logger.info("Unload track " + this.filePath);
            this.filePath = null;
            this.cuePoint = 0L;
            this.fileLength = 0L;
        }
        return unload;
    }
    
    @Override
    public final void setMainSoundcard(final int soundcard) {
        // Only stored; it takes effect at the next loadPath. The same holds for the monitor card.
        this.mainSoundcard = soundcard;
    }
    
    @Override
    public final void setMonitorSoundcard(final int soundcard) {
        this.monitorSoundcard = soundcard;
    }
    
    /**
     * Passes the two values to the engine for this deck and returns its code, or 1 in debug mode.
     */
    public final long addPlaybackSnippet(final long n, final long n2) {
        if (PlaybackEngine.debugEnabled) {
            return 1L;
        }
        return PlayerNative.AddPlaybackSnippet(this.playerId, n, n2);
    }
}
