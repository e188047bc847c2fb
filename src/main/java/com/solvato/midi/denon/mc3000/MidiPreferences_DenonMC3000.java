/*
 * Holds one shared set of MC3000 preferences, created on first use under a synchronized getter,
 * and stores a jog wheel mode per player. When no mode is saved for a player, it falls back to the
 * system-wide vinyl setting.
 */
package com.solvato.midi.denon.mc3000;

import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;

/**
 * User preferences specific to Denon MC3000
 *
 */
public class MidiPreferences_DenonMC3000 extends MidiPreferences {

    private static MidiPreferences_DenonMC3000 instance;
    public static final int FUNCTION_JOGEHEEL_VINYL_MODE = 0;
    public static final int FUNCTION_JOGEHEEL_CD_MODE = 1;
    public static final String FUNCTION_JOGWHEEL_MODE = "jogwheel_mode.";

    public static synchronized MidiPreferences_DenonMC3000 getInstance() {
        if (instance == null) {
            instance = new MidiPreferences_DenonMC3000();
        }
        return instance;
    }

    private MidiPreferences_DenonMC3000() {
        super();
    }

    public void setJogwheelMode(int player, int mode) {
        userPrefs.putInt(FUNCTION_JOGWHEEL_MODE + player, mode);
    }

    public int getJogwheelMode(int player) {
        // The key is the prefix plus the player number, so player 2 reads "jogwheel_mode.2". With
        // no stored value, this returns 0 in vinyl mode and 1 otherwise.
        return userPrefs.getInt(FUNCTION_JOGWHEEL_MODE + player, getJogmodeFromPreferences());
    }

    private int getJogmodeFromPreferences() {
        if (SystemPreferences.getInstance().isVinylMode()) {
            return FUNCTION_JOGEHEEL_VINYL_MODE;
        }
        return FUNCTION_JOGEHEEL_CD_MODE;
    }
}
