/*
 * Holds the console's settings in the inherited userPrefs store behind a lazily created singleton.
 * Each getter reads one key with a built-in default, so an unset key yields false for swap, true
 * for the key slider, player 1, pitch-bend mode 0 or sampler mode 0. Each setter writes its key
 * directly with no range check. Function-button modes are stored per button under a suffixed key.
 */
package com.solvato.midi.vestax.vci100;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_VestaxConsole extends MidiPreferences {

	private static MidiPreferences_VestaxConsole instance;

	public static final String SWAP_PITCH_VOLUME = "change_pitch_vol_allocation"; //$NON-NLS-1$
	public static final String KEYFADER_ACTIVE = "keyslider_active"; //$NON-NLS-1$
	public static final String FOCUSED_PLAYER = "focused_player"; //$NON-NLS-1$

	public static final String PITCH_BUTTON_MODE = "pitch_button_mode"; //$NON-NLS-1$
	public static final int PITCH_BUTTON_MODE_PITCH_BEND = 0;
	public static final int PITCH_BUTTON_MODE_PITCH_VALUE = 1;

	public static final String FUNCTION_BUTTONS_MODE = "function_buttons_mode"; //$NON-NLS-1$
	public static final int FUNCTION_BUTTONS_MODE_SAMPLER = 0;
	public static final int FUNCTION_BUTTONS_MODE_LOOP = 1;

	private MidiPreferences_VestaxConsole() {
		init();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static MidiPreferences_VestaxConsole getInstance() {
		if (instance == null) {
			instance = new MidiPreferences_VestaxConsole();
		}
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
		// Writes the current value back, so a missing key gets stored with its default of false.
		setSwapPitchVolume(isSwapPitchVolume());
	}

	public boolean isSwapPitchVolume() {
		return userPrefs.getBoolean(SWAP_PITCH_VOLUME, false);
	}

	public void setSwapPitchVolume(boolean swapPitchVolume) {
		userPrefs.putBoolean(SWAP_PITCH_VOLUME, swapPitchVolume);
	}

	public boolean isKeySliderActive() {
		return userPrefs.getBoolean(KEYFADER_ACTIVE, true);
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
	}

	public void setFocusedPlayer(int player) {
		userPrefs.putInt(FOCUSED_PLAYER, player);
	}

	public int getFocusedPlayer() {
		return userPrefs.getInt(FOCUSED_PLAYER, 1);
	}

	public void setPitchButtonMode(int mode) {
		userPrefs.putInt(PITCH_BUTTON_MODE, mode);
	}

	public int getPitchButtonMode() {
		return userPrefs.getInt(PITCH_BUTTON_MODE, PITCH_BUTTON_MODE_PITCH_BEND);
	}

	public void setFunctionButtonMode(int mode, int button) {

		// The button number becomes a key suffix: for example, button 2 is stored under
		// function_buttons_mode.2. Buttons that were never set read back as sampler mode 0.
		userPrefs.putInt(FUNCTION_BUTTONS_MODE + "." + button, mode);
	}

	public int getFunctionButtonMode(int button) {
		return userPrefs.getInt(FUNCTION_BUTTONS_MODE + "." + button, FUNCTION_BUTTONS_MODE_SAMPLER);
	}

}
