package com.solvato.midi.denon.sc2000;

import com.solvato.preferences.midi.MidiPreferences;

/**
 * Singleton class for all DENON DN SC 2000 settings
 */
public class MidiPreferences_Denon_DNSC2000 extends MidiPreferences {

	/**
	 * Lazily created by getInstance(), which is the only path to the private constructor.
	 */
	private static MidiPreferences_Denon_DNSC2000 instance;

	/** Use: Use the Reset effects function ? */
	public static final String USE_RESET_EFFECTS_FUNKTION = "use_reset_effects_function";

	/**
	 * Returns the current instance of <code>MidiPreferences_Denon_DNSC2000</code>.
	 *
	 * @return the current instance of <code>MidiPreferences_Denon_DNSC2000</code>
	 */
	public static synchronized MidiPreferences_Denon_DNSC2000 getInstance() {
		// Synchronized so concurrent first calls can't create two instances.
		if (instance == null)
			instance = new MidiPreferences_Denon_DNSC2000();
		return instance;
	}

	/**
	 * Creates a new instance of <code>MidiPreferences_Denon_DNSC2000</code> and perform the initialization operation.
	 */
	private MidiPreferences_Denon_DNSC2000() {
		init();
	}

	/*
	 * Initialize this <code>MidiPreferences_Denon_DNSC2000</code>
	 */
	private void init() {
	}

	/**
	 * Determines if the Reset effects function should be used
	 *
	 * @return <code>true</code> if the Reset effects function should be used, otherwise <code>false</code>
	 */
	public boolean isUseResetEffectsFunction() {
		// The default is true, so the function is on until the user turns it off.
		return userPrefs.getBoolean(USE_RESET_EFFECTS_FUNKTION, true);
	}

	/**
	 * Set the use of the Reset effects function
	 *
	 * @param useResetEffectsFunction when <code>true</code> the Reset effects function should be used, otherwise not
	 */
	public void setUseResetEffectsFunction(boolean useResetEffectsFunction) {
		// Saved under the same key that the getter reads.
		userPrefs.putBoolean(USE_RESET_EFFECTS_FUNKTION, useResetEffectsFunction);
	}


}
