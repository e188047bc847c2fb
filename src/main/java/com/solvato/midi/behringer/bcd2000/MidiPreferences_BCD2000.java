/*
 * Lazily created singleton that keeps two BCD2000 flags under fixed keys in the inherited
 * userPrefs. One flag says whether the pitch buttons change the pitch value and defaults to false.
 * The other says whether the SolvaTo EQ order is used and defaults to true. The config dialog
 * writes these flags, and the input map reads them when it builds.
 */
package com.solvato.midi.behringer.bcd2000;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

/**
 * Klasse fuer die Preferenzen des Behringer BCD2000.
 *
 */
public class MidiPreferences_BCD2000 extends MidiPreferences {

	private static MidiPreferences_BCD2000 instance;

	public static final String USE_PITCH_BEND_BUTTONS_FOR_PITCH_VALUE = "use_pitch_bend_buttons_for_pitch_value";
	public static final String USE_SOLVATO_EQ_ORDER = "use_solvato_eq_order";
	
	/**
	 * Konstruktor
	 */
	private MidiPreferences_BCD2000() {

		init();

	}

	/**
	 * Liefert die Instanz dieses Singleton
	 *
	 * @return Instanz
	 */
	public static synchronized MidiPreferences_BCD2000 getInstance() {

		// getInstance is synchronized, so concurrent first calls create only one instance.
		if (instance == null)
			instance = new MidiPreferences_BCD2000();

		return instance;

	}

	/**
	 * Initialisieren dieses Singleton
	 */
	private void init() {

	}

	@Override
	public int getKeyCount() {

		return  1;
				
	}

	/* (non-Javadoc)
	 * @see com.solvato.preferences.midi.MidiPreferences#createDefaultPreferences()
	 */
	@Override
	public void createDefaultPreferences() {

		// Behringer spezifischen Preferences
		setChangePitchBendValue(isUsePitchBendButtonsForPitchValue());

	}

	public boolean isUsePitchBendButtonsForPitchValue() {
		
		// When nothing is stored, the fallback is false, so pitch bend is what the pitch buttons
		// do by default.
		return userPrefs.getBoolean(USE_PITCH_BEND_BUTTONS_FOR_PITCH_VALUE, false);

	}
	
	public void setChangePitchBendValue(boolean change) {

		userPrefs.putBoolean(USE_PITCH_BEND_BUTTONS_FOR_PITCH_VALUE, change);

	}
	
	public void setUseSolvaToEqOrder(boolean change) {
		

		userPrefs.putBoolean(USE_SOLVATO_EQ_ORDER, change);
		
	}
	
	public boolean isUseSolvaToEQOrder() {
		
		// A missing key yields true, so the SolvaTo order stays on until someone turns it off.
		return userPrefs.getBoolean(USE_SOLVATO_EQ_ORDER, true);

	}

	/* (non-Javadoc)
	 * @see com.solvato.preferences.midi.MidiPreferences#preferenceChange(java.util.prefs.PreferenceChangeEvent)
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Nichts zu tun
	}

	
}
