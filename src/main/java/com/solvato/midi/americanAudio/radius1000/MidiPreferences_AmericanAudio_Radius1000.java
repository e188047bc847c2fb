/*
 * Stores the controller's user options in the userPrefs store inherited from MidiPreferences and
 * shares them through one lazily created instance. The options cover pitch button, effects, jog,
 * time, function keys, sample/cue, playlist and other modes. Each getter returns the stored value
 * or a fixed default. Per-player options use a key formed by appending the player number to a base
 * key.
 */
package com.solvato.midi.americanAudio.radius1000;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_AmericanAudio_Radius1000 extends MidiPreferences {

    public static final String PITCH_BUTTON_MODE = "pitch_button_mode";
    public static final int PITCH_BUTTON_MODE_PITCH_BEND = 0;
    public static final int PITCH_BUTTON_MODE_PITCH_VALUE = 1;
    public static final int PITCH_BUTTON_MODE_SEARCH = 2;
    public static final String PLAYLIST_MODE_ON = "playlist_mode_on";
    public static final String EFFECTS_MODE = "fx_mode";
    public static final int TIME_MODE_PLUS = 0;
    public static final int TIME_MODE_MINUS = 1;
    public static final String JOG_MODE = "jogmode.";
    public static final String KEY_TIME_MODE = "timemode.";
    public static final String FA_TREE_MODE_ENABLE = "fa_tree_mode_on";
    public static final String SP_KNOB_MODE_PLAYER1 = "knob_mode.1";
    public static final String SP_KNOB_MODE_PLAYER2 = "knob_mode.2";
    public static final String BACK_KEY_PRESSED = "backkeypressed";
    public static final int KNOB_MODE_CUTOFF = 0;
    public static final int KNOB_MODE_FLANGER = 1;
    public static final int KNOB_MODE_RESSONANCE = 2;
    
    public static final int JOG_MODE_PITCH = 0;
    public static final int JOG_MODE_SEARCH = 1;
    public static final int JOG_MODE_OFF = 2;

    public static final int FUNCTION_KEYS_MODE_CUE_POINTS = 0;
    public static final int FUNCTION_KEYS_MODE_SAMPLEPLAYER = 1;
    public static final String FUNCTION_KEYS_MODE = "function_keys_mode.";
    public static final int EFFECTS_MODE_EFFECTS = 0;
    public static final int EFFECTS_MODE_FADINGMODE_CROSSFADER = 1;
    private static MidiPreferences_AmericanAudio_Radius1000 instance;
    public static final int PITCHSLIDER_MODE_PITCH = 0;
    public static final int PITCHSLIDER_MODE_VOLUME = 1;
    /**
     * Fallback for getPitchSliderMode when nothing is stored; setPitchSliderMode updates it along
     * with the stored value, so the fallback follows the last value set through this instance.
     */
    private int pitchSliderMode = PITCHSLIDER_MODE_PITCH;
    public static final String KEY_PITCHSLIDER_MODE = "psm";
    public static final int SAMPLE_MODE = 0;
    public static final int CUE_MODE = 1;
    public static final String SAMPLE_CUE_MODE = "sample_cue_mode";
    
    public int getPitchSliderMode() {
        return userPrefs.getInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
    }

    public void setPitchSliderMode(int pitchSliderMode) {
        this.pitchSliderMode = pitchSliderMode;
        userPrefs.putInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances; the input map and other
     * callers all read this one object.
     */
    public static synchronized MidiPreferences_AmericanAudio_Radius1000 getInstance() {
        if (instance == null) {
            instance = new MidiPreferences_AmericanAudio_Radius1000();
        }
        return instance;
    }

    private void init() {
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent pce) {
    }

    @Override
    public void createDefaultPreferences() {
        // Writes the current value, stored or the default PITCH_BUTTON_MODE_PITCH_BEND, back to
        // the store, so the key exists afterwards without changing its meaning.
        setPitchButtonMode(getPitchButtonMode());
    }

    public void setPitchButtonMode(int value) {
        userPrefs.putInt(PITCH_BUTTON_MODE, value);
    }

    public int getPitchButtonMode() {
        return userPrefs.getInt(PITCH_BUTTON_MODE, PITCH_BUTTON_MODE_PITCH_BEND);
    }

    public int getEffectsMode(int playerNumber) {
        // The number is appended with no separator, so player 2 reads "fx_mode2"; the default
        // EFFECTS_MODE_EFFECTS equals KNOB_MODE_CUTOFF, both 0.
        return userPrefs.getInt(EFFECTS_MODE + playerNumber, EFFECTS_MODE_EFFECTS);
    }

    public int getFunctionKeysMode(int playerNumber) {
        return userPrefs.getInt(FUNCTION_KEYS_MODE + playerNumber, FUNCTION_KEYS_MODE_CUE_POINTS);
    }

    @Override
    public int getJogMode(int playerNumber) {
        // The base key ends in a dot, so player 1 reads "jogmode.1", defaulting to JOG_MODE_PITCH.
        return userPrefs.getInt(JOG_MODE + playerNumber, JOG_MODE_PITCH);
    }

    @Override
    public int getKeyCount() {
        // Fixed at 2, matching the two players the input map binds.
        return 2;
    }

    public int getTimeMode(int playerNumber) {
        return userPrefs.getInt(KEY_TIME_MODE + playerNumber, TIME_MODE_PLUS);
    }
    
    public boolean isBackKeyPressed(int playerNumber) {
        return userPrefs.getBoolean(BACK_KEY_PRESSED + playerNumber, false);
    }

    public boolean isEnableFATreeMode() {
        return userPrefs.getBoolean(FA_TREE_MODE_ENABLE, false);
    }

    public boolean isPlayListModeOn(int playerNumber) {
        return userPrefs.getBoolean(PLAYLIST_MODE_ON + playerNumber, false);
    }

    public void setBackKeyPressed(int playerNumber, boolean value) {
        userPrefs.putBoolean(BACK_KEY_PRESSED+ playerNumber, value);
    }

    /**
     * Takes the value before the player number, the reverse of the other per-player setters here,
     * so callers must pass arguments in this order.
     */
    public void setEffectsMode(int value, int playerNumber) {
        userPrefs.putInt(EFFECTS_MODE + playerNumber, value);
    }

    public void setEnableFATreeMode(boolean value) {
        userPrefs.putBoolean(FA_TREE_MODE_ENABLE, value);
    }

    public void setFunctionKeysMode(int playerNumber, int value) {
        userPrefs.putInt(FUNCTION_KEYS_MODE + playerNumber, value);
    }

    @Override
    public void setJogMode(int playerNumber, int value) {
        userPrefs.putInt(JOG_MODE + playerNumber, value);
    }

    public void setKnobMode(int playerNumber, int value) {
        // Writes one of two fixed keys; player numbers other than 1 and 2 store nothing.
        if (playerNumber == 1) {
            userPrefs.putInt(SP_KNOB_MODE_PLAYER1, value);
        } else if (playerNumber == 2) {
            userPrefs.putInt(SP_KNOB_MODE_PLAYER2, value);
        }
    }

    public void setPlayListModeOn(int playerNumber, boolean value) {
        userPrefs.putBoolean(PLAYLIST_MODE_ON + playerNumber, value);
    }

    public void setTimeMode(int playerNumber, int value) {
        userPrefs.putInt(KEY_TIME_MODE + playerNumber, value);
    }

    /**
     * One value for both players, with no player number in the key.
     */
    public void setSampleCueMode(int value) {
        userPrefs.putInt(SAMPLE_CUE_MODE, value);
    }
    
    public int getSampleCueMode() {
        return userPrefs.getInt(SAMPLE_CUE_MODE, SAMPLE_MODE);
    }
}
