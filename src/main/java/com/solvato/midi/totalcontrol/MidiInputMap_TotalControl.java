/*
 * Maps incoming Total Control strokes, which are note-on or controller messages, to player, mixer,
 * playlist and GUI actions, filling a fresh HashMap in createDefaultMap. Some entries depend on
 * the MidiPreferences_TotalControl singleton: the shared scratch button follows the auto DJ flag,
 * four pitch buttons follow the pitch button mode, and the crossfader entry is left out while the
 * crossfader is disabled. The constructor registers the map as a preference listener, and
 * preferenceChange rebuilds the whole map when the auto DJ or disable_crossfader key changes.
 */
package com.solvato.midi.totalcontrol;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * Provide a simple default map of Total Control Controller messages to Actions
 *
 */
public class MidiInputMap_TotalControl extends UMMidiInputMap_AC implements PreferenceChangeListener
{
  /**
   * Set lazily by getPrefs; createDefaultMap reads the singleton directly rather than through this
   * field.
   */
  private MidiPreferences_TotalControl prefs;

  public MidiInputMap_TotalControl(String controllerName)
  {
    super(controllerName);
    // After this registration, each reported change to a watched key replaces the current map.
    getPrefs().addPreferencesChangeListener(this);
  }

  
  public MidiPreferences_TotalControl getPrefs()
  {
    // This check is not synchronized; the singleton it returns is created under getInstance's own
    // lock.
    if (prefs == null)
      prefs = MidiPreferences_TotalControl.getInstance();
    return prefs;
  }

  
  @Override
  protected void createDefaultMap()
  {
    // A new map is created on every call, so a rebuild drops all earlier entries, including a
    // crossfader entry that is no longer wanted.
    map = new HashMap<>();
    
    // Strokes with a leading 1 or 2 come in per-deck pairs; the three-argument form is used for
    // controls common to both decks, as the scratch button comment below says.
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 67),  UMMidiActions.ACTION_SP_PLAY ); 
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 76), UMMidiActions.ACTION_SP_PLAY);    
    
    // cueing and back to start
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 51), UMMidiActions.ACTION_SP_CUE );
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 60), UMMidiActions.ACTION_SP_CUE );
    
    put(new MidiStroke(1, 0, MIDI_CC, 11), UMMidiActions.ACTION_SP_PITCH_FADER);
    put(new MidiStroke(2, 0, MIDI_CC, 12 ), UMMidiActions.ACTION_SP_PITCH_FADER);   

    // pitch value up
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 66 ), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 70), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);  
    
    // pitch value down
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 65 ), UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
    // The switches below put these same four strokes again (deck 1 notes 65 and 66, deck 2 notes
    // 69 and 70), and those later puts follow the pitch button mode. For a mode outside 0 to 3 the
    // switches add nothing, so these pitch value entries stand.
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 69), UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);  

    // change the function of the scratch button to work with auto dj, if this is set
    // in the preferences.
    // this is a playercommon button, so the same function for both decks.
    MidiStroke scratchButtonStroke = new MidiStroke(0, MIDI_NOTE_ON, 72 );
    // The flag is read fresh on every build, so a rebuild after it changes moves this single
    // stroke between auto DJ and the vinyl/CD switch.
    if (MidiPreferences_TotalControl.getInstance().isControlAutoDJ())
    {
      put(scratchButtonStroke, UMMidiActions.ACTION_MIXER_AUTODJ_AND_NEXT);
    }
    else
    {
      put(scratchButtonStroke, UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);
    }
    
    // Read once, so all four switches use the same mode. A change to pitch_button_mode does not
    // trigger preferenceChange's rebuild, so it is picked up only when the map is next built.
    int pitchButtonMode = MidiPreferences_TotalControl.getInstance().getPitchButtonMode();
    
    // pitch bend down or search backward
    //                   or set loop range decrease
    MidiStroke pitchbenddownp1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 65);
    // Worked case: with mode 3 (PITCH_BUTTON_MODE_LOOP), deck 1 note 65 and deck 2 note 69 become
    // loop range decrease and notes 66 and 70 become loop activate; with mode 0 they become pitch
    // bend down and up.
    switch (pitchButtonMode)
    {
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND:
        put(pitchbenddownp1, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
      break;
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE:
        put(pitchbenddownp1, UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
      break;
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH:
        put(pitchbenddownp1, UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
      break;
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP:
        put(pitchbenddownp1, UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
      break;
      // An unknown mode adds nothing here, leaving the pitch value down entry put earlier.
      default:
      break;
    }
    
    // pitch bend down or search backward
    //                   or set loop range decrease
    MidiStroke pitchbenddownp2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 69);
    switch (pitchButtonMode)
    {
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND:
        put(pitchbenddownp2, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
      break;
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE:
        put(pitchbenddownp2, UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
      break;
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH:
        put(pitchbenddownp2, UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
      break;
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP:
        put(pitchbenddownp2, UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
      break;
      default:
      break;
    }
    
    
    // pitch bend up or search forward
    //                 or set loop related function
    MidiStroke pitchbendupp1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 66);
    // Uses the same mode mapping as the down switches but with up or forward actions; in loop mode
    // the up buttons activate the loop rather than enlarging its range.
    switch (pitchButtonMode)
    {
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND:
        put(pitchbendupp1, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
      break;
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE:
        put(pitchbendupp1, UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
      break;
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH:
        put(pitchbendupp1, UMMidiActions.ACTION_SP_SEARCH_FORWARD);
      break;
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP:
        put(pitchbendupp1, UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
      break;
      default:
      break;
    }
    
    // pitch bend up or search forward
    //                 or set loop related function
    MidiStroke pitchbendupp2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 70);
    switch (pitchButtonMode)
    {
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND:
        put(pitchbendupp2, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
      break;
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE:
        put(pitchbendupp2, UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
      break;
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH:
        put(pitchbendupp2, UMMidiActions.ACTION_SP_SEARCH_FORWARD);
      break;
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP:
        put(pitchbendupp2, UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
      break;
      default:
      break;
    }
    
    // looping
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 73), UMMidiActions.ACTION_SP_SET_LOOP_IN);
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 77), UMMidiActions.ACTION_SP_SET_LOOP_IN);  
    
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 74), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 78), UMMidiActions.ACTION_SP_SET_LOOP_OUT);   

    
    // Synch BPM
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 64), UMMidiActions.ACTION_SP_SYNC_BPM);
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 71), UMMidiActions.ACTION_SP_SYNC_BPM ); 
    
    
    // PFL Mix:
    put(new MidiStroke(0, MIDI_CC, 0x16), UMMidiActions.ACTION_MIXER_PFL_MIX);
    
    
    // Equalizer Low
    put(new MidiStroke(1, 0, MIDI_CC, 20), UMMidiActions.ACTION_MIXER_EQ_LOW);
    put(new MidiStroke(2, 0, MIDI_CC, 21), UMMidiActions.ACTION_MIXER_EQ_LOW);  
    
    // Kill equalizers
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x53), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
    // Each kill is a note-on button beside its EQ controller; mid and high follow the same pairing
    // of a CC knob and a note button.
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x54), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);  
    
    // Equalizer Mid
    put(new MidiStroke(1, 0, MIDI_CC, 18), UMMidiActions.ACTION_MIXER_EQ_MID);
    put(new MidiStroke(2, 0, MIDI_CC, 19), UMMidiActions.ACTION_MIXER_EQ_MID);
    
    // Mid-Kill equalizers
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x55), UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x51), UMMidiActions.ACTION_MIXER_EQ_MID_KILL);  
    
    // Equalizer High
    put(new MidiStroke(1, 0, MIDI_CC, 16), UMMidiActions.ACTION_MIXER_EQ_HIGH);
    put(new MidiStroke(2, 0, MIDI_CC, 17), UMMidiActions.ACTION_MIXER_EQ_HIGH);  
    
    // High-Kill equalizers
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x50), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x52), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);  

    // Volume
    put(new MidiStroke(1, 0, MIDI_CC, 8 ), UMMidiActions.ACTION_MIXER_VOLUME); 
    put(new MidiStroke(2, 0, MIDI_CC, 9 ), UMMidiActions.ACTION_MIXER_VOLUME); 

    // unless it is explicitly disabled (in the setup), use the crossfader
    if (MidiPreferences_TotalControl.getInstance().isDisableCrossfader() == false)
    {
      // Skipped while isDisableCrossfader is true; because every build starts from an empty map,
      // disabling removes this entry and enabling restores it.
      put(new MidiStroke(0, MIDI_CC, 0x0A), UMMidiActions.ACTION_MIXER_CROSSFADER);
    }

    
    // Jogwheels
    put(new MidiStroke(1, 0, MIDI_CC, 0x19), UMMidiActions.ACTION_SP_JOGWHEEL);
    put(new MidiStroke(2, 0, MIDI_CC, 0x18), UMMidiActions.ACTION_SP_JOGWHEEL);   

    
    // Volume input
    put(new MidiStroke(1, 0, MIDI_CC, 13), UMMidiActions.ACTION_MIXER_GAIN);
    put(new MidiStroke(2, 0, MIDI_CC, 14), UMMidiActions.ACTION_MIXER_GAIN);
    
    
    //
    // Effects Player 1, Player 2 has the same settings
    // 
    // Turning a knob sends 'CC', pressing it sends 'NoteOn'
    //
    
    // Slot 1:
    put(new MidiStroke(1, 0, MIDI_CC, 0x00), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER); 
    put(new MidiStroke(1, 0, MIDI_CC, 0x01), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
    put(new MidiStroke(1, 0, MIDI_CC, 0x02), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);

    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x31), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF); 
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x32), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF); 
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x39), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);  
    
    // Slot 2:
    put(new MidiStroke(2, 0, MIDI_CC, 0x04), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
    put(new MidiStroke(2, 0, MIDI_CC, 0x05), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
    put(new MidiStroke(2, 0, MIDI_CC, 0x06), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
    
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x35), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF); 
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x36), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF); 
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x3D), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF); 
    
    // Tool Switch: Jumps to the next Panel
    put(new MidiStroke(0, MIDI_NOTE_ON, 0x04), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);

    // console mode
    put(new MidiStroke(0, MIDI_NOTE_ON, 10), UMMidiActions.ACTION_MIDI_CHANGE_CONSOLE_MODE);

    // switch between pitch and time
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 56), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 63), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);

    // master volume
    put(new MidiStroke(0, MIDI_CC, 23), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);

    // scrolling in the playlist and loading the selected file
    put(new MidiStroke(0, MIDI_CC, 26), UMMidiActions.ACTION_PL_SCROLL);
    put(new MidiStroke(0, MIDI_NOTE_ON, 79), UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);

    // player focus
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 75), UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1);
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 52), UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2);

    // monitor
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 48), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
    // Every stroke in this map is a note-on or a controller message; no note-off is bound.
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 55), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
  }

  
    /**
     * Compares the event key with the auto DJ constant and the literal disable_crossfader. Any
     * other key, such as the pitch button mode, leaves the current map unchanged.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent pce)
    {
      // only rebuild the map when the auto DJ or crossfader setting changes
      if ((pce.getKey().equals(MidiPreferences_TotalControl.CONTROL_AUTO_DJ)) || 
          (pce.getKey().equals("disable_crossfader")))
      {
        // initialize the map again with the new values...
        createDefaultMap();
      } 
    }
}
