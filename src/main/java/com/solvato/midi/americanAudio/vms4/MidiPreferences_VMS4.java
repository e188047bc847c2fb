/*
 * Lazily created singleton holding one boolean, the disable-mixer-controls flag, in the inherited
 * userPrefs store. The flag reads true when unset. getInstance is synchronized, so concurrent
 * first calls build only one instance.
 */
package com.solvato.midi.americanAudio.vms4;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_VMS4 extends MidiPreferences {

	private static MidiPreferences_VMS4 instance;
	
	public static final String DISABLE_MIXER_CONTROLS = "disable_mixer_controls";

	private MidiPreferences_VMS4(){
		init();
	}

	public static synchronized MidiPreferences_VMS4 getInstance() {
		if (instance == null) {
			instance = new MidiPreferences_VMS4();  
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
		// Writing back the current value stores the default true only when nothing is set yet, and
		// keeps any existing choice.
		setDisableMixerControls(isDisableMixerControls());
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
	}

	public boolean isDisableMixerControls() {
		return userPrefs.getBoolean(DISABLE_MIXER_CONTROLS, true);
	}

	public void setDisableMixerControls(boolean value) {
		userPrefs.putBoolean(DISABLE_MIXER_CONTROLS, value);
	}

}
