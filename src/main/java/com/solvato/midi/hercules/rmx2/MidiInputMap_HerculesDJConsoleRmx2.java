/*
 * Builds the table that turns incoming MIDI messages from a two-sided controller into player,
 * mixer, sample-pad, cue-point and browser actions, and rebuilds that table when one preference
 * changes. The constructor registers the instance as a listener on the console preferences, which
 * getPrefs fetches lazily. createDefaultMap swaps in a fresh HashMap and fills it through put. The
 * binding of one button depends on the scratch-button preference as read at build time.
 * preferenceChange calls createDefaultMap again when that preference's key changes, so the binding
 * follows the setting without any other state being kept.
 */
package com.solvato.midi.hercules.rmx2;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.hercules.Hercules_MidiActions;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * The class is both the input map and its own preference listener, so a rebuild replaces the
 * bindings inside the same object that callers already hold.
 */
public class MidiInputMap_HerculesDJConsoleRmx2 extends UMMidiInputMap_AC implements PreferenceChangeListener
{

    /**
     * Cached preferences reference; it stays null until getPrefs first runs.
     */
    private MidiPreferences_HerculesConsole     prefs;

    public MidiInputMap_HerculesDJConsoleRmx2( String deviceUMID )
    {
        super( deviceUMID );
        // Registration happens only after the superclass constructor has returned, so this
        // instance hears no preference change made before this line.
        getPrefs().addPreferencesChangeListener( this );
    }

    public MidiPreferences_HerculesConsole getPrefs()
    {
        // On the first call the field is filled from getInstance, and later calls return the
        // cached reference.
        if ( prefs == null )
            prefs = MidiPreferences_HerculesConsole.getInstance();
        return prefs;
    }

    @Override
    protected void createDefaultMap()
    {
        // A new HashMap is assigned instead of clearing the old one, so each rebuild drops every
        // earlier entry at once.
        map = new HashMap<>();

        // left and right are reused for more than one control pair. The pairing shows that strokes
        // built with 1 as the first argument belong to the left side and strokes built with 2
        // belong to the right.
        MidiStroke left;
        MidiStroke right;

        // PLAY
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 33 ), UMMidiActions.ACTION_SP_PLAY );
        // Each per-side control is bound twice to the same action constant, so only the strokes
        // differ between the two sides.
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 50 ), UMMidiActions.ACTION_SP_PLAY );

        // CUE
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 34 ), UMMidiActions.ACTION_SP_CUE );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 51 ), UMMidiActions.ACTION_SP_CUE );

        // PITCH FADER
        left = new MidiStroke( 1, 0, MIDI_CC, 54 );
        right = new MidiStroke( 2, 0, MIDI_CC, 56 );
        put( left, UMMidiActions.ACTION_SP_PITCH_FADER );
        put( right, UMMidiActions.ACTION_SP_PITCH_FADER );

        // BEATJUMP_FORWARD
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 45 ), UMMidiActions.ACTION_SP_PITCH_BEND_UP ); // LEFT
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 62 ), UMMidiActions.ACTION_SP_PITCH_BEND_UP ); // RIGHT

        // PITCH_INCREASE
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 85 ), UMMidiActions.ACTION_SP_PITCH_VALUE_UP ); // LEFT
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 89 ), UMMidiActions.ACTION_SP_PITCH_VALUE_UP ); // RIGHT

        // BEATJUMP_BACKWARD
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 44 ), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN ); // LEFT
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 61 ), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN ); // RIGHT

        // PITCH_DECREASE
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 84 ), UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN ); // LEFT
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 88 ), UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN ); // RIGHT

        // VOLUMEFADER
        left = new MidiStroke( 1, 0, MIDI_CC, 58 );
        right = new MidiStroke( 2, 0, MIDI_CC, 74 );
        put( left, UMMidiActions.ACTION_MIXER_VOLUME );
        put( right, UMMidiActions.ACTION_MIXER_VOLUME );

        // Pitch Button
        put( new MidiStroke( 1, 0, MIDI_CC, 55, 0 ), UMMidiActions.ACTION_SP_PITCH_RESET );
        // Unlike the pitch-fader strokes on controllers 54 and 56, these carry a trailing 0. That
        // is the same five-argument form the jog-touch strokes use to split one note into two
        // actions by its value.
        put( new MidiStroke( 2, 0, MIDI_CC, 57, 0 ), UMMidiActions.ACTION_SP_PITCH_RESET );

        // Next Track
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 39 ), UMMidiActions.ACTION_SP_TRACK_FORWARD );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 56 ), UMMidiActions.ACTION_SP_TRACK_FORWARD );

        // Search Forward
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 83 ), UMMidiActions.ACTION_SP_SEARCH_FORWARD );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 87 ), UMMidiActions.ACTION_SP_SEARCH_FORWARD );

        // Previous Track
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 38 ), UMMidiActions.ACTION_SP_TRACK_BACKWARD );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 55 ), UMMidiActions.ACTION_SP_TRACK_BACKWARD );

        // Search Backward
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 82 ), UMMidiActions.ACTION_SP_SEARCH_BACKWARD );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 86 ), UMMidiActions.ACTION_SP_SEARCH_BACKWARD );

        // Load
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 36 ), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 53 ), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE );

        // EQHI
        put( new MidiStroke( 1, 0, MIDI_CC, 60 ), UMMidiActions.ACTION_MIXER_EQ_HIGH );
        put( new MidiStroke( 2, 0, MIDI_CC, 76 ), UMMidiActions.ACTION_MIXER_EQ_HIGH );

        // EQMID
        put( new MidiStroke( 1, 0, MIDI_CC, 62 ), UMMidiActions.ACTION_MIXER_EQ_MID );
        put( new MidiStroke( 2, 0, MIDI_CC, 78 ), UMMidiActions.ACTION_MIXER_EQ_MID );

        // EQLO
        put( new MidiStroke( 1, 0, MIDI_CC, 64 ), UMMidiActions.ACTION_MIXER_EQ_LOW );
        put( new MidiStroke( 2, 0, MIDI_CC, 80 ), UMMidiActions.ACTION_MIXER_EQ_LOW );

        // CROSSFADER
        put( new MidiStroke( 0, MIDI_CC, 72 ), UMMidiActions.ACTION_MIXER_CROSSFADER );

        // MASTERVOLUME
        put( new MidiStroke( 0, MIDI_CC, 68 ), UMMidiActions.ACTION_MIXER_MASTER_VOLUME );

        // PFL Mix Fader
        put( new MidiStroke( 0, MIDI_CC, 70 ), UMMidiActions.ACTION_MIXER_PFL_MIX );

        // PFL Buttons
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 43 ), UMMidiActions.ACTION_MIXER_SOURCE );
        // The crossfader, master-volume and PFL-mix strokes above use the three-argument
        // constructor with no side number and are bound once each rather than once per side.
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 60 ), UMMidiActions.ACTION_MIXER_SOURCE );

        // Monitor Buttons
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 46 ), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 63 ), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF );

        // Gain Knobs
        put( new MidiStroke( 1, 0, MIDI_CC, 66 ), UMMidiActions.ACTION_MIXER_GAIN );
        put( new MidiStroke( 2, 0, MIDI_CC, 82 ), UMMidiActions.ACTION_MIXER_GAIN );

        // EQ KillButtons
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 40 ), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL );
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 41 ), UMMidiActions.ACTION_MIXER_EQ_MID_KILL );
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 42 ), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 57 ), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 58 ), UMMidiActions.ACTION_MIXER_EQ_MID_KILL );
        // Kill buttons use consecutive notes in the order high, mid, low: 40 to 42 on the left and
        // 57 to 59 on the right.
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 59 ), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL );

        // SYNCs
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 35 ), UMMidiActions.ACTION_SP_SYNC_BPM );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 52 ), UMMidiActions.ACTION_SP_SYNC_BPM );

        // JOGWHEEL Pitch
        put( new MidiStroke( 1, 0, MIDI_CC, 48 ), UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND );
        put( new MidiStroke( 2, 0, MIDI_CC, 49 ), UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND );

        // JOGWHEEL Touch
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 47, 127 ), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON );
        // Note 47 is bound twice and told apart only by the trailing value, 127 for touch-on and 0
        // for touch-off. Because a HashMap replaces a key that is equal to an existing one, this
        // gives two entries only if MidiStroke equality includes that value. Note 64 on the right
        // follows the same pattern.
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 47, 0 ), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 64, 127 ), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 64, 0 ), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF );

        // JOGWHEEL
        put( new MidiStroke( 1, 0, MIDI_CC, 50 ), UMMidiActions.ACTION_SP_JOGWHEEL );
        // Jog rotation and jog pitch bend use separate controllers, 50/51 and 48/49, with the left
        // and right numbers next to each other.
        put( new MidiStroke( 2, 0, MIDI_CC, 51 ), UMMidiActions.ACTION_SP_JOGWHEEL );

        // Auto Loop Left
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 13 ), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1 );
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 14 ), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2 );
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 15 ), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4 );
        // Loop sizes 1, 2, 4 and 8 use consecutive notes: 13 to 16 on the left and 29 to 32 on the
        // right. That is an offset of 16 between sides, the same offset as the effect buttons (1
        // to 3 and 17 to 19) and the cue points (9 to 12 and 25 to 28).
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 16 ), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_8 );

        // Auto Loop Right
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 29 ), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1 );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 30 ), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2 );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 31 ), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4 );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 32 ), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_8 );

        // Effects
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 1 ), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF );
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 2 ), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF );
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 3 ), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 17 ), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 18 ), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 19 ), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF );

        // Samplepad Playbuttons

        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 5 ), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON );
        // Sample slots are bound only with side number 1. Slots 1 to 4 and slots 5 to 8 share the
        // numbers 5 to 8, and slots 9 to 12 and 13 to 16 share 21 to 24. In each case NOTE_ON and
        // CC are the only difference, so changing one entry's message type would make its stroke
        // match another slot's.
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 6 ), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON );
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 7 ), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON );
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 8 ), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON );
        put( new MidiStroke( 1, 0, MIDI_CC, 5 ), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON );
        put( new MidiStroke( 1, 0, MIDI_CC, 6 ), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON );
        put( new MidiStroke( 1, 0, MIDI_CC, 7 ), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON );
        put( new MidiStroke( 1, 0, MIDI_CC, 8 ), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON );
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 21 ), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON );
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 22 ), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON );
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 23 ), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON );
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 24 ), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON );
        put( new MidiStroke( 1, 0, MIDI_CC, 21 ), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT13_ON );
        put( new MidiStroke( 1, 0, MIDI_CC, 22 ), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT14_ON );
        put( new MidiStroke( 1, 0, MIDI_CC, 23 ), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT15_ON );
        put( new MidiStroke( 1, 0, MIDI_CC, 24 ), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT16_ON );

        // Samplepad CuePoint Buttons
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 9 ), Hercules_MidiActions.ACTION_SP_CUEPOINT_1 );
        // Cue-point pads pair two message types on one number. For example, NOTE_ON 9 maps to
        // ACTION_SP_CUEPOINT_1 while CC 9 maps to ACTION_SP_CUEPOINT_1_DELETE. These constants
        // come from Hercules_MidiActions rather than UMMidiActions.
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 10 ), Hercules_MidiActions.ACTION_SP_CUEPOINT_2 );
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 11 ), Hercules_MidiActions.ACTION_SP_CUEPOINT_3 );
        put( new MidiStroke( 1, 0, MIDI_NOTE_ON, 12 ), Hercules_MidiActions.ACTION_SP_CUEPOINT_4 );
        put( new MidiStroke( 1, 0, MIDI_CC, 9 ), Hercules_MidiActions.ACTION_SP_CUEPOINT_1_DELETE );
        put( new MidiStroke( 1, 0, MIDI_CC, 10 ), Hercules_MidiActions.ACTION_SP_CUEPOINT_2_DELETE );
        put( new MidiStroke( 1, 0, MIDI_CC, 11 ), Hercules_MidiActions.ACTION_SP_CUEPOINT_3_DELETE );
        put( new MidiStroke( 1, 0, MIDI_CC, 12 ), Hercules_MidiActions.ACTION_SP_CUEPOINT_4_DELETE );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 25 ), Hercules_MidiActions.ACTION_SP_CUEPOINT_1 );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 26 ), Hercules_MidiActions.ACTION_SP_CUEPOINT_2 );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 27 ), Hercules_MidiActions.ACTION_SP_CUEPOINT_3 );
        put( new MidiStroke( 2, 0, MIDI_NOTE_ON, 28 ), Hercules_MidiActions.ACTION_SP_CUEPOINT_4 );
        put( new MidiStroke( 2, 0, MIDI_CC, 25 ), Hercules_MidiActions.ACTION_SP_CUEPOINT_1_DELETE );
        put( new MidiStroke( 2, 0, MIDI_CC, 26 ), Hercules_MidiActions.ACTION_SP_CUEPOINT_2_DELETE );
        put( new MidiStroke( 2, 0, MIDI_CC, 27 ), Hercules_MidiActions.ACTION_SP_CUEPOINT_3_DELETE );
        put( new MidiStroke( 2, 0, MIDI_CC, 28 ), Hercules_MidiActions.ACTION_SP_CUEPOINT_4_DELETE );

        // BROWSER HANDLING
        put( new MidiStroke( 0, MIDI_NOTE_ON, 69 ),
             UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE );
        // Browser strokes carry no side number. Notes 69 and 70 use the multi-fire row actions,
        // and notes 68 and 67 move focus back and forward.
        put(
             new MidiStroke( 0, MIDI_NOTE_ON, 70 ),
             UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE );

        put( new MidiStroke( 0, MIDI_NOTE_ON, 68 ), UMMidiActions.ACTION_FOCUS_PREVIOUS );
        put( new MidiStroke( 0, MIDI_NOTE_ON, 67 ), UMMidiActions.ACTION_FOCUS_NEXT );

        /*
         * If the option "Use scratch button for AutoDJ" is disabled, then the
         * scratch button switches the player between vinyl and CD mode.
         */

        boolean enabled = MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ();
        // The preference is read once per build and taken straight from getInstance, not through
        // the cached field. A change therefore takes effect only when preferenceChange rebuilds
        // the map.
        MidiStroke scatchMidiStroke = new MidiStroke( 0, MIDI_NOTE_ON, 71 );

        // Exactly one of the two actions is bound to note 71. With the option on it maps to
        // ACTION_MIXER_AUTODJ_AND_NEXT. After the option is turned off and the rebuild runs, it
        // maps to ACTION_SP_SWITCH_VINYL_CD_MODE.
        if ( enabled )
            put( scatchMidiStroke, UMMidiActions.ACTION_MIXER_AUTODJ_AND_NEXT );
        else
            put( scatchMidiStroke, UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE );
    }

    /**
     * Invoked by the preferences object for each change once the constructor has registered this
     * instance.
     */
    @Override
    public void preferenceChange( PreferenceChangeEvent event )
    {
        // Only the scratch-button key triggers a rebuild, and any other key leaves the map
        // untouched. The rebuild recreates every binding, not just the one for note 71.
        if ( event.getKey().equals( "use_scratch_button_for_autodj" ) )
            createDefaultMap();
    }
}
