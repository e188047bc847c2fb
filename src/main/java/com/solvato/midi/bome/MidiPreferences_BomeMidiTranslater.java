/*
 * Preference store for this MIDI device, kept as a lazily created singleton. Each getter reads
 * straight from the inherited userPrefs with a fixed default, and each setter writes straight to
 * it. The only value also held in a field is the pitch slider mode fallback. Per-deck settings
 * append the deck or key number to a key prefix, for example JOG_MODE with deck 2 gives
 * "jogmode.2". The knob mode instead uses two fixed keys for decks 1 and 2 only.
 */
package com.solvato.midi.bome;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_BomeMidiTranslater extends MidiPreferences {

	public static final String PITCH_BUTTON_MODE = "pitch_button_mode";
	public static final int PITCH_BUTTON_MODE_PITCH_BEND = 0;
	public static final int PITCH_BUTTON_MODE_PITCH_VALUE = 1;

	/**
	 * Also used as a prefix with no separator, so key 1 is stored as "playlist_mode_on1";
	 * BACK_KEY_PRESSED works the same way.
	 */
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
	public static final String FUNCTION_KEYS_MODE = "function_keys_mode.";
	
	public static final int EFFECTS_MODE_EFFECTS = 0;
	public static final int EFFECTS_MODE_FADINGMODE_CROSSFADER = 1;

	private static MidiPreferences_BomeMidiTranslater instance;

	
	
	//PITCH SLIDER MODE
	public static final int PITCHSLIDER_MODE_PITCH = 0;
	public static final int PITCHSLIDER_MODE_VOLUME = 1;
	/**
	 * Fallback for getPitchSliderMode when the key is absent; it also tracks the last value set
	 * through this instance.
	 */
	private int pitchSliderMode = PITCHSLIDER_MODE_PITCH;
	public static final String KEY_PITCHSLIDER_MODE = "psm";

	public int getPitchSliderMode() {
		return userPrefs.getInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
	}

	public void setPitchSliderMode(int pitchSliderMode) {
		this.pitchSliderMode = pitchSliderMode;
		userPrefs.putInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
	}


	/**
	 * Synchronized so concurrent first calls create only one instance; the private constructor
	 * makes this the only way to obtain it.
	 */
	public static synchronized MidiPreferences_BomeMidiTranslater getInstance() {
		if (instance == null) {
			instance = new MidiPreferences_BomeMidiTranslater();
		}

		return instance;
	}

	private MidiPreferences_BomeMidiTranslater() {
		init();
	}

	private void init() {

	}


	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {

	}

	@Override
	public void createDefaultPreferences() {
		// Reads the current value, defaulting to pitch bend, and writes it back so the key exists
		// in the store afterwards.
		setPitchButtonMode( getPitchButtonMode() );
	}

	public void setPitchButtonMode(int value) {
		userPrefs.putInt(PITCH_BUTTON_MODE, value);
	}

	public int getPitchButtonMode() {
		return userPrefs.getInt(PITCH_BUTTON_MODE, PITCH_BUTTON_MODE_PITCH_BEND);
	}
	
	public int getEffectsMode() {
		return userPrefs.getInt(EFFECTS_MODE, EFFECTS_MODE_EFFECTS);
	}

	/**
	 * For deck 1 this reads "function_keys_mode.1", defaulting to cue points.
	 */
	public int getFunctionKeysMode(int denonDeck) {
		return userPrefs.getInt(FUNCTION_KEYS_MODE+denonDeck, FUNCTION_KEYS_MODE_CUE_POINTS);
	}

	@Override
	public int getJogMode(int denonDeck) {
		return userPrefs.getInt(JOG_MODE+denonDeck, JOG_MODE_PITCH);
	}

	@Override
	public int getKeyCount() {
		return 2;
	}

	/**
	 * Decks 1 and 2 read their own keys, defaulting to KNOB_MODE_FA. Any other deck number returns
	 * KNOB_MODE_PLAYLISTS without a lookup, so deck 0 or 3 always gives 1.
	 */
	public int getKnobMode(int denonDeck) {
		int knobMode = KNOB_MODE_FA; 

		if (denonDeck == 1) {
			knobMode =  userPrefs.getInt(SP_KNOB_MODE_PLAYER1, KNOB_MODE_FA);
		} else if (denonDeck == 2) {
			knobMode =  userPrefs.getInt(SP_KNOB_MODE_PLAYER2, KNOB_MODE_FA);
		} else {
			knobMode = KNOB_MODE_PLAYLISTS;
		}
		return knobMode;
	}

	public int getTimeMode(int denonKey) {
		return userPrefs.getInt(KEY_TIME_MODE+denonKey, TIME_MODE_PLUS);
	}

	/**
	 * Defaults to false when nothing has been stored for this key.
	 */
	public boolean isBackKeyPressed(int denonKey) {
		return userPrefs.getBoolean(BACK_KEY_PRESSED+denonKey, false);
	}

	public boolean isEnableFATreeMode() {
		return userPrefs.getBoolean(FA_TREE_MODE_ENABLE, false);
	}

	public boolean isPlayListModeOn(int denonKey) {
		return userPrefs.getBoolean(PLAYLIST_MODE_ON+denonKey, false);
	}

	public boolean isShowBPMInDisplay()  {
		return userPrefs.getBoolean(SHOW_BPM_NI_DISPLAY, false);
	}

	public void setBackKeyPressed(int denonKey, boolean backKeyPressed) {
		userPrefs.putBoolean(BACK_KEY_PRESSED+denonKey, backKeyPressed);
	}

	public void setEffectsMode(int value) {
		userPrefs.putInt(EFFECTS_MODE, value);
	}
	
	public void setEnableFATreeMode(boolean b) {
		userPrefs.putBoolean(FA_TREE_MODE_ENABLE, b);
	}

	public void setFunctionKeysMode(int denonKey, int value) {
		userPrefs.putInt(FUNCTION_KEYS_MODE+denonKey, value);
	}

	@Override
	public void setJogMode(int denonKey, int mode) {
		userPrefs.putInt(JOG_MODE+denonKey, mode);
	}

	/**
	 * Only decks 1 and 2 are stored, and any other deck number is ignored. This matches the fixed
	 * result getKnobMode returns for those decks.
	 */
	public void setKnobMode(int denonDeck, int mode) {
		if (denonDeck == 1) {
			userPrefs.putInt(SP_KNOB_MODE_PLAYER1, mode);
		}
		else if (denonDeck == 2) {
			userPrefs.putInt(SP_KNOB_MODE_PLAYER2, mode);
		}
	}

	public void  setPlayListModeOn(int denonKey, boolean b) {
		userPrefs.putBoolean(PLAYLIST_MODE_ON+denonKey, b);
	}

	public void setTimeMode(int denonKey, int mode) {
		userPrefs.putInt(KEY_TIME_MODE+denonKey, mode);
	}

	public void showBPMInDisplay(boolean b) {
		userPrefs.putBoolean(SHOW_BPM_NI_DISPLAY, b);
	}

}
