/*
 * Stores the settings specific to this controller through the inherited userPrefs store, each as a
 * boolean under its own string key that reads as false until it has been set. Callers get the
 * single shared object from getInstance and then read or write settings through the paired is/set
 * methods.
 */
package com.solvato.midi.maudio.xponent;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_xponent extends MidiPreferences {


	/**
	 * Created on the first call to getInstance and reused after that.
	 */
	private static MidiPreferences_xponent instance;
	public static final String USE_SYNC_BUTTONS_FOR_MIXER_FILEARCHIVE = "use_sync_buttons_for_mixer_filearchive";
	public static final String USE_DIRECT_PLAY_MODE = "use_direct_play_mode";
	/**
	 * The stored key leaves out the word "always" that the constant name has. Saved values follow
	 * the string, not the name, so changing the string would hide settings that were stored
	 * earlier.
	 */
	public static final String USE_ALWAYS_PITCHMODE_FOR_JOGWHEELS = "use_pitchmode_for_jogwheels";
	
	/**
	 * 
	 * @return single instance of MidiPreferences_xponent
	 */
	public synchronized static MidiPreferences_xponent getInstance(){
		// The method is synchronized, so two threads cannot both see null here and build two
		// instances.
		if(instance == null){
			instance = new MidiPreferences_xponent();
		}
		return instance;
	}
	

	private MidiPreferences_xponent() {
		init();
	}
	
	
	private void init() {
	}
	
	public int getKeyCount(){
		// Fixed at 1 for this device.
		return 1;
	}
	
	public void createDefaultPreferences() {
		// Writes back the value that isDisableCrossfader reads, so the crossfader setting ends up
		// stored explicitly in userPrefs.
		setDisableCrossfader(isDisableCrossfader());
	}
	
	public boolean isUseSyncButtonsForMixerFileArchive() {
		return userPrefs.getBoolean(USE_SYNC_BUTTONS_FOR_MIXER_FILEARCHIVE, false);
	}
	
	public void setUseDirectPlayMode(boolean use) {
		userPrefs.putBoolean(USE_DIRECT_PLAY_MODE, use);
	}
	
	public void setUseSyncButtonsForMixerFileArchive(boolean use) {
		userPrefs.putBoolean(USE_SYNC_BUTTONS_FOR_MIXER_FILEARCHIVE, use);
	}
	
	public boolean isUseDirectPlayMode() {
		return userPrefs.getBoolean(USE_DIRECT_PLAY_MODE, false);
	}
		
	
	/**
	 * Will be fired when the Preferences changed
	 */
	public void preferenceChange(PreferenceChangeEvent evt) {
		
	}
	
	/**
	 * Enables/disables simulation of Pitchfader mode when using the jogwheels.
	 * @return boolean
	 */
	public boolean isUseAlwaysPitchModeForJogwheels() {
		return userPrefs.getBoolean(USE_ALWAYS_PITCHMODE_FOR_JOGWHEELS, false);
	}
	
	/**
	 * Enables/disables simulation of Pitchfader mode when using the jogwheels.
	 * @param use
	 */
	public void setUseAlwaysPitchModeForJogwheels(boolean use) {
		userPrefs.putBoolean(USE_ALWAYS_PITCHMODE_FOR_JOGWHEELS, use);
	}
}
