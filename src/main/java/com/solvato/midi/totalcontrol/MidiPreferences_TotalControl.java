/*
 * Holds the Total Control settings in the inherited userPrefs store behind a lazily created
 * singleton: a pitch button mode from 0 to 3, the soundplayer to load into, and the auto DJ flag.
 * createDefaultPreferences writes the current or fallback values back so that the entries exist in
 * the store.
 */
package com.solvato.midi.totalcontrol;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_TotalControl extends MidiPreferences
{
  private static MidiPreferences_TotalControl instance;

  public static final String PITCH_BUTTON_MODE = "pitch_button_mode";
  
  /**
   * These are the ids stored under PITCH_BUTTON_MODE; the dialog and the input map switch on these
   * four, and setPitchButtonMode accepts any other integer as well.
   */
  public static final int PITCH_BUTTON_MODE_PITCH_BEND =  0;
  public static final int PITCH_BUTTON_MODE_PITCH_VALUE = 1;
  public static final int PITCH_BUTTON_MODE_SEARCH =      2;
  public static final int PITCH_BUTTON_MODE_LOOP =        3;
  
  // which Soundplayer to load to
  public static final String SOUNDPLAYER_FOR_LOAD = "soundplayer_for_load";
  
  public static final String CONTROL_AUTO_DJ = "control_auto_dj";
  

  private MidiPreferences_TotalControl()
  {
    super();
    init();
  }
  
  /**
   * Simple getter for this instance as they are singleton.
   */
  public static synchronized MidiPreferences_TotalControl getInstance()
  {
      if (instance == null)
      {
        instance = new MidiPreferences_TotalControl();
      }
      return instance;
  }


  private void init()
  {
  }

  
  @Override
  public void preferenceChange(PreferenceChangeEvent evt)
  {
  }
  
  public void setPitchButtonMode(int mode)
  {
    userPrefs.putInt(PITCH_BUTTON_MODE, mode);
  }
  public int getPitchButtonMode()
  { 
    // Returns 0, pitch bend, while nothing is stored.
    return userPrefs.getInt(PITCH_BUTTON_MODE, MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND);
  }
  
  
  @Override
  public int getKeyCount() 
  {
    return 2;
  }

  
  @Override
  public void createDefaultPreferences()
  {
    // Each line reads the stored value or its fallback and writes it back, so an empty store gains
    // explicit entries; for example, pitch_button_mode becomes 0.
    setPitchButtonMode(getPitchButtonMode());
    setDisableCrossfader(isDisableCrossfader());
  }

  public void setSoundplayerForLoad(int soundplayerFornext)
  {
    userPrefs.putInt(SOUNDPLAYER_FOR_LOAD, soundplayerFornext);
  }

  public int getSoundplayerForLoad()
  {
    // Falls back to 1 while nothing is stored.
    return userPrefs.getInt(SOUNDPLAYER_FOR_LOAD, 1);
  }
  
  
  public void setControlAutoDJ(boolean control)
  {
    userPrefs.putBoolean(CONTROL_AUTO_DJ, control);
  }
  public boolean isControlAutoDJ()
  { 
    return userPrefs.getBoolean(CONTROL_AUTO_DJ, false);
  }
}
