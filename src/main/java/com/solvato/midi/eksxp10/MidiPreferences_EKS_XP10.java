package com.solvato.midi.eksxp10;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

/**
 * EKS XP-10 preferences, held as one lazily created instance.
 */
public class MidiPreferences_EKS_XP10 extends MidiPreferences{
	
	/** Only a single instance of this class should exist */
	private static MidiPreferences_EKS_XP10 instance;
	
	public static final String JOGWHEEL_PITCHOFFSET = "jogwheel.pitchoffset";
	
	private MidiPreferences_EKS_XP10(){
		init();
	}
	

	/**
	 * Synchronized so two threads cannot each create an instance on first access.
	 */
	public static synchronized MidiPreferences_EKS_XP10 getInstance(){
		if (instance == null){
			instance = new MidiPreferences_EKS_XP10();
		}
		return instance;
	}
	
	
	/** Initializes this object - for now nothing to do here */
	private void init(){}

	
	@Override
	public int getKeyCount(){
		// Only one preference key is defined here, the jogwheel pitch offset.
		return 1;
	}

	
	/** Creates default preferences */
	@Override
	public void createDefaultPreferences() {
        // Writes back the stored value, or 2.0 when none is stored, so the key exists afterwards.
        setJoghweelPitchOffset(getJogwheelPitchOffset());
    }
	
	
	/**
	 * @return the jogwheelPitchOffset
	 */
	@Override
	public double getJogwheelPitchOffset() {
		// Falls back to 2.0 when the key is absent.
		return userPrefs.getDouble(JOGWHEEL_PITCHOFFSET, 2.0);
	}


	/**
	 * @param jogwheelPitchOffset the jogwheelPitchOffset to set
	 */
	@Override
	public void setJoghweelPitchOffset(double jogwheelPitchOffset) {
		userPrefs.putDouble(JOGWHEEL_PITCHOFFSET, jogwheelPitchOffset);
	}


	@Override
	public void preferenceChange(PreferenceChangeEvent pce) {
	}
	
}
