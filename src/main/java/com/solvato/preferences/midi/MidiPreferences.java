/*
 * Stores MIDI controller settings in the inherited userPrefs node and keeps per-deck runtime flags
 * in memory. Most persisted keys are a prefix plus "." and a deck or player number, so each deck
 * keeps its own value. Getters fall back to fixed defaults when a key is missing. The pitch-bend,
 * scratching, jogwheel-detection, direction and touch flags live in HashMaps keyed by deck number
 * and are never written to userPrefs, so they start empty on each run. getInstance hands out one
 * shared instance.
 */
package com.solvato.preferences.midi;

import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiReceiver_AC;
import com.solvato.preferences.SolvaToPreferences;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.MidiDevice;

import solvato.AppInfoImpl;

public class MidiPreferences
        extends SolvaToPreferences {

    /**
     * Prefix only: deck 1 is stored under "midi.input_device.1", holding the device name, with ""
     * meaning no device.
     */
    public static final String KEY_MIDI_INPUTDEVICE = "midi.input_device";
    public static final String KEY_MIDI_MAPPING_CLASS = "midi.controller";
    
    /**
     * Index of the midi mapping (button mapping etc) per player.
     */
    public static final String KEY_MIDI_MIDIMAPPING = "midi.midimapping";
    /**
     * Per-player key holding the mapping URL as text; "" means none set, which getMidiMappingXML
     * reads back as null.
     */
    public static final String KEY_MIDI_MIDIMAPPING_XML_URL = "midi.midimapping_url";
    public static final String KEY_MIDI_MIDIDEVICE = "midi.mididevice";
    public static final String KEY_MIDI_MIDIDEVICE_NAME = "midi.mididevice.name";
    public static final String KEY_MIDI_USER_DEFINED_MIDIMAP_NAME = "midi.manual.usermidimap.name";
    /**
     * Used as a complete key, trailing dot included, with no number appended.
     */
    public static final String KEY_MIDI_USE_USER_DEFINED_MIDIMAP = "midi.manual.usermidimap.";
    public static final String KEY_MIDI_LEARN_ENABLE = "midi.manual.midilearn.enable";
    public static final String KEY_MIDI_LEARN_AUTOMATIC_CONTROL_DETECTION_ENABLE = "midi.manual.midilearn.automatic_control_detection.enable";
    public static final String SOUNDPLAYER = "soundplayer";
    public static final String SP_SCRATCH_VINYLPOSITION = "soundplayerscratch_vinylposition.";
    public static final String JOGWHEEL_PRESSED = "soundplayerjogwheel_pressed.";
    public static final String SCRATCH_SENSIVITIY_VALUE = "scratch_sensivity_value";
    /**
     * Already ends in a dot, so the deck number is appended directly: deck 0 becomes "jogmode.0".
     */
    public static final String JOG_MODE = "jogmode.";
    /**
     * Values stored under JOG_MODE keys; getJogMode falls back to JOG_MODE_SCRATCH when a deck has
     * none.
     */
    public static final int JOG_MODE_PITCH = 0;
    public static final int JOG_MODE_SEARCH = 1;
    public static final int JOG_MODE_SCRATCH = 2;
    
    public static final String CHANGE_MIDI_MODE = "change_midi_mode";
    
    public static final String CHANGE_EQ_FX_MODE = "change_eq_fx_mode";
    public static final String JOGWHEEL_PITCHOFFSET = "jw.pitchoffset";

    
    public static final String DISABLE_CROSSFADER = "disable_crossfader";
    public static final String CROSSFADER_HAMSTER_SWITCH = "crossfader_hamster_switch";
    public static final String DISABLE_JOGWHEELS = "disable_jogwheels";
    
    
    public static final String KEY_MIDI_NO_MIDI_DEVICES = "midi.no_midi_devices";
    
    /**
     * Created lazily by getInstance.
     */
    private static MidiPreferences instance;
    /**
     * Runtime-only flags keyed by deck number; an absent deck reads as false in the matching is...
     * method.
     */
    private HashMap<Integer, Boolean> pitchBendLockingTimerMap = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> replacePitchBendingByScratchingMap = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> jogwheelDetectionTimerMap = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> jogwheelDirectionForwardMap = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> jogwheelTouched = new HashMap<Integer, Boolean>();

    public MidiPreferences() {
        super(AppInfoImpl.getInstance());
    }

    /**
     * Synchronized so that two threads making the first call at the same time still get the same
     * instance.
     */
    public static synchronized MidiPreferences getInstance() {
        if (instance == null) {
            instance = new MidiPreferences();
        }
        return instance;
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
    }

    /**
     * Clears deck 0's mapping class to "" and rewrites deck 0's device name with the name of the
     * device it currently resolves to, or "" when none is stored.
     */
    @Override
    public void createDefaultPreferences() {
        this.setMidiMappingClass(0, null);
        this.setMidiInputDevice(0, getMidiInputDevice(0));
    }

    /**
     * A null or empty stored name returns null without calling the MidiControllerOldWay lookup.
     */
    public MidiDevice getMidiInputDevice(int deckNo) {
        String mididevicename = userPrefs.get(KEY_MIDI_INPUTDEVICE + "." + deckNo, null);
        if ((mididevicename != null) && (mididevicename.length() > 0)) {
            return MidiControllerOldWay.getMidiDeviceByName(mididevicename, false);
        } else {
            return null;
        }
    }

    /**
     * A null device is stored as "", which getMidiInputDevice treats as unset; otherwise the name
     * from the device info is stored.
     */
    public void setMidiInputDevice(int deckNo, MidiDevice midiInputDevice) {
        String mididevicename = userPrefs.get(KEY_MIDI_INPUTDEVICE + "." + deckNo, null);
        if (midiInputDevice == null) {
            mididevicename = "";
        } else {
            mididevicename = midiInputDevice.getDeviceInfo().getName();
        }
        userPrefs.put(KEY_MIDI_INPUTDEVICE + "." + deckNo, mididevicename);
    }

    public int getConsoleMidiMode() {
        return userPrefs.getInt(CHANGE_MIDI_MODE, 0);
    }

    public void setConsoleMidiMode(int consolemidimode) {
        userPrefs.putInt(MidiPreferences.CHANGE_MIDI_MODE, consolemidimode);
    }

    /**
     * Defaults to JOG_MODE_SCRATCH (2) when the deck has no stored mode.
     */
    public int getJogMode(int deckNo) {
        return userPrefs.getInt(JOG_MODE + deckNo, JOG_MODE_SCRATCH);
    }

    /**
     * Defaults to 2 when no offset has been stored.
     */
    public double getJogwheelPitchOffset() {
        return userPrefs.getDouble(JOGWHEEL_PITCHOFFSET, 2);
    }

    @Override
    public int getKeyCount() {
        return 2;
    }

    /**
     * Returns the class name written by setMidiMappingClass, or "" when none is stored or it was
     * cleared.
     */
    public String getMidiMappingClass(int deckNo) {
        return userPrefs.get(KEY_MIDI_MAPPING_CLASS + "." + deckNo, "");
    }

    /**
     * Stores Class.getName(), so a nested class is saved in its binary "Outer$Inner" form; null
     * clears the entry to "".
     */
    public void setMidiMappingClass(int deckNo, Class<? extends MidiReceiver_AC> midiMappingClass) {
        String classname = userPrefs.get(KEY_MIDI_MAPPING_CLASS + "." + deckNo, null);
        if (midiMappingClass == null) {
            classname = "";
        } else {
            classname = midiMappingClass.getName();
        }
        userPrefs.put(KEY_MIDI_MAPPING_CLASS + "." + deckNo, classname);
    }

    /**
     * Defaults to 1.0, so an unset sensitivity leaves values unscaled if callers multiply by it.
     */
    public double getScratchSensitivityValue() {
        return userPrefs.getDouble(SCRATCH_SENSIVITIY_VALUE, 1.0d);
    }
    public void setScratchSensitivityValue(double sensivityvalue) {
        userPrefs.putDouble(MidiPreferences.SCRATCH_SENSIVITIY_VALUE, sensivityvalue);
    }
    
    /**
     * EQ mode is the default (true) until setEqMode stores false.
     */
    public boolean isEqMode() {
        return userPrefs.getBoolean(MidiPreferences.CHANGE_EQ_FX_MODE, true);
    }
    
    public void setEqMode(boolean eqmode) {
        userPrefs.putBoolean(CHANGE_EQ_FX_MODE, eqmode);
    }
    
    /**
     * Reads "midi.midimapping.<num>", the same key setMidiMappingIndex writes; default 0.
     */
    public int getMidiMappingIndex(int num) {
        return userPrefs.getInt(KEY_MIDI_MIDIMAPPING + "." + num, 0);
    }
    public String midi_getUserDefindedMidiMapName() {
        return userPrefs.get(KEY_MIDI_USER_DEFINED_MIDIMAP_NAME, "");
    }
    
    public boolean midi_isUseUserDefinedMidiMap() {
        return false;
    }
    
    /**
     * Reads "midi.mididevice.<num>", written by setMidiDeviceIndex; default 0.
     */
    public int getMidiDeviceIndex(int num) {
        return userPrefs.getInt(KEY_MIDI_MIDIDEVICE + "." + num, 0);
    }
    
    /**
     * A single global name, not split per deck.
     */
    public String midi_getMidiDeviceName() {
        return userPrefs.get(KEY_MIDI_MIDIDEVICE_NAME, "");
    }

    public void setMidiMappingIndex(int num, int deviceindex) {
        userPrefs.putInt(KEY_MIDI_MIDIMAPPING + "." + num, deviceindex);
    }
    
    public void midi_learn_enableMidiLearn(boolean enable) {
        userPrefs.putBoolean(KEY_MIDI_LEARN_ENABLE, enable);
    }
    public boolean midi_learn_isMidiLearnEnabled() {
        return userPrefs.getBoolean(KEY_MIDI_LEARN_ENABLE, false);
    }

    public void midi_learn_enableAutomaticControlDetection(boolean enable) {
        userPrefs.putBoolean(KEY_MIDI_LEARN_AUTOMATIC_CONTROL_DETECTION_ENABLE, enable);
    }
    public boolean midi_learn_isAutomaticControlDetectionEnabled() {
        return userPrefs.getBoolean(KEY_MIDI_LEARN_AUTOMATIC_CONTROL_DETECTION_ENABLE, false);
    }

    public void midi_setUserDefindedMidiMapName(String name) {
        userPrefs.put(KEY_MIDI_USER_DEFINED_MIDIMAP_NAME, name);
    }

    public void midi_setUseUserDefinedMidiMap(boolean b) {
        userPrefs.putBoolean(KEY_MIDI_USE_USER_DEFINED_MIDIMAP, b);
    }

    public void setMidiDeviceIndex(int num, int deviceindex) {
        userPrefs.putInt(KEY_MIDI_MIDIDEVICE + "." + num, deviceindex);
    }
    
    public void midi_setMidiDeviceName(String name) {
        userPrefs.put(KEY_MIDI_MIDIDEVICE_NAME, name);
    }
    
    public void setJogMode(int deckNo, int jogMode) {
        userPrefs.putInt(JOG_MODE + deckNo, jogMode);
    }
    
    public void setJoghweelPitchOffset(double pitchOffset) {
        userPrefs.putDouble(JOGWHEEL_PITCHOFFSET, pitchOffset);
    }

    public boolean isDisableCrossfader() {
        return userPrefs.getBoolean(DISABLE_CROSSFADER, false);
    }
    
    public void setDisableCrossfader(boolean disable) {
        userPrefs.putBoolean(DISABLE_CROSSFADER, disable);
    }
    
    
    public boolean isDisableJogwheels() {
        return userPrefs.getBoolean(DISABLE_JOGWHEELS, false);
    }
    
    public void setDisableJogwheels(boolean disable) {
        userPrefs.putBoolean(DISABLE_JOGWHEELS, disable);
    }
    

    /**
     * Missing, blank or malformed URL text all give null; "  " is rejected by the trim check
     * before any parsing, while a malformed string is logged first.
     */
    public URL getMidiMappingXML(int playerNumber) {
        String xml = userPrefs.get(KEY_MIDI_MIDIMAPPING_XML_URL + "." + playerNumber, null);
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }

        try {
            return new URL(xml);
        } catch (MalformedURLException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        return null;
    }

    /**
     * set the path/url to the midi mapping template xml
     *
     * @param playerNumber, starting by 0
     * @param xmlUrl
     */
    public void setMidiMappingXML(int playerNumber, URL xmlUrl) {
        // Stored via toString so getMidiMappingXML can rebuild it with new URL; null becomes "",
        // which reads back as null.
        String xml;
        if (xmlUrl != null) {
            xml = xmlUrl.toString();
        } else {
            xml = "";
        }

        userPrefs.put(KEY_MIDI_MIDIMAPPING_XML_URL + "." + playerNumber, xml);
    }
    
    /**
     * Defaults to 1 when no count has been stored.
     */
    public int getNoMidiDevices() {
        return userPrefs.getInt(KEY_MIDI_NO_MIDI_DEVICES, 1);
    }
    
    public void setNoMidiDevices(int count) {
        userPrefs.putInt(KEY_MIDI_NO_MIDI_DEVICES, count);
    }
    

    /**
     * Shorthand for deck 0.
     */
    public String getMidiMappingClass() {
        return getMidiMappingClass(0);
    }

    
    /**
     * Takes the instance lock through synchronized and then the map's own lock, so updates are
     * serialised with the other synchronized accessors.
     */
    public synchronized void setReplacePitchBendingByScratching(int deckNo, boolean value) {
        synchronized (replacePitchBendingByScratchingMap) {
            replacePitchBendingByScratchingMap.put(Integer.valueOf(deckNo), value);
        }
    }
    
    /**
     * Gives false for a deck that has never been set, instead of unboxing a null.
     */
    public synchronized boolean isReplacePitchBendingByScratching(int deckNo) {
        synchronized (replacePitchBendingByScratchingMap) {
            Boolean b = replacePitchBendingByScratchingMap.get(Integer.valueOf(deckNo));
            if(b == null) {
                return false;
            } else {
                return b;
            }
        }
    }
    
    /**
     * Same locking as the scratching flag, on the pitch-bend map.
     */
    public synchronized void setUsePitchBendLockingTimer(int deckNo, boolean value) {
        synchronized (pitchBendLockingTimerMap) {
            pitchBendLockingTimerMap.put(Integer.valueOf(deckNo), value);
        }
    }

    public synchronized boolean isUsePitchBendLockingTimer(int deckNo) {
        synchronized (pitchBendLockingTimerMap) {
            Boolean b = pitchBendLockingTimerMap.get(Integer.valueOf(deckNo));
            if(b == null) {
                return false;
            } else {
                return b;
            }
        }
    }
    
    
    /**
     * Same locking pattern, on the jogwheel-detection map.
     */
    public synchronized void setUseJogwheelDetectionTimer(int deckNo, boolean value) {
        synchronized (jogwheelDetectionTimerMap) {
            jogwheelDetectionTimerMap.put(Integer.valueOf(deckNo), value);
        }
    }

    public synchronized boolean isUseJogwheelDetectionTimer(int deckNo) {
        synchronized (jogwheelDetectionTimerMap) {
            Boolean b = jogwheelDetectionTimerMap.get(Integer.valueOf(deckNo));
            if(b == null) {
                return false;
            } else {
                return b;
            }
        }
    }
    
    
    /**
     * deckNo is autoboxed here, which gives the same key as the Integer.valueOf calls above.
     */
    public synchronized void setJogwheelDirection(int deckNo, boolean forward) {
        synchronized(jogwheelDirectionForwardMap) {
            jogwheelDirectionForwardMap.put(deckNo, forward);
        }
    }
    
    /**
     * Returns the direction last recorded for that deck by setJogwheelDirection.
     */
    public synchronized boolean isJogwheelDirectionForward(int deckNo) {
        synchronized(jogwheelDirectionForwardMap) {
            return jogwheelDirectionForwardMap.get(deckNo);
            
        }
    }
    
    /**
     * Records the per-deck touch state that isJogwheelTouched returns.
     */
    public void setJogwheelTouched(int deckNo, boolean touched) {
        jogwheelTouched.put(deckNo, touched);
    }
    
    public boolean isJogwheelTouched(int deckNo) {
        return jogwheelTouched.get(deckNo);
    }
    
    /**
     * Hamster switch is off by default.
     */
    public boolean isCrossfaderHamsterSwitch() {
        return userPrefs.getBoolean(CROSSFADER_HAMSTER_SWITCH, false);
    }
    
    public void setCrossfaderHamsterSwitch(boolean enable) {
        userPrefs.putBoolean(CROSSFADER_HAMSTER_SWITCH, enable);
    }
}
