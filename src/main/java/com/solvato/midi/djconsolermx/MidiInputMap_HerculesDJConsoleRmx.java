/*
 * Builds the table that turns incoming MIDI control-change strokes from this console into player,
 * mixer, playlist and GUI actions. createDefaultMap fills a fresh map through the inherited put.
 * At build time it reads two settings from the shared MidiPreferences_HerculesConsole instance:
 * whether the fader pairs swap pitch and volume roles, and what the central scratch button does.
 * The constructor registers this object as a preference listener. preferenceChange rebuilds the
 * whole map when the scratch-button setting changes, so a new value takes effect on that rebuild.
 */
package com.solvato.midi.djconsolermx;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class MidiInputMap_HerculesDJConsoleRmx extends  UMMidiInputMap_AC implements PreferenceChangeListener{

    /**
     * Cached handle to the shared preferences object, set on the first getPrefs call and never
     * reset afterwards.
     */
    private MidiPreferences_HerculesConsole prefs;

    /**
     * The device id goes to the superclass first; the listener is registered only afterwards, so
     * preference events can re-run createDefaultMap only on a fully constructed base object.
     */
    public MidiInputMap_HerculesDJConsoleRmx(String deviceUMID){
        super(deviceUMID);
        getPrefs().addPreferencesChangeListener(this);
    }

    /**
     * Fetches the singleton on the first call and returns the cached reference after that.
     * createDefaultMap calls getInstance directly rather than using this field, so building the
     * map does not depend on prefs having been set.
     */
    public MidiPreferences_HerculesConsole getPrefs(){
        if (prefs == null){
            prefs = MidiPreferences_HerculesConsole.getInstance();
        }
        return prefs;

    }

    
    /**
     * Assigns a new HashMap instead of clearing the old one, so every rebuild starts empty and
     * entries from an earlier build are dropped. Strokes with a leading 1 and a leading 2 use
     * separate controller numbers for the same action, for example 11 and 35 both give play.
     */
    protected void createDefaultMap(){
        map = new HashMap<>();

        put(new MidiStroke(1, 0, MIDI_CC, 11), UMMidiActions.ACTION_SP_PLAY);
        put(new MidiStroke(2, 0, MIDI_CC, 35), UMMidiActions.ACTION_SP_PLAY);
        put(new MidiStroke(1, 0, MIDI_CC, 12), UMMidiActions.ACTION_SP_CUE_VDJ_3BUTTON);
        put(new MidiStroke(2, 0, MIDI_CC, 36), UMMidiActions.ACTION_SP_CUE_VDJ_3BUTTON);
        put(new MidiStroke(1, 0, MIDI_CC, 13), UMMidiActions.ACTION_SP_CUE);
        put(new MidiStroke(2, 0, MIDI_CC, 37), UMMidiActions.ACTION_SP_CUE);

        // Combined with the ternaries on 50 and 60 further down, each side's two fader controllers
        // get one pitch role and one volume role: unswapped, 49 and 59 are pitch and 50 and 60 are
        // volume.
        MidiStroke activeFader1 = new MidiStroke(1, 0, MIDI_CC, 49);
        MidiStroke activeFader2 = new MidiStroke(2, 0, MIDI_CC, 59);

        // Read once per build. preferenceChange rebuilds only for the scratch-button key, so a
        // change to this swap setting is picked up only when createDefaultMap next runs.
        boolean swapPitchVolume = MidiPreferences_HerculesConsole.getInstance().isSwapPitchVolume();
        if (swapPitchVolume){
            // Swapped: the pitch-fader controls drive volume. Controller numbers 50 and 60 are
            // mapped to pitch below.
            put(activeFader1 , UMMidiActions.ACTION_MIXER_VOLUME);
            put(activeFader2 , UMMidiActions.ACTION_MIXER_VOLUME);
        } else {
            put(activeFader1 , UMMidiActions.ACTION_SP_PITCH_FADER);
            put(activeFader2 , UMMidiActions.ACTION_SP_PITCH_FADER);
        }

        put(new MidiStroke(1, 0, MIDI_CC, 17), UMMidiActions.ACTION_SP_PITCH_RESET);
        put(new MidiStroke(2, 0, MIDI_CC, 32), UMMidiActions.ACTION_SP_PITCH_RESET);

        //"Button pressed continue"
        put(new MidiStroke(1, 0, MIDI_CC, 10), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
        put(new MidiStroke(2, 0, MIDI_CC, 34), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
        put(new MidiStroke(1, 0, MIDI_CC, 9), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
        put(new MidiStroke(2, 0, MIDI_CC, 33), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);

        put(new MidiStroke(1, 0, MIDI_CC, 18), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
        put(new MidiStroke(2, 0, MIDI_CC, 22), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);

        put(new MidiStroke(1, 0, MIDI_CC, 52), UMMidiActions.ACTION_MIXER_EQ_HIGH);
        put(new MidiStroke(2, 0, MIDI_CC, 62), UMMidiActions.ACTION_MIXER_EQ_HIGH);
        put(new MidiStroke(1, 0, MIDI_CC, 53), UMMidiActions.ACTION_MIXER_EQ_MID);
        put(new MidiStroke(2, 0, MIDI_CC, 63), UMMidiActions.ACTION_MIXER_EQ_MID);
        put(new MidiStroke(1, 0, MIDI_CC, 54), UMMidiActions.ACTION_MIXER_EQ_LOW);
        put(new MidiStroke(2, 0, MIDI_CC, 64), UMMidiActions.ACTION_MIXER_EQ_LOW);

        // Three-argument strokes have no leading 1 or 2 and are used here for single centre
        // controls, such as the crossfader on 57, master volume on 56 and the browse buttons.
        put(new MidiStroke(0, MIDI_CC, 57), UMMidiActions.ACTION_MIXER_CROSSFADER);

        // Takes the opposite action from the one given to 49 and 59 above. For example, with
        // swapPitchVolume false controller 50 becomes volume while 49 stays pitch.
        put(new MidiStroke(1, 0, MIDI_CC, 50), swapPitchVolume ? UMMidiActions.ACTION_SP_PITCH_FADER : UMMidiActions.ACTION_MIXER_VOLUME);
        put(new MidiStroke(2, 0, MIDI_CC, 60), swapPitchVolume ? UMMidiActions.ACTION_SP_PITCH_FADER : UMMidiActions.ACTION_MIXER_VOLUME);
        put(new MidiStroke(0, MIDI_CC, 56), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);
        put(new MidiStroke(0, MIDI_CC, 58), UMMidiActions.ACTION_MIXER_PFL_MIX);
        put(new MidiStroke(0, MIDI_CC, 55), UMMidiActions.ACTION_MIXER_PAN);
        put(new MidiStroke(1, 0, MIDI_CC, 19), UMMidiActions.ACTION_MIXER_SOURCE);
        put(new MidiStroke(2, 0, MIDI_CC, 23), UMMidiActions.ACTION_MIXER_SOURCE);
        put(new MidiStroke(1, 0, MIDI_CC, 51), UMMidiActions.ACTION_MIXER_GAIN);
        put(new MidiStroke(2, 0, MIDI_CC, 61), UMMidiActions.ACTION_MIXER_GAIN);

        put(new MidiStroke(1, 0, MIDI_CC, 47), UMMidiActions.ACTION_SP_JOGWHEEL);
        put(new MidiStroke(2, 0, MIDI_CC, 48), UMMidiActions.ACTION_SP_JOGWHEEL);


        put(new MidiStroke(1, 0, MIDI_CC, 14), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
        put(new MidiStroke(1, 0, MIDI_CC, 15), UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
        put(new MidiStroke(1, 0, MIDI_CC, 16), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
        put(new MidiStroke(2, 0, MIDI_CC, 38), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
        put(new MidiStroke(2, 0, MIDI_CC, 39), UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
        put(new MidiStroke(2, 0, MIDI_CC, 40), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);

        put(new MidiStroke(1, 0, MIDI_CC, 7), UMMidiActions.ACTION_SP_SYNC_BPM);
        put(new MidiStroke(2, 0, MIDI_CC, 31), UMMidiActions.ACTION_SP_SYNC_BPM);

        put(new MidiStroke(1, 0, MIDI_CC, 8), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
        put(new MidiStroke(2, 0, MIDI_CC, 21), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);

        put(new MidiStroke(1, 0, MIDI_CC, 19), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_SWITCH_FUNCTION_MODE);
        put(new MidiStroke(2, 0, MIDI_CC, 23), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_SWITCH_FUNCTION_MODE);

        //Channel A function buttons
        put(new MidiStroke(1, 0, MIDI_CC, 1, 127), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_1_ON);
        // These strokes carry a value, so one controller yields two separate entries: value 127
        // maps to the _ON action and value 0 to the _OFF action for the same function number.
        put(new MidiStroke(1, 0, MIDI_CC, 1, 0), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_1_OFF);
        put(new MidiStroke(1, 0, MIDI_CC, 2, 127), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_2_ON);
        put(new MidiStroke(1, 0, MIDI_CC, 2, 0), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_2_OFF);
        put(new MidiStroke(1, 0, MIDI_CC, 3, 127), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_3_ON);
        put(new MidiStroke(1, 0, MIDI_CC, 3, 0), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_3_OFF);
        put(new MidiStroke(1, 0, MIDI_CC, 4, 127), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_4_ON);
        put(new MidiStroke(1, 0, MIDI_CC, 4, 0), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_4_OFF);
        put(new MidiStroke(1, 0, MIDI_CC, 5, 127), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_5_ON);
        put(new MidiStroke(1, 0, MIDI_CC, 5, 0), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_5_OFF);
        put(new MidiStroke(1, 0, MIDI_CC, 6, 127), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_6_ON);
        put(new MidiStroke(1, 0, MIDI_CC, 6, 0), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_6_OFF);
        //Channel B function buttons
        put(new MidiStroke(2, 0, MIDI_CC, 25, 127), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_1_ON);
        put(new MidiStroke(2, 0, MIDI_CC, 25, 0), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_1_OFF);
        put(new MidiStroke(2, 0, MIDI_CC, 26, 127), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_2_ON);
        put(new MidiStroke(2, 0, MIDI_CC, 26, 0), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_2_OFF);
        put(new MidiStroke(2, 0, MIDI_CC, 27, 127), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_3_ON);
        put(new MidiStroke(2, 0, MIDI_CC, 27, 0), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_3_OFF);
        put(new MidiStroke(2, 0, MIDI_CC, 28, 127), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_4_ON);
        put(new MidiStroke(2, 0, MIDI_CC, 28, 0), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_4_OFF);
        put(new MidiStroke(2, 0, MIDI_CC, 29, 127), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_5_ON);
        put(new MidiStroke(2, 0, MIDI_CC, 29, 0), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_5_OFF);
        put(new MidiStroke(2, 0, MIDI_CC, 30, 127), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_6_ON);
        put(new MidiStroke(2, 0, MIDI_CC, 30, 0), HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_6_OFF);

        put(new MidiStroke(1, 0, MIDI_CC, 20), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
        put(new MidiStroke(2, 0, MIDI_CC, 24), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
        
        // This is the setting that preferenceChange watches, so toggling it re-runs this method
        // and rebinds controller 41 between auto-DJ-and-next and the vinyl/CD mode switch.
        boolean useScratchButtonForAutoDJ = MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ();
        //Central button
        MidiStroke scratchButton = new MidiStroke(0, MIDI_CC, 41);
        if (useScratchButtonForAutoDJ){
            put(scratchButton, UMMidiActions.ACTION_MIXER_AUTODJ_AND_NEXT);
        } else {
            put(scratchButton, UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);
        }
        put(new MidiStroke(0, MIDI_CC, 42), UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
        put(new MidiStroke(0, MIDI_CC, 43), UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
        //Left/right buttons - set focus to playlist/mediafiles tree
        put(new MidiStroke(0, MIDI_CC, 45), UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE);
        put(new MidiStroke(0, MIDI_CC, 44), UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE);
        
        put(new MidiStroke(0, MIDI_CC, 46), UMMidiActions.ACTION_MIXER_TALKOVER_MANUAL);

    }

    /**
     * Compares the changed key with a fixed string. Any other preference key is ignored and leaves
     * the current map as it is.
     */
    public void preferenceChange(PreferenceChangeEvent evt) {
        if (evt.getKey().equals("use_scratch_button_for_autodj")){
            createDefaultMap();
        }
    }


}
