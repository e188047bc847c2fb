/*
 * Keeps this console's jog wheel touch setting in one lazily created shared instance. The value is
 * read and written through the userPrefs store inherited from the parent preferences class.
 */
package com.solvato.midi.hercules.dj4set;

import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_Hercules_DJ4Set extends MidiPreferences_HerculesConsole {
	
	
	private static MidiPreferences_Hercules_DJ4Set instance=null;
	/**
	 * Synchronized so that several first calls made at the same time still create only one
	 * instance.
	 */
	public static synchronized MidiPreferences_Hercules_DJ4Set getInstance() {
		if (instance==null) instance=new MidiPreferences_Hercules_DJ4Set();
		return instance;
	}
	protected MidiPreferences_Hercules_DJ4Set() {
		init();
	}
	
	private void init() {
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
	}

	public static final String TOUCHABLE_JOGWHEEL="touchable_jogwheel";
	public void setTouchableJogwheel(boolean b) {
		userPrefs.putBoolean(TOUCHABLE_JOGWHEEL, b);
	}
	/**
	 * Returns true until a value has been stored under TOUCHABLE_JOGWHEEL.
	 */
	public boolean isTouchableJogwheel() {
		return userPrefs.getBoolean(TOUCHABLE_JOGWHEEL, true);
		
	}

}
