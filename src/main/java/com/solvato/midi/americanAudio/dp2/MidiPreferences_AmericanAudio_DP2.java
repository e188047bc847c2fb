/*
 * Keeps the DP2 controller's settings in the inherited userPrefs store, one key per setting;
 * player- or deck-specific settings append the number to a key prefix. Each getter falls back to a
 * fixed default when nothing is stored, and each setter writes straight to the store, so a value
 * set here is seen at once by any later getter. A single shared instance is handed out by
 * getInstance. createDefaultPreferences only persists the pitch button mode; every other key stays
 * absent until its setter runs.
 */
package com.solvato.midi.americanAudio.dp2;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_AmericanAudio_DP2 extends MidiPreferences {

	public final static String PITCH_BUTTON_MODE = "pitch_button_mode";
	public final static int PITCH_BUTTON_MODE_PITCH_BEND = 0;
	public final static int PITCH_BUTTON_MODE_PITCH_VALUE = 1;

	public final static String PLAYLIST_MODE_ON = "playlist_mode_on";

	public final static String EFFECTS_MODE = "fx_mode";

	public final static int TIME_MODE_PLUS = 0;
	public final static int TIME_MODE_MINUS = 1;

	/**
	 * Key prefix: the player number is appended with no separator after the dot, so player 2 uses
	 * "jogmode.2".
	 */
	public final static String JOG_MODE = "jogmode.";// + player-id

	public final static String KEY_TIME_MODE = "timemode.";// + player-id

	public final static String FA_TREE_MODE_ENABLE = "fa_tree_mode_on";

	public final static String SP_KNOB_MODE_PLAYER1 = "knob_mode.1";
	public final static String SP_KNOB_MODE_PLAYER2 = "knob_mode.2";
	public final static String BACK_KEY_PRESSED = "backkeypressed";

	public static final int KNOB_MODE_FA = 0;
	public static final int KNOB_MODE_PLAYLISTS = 1;
	public static final int KNOB_MODE_EFFECTS = 2;
	public static final int knobMode = KNOB_MODE_FA;

	public static final int JOG_MODE_PITCH = 0;
	public static final int JOG_MODE_SEARCH = 1;
	public static final int JOG_MODE_OFF = 2;

	public static final String SHOW_BPM_NI_DISPLAY = "show_bpm_in_display";

	public static final int FUNCTION_KEYS_MODE_CUE_POINTS = 0;
	public static final int FUNCTION_KEYS_MODE_SAMPLEPLAYER = 1;
	public static final String FUNCTION_KEYS_MODE = "function_keys_mode.";// + id

	public static final int EFFECTS_MODE_EFFECTS = 0;
	public static final int EFFECTS_MODE_FADINGMODE_CROSSFADER = 1;

	/**
	 * Created lazily on the first getInstance call and shared from then on.
	 */
	private static MidiPreferences_AmericanAudio_DP2 instance;

	public static final int PITCHSLIDER_MODE_PITCH = 0;
	public static final int PITCHSLIDER_MODE_VOLUME = 1;
	/**
	 * Fallback for getPitchSliderMode when no value is stored. The setter also updates it, so
	 * within this instance the last value set becomes the fallback.
	 */
	private int pitchSliderMode = PITCHSLIDER_MODE_PITCH;
	public static final String KEY_PITCHSLIDER_MODE = "psm";

	public int getPitchSliderMode() {
		return userPrefs.getInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
	}

	public void setPitchSliderMode(int pitchSlidermode) {
		pitchSliderMode = pitchSlidermode;
		userPrefs.putInt(KEY_PITCHSLIDER_MODE, pitchSlidermode);
	}

	/**
	 * Synchronized so that two threads making the first call at the same moment cannot each create
	 * an instance.
	 */
	public synchronized static MidiPreferences_AmericanAudio_DP2 getInstance() {
		if (instance == null) {
			instance = new MidiPreferences_AmericanAudio_DP2();
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private MidiPreferences_AmericanAudio_DP2() {
		init();
	}

	private void init() {

	}

	@Override
	public void preferenceChange(PreferenceChangeEvent pce) {

	}

	@Override
	public void createDefaultPreferences() {

		// Reads the stored mode, or PITCH_BUTTON_MODE_PITCH_BEND (0) if none is stored, and writes
		// it back. This makes the key exist in the store without overwriting a value the user
		// already chose.
		setPitchButtonMode(getPitchButtonMode());
	}

	public void setPitchButtonMode(int midiInputMode) {
		userPrefs.putInt(PITCH_BUTTON_MODE, midiInputMode);
	}

	public int getPitchButtonMode() {
		return userPrefs.getInt(PITCH_BUTTON_MODE, PITCH_BUTTON_MODE_PITCH_BEND);
	}

	public int getEffectsMode() {
		return userPrefs.getInt(EFFECTS_MODE, EFFECTS_MODE_EFFECTS);
	}

	public int getFunctionKeysMode(int deckId) {
		// Deck 1 reads "function_keys_mode.1". Absent keys give FUNCTION_KEYS_MODE_CUE_POINTS (0).
		return userPrefs.getInt(FUNCTION_KEYS_MODE + deckId, FUNCTION_KEYS_MODE_CUE_POINTS);
	}

	@Override
	public int getJogMode(int player) {
		return userPrefs.getInt(JOG_MODE + player, JOG_MODE_PITCH);
	}

	@Override
	public int getKeyCount() {
		return 2;
	}

	public int getKnobMode(int player) {
		// Only players 1 and 2 have stored knob modes. Any other number, such as 0 or 3, returns
		// KNOB_MODE_PLAYLISTS without reading the store.
		if (player == 1) {
			return userPrefs.getInt(SP_KNOB_MODE_PLAYER1, KNOB_MODE_FA);
		} else if (player == 2) {
			return userPrefs.getInt(SP_KNOB_MODE_PLAYER2, KNOB_MODE_FA);
		} else {
			return KNOB_MODE_PLAYLISTS;
		}

	}

	public int getTimeMode(int player) {
		return userPrefs.getInt(KEY_TIME_MODE + player, TIME_MODE_PLUS);
	}

	public boolean isBackKeyPressed(int player) {
		// The prefix has no trailing dot, so player 1 uses "backkeypressed1". PLAYLIST_MODE_ON
		// behaves the same way, giving "playlist_mode_on1".
		return userPrefs.getBoolean(BACK_KEY_PRESSED + player, false);
	}

	public boolean isEnableFATreeMode() {
		return userPrefs.getBoolean(FA_TREE_MODE_ENABLE, false);
	}

	public boolean isPlayListModeOn(int player) {
		return userPrefs.getBoolean(PLAYLIST_MODE_ON + player, false);
	}

	public boolean isShowBPMInDisplay() {
		return userPrefs.getBoolean(SHOW_BPM_NI_DISPLAY, false);
	}

	public void setBackKeyPressed(int player, boolean pressed) {
		userPrefs.putBoolean(BACK_KEY_PRESSED + player, pressed);
	}

	public void setEffectsMode(int effectfunction) {
		userPrefs.putInt(EFFECTS_MODE, effectfunction);
	}

	public void setEnableFATreeMode(boolean enable) {
		userPrefs.putBoolean(FA_TREE_MODE_ENABLE, enable);
	}

	public void setFunctionKeysMode(int buttonPanel, int keysMode) {
		// Same key scheme as getFunctionKeysMode, so the panel number here must match the deckId
		// passed there.
		userPrefs.putInt(FUNCTION_KEYS_MODE + buttonPanel, keysMode);
	}

	@Override
	public void setJogMode(int player, int jogmode) {
		userPrefs.putInt(JOG_MODE + player, jogmode);
	}

	public void setKnobMode(int player, int knobmode) {

		// Numbers other than 1 and 2 are silently ignored, which keeps them in line with
		// getKnobMode's fixed answer for those players.
		if (player == 1) {
			userPrefs.putInt(SP_KNOB_MODE_PLAYER1, knobmode);
		} else if (player == 2) {
			userPrefs.putInt(SP_KNOB_MODE_PLAYER2, knobmode);
		}

	}

	public void setPlayListModeOn(int player, boolean on) {
		userPrefs.putBoolean(PLAYLIST_MODE_ON + player, on);

	}

	public void setTimeMode(int player, int timemode) {
		userPrefs.putInt(KEY_TIME_MODE + player, timemode);
	}

	public void showBPMInDisplay(boolean show) {
		userPrefs.putBoolean(SHOW_BPM_NI_DISPLAY, show);
	}
}
