/*
 * Keeps the console's user settings in the inherited userPrefs store, each under a string key,
 * with every getter giving a fixed default when its key is unset. Setters and getters pair up per
 * key and share no other state. getInstance lazily builds one shared instance, though the public
 * constructor still lets callers create separate ones. createDefaultPreferences writes the
 * swap-pitch-volume value back so that key is stored explicitly.
 */
package com.solvato.midi.hercules.mk1;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_HerculesConsole extends MidiPreferences {
	public static final String SWAP_PITCH_VOLUME = "change_pitch_vol_allocation";
	public static final String USE_TRACK_BUTTONS_FOR_SEARCHING = "use_track_buttons_for_searching";
	public static final String USE_SCRATCH_BUTTON_FOR_AUTODJ = "use_scratch_button_for_autodj";
	
	public static final String CHANGE_EQ_FX_MODE = "change_eq_fx_mode";
	public static final String CHANGE_MIDI_MODE = "change_midi_mode";
	
	/**
	 * The values stored under SAMPLE_CUE_MODE; getSampleCueMode falls back to SAMPLE_MODE (0) when
	 * nothing is stored.
	 */
	public static final int SAMPLE_MODE = 0;
	public static final int CUE_MODE = 1;
	public static final String SAMPLE_CUE_MODE = "sample_cue_mode";
	
	/**
	 * Keys for the jogwheel pitching settings below; when unset they read as 5 for the offset, 10
	 * for the speed offset and true for the use flag.
	 */
	public static final String JOGWHEEL_PITCHING_SPEED_OFFSET = "jpso";
	public static final String USE_JOGWHEEL_PITCHING_SPEED_OFFSET = "ujpso";
	public static final String JOGWHEEL_PITCHING_OFFSET = "jpo";
	
	private static MidiPreferences_HerculesConsole instance;

	/**
	 * Synchronized so two threads making the first call cannot each construct an instance and
	 * return different objects.
	 */
	public static synchronized MidiPreferences_HerculesConsole getInstance() {
		if (instance == null) {
			instance = new MidiPreferences_HerculesConsole();
		}
		return instance;
	}

	public MidiPreferences_HerculesConsole() {
		init();
	}

	private void init() {

	}

	@Override
	public void preferenceChange(PreferenceChangeEvent preferenceChangeevent) {

	}

	/** Crea el fichero de preferencias por defecto. **/
	@Override
	public void createDefaultPreferences() {
		// Reads the current value (false if unset) and stores it again, keeping any user choice
		// while making sure the key exists.
		setSwapPitchVolume(isSwapPitchVolume());
	}

	public void setSwapPitchVolume(boolean bSwap) {
		userPrefs.putBoolean(SWAP_PITCH_VOLUME, bSwap);
	}

	public boolean isSwapPitchVolume() {
		return userPrefs.getBoolean(SWAP_PITCH_VOLUME, false);
	}

	public int getJogwheelPitchingOffset() {
		return userPrefs.getInt(JOGWHEEL_PITCHING_OFFSET, 5);
	}

	public int getJogwheelPitchingSpeedOffset() {
		return userPrefs.getInt(JOGWHEEL_PITCHING_SPEED_OFFSET, 10);
	}

	/**
	 * Returns the number of properties controled with this preference file.
	 * 
	 * @return Number of properties controled.
	 */
	@Override
	public int getKeyCount() {
		return 1;
	}
	public int getMidiMode() {
		return userPrefs.getInt(CHANGE_MIDI_MODE, 0);
	}
	public int getSampleCueMode() {
		return userPrefs.getInt(SAMPLE_CUE_MODE, SAMPLE_MODE);
	}
	@Override
	public boolean isEqMode() {
		// Unset reads as true, so EQ mode holds until setEqMode(false) stores otherwise.
		return userPrefs.getBoolean(CHANGE_EQ_FX_MODE, true);
	}

	public boolean isUseJogwheelPitchingSpeedOffset() {
		return userPrefs.getBoolean(USE_JOGWHEEL_PITCHING_SPEED_OFFSET, true);
	}
	
	public boolean isUseTrackButtonsForSearching() {
		return userPrefs.getBoolean(USE_TRACK_BUTTONS_FOR_SEARCHING, true);
	}
	@Override
	public void setEqMode(boolean dj) {
		userPrefs.putBoolean(CHANGE_EQ_FX_MODE, dj);
	}
	public void setJogwheelPitchingOffset(int bend) {
		userPrefs.putInt(JOGWHEEL_PITCHING_OFFSET, bend);
	}
	public void setJogwheelPitchingSpeedOffset(int bend) {
		userPrefs.putInt(JOGWHEEL_PITCHING_SPEED_OFFSET, bend);
	}

	/**
	 * Stores any int as given; getMidiMode reads 0 when nothing is stored.
	 */
	public void setMidiMode(int mode) {
		userPrefs.putInt(CHANGE_MIDI_MODE, mode);
	}

	public void setSampleCueMode(int mode) {
		userPrefs.putInt(SAMPLE_CUE_MODE, mode);
	}
	public void setUseJogwheelPitchingSpeedOffset(boolean useOffset) {
		userPrefs.putBoolean(USE_JOGWHEEL_PITCHING_SPEED_OFFSET, useOffset);
	}
	/**
	 * The values stored under DIR_FILES_MODE; getDirFilesMode falls back to FILES_MODE (1).
	 */
	public static final int DIR_MODE = 0;
	public static final int FILES_MODE = 1;
	public static final String DIR_FILES_MODE = "dir_files_mode";

	public void setDirFilesMode(int mode) {
		userPrefs.putInt(DIR_FILES_MODE, mode);
	}

	public int getDirFilesMode() {
		return userPrefs.getInt(DIR_FILES_MODE, FILES_MODE);
	}
	
	/**
	 * Table codes stored under SP_FOCUS_TABLE; setFocusTable takes any int without a range check,
	 * and getFocusTable reads FOCUS_FA (3) when unset.
	 */
	public static final int FOCUS_PL1  		= 0;
	public static final int FOCUS_PL2  		= 1;
	public static final int FOCUS_FA_TREE	= 2;
	public static final int FOCUS_FA 		= 3;
	public static final int FOCUS_WISHLIST	= 4;
	public static final int FOCUS_WAITLIST	= 5;
	
	public static final String SP_FOCUS_TABLE = "focus_table";	
	public void setFocusTable(int table) {
		userPrefs.putInt(SP_FOCUS_TABLE, table);
	}
	
	public int getFocusTable() {
		return userPrefs.getInt(SP_FOCUS_TABLE, FOCUS_FA);
	}
	
	public void setUseTrackButtonsForSearching(boolean doUse) {
		userPrefs.putBoolean(USE_TRACK_BUTTONS_FOR_SEARCHING, doUse);
	}
	
	/**
	 * Writes the flag that isUseScratchButtonForAutoDJ reads, which is false until something is
	 * stored.
	 */
	public void useScratchButtonForAutoDJ(boolean doUse) {
		userPrefs.putBoolean(USE_SCRATCH_BUTTON_FOR_AUTODJ, doUse);
	}
	
	public boolean isUseScratchButtonForAutoDJ() {
		return userPrefs.getBoolean(USE_SCRATCH_BUTTON_FOR_AUTODJ, false);
	}
}
