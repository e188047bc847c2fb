/*
 * Keeps one shared preferences object for this controller that stores a jogwheel mode per player,
 * 0 for vinyl and 1 for CD, under the key prefix followed by the player number; getInstance
 * creates it lazily under synchronization.
 */
package com.solvato.midi.denon.mc6000;

import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;

public class MidiPreferences_DenonMC6000 extends MidiPreferences {

	private static MidiPreferences_DenonMC6000 instance;

	public static final int FUNCTION_JOGEHEEL_VINYL_MODE = 0;
	public static final int FUNCTION_JOGEHEEL_CD_MODE = 1;
	public static final String FUNCTION_JOGWHEEL_MODE = "jogwheel_mode.";

	public static synchronized MidiPreferences_DenonMC6000 getInstance()
	{
		if ( instance == null )
		{
			instance = new MidiPreferences_DenonMC6000();
		}

		return instance;
	}

	private MidiPreferences_DenonMC6000()
	{
	}

	/**
	 * 
	 * @param playerID 1..2
	 * @param mode
	 */
	public void setJogwheelMode(int playerID, int mode)
	{
		userPrefs.putInt(FUNCTION_JOGWHEEL_MODE + playerID, mode);
	}

	/**
	 * 
	 * @param playerID 1..2
	 */
	public int getJogwheelMode(int playerID)
	{
		// With no stored value for this player, the default comes from the system vinyl setting,
		// so player 2 reads key jogwheel_mode.2 and falls back to 0 in vinyl mode, otherwise 1.
		return userPrefs.getInt(FUNCTION_JOGWHEEL_MODE + playerID, getJogmodeFromPreferences());

	}

	private int getJogmodeFromPreferences()
	{
		if (SystemPreferences.getInstance().isVinylMode()) {
			return FUNCTION_JOGEHEEL_VINYL_MODE;
		} else {
			return FUNCTION_JOGEHEEL_CD_MODE;
		}
	}
}
