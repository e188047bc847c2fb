/*
 * Stores the controller's user settings as named preference entries and exposes typed getters and
 * setters for them. A single shared instance is created lazily by getInstance. Callers pass or
 * receive the int constants declared below, and each getter supplies its own default when nothing
 * has been stored.
 */
package com.solvato.midi.reloop;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_Reloop extends MidiPreferences {

	private static MidiPreferences_Reloop instance = null;

	public static final String SWAP_PITCH_VOLUME = "change_pitch_vol_allocation";
	public static final String USE_TRACK_BUTTONS_FOR_SEARCHING = "use_track_buttons_for_searching";

	public static final String CHANGE_EQ_FX_MODE = "change_eq_fx_mode";

	public static final String CHANGE_MIDI_MODE = "change_midi_mode";

	// Control
	public static final int SAMPLE_MODE = 0;
	public static final int CUE_MODE = 1;
	public static final String SAMPLE_CUE_MODE = "sample_cue_mode";

	// Browser
	public static final int DIR_MODE = 0;
	public static final int FILES_MODE = 1;
	public static final String DIR_FILES_MODE = "dir_files_mode";

	// Table
	public static final int FOCUS_PL1 = 0;
	public static final int FOCUS_PL2 = 1;
	public static final int FOCUS_FA_TREE = 2;
	public static final int FOCUS_FA = 3;
	public static final int FOCUS_WISHLIST = 4;
	public static final int FOCUS_WAITLIST = 5;
	public static final String SP_FOCUS_TABLE = "focus_table";

	// Jogmodes
	public static final int JOG_MODE_PITCH = 0;
	public static final int JOG_MODE_SEARCH = 1;
	public static final int JOG_MODE_OFF = 2;
	/**
	 * Used as a key prefix: getJogMode and setJogMode append the player ID, so player 1 reads and
	 * writes "jogmode.1".
	 */
	public static final String JOG_MODE = "jogmode.";

	private MidiPreferences_Reloop() {
		super();
		init();
	}

	/**
	 * synchronized stops two threads from each building an instance on the first call; the
	 * constructor is private, so this is the only way to obtain one.
	 */
	public static synchronized MidiPreferences_Reloop getInstance() {
		if (instance == null)
			instance = new MidiPreferences_Reloop();

		return instance;
	}

	private void init() {
	}

	@Override
	public int getKeyCount() {
		return 1;
	}

	@Override
	public void createDefaultPreferences() {
		// Reads the stored value, or false if absent, and writes it back so the swap key exists
		// afterwards; the other settings are not written here and rely on their getter defaults.
		setSwapPitchVolume(isSwapPitchVolume());
	}

	public boolean isSwapPitchVolume() {
		return userPrefs.getBoolean(SWAP_PITCH_VOLUME, false);
	}

	public void setSwapPitchVolume(boolean swapPitchVolume) {
		userPrefs.putBoolean(SWAP_PITCH_VOLUME, swapPitchVolume);
	}

	public void setUseTrackButtonsForSearching(boolean useTrackButtonsForSearching) {
		userPrefs.putBoolean(USE_TRACK_BUTTONS_FOR_SEARCHING, useTrackButtonsForSearching);
	}

	public boolean isUseTrackButtonsForSearching() {
		return userPrefs.getBoolean(USE_TRACK_BUTTONS_FOR_SEARCHING, true);
	}

	@Override
	public boolean isEqMode() {
		return userPrefs.getBoolean(CHANGE_EQ_FX_MODE, true);
	}

	@Override
	public void setEqMode(boolean eqMode) {
		userPrefs.putBoolean(CHANGE_EQ_FX_MODE, eqMode);
	}

	public int getMidiMode() {
		return userPrefs.getInt(CHANGE_MIDI_MODE, 0);
	}

	public void setMidiMode(int midiMode) {
		userPrefs.putInt(CHANGE_MIDI_MODE, midiMode);
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
	}

	public void setSampleCueMode(int sampleMode) {
		userPrefs.putInt(SAMPLE_CUE_MODE, sampleMode);
	}

	public int getSampleCueMode() {
		return userPrefs.getInt(SAMPLE_CUE_MODE, SAMPLE_MODE);
	}

	public void setDirFilesMode(int mode) {
		userPrefs.putInt(DIR_FILES_MODE, mode);
	}

	public int getDirFilesMode() {
		// Defaults differ per setting: FILES_MODE here, FOCUS_FA for the table, JOG_MODE_PITCH for
		// jog and SAMPLE_MODE for the sample/cue control.
		return userPrefs.getInt(DIR_FILES_MODE, FILES_MODE);
	}

	public void setFocusTable(int table) {
		userPrefs.putInt(SP_FOCUS_TABLE, table);
	}

	public int getFocusTable() {
		return userPrefs.getInt(SP_FOCUS_TABLE, FOCUS_FA);
	}

	// jogmodes
	@Override
	public void setJogMode(int playerID, int mode) {
		userPrefs.putInt(JOG_MODE + playerID, mode);
	}

	@Override
	public int getJogMode(int playerID) {
		return userPrefs.getInt(JOG_MODE + playerID, JOG_MODE_PITCH);
	}

}
