/*
 * Stores on/off settings for the Synq DMC-2000 in the inherited userPrefs store, behind one lazily
 * created shared instance. Each setter writes a boolean under its key, and each getter reads it
 * back with a fallback that applies while nothing is stored.
 */
package com.solvato.midi.synq.dmc2000;

import com.solvato.preferences.midi.MidiPreferences;

public class MidiPreferences_Synq_DMC2000 extends MidiPreferences
{
  private static MidiPreferences_Synq_DMC2000 instance;
  
  public static final String CUE_SCRATCH_MODE = "cue_scratch_mode";
  public static final String SHOW_MASTER_LEVELS = "show_master_levels";
  public static final String FADERSTART_LEFT = "faderstart_left";
  public static final String FADERSTART_RIGHT = "faderstart_right";
  public static final String TOUCHABLE_JOGWHEEL = "touchable_jogwheel";

  

  private MidiPreferences_Synq_DMC2000()
  {
    super();
    init();
  }

  
  /**
   * The method is synchronized, so two threads calling it at once cannot create two instances.
   */
  public static synchronized MidiPreferences_Synq_DMC2000 getInstance()
  {
      if (instance == null)
          instance = new MidiPreferences_Synq_DMC2000();
      return instance;
  }

  
  private void init()
  {
  }

  
  public void setCueScratchMode(boolean value)
  {
    userPrefs.putBoolean(CUE_SCRATCH_MODE, value);
  }
  
  
  /**
   * Returns false until a value has been stored; master levels and both fader starts use the same
   * false fallback.
   */
  public boolean isCueScratchMode()
  { 
    return userPrefs.getBoolean(CUE_SCRATCH_MODE, false);
  }

  
  public void setShowMasterLevels(boolean value)
  {
    userPrefs.putBoolean(SHOW_MASTER_LEVELS, value);
  }
  
  
  public boolean isShowMasterLevels()
  {
    return userPrefs.getBoolean(SHOW_MASTER_LEVELS, false);
  }


  
  public void setFaderstartLeft(boolean fsl)
  {
    userPrefs.putBoolean(FADERSTART_LEFT, fsl);
  }
  
  
  public boolean isFaderstartLeft()
  {
    return userPrefs.getBoolean(FADERSTART_LEFT, false);
  }

  
  public void setFaderstartRight(boolean fsr)
  {
    userPrefs.putBoolean(FADERSTART_RIGHT, fsr);
  }
  
  
  public boolean isFaderstartRight()
  {
    return userPrefs.getBoolean(FADERSTART_RIGHT, false);
  }
  
  
  public void setTouchableJogwheel(boolean fsr)
  {
    // The literal equals TOUCHABLE_JOGWHEEL, so the setter and getter address the same entry as
    // the constant; editing one string alone would split them.
    userPrefs.putBoolean("touchable_jogwheel", fsr);
  }
  
  
  public boolean isTouchableJogwheel()
  {
    // Unlike the other flags, this one falls back to true.
    return userPrefs.getBoolean("touchable_jogwheel", true);
  }
}
