/*
 * Keeps the settings of a two-deck controller in the inherited userPrefs store, reached through
 * the shared instance that getInstance creates on first use. Each getter reads one key and falls
 * back to a fixed default when the key is absent, and each setter writes that key straight
 * through. Per-deck settings build their key by appending the deck number to a prefix, so
 * getTimeMode(2) reads "timemode.2".
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_DenonHC4500 extends MidiPreferences
{			
	public static final String PITCH_BUTTON_MODE = "pitch_button_mode";
	public static final int PITCH_BUTTON_MODE_PITCH_BEND = 0;
	public static final int PITCH_BUTTON_MODE_PITCH_VALUE = 1;
	
	/**
	 * This prefix has no trailing dot, so deck keys come out as "playlist_mode_on1" and
	 * "playlist_mode_on2"; BACK_KEY_PRESSED builds its keys the same way.
	 */
	public static final String PLAYLIST_MODE_ON	= "playlist_mode_on";
	public static final String EFFECTS_MODE = "fx_mode";
	
	public static final int TIME_MODE_PLUS = 0;
	public static final int TIME_MODE_MINUS = 1;
	
	public static final String KEY_TIME_MODE = "timemode.";
	public static final String FA_TREE_MODE_ENABLE = "fa_tree_mode_on";
	
	public static final String WISHLIST_MODE_ENABLE = "wishlist_mode_on";
	
	public static final  String SP_KNOB_MODE_PLAYER1= "knob_mode.1"; 
	public static final String SP_KNOB_MODE_PLAYER2= "knob_mode.2";
	public static final  String BACK_KEY_PRESSED= "backkeypressed"; 
	public static final int KNOB_MODE_FA = 0;
	public static final int KNOB_MODE_PLAYLISTS = 1;
	public static final int KNOB_MODE_EFFECTS = 2;
	public static final int knobMode = KNOB_MODE_FA;
	
	public static final String JOG_MODE = "jogmode.";
	public static final int JOG_MODE_PITCH = 0;
	public static final int JOG_MODE_VINYL = 1;
	public static final int JOG_MODE_OFF = 2;
	
	public static final String SHOW_BPM_NI_DISPLAY = "show_bpm_in_display";
	
	// set function keys to cue points (default) or sampleplayer
	public static final int FUNCTION_KEYS_MODE_CUE_POINTS = 0;
	public static final int FUNCTION_KEYS_MODE_SAMPLEPLAYER = 1;
	public static final String FUNCTION_KEYS_MODE = "function_keys_mode.";
	
	public static final int EFFECTS_MODE_EFFECTS = 0;
	public static final int EFFECTS_MODE_FADINGMODE_CROSSFADER = 1;
	
	
	private static MidiPreferences_DenonHC4500 instance;
	
	public static final int PITCHSLIDER_MODE_PITCH = 0;
	public static final int PITCHSLIDER_MODE_VOLUME = 1;
	/**
	 * Serves only as the fallback for getPitchSliderMode; the stored value wins whenever the key
	 * exists.
	 */
	private int pitchSliderMode = PITCHSLIDER_MODE_PITCH;
	public static final String KEY_PITCHSLIDER_MODE = "psm";
	
	
	public int getPitchSliderMode(){
		return userPrefs.getInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
	}
	
	public void setPitchSliderMode(int mode){
		pitchSliderMode = mode;
		userPrefs.putInt(KEY_PITCHSLIDER_MODE, mode);
	}
	
	/**
	 * Synchronized so two threads calling this at the same moment on first use cannot each create
	 * an instance.
	 */
	public synchronized static MidiPreferences_DenonHC4500 getInstance()
	{
		if(instance == null)
		{
			instance = new MidiPreferences_DenonHC4500();
		}
		return instance;
	}
	
	public void preferenceChange(PreferenceChangeEvent event) {
		//this class does not change any preferences in external classes
	}

	public void createDefaultPreferences()
	{
		// Reading and then writing back stores the current value, or PITCH_BUTTON_MODE_PITCH_BEND
		// when none is stored, so the key exists afterwards.
		setPitchButtonMode(getPitchButtonMode());
	}
	
	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private MidiPreferences_DenonHC4500()
	{}
	
	public void setPitchButtonMode(int mode){
		userPrefs.putInt(PITCH_BUTTON_MODE, mode);
	}
	
	public int getPitchButtonMode(){		
		return userPrefs.getInt(PITCH_BUTTON_MODE,PITCH_BUTTON_MODE_PITCH_BEND);
	}

	public int getEffectsMode() {
		return userPrefs.getInt(EFFECTS_MODE, EFFECTS_MODE_EFFECTS);
	}

	/**
	 * The deck number is appended to "function_keys_mode.", so deck 1 reads
	 * "function_keys_mode.1", and an unset deck gives cue-point mode.
	 */
	public int getFunctionKeysMode(int playerType) {
		return userPrefs.getInt(FUNCTION_KEYS_MODE + playerType, FUNCTION_KEYS_MODE_CUE_POINTS );
	}

	@Override
	public int getKeyCount() {
		return 2; //Two decks 
	}

	
	/**
	 * Players 1 and 2 each have their own key, which defaults to KNOB_MODE_FA; any other player
	 * number returns KNOB_MODE_PLAYLISTS without reading the store, so getKnobMode(3) gives 1.
	 */
	public int getKnobMode(int player) {
		if(player == 1){
			return userPrefs.getInt(MidiPreferences_DenonHC4500.SP_KNOB_MODE_PLAYER1, MidiPreferences_DenonHC4500.KNOB_MODE_FA);
		}else if(player == 2){
			return userPrefs.getInt(MidiPreferences_DenonHC4500.SP_KNOB_MODE_PLAYER2, MidiPreferences_DenonHC4500.KNOB_MODE_FA);
		}
		return MidiPreferences_DenonHC4500.KNOB_MODE_PLAYLISTS;
	}

	public int getTimeMode(int deck) {
		return userPrefs.getInt(KEY_TIME_MODE + deck, TIME_MODE_PLUS );
	}


	/**
	 * Kept per deck under "backkeypressed" plus the deck number, and reads false until
	 * setBackKeyPressed has stored a value.
	 */
	public boolean isBackKeyPressed(int deck) {		
		return userPrefs.getBoolean(MidiPreferences_DenonHC4500.BACK_KEY_PRESSED + deck, false);
	}



	public boolean isEnableFATreeMode() {		
		return userPrefs.getBoolean(FA_TREE_MODE_ENABLE, false );
	}


	public boolean isEnableWishlistMode() {
		return userPrefs.getBoolean(WISHLIST_MODE_ENABLE, false );
	}

	public boolean isPlayListModeOn(int deck) {				
		return userPrefs.getBoolean(PLAYLIST_MODE_ON + deck, false);
	}

	public boolean isShowBPMInDisplay() {		
		return userPrefs.getBoolean(SHOW_BPM_NI_DISPLAY, false);
	}

	public void setBackKeyPressed(int deck, boolean pressed) {
		userPrefs.putBoolean(MidiPreferences_DenonHC4500.BACK_KEY_PRESSED + deck, pressed);
	}

	/**
	 * One key shared by both decks, unlike the per-deck modes.
	 */
	public void setEffectsMode(int mode) {
		userPrefs.putInt(EFFECTS_MODE, mode);
	}

	public void setEnableFATreeMode(boolean enabled) {
		userPrefs.putBoolean(FA_TREE_MODE_ENABLE, enabled);
	}


	public void setEnableWishlistMode(boolean enabled) {
		userPrefs.putBoolean(WISHLIST_MODE_ENABLE, enabled);		
	}

	public void setFunctionKeysMode(int deck, int mode) {
		userPrefs.putInt(FUNCTION_KEYS_MODE + deck, mode);
	}

	/**
	 * Player numbers other than 1 or 2 are ignored, so nothing is stored for them.
	 */
	public void setKnobMode(int player, int mode) {
		if(player == 1){			
			userPrefs.putInt(MidiPreferences_DenonHC4500.SP_KNOB_MODE_PLAYER1, mode);
		}else if(player == 2){
			userPrefs.putInt(MidiPreferences_DenonHC4500.SP_KNOB_MODE_PLAYER2, mode);
		}
	}

	public void setPlayListModeOn(int deck, boolean on) {
		userPrefs.putBoolean(PLAYLIST_MODE_ON + deck, on);
	}
	
	public void setTimeMode(int deck, int mode) {
		// Prints the new mode to standard output before storing it.
		System.out.println("timemode dennon = " + mode);
		userPrefs.putInt(KEY_TIME_MODE + deck, mode);
	}

	/**
	 * Acts as the setter whose value isShowBPMInDisplay reads back.
	 */
	public void showBPMInDisplay(boolean showBPM) {
		userPrefs.putBoolean(SHOW_BPM_NI_DISPLAY, showBPM);
		
	}	
}
