/*
 * Java front end to a native audio engine. A static initializer picks a native library from the
 * bitness, operating system and arch index and loads it. If linking fails, it switches
 * PlaybackEngine.debugEnabled on and shows an error dialog. Most members are native declarations,
 * and the Java wrappers around them treat a status of 1 as success, keep the initialized flag, or
 * send string queries through Command. NotificationCallback and updateBeatList pass events on to
 * listeners kept in lazily created maps keyed by an int, which the add and remove methods fill and
 * empty. Command and NotificationCallback share the class lock.
 */
package model;

import com.solvato.model.pn.BeatEvent;
import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.model.pn.WaveAnalyzerOptions;
import com.solvato.model.pn.WaveAnalyzerResult;

import java.awt.Frame;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import model.playernative.gotcha.Gotcha;

import solvato.BeatTrackListener;
import solvato.DialogUtil;
import solvato.FrequencyOption;
import solvato.MixerQuality;
import solvato.NotificationDispatcher;
import solvato.NotifyListener;
import solvato.OperatingSystem;
import solvato.PlaybackEngine;
import solvato.ScratchQuality;
import solvato.SystemArch;
import solvato.TimeStretchQuality;

/**
 * Schnittstelle zur nativen Audio-Engine.
 *
 */
public class PlayerNative extends Gotcha {

    /**
     * The flag values 1, 2 and 4 are distinct single bits, so any combination ORed together can be
     * split apart again. These fields are public and not final, so other code can reassign them.
     */
    public static int FLAG_2 = 0x2;

    public static int FLAG_4 = 0x4;

    public static int FLAG_1 = 0x1;

    /**
     * Mode constants like the flags above are plain mutable statics. MODE_DEFAULT is 0 and MODE_2
     * is 2.
     */
    public static int MODE_DEFAULT = 0;

    public static int MODE_2 = 2;

    private static Logger LOGGER = Logger.getLogger(PlayerNative.class.getName());

    // true, wenn die Audio-Engine initialisiert ist.
    private static boolean initialized = false;

    /**
     * Maps a notification type to the listeners registered for it. The field stays null until the
     * first addNotifyCallbackListener call. Each HashSet holds a given listener at most once per
     * type.
     */
    private static HashMap<Integer, HashSet<NotifyListener>> notifyListeners = null;
    /**
     * The demo runnables are null until their setters run. fgj4i94p05 calls one of them without a
     * null check.
     */
    private static Runnable demoPhase2Runnable;
    /**
     * Maps a player id to its beat listeners. It follows the same lazy-creation rule as
     * notifyListeners and is read by updateBeatList.
     */
    private static HashMap<Integer, HashSet<BeatTrackListener>> beatTrackListeners = null;

    private static Runnable demoPhase1Runnable;

    // Klassen INIT

    static {
        // The parsed property value is discarded. A failure while reading the property is only
        // logged, so class loading continues into the library selection below.
        try {
            Boolean.valueOf(System.getProperty("solvato.pn.debug", "false"));
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "", e);
        }
        // Nothing is loaded when debug mode is already on. The native methods below are then never
        // linked, and calling one throws UnsatisfiedLinkError.
        if (!PlaybackEngine.debugEnabled) {
            try {
                // In the bitness-0 branch, the Mac case adds an Intel suffix only when the arch
                // index is 1, and a Video variant only on the OS check isMacOs108. For example,
                // arch index 1 on a system where isMacOs108 is false loads PlayerNativeIntel. iOS
                // uses System.load with a file name, and every other system loads PlayerNative. A
                // bitness value other than 0 or 1 skips both branches, so no library is loaded and
                // no message is shown.
                if (SystemArch.getBitness() == 0) {
                    if (OperatingSystem.isMac()) {
                        String libName = "PlayerNative";
                        if (SystemArch.getArchIndex() == 1) {
                            if (OperatingSystem.isMacOs108())
                                libName = "PlayerNativeVideoIntel";
                            else
                                libName = "PlayerNativeIntel";
                        }
                        // The chosen name is logged before loading, so a later
                        // UnsatisfiedLinkError can be matched to the library that was tried.
                        LOGGER.info(String.format("Loading lib %s", libName));
                        System.loadLibrary(libName);
                    } else {
                        if (OperatingSystem.isIos()) {
                            System.out.println("iOS: libPlayerNative (32bit) laden...");
                            System.load("libPlayerNative.a");
                        } else {
                            LOGGER.info("load lib PlayerNative");
                            System.loadLibrary("PlayerNative");
                        }
                    }
                } else if (SystemArch.getBitness() == 1) {
                    if (OperatingSystem.isMac()) {
                        String libName = "PlayerNative";
                        if (SystemArch.getArchIndex() == 1) {
                            if (OperatingSystem.isMacOs108())
                                libName = "PlayerNativeVideoIntel64";
                            else
                                libName = "PlayerNativeIntel64";
                        }
                        LOGGER.info(String.format("Loading lib %s", libName));
                        System.loadLibrary(libName);
                    } else {
                        if (OperatingSystem.isWindows() || OperatingSystem.isLinux()) {
                            System.loadLibrary("PlayerNative64");
                            LOGGER.info("PlayerNative64 lib loaded.");
                        } else {
                            if (OperatingSystem.isIos()) {
                                System.out.println("iOS lib laden...");
                                System.load("libPlayerNative.a");
                            } else {
                                // A system that fits none of the bitness-1 cases shows the error
                                // dialog with no error detail. No exception is involved, so
                                // debugEnabled is left unchanged in this case.
                                showUnspportedArchitectureMessage(null);
                            }
                        }
                    }
                }
            } catch (UnsatisfiedLinkError e) {
                // Any UnsatisfiedLinkError from the loads above ends up here. Setting debugEnabled
                // makes the engine run without the native backend, and the dialog shows the linker
                // message.
                LOGGER.log(Level.WARNING, "Couldn't load native library! Switch off backend" + " (MODEL_OFF=true)", e);
                PlaybackEngine.debugEnabled = true;
                showUnspportedArchitectureMessage(e);
            }
        }

    }

    /**
     * Leitet eine Benachrichtigung für jeden registrierten Listener des Typs weiter.
     */
    public static synchronized int NotificationCallback(int iType, int iId, long iIntval) {
        // The method returns 1 whether or not any listener exists, so the caller gets the same
        // status in every case. Because it is synchronized on the class, it cannot run while
        // Command runs.
        if (notifyListeners == null) {
            return 1;
        }
        HashSet<NotifyListener> set = notifyListeners.get(iType);
        if (set != null) {
            // NotificationDispatcher.dispatch is called with iId once for each listener in the
            // set. Two listeners for the same type therefore mean two dispatches of the same id.
            // The listener object itself is not passed.
            for (NotifyListener notifyListener : set) {
                NotificationDispatcher.dispatch(iId);
            }
        }
        return 1;
    }

    public static long addNotifyCallbackListener(int iType, NotifyListener listener) {
        // The outer map is created on the first registration with a small initial capacity. A
        // per-type set is added the first time that type is seen.
        if (notifyListeners == null) {
            notifyListeners = new HashMap<Integer, HashSet<NotifyListener>>(2);
        }

        if (notifyListeners.get(iType) == null) {
            notifyListeners.put(iType, new HashSet<NotifyListener>(3));
        }
        // Adding a listener that is already present leaves the set unchanged. The method still
        // returns 1.
        notifyListeners.get(iType).add(listener);
        return 1;
    }

    public static boolean removeNotifyListener(int iType, NotifyListener listener) {
        // The method returns false when no map exists yet, when the type has no set, or when the
        // listener was not in the set. An emptied set stays in the map.
        if (notifyListeners == null) {
            return false;
        }
        HashSet<NotifyListener> set = notifyListeners.get(iType);
        if (set != null) {
            if (set.remove(listener)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The message is built from a fixed text, and when an error is given, its message is appended
     * after two HTML-style line breaks for the dialog.
     */
    private static void showUnspportedArchitectureMessage(UnsatisfiedLinkError e) {
        final String title = "Error";
        String s = "Couldn't initialising audio engine...";
        if (e != null)
            s += "<br><br>" + e.getMessage();

        Frame frame = null;
        // JFrame.getFrames returns an empty array when no window exists yet, which is likely
        // during static initialization. Indexing element 0 then throws, and the exception is
        // swallowed so the fallback below runs.
        try {
            frame = JFrame.getFrames()[0];
        } catch (Exception e2) {
            // ignorieren
        }
        // The fallback parent is an untitled frame with EXIT_ON_CLOSE, so closing it ends the
        // application.
        if (frame == null) {
            frame = new JFrame("");
            ((JFrame) frame).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        }
        int width = 300;

        // The dialog text is wrapped to a width of 300, and the call returns once the user
        // dismisses the dialog.
        DialogUtil.showWrappedOptionDialogWithWidth(frame, width, s, title);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Reicht die aktualisierte Liste der BeatEvents an die registrierten Listener weiter.
     */
    public static int updateBeatList(int pl, boolean hasFix, ArrayList<BeatEvent> beatlist, double fSetupPhaseOffset, double fPhaseOver, double fSetup) {
        // Listeners are keyed by the player id pl. Ids with no registered listeners are ignored.
        // The method always returns 1. It does not hold the class lock: a listener that reads a
        // setting would otherwise wait for the settings' lock while a setting's getter holds that
        // lock and waits in Command for this one.
        if (beatTrackListeners == null) {
            return 1;
        }
        HashSet<BeatTrackListener> set = beatTrackListeners.get(pl);
        if (set != null) {
            for (BeatTrackListener beatTrackListener : set) {
                beatTrackListener.onBeats(beatlist, fSetupPhaseOffset, hasFix, fPhaseOver, fSetup);
            }
        }
        return 1;

    }

    public static long addBeatTrackQueueListener(int iType, BeatTrackListener listener) {
        // Registration works like addNotifyCallbackListener. Here the int key is the player id
        // that updateBeatList looks up, even though the parameter is called iType.
        if (beatTrackListeners == null) {
            beatTrackListeners = new HashMap<Integer, HashSet<BeatTrackListener>>(2);
        }

        if (beatTrackListeners.get(iType) == null) {
            beatTrackListeners.put(iType, new HashSet<BeatTrackListener>(3));
        }
        beatTrackListeners.get(iType).add(listener);
        return 1;
    }

    /**
     * The method returns true only when the listener was actually registered under that id. Empty
     * sets are not removed from the map.
     */
    public static boolean removeBeatTrackQueueListener(int iType, BeatTrackListener listener) {
        if (beatTrackListeners == null) {
            return false;
        }
        HashSet<BeatTrackListener> set = beatTrackListeners.get(iType);
        if (set != null) {
            if (set.remove(listener)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This and every other native method bind to the library loaded in the static initializer.
     * Without it, each call throws UnsatisfiedLinkError, which only some Java wrappers here catch.
     */
    public static native long setupBeatOptions(int id, float startSeconds, float endSeconds);

    public static native long setupBeatOptionsEx(int id, float startSeconds, float endSeconds, boolean option);

    public static native long startBeatTracking(int id, boolean continuous);

    /**
     * Only the first successful call reaches InitPlayer4. After that, the method returns 1 at once
     * without touching the engine, until setInitialized(false) clears the flag.
     */
    static public long initAudioEngine(int soundSystem, final MixerQuality mixerQuality, final TimeStretchQuality timeStretchQuality, final FrequencyOption frequency) {
        if (!initialized) {
            LOGGER
                    .info(String.format(
                            "Init AudioEngine: SoundSystem:%s, Mixer-Quality:%s, Frequency:%s" + " TimeStretchingQuality:%s", soundSystem, mixerQuality, frequency, timeStretchQuality));
            long ret = 0;
            try {
                // The enum wrappers are unpacked to their int fields before crossing into native
                // code. A NoClassDefFoundError is printed, and ret keeps its value 0, which counts
                // as failure.
                ret = InitPlayer4(soundSystem, mixerQuality.level, frequency.sampleRate, timeStretchQuality.value);
            } catch (NoClassDefFoundError e2) {
                e2.printStackTrace();
            }
            // Any return value other than 1 leaves initialized false, so a later call tries
            // InitPlayer4 again. The raw code is returned to the caller either way.
            if (ret == 1) {
                initialized = true;
            }
            return ret;
        } else {
            return 1;
        }
    }

    /**
     * This overrides the flag directly with no native call. Setting it to true makes
     * initAudioEngine and initPlayerOld skip engine setup. Setting it to false lets them run it
     * again.
     */
    static public void setInitialized(boolean initialized) {
        PlayerNative.initialized = initialized;
    }

    static public native long InitPlayer4(int soundSystem, int mixerQuality, int frequency, int timeStretchQuality);

    public static native long InitPlayer3(int soundSystem, int mixerQuality, int frequency);

    @Deprecated
    static public boolean initPlayerOld() {
        // This runs InitPlayer only while the flag is false. It returns the flag, so a true result
        // can also mean an earlier initialization succeeded. A failure logs the native error code.
        if (!initialized) {
            long res;
            if ((res = InitPlayer()) == 1) {
                LOGGER.config("PlayerNative Library initialized.");
                initialized = true;
            } else {
                LOGGER.warning(
                        new StringBuilder("PlayerNative Library couldn't be initialized. ERROR-CODE=").append(res).toString());
                initialized = false;
            }
        }
        return initialized;
    }

    /**
     * The native status is turned into a boolean, where only 1 means true. A missing native symbol
     * is caught and logged at info level, and the method returns false instead of throwing.
     */
    static public boolean setDumpFolder(String path) {
        try {
            if (SetDumpFolder(path) != 1) {
                return false;
            } else {
                return true;
            }
        } catch (UnsatisfiedLinkError e) {
            LOGGER.info("setDumpFolder = " + e);
            return false;
        }
    }

    public native static long SetDebug(boolean enabled);

    private native static long InitPlayer();

    private native static long SetDumpFolder(String path);

    /**
     * The native cleanup runs before the log line. The initialized flag is not reset here, so
     * isInitialized keeps its previous value afterward.
     */
    static public void cleanupPlayer() {
        CleanupPlayer();
        LOGGER.info("CleanUp Player...");
    }

    private native static long CleanupPlayer();

    static public native long InitPlayer2(int soundSystem);

    /**
     * The byte-array variant is private. Callers reach song-length calculation through the String
     * overload below, which always uses the Unicode native entry.
     */
    private native static long CalcSongLength(byte[] json, IntBuffer length, int mode);

    /**
     * The length is written into the passed IntBuffer, and the native status is returned. The mode
     * value is passed through unchanged.
     */
    static public long CalcSongLength(String fileName, IntBuffer length, int mode) {
        return CalcSongLengthUnicode(fileName, length, mode);
    }

    private native static long CalcSongLengthUnicode(String fileName, IntBuffer length, int mode);

    @Deprecated
    public native static long CalcReplayGain(byte[] fileName, FloatBuffer result, int type, NativeSwingSetter swingSetter);

    @Deprecated
    public native static long CalcReplayGainUnicode(String fileName, FloatBuffer result, int type, NativeSwingSetter swingSetter, IntBuffer bpmInfo);

    @Deprecated
    public native static long CalcBPM(byte[] fileName, FloatBuffer result, int type, NativeSwingSetter swingSetter);

    @Deprecated
    public native static long CalcBPMUnicode(String fileName, FloatBuffer result, int type, NativeSwingSetter swingSetter, IntBuffer bpmInfo,
            int bpmSetupPhase, ArrayList<BeatEvent> beats);

    @Deprecated
    public native static long CalcSilenceDBUnicode(String fileName, IntBuffer result, int type, float thresholdDb);

    public native static String[] getCDTracks(final String drive, final boolean includeAudio);

    public native static long CalcSongLengthRaw(int index, IntBuffer info, int type);

    @Deprecated
    public native static long CalcWaveForm(long model, long frames, ByteBuffer buffer, int pixels, double aFrameAdd);

    public native static long OpenFileUnicode(String fname);

    public native static long CloseFile(long fileHandle);

    public native static long GetSongLength(long fileHandle, final IntBuffer arr);

    public native static long AnalyzeData(NativeSwingSetter indi, IntBuffer statusBuff, long fileHandle, WaveAnalyzerOptions options,
            WaveAnalyzerResult result, boolean startStop);

    public native static long GetLength(final int index, final IntBuffer s, int type);

    public native static long GetLevels(final int index, final IntBuffer s, int type);

    public native static long GetBPM(final int index, final FloatBuffer fs, int type);

    public native static long GetPosition(final int index, final IntBuffer s, int type);

    public native static long SetPosition(final int index, final int s);

    public native static long SetGain(final int index, final int g);

    public native static long SetPan(final int index, final int p);

    @Deprecated
    public native static long SetFrequencyPitch(final int index, final int p);

    public native static long SetFrequencyPitchEx(final int index, final double pitch);

    public native static long SetScratchMode(final int index, final boolean enabled);

    /**
     * The public String overload always goes to LoadUnicode. The byte-array Load below is private
     * and has no caller here.
     */
    static public long Load(final int index, final String name, final int type1, final int type2) {
        return LoadUnicode(index, name, type1, type2);
    }

    static public native long LoadUnicode(final int index, final String name, final int type1, final int type2);

    private native static long Load(final int index, final byte[] name, final int type1, final int type2);

    public native static long SetLoopPoints(final int index, long start, long end);

    public native static long SetLoop(final int index, final boolean enable, final boolean clear);

    public native static long GetCDInfo(final byte[] fname, final IntBuffer trackcount, final int index, final ByteBuffer cdInfos,
            final int one, final ByteBuffer msgInfos, final int two);

    public native static long SetPitchShifter(final int index, final float p);

    public native static String GetVersion();

    public native static long SetMute(final int index, final boolean mute);

    public native static long SetMuteMonitor(final int index, final boolean mute);

    public native static long SetVolume(final int index, final int v);

    public native static long FrameSearchForward(final int index, final int b);

    public native static long FrameSearchBackward(final int index, final int b);

    public native static long Play(final int index, boolean option);

    public native static long Stop(final int index);

    public native static boolean IsPlaying(final int index);

    public native static long SetEqHigh(final int index, final int v);

    public native static long SetEqMid(final int index, final int v);

    public native static long SetEqLow(final int index, final int v);

    public native static long SetVolumeMonitor(final int index, final int v);

    public native static long SetReverse(final int index, final boolean b);

    public native static long GetVolume(final int index, final IntBuffer r, int channel);

    public native static long SetCutOff(final int index, final int v);

    public native static long SetResonance(final int index, final int v);

    public native static long SetFrameSearchLength(final int index, final int v);

    public native static long GetVolumeMonitor(final int index, final IntBuffer r, int channel);

    public native static long SetMasterVolume(final int v);

    public native static long SetMasterGain(final int v);

    public native static String GD();

    public native static boolean ISFA(final int index);

    public native static long SKF(final byte[] name, final byte[] folder);

    public native static long SKFU(final String name, final long folder);

    public native static long TKF(final byte[] name, final byte[] folder);

    public native static long TKFU(final String name, final long folder);

    public native static long SetFlanger(final int index, boolean singleFeedback, float delayA, float delayB, float factor, float speed);

    public native static long SetMasterEq(int nbr, int value, boolean onoff);

    public native static long AddMasterEq(float low, float high);

    public native static long SetBufferSizesMS(final int index, final int ms);

    public native static long SetRecordBufferSizesMS(final int ms);

    public native static long SetTimeStretcher(final int index, final int mode);

    public native static boolean IsLooping(final int index);

    public native static long ASIOControlPanel();

    /**
     * Each of these soundcard queries sends a fixed command string through Command. They therefore
     * wait on the class lock while a notification is running.
     */
    public static String GetSoundcards() {
        return Command("GetSoundcards()");
    }

    public static String GetFirstOutputSoundcards() {
        return Command("GetFirstOutputSoundcards()");
    }

    public static String GetSoundcardsIndex() {
        return Command("GetSoundcardsIndex()");
    }

    public static String GetASIODrivers() {
        return Command("GetASIODrivers()");
    }

    /**
     * This is synchronized on the class, so it shares one lock with NotificationCallback. A command
     * therefore waits while a notification is running, and a notification waits while a command is
     * running.
     */
    public synchronized static native String Command(String cmd);

    public native static long EnableLowPass(final int index, final boolean mode);

    public native static long EnableHighPass(final int index, final boolean mode);

    public native static long SetHighPassCutOff(final int index, final int v);

    public native static long SetHighPassResonance(final int index, final int v);

    public native static long Unload(final int index);

    public native static long SetupSampler(final int index);

    public native static long LoadSample(final int index, final byte[] name);

    public native static long LoadSampleUnicode(final int index, final String name);

    public native static long LoadSampleAdvanced(final int index, final String name, final boolean eco);

    public native static long PlaySample(final int index, final boolean retrigger);

    public native static long UnloadSample(final int index);

    public native static long SetSampleVolume(final int index, final int b);

    public native static long SetSampleMode(final int index, final boolean random);

    public native static long SetSampleModeEx(final int index, final boolean mode, int beatLength, int modTime);

    public native static long SetSamplePosition(final int index, final int b);

    public native static long GetSamplePosition(final int index, final IntBuffer percentval, int pPlayerFrameCounter);

    public native static long GetSampleLength(final int index, final IntBuffer s);

    public native static int SetEcho(final int index, final boolean how, final double fDelay, final double fFeedback, final double fWetDry,
            final double lrdelay);

    public native static long SetMemDumpDirectory(final byte[] buffer);

    public native static long DFN(final String path);

    public native static long DDN(final String path);

    /**
     * Löst absichtlich eine NullPointerException aus.
     */
    public static int rgjkh454dsg(int i) {
        // The run call on a null reference throws before the return, so the method never returns
        // 1. The parameter i is not read.
        Runnable runnable = null;
        runnable.run();
        return 1;
    }

    public static Runnable getDemoPhase1Runnable() {
        return demoPhase1Runnable;
    }

    public static void setDemoPhase1Runnable(Runnable demoPhase1Runnable) {
        PlayerNative.demoPhase1Runnable = demoPhase1Runnable;
    }

    public static Runnable getDemoPhase2Runnable() {
        return demoPhase2Runnable;
    }

    public static void setDemoPhase2Runnable(Runnable demoPhase2Runnable) {
        PlayerNative.demoPhase2Runnable = demoPhase2Runnable;
    }

    /**
     * Führt für Phase 1 das erste, sonst das zweite Demo-Runnable aus.
     */
    public static int fgj4i94p05(int i) {
        // Only 1 selects the phase-1 runnable. Every other value, such as 0 or 3, runs phase 2. A
        // runnable that was never set causes a NullPointerException.
        if (i == 1)
            demoPhase1Runnable.run();
        else
            demoPhase2Runnable.run();
        return 1;
    }

    public native static long SetJava(String methodname);

    public native static String GetTone(int id);

    public native static long MixDownsetup(int reg, int framesize);

    public native static String MixDownqueryFormats();

    public native static String MixDownqueryBitrates();

    public native static String MixDownqueryXMLDescription();

    public native static long MixDownopenFileURL(String url, int samplerate, int bitrate, String subformat, String leftinput, int leftdevice, int format,
            String title, String artist, String album, String comment, boolean overwrite);

    public native static long MixDownsetGain(float left, float right);

    public native static long MixDownstart();

    public native static long MixDownpause();

    public native static long MixDownclose();

    public native static long MixDowngetLevels(IntBuffer level_dbr, int channel);

    // MIX:DECK

    public native static long PlayerMixDownopenFile(int d, String url, int samplerate, int bitrate);

    public native static long PlayerMixDownstart(int d);

    public native static long PlayerMixDownclose(int d);

    public native static long AGCenable(int d, boolean on_off);

    public native static long AGCsetOutputLevel(int d, float dBFS_desired);

    public native static long AGCsetAttackDelay(int d, int millisekunden_attack_until_level_reached, int millisekunden_release_until_level_reached);

    public native static long SetPitch(int d, float aktueller_pitch_prozent);

    public native static long GetChannelHandle(int d);

    public native static long SKK(byte[] apiKey, byte[] callParameters);

    public native static String getReg(int method, String keyPath, String skinFolder);

    public native static String getRegSubKey(int method, String keyPath, int numberInRotation);

    public native static long EnableNormalizer(boolean on);

    public native static long SetNormalizerCompressor(float thresholdToRatio, float makeupGain, float attackTime, float releaseTime);

    public native static long SetNormalizer(float threshold, float left, float right);

    public native static long SetNormalizerGain(float gain);

    public native static long GetMasterLevels(final IntBuffer s, int type);

    public native static long getVideoFrame(int handle, VideoFrameInfo videoFrameInfo);

    public native static long setImageBuffer(int id, int videoMode, ByteBuffer imageBuffer);

    public native static long enterVideoFrame(int handle);

    public native static long leaveVideoFrame(int handle);

    public native static String getUUID();

    public native static String GetSupportedAudioFiles();

    public native static String GetSupportedVideoFiles();

    public native static long enableVirtualVinyl(int d, boolean enabled);

    public native static long setVirtualVelocity(int d, long quantize, double percentOfPlayhead);

    public native static long setVirtualVTMode(int d, double aVTMode);

    public native static long SetEqBandWidth(int index, float bandWidth);

    public native static long SetSampleFrequencyPitch(int index, float pitch);

    public native static long setVirtualVTIntertia(int d, double inertia);

    public native static long addVSTMasterEffect(String path, int modelId, long fxnumber);

    public native static long enableVSTMasterEffect(boolean enabled);

    /**
     * The method returns false when the native library lacks the symbol, instead of throwing, so
     * callers can probe for VST support before linking is known to work.
     */
    public static boolean isVSTSupported() {
        try {
            return isVSTNativeSupported();
        } catch (UnsatisfiedLinkError e) {
        }

        return false;
    }

    public static boolean setScratchingQuality(ScratchQuality scratchQuality) {
        try {
            // The enum's value field is what crosses into native code. A status other than 1 is
            // logged with its code, and a missing symbol is logged with its stack trace. Both
            // cases return false.
            long l = SetScratchQuality(scratchQuality.value);
            if (l == 1) {
                return true;
            }
            LOGGER.warning(
                    new StringBuilder().append("SetScratchQuality failed: ").append(l).toString());
        } catch (UnsatisfiedLinkError e) {
            LOGGER.log(Level.WARNING, "", e);
        }
        return false;
    }

    public native static boolean isVSTNativeSupported();

    public native static long SetPreferredASIODriver(int iSpeakearnumber);

    public native static boolean IsASIOSupported();

    public native static long SetScratchQuality(int scratchQuality);

    /**
     * This instance method forwards to the static Command, so calls through an instance take the
     * same class lock as the static one.
     */
    public String command(String cmd) {
        return Command(cmd);
    }

    public native static long AddPlaybackSnippet(int index, long length, long ein);

    public native static long isVideoFileDecoderWorking();

    public native static long ConvertFile(String source, String target, NativeSwingSetter swingSetter, IntBuffer status, int format, int quality);

}
