/*
 * Keeps CDJ-400 user settings: which of two players is active, and whether effects mode is on for
 * each MIDI channel. getInstance creates a single shared instance lazily, and every read and write
 * goes through the inherited userPrefs store rather than through fields.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.preferences.midi.MidiPreferences;

public class MidiPreferences_Pioneer_cdj_400 extends MidiPreferences {

	private static MidiPreferences_Pioneer_cdj_400 instance;

	public final static String ACTIVE_PLAYER = "active_player";
	public final static String EFFECTS_MODE = "effects_mode";

	private MidiPreferences_Pioneer_cdj_400() {
		init();
	}

	public static synchronized MidiPreferences_Pioneer_cdj_400 getInstance() {
		if (instance == null) {
			instance = new MidiPreferences_Pioneer_cdj_400();
		}
		return instance;
	}

	private void init() {
	}

	@Override
	public void createDefaultPreferences() {
	}

	public void switchActivePlayer() {
		// Toggles between 1 and 2: a stored 2 becomes 1, and any other value, including the
		// default 1, becomes 2.
		userPrefs.putInt(ACTIVE_PLAYER, (getActivePlayer() == 2) ? 1 : 2);
	}

	public int getActivePlayer() {
		return userPrefs.getInt(ACTIVE_PLAYER, 1);
	}
	
	public boolean isEffectsMode(int midiChannel) {
		// Each channel gets its own key; for example, channel 3 reads "effects_mode.3". A key that
		// has never been set counts as enabled.
		String key = EFFECTS_MODE+"."+midiChannel;
		
		return userPrefs.getBoolean(key, true);
	}

	public void setEffectsMode(boolean enabled, int midiChannel) {
		String key = EFFECTS_MODE+"."+midiChannel;

		userPrefs.putBoolean(key, enabled);
	}

}
