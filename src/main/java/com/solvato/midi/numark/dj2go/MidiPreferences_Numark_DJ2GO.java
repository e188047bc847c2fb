/*
 * Keeps one lazily created preferences object for the DJ2GO that stores a single boolean flag
 * under control_auto_dj in the inherited userPrefs. getInstance builds it on first call, and the
 * setter and getter then read and write that key directly; no default preferences are created and
 * change events are ignored.
 */
package com.solvato.midi.numark.dj2go;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

/**
 * 
 * Numark DJ2GO specific MidiPreferences class
 *
 */
public class MidiPreferences_Numark_DJ2GO extends MidiPreferences {

	private static MidiPreferences_Numark_DJ2GO instance;
	
	// Numark specific key
	public static final String CONTROL_AUTO_DJ = "control_auto_dj";

	private MidiPreferences_Numark_DJ2GO() {
		init();
	}
	
	/**
	 * Synchronized so that two threads calling this first at the same time still create only one
	 * instance; later calls return the stored one.
	 */
	public static synchronized MidiPreferences_Numark_DJ2GO getInstance() {
		if (instance == null) {
			instance = new MidiPreferences_Numark_DJ2GO();
		}
		return instance;
	}

	private void init() {

	}

	@Override
	public void createDefaultPreferences() {
	}

	public void setControlAutoDJ(boolean b) {
		userPrefs.putBoolean(MidiPreferences_Numark_DJ2GO.CONTROL_AUTO_DJ, b);
	}

	/**
	 * Returns false when the key has never been written.
	 */
	public boolean isControlAutoDJ() {
		return userPrefs.getBoolean(MidiPreferences_Numark_DJ2GO.CONTROL_AUTO_DJ, false);
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		
	}

}
