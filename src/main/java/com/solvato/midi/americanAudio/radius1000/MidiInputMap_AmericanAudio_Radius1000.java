/*
 * Builds the table that turns Radius 1000/2000 MIDI messages into player, mixer, sampler and
 * navigation actions for two decks. createDefaultMap replaces the map with a fresh HashMap and
 * fills it. Several buttons and the effects knob get different actions depending on modes read
 * from the shared MidiPreferences_AmericanAudio_Radius1000 instance. The constructor registers the
 * map as a listener on those preferences, and preferenceChange only calls createDefaultMap again,
 * so a stored mode change rebinds the controls at once.
 */
package com.solvato.midi.americanAudio.radius1000;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class MidiInputMap_AmericanAudio_Radius1000  extends UMMidiInputMap_AC implements PreferenceChangeListener {
    private MidiPreferences_AmericanAudio_Radius1000 prefs = MidiPreferences_AmericanAudio_Radius1000.getInstance();

    public MidiInputMap_AmericanAudio_Radius1000(String deviceUMID) {
        super(deviceUMID);
        // Registration happens after super returns; from then on each preference change rebuilds
        // the whole map through preferenceChange.
        getPrefs().addPreferencesChangeListener(this);
    }

    /**
     * Fetches the singleton again when the field is null, then returns it; getInstance hands back
     * one shared object, so both paths yield the same instance.
     */
    public MidiPreferences_AmericanAudio_Radius1000 getPrefs() {
        if(prefs == null) {
            prefs = MidiPreferences_AmericanAudio_Radius1000.getInstance();
        }
        return prefs;
    }
    
    @Override
    protected void createDefaultMap() {
        // Called only for its side effect of setting the prefs field when it is still null,
        // because the sample-cue and effects lookups below read the field directly.
        getPrefs();
        // A new map rather than per-entry updates, so a rebuild drops the previous mode's
        // bindings, such as the old effects-knob action, before the current ones are added.
        map = new HashMap();
        MidiStroke st;

        for(int pl = 1; pl <= 2; pl++) {
            // Player 1 listens on channel 0 and player 2 on channel 1, so each binding below is
            // registered once per deck with the same note numbers.
            int channel = (pl == 1)? 0 : 1;
            
            // Bindings that pass 127 tie the action to that value as well as to the note; note 38
            // below uses this to map 127 to touch on and 0 to touch off.
            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 42, 127), UMMidiActions.ACTION_SP_PLAY);
            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 36, 127), UMMidiActions.ACTION_SP_DIRECT_PLAY);
            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 48, 127), UMMidiActions.ACTION_SP_CUE);

            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 11, 127), UMMidiActions.ACTION_SP_SET_LOOP_IN);
            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 5, 127), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 2, 127), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);

            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 17), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 35), UMMidiActions.ACTION_SP_SEARCH_FORWARD);

            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 41, 127), UMMidiActions.ACTION_SP_TRACK_BACKWARD);
            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 29, 127), UMMidiActions.ACTION_SP_TRACK_FORWARD);
            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 30, 127), UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE); // CD/Vinyl

            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 38, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 38, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
            put(new MidiStroke(pl, channel, MIDI_CC, 53), UMMidiActions.ACTION_SP_JOGWHEEL);

            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 24), UMMidiActions.ACTION_MIXER_AUTODJ_AND_NEXT);

            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 18), UMMidiActions.ACTION_SP_SYNC_BPM);
            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 6), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 12), AmericanAudioRadius1000_MidiActions.ACTION_SP_PITCH_RANGE);
            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 1), AmericanAudioRadius1000_MidiActions.ACTION_SWITCH_PITCHBEND_PITCHVALUE);
            
            // Command operation set via preferences
            int mode = MidiPreferences_AmericanAudio_Radius1000.getInstance().getPitchButtonMode();
            // Notes 7 and 13 form a down/up pair whose actions follow the stored pitch button
            // mode, which defaults to PITCH_BUTTON_MODE_PITCH_BEND (0); a stored value outside 0
            // to 2 matches no case and leaves both notes unbound.
            st = new MidiStroke(pl, channel, MIDI_NOTE_ON, 7);
            switch (mode) {
                case MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_PITCH_BEND:
                    put(st, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
                    break;
                case MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_PITCH_VALUE:
                    put(st, UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
                    break;
                case MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_SEARCH:
                    put(st, UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
                    break;
            }
            st = new MidiStroke(pl, channel, MIDI_NOTE_ON, 13);
            switch (mode) {
                case MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_PITCH_BEND:
                    put(st, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
                    break;
                case MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_PITCH_VALUE:
                    put(st, UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
                    break;
                case MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_SEARCH:
                    put(st, UMMidiActions.ACTION_SP_SEARCH_FORWARD);
                    break;
            }

            // Pitch fader
            st = new MidiStroke(channel, MIDI_PITCH_BEND);
            // The fader stroke is built from channel and message type only, so the player number
            // is set afterwards to route it to the right deck.
            st.setPlayerID(pl);
            put(st, UMMidiActions.ACTION_SP_PITCH_FADER);

            // Sample player tab
            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 40), AmericanAudioRadius1000_MidiActions.ACTION_SWITCH_SAMPLE_CUE_MODE);
            // Notes 22, 16 and 10 act either as sample slots 1 to 3 or as cue points 1 to 3,
            // chosen by one sample/cue mode shared by both players; it defaults to SAMPLE_MODE,
            // and any other value leaves the three notes unbound.
            MidiStroke spielerkey1 = new MidiStroke(pl, channel, MIDI_NOTE_ON, 22);
            MidiStroke spielerkey2 = new MidiStroke(pl, channel, MIDI_NOTE_ON, 16);
            MidiStroke spielerkey3 = new MidiStroke(pl, channel, MIDI_NOTE_ON, 10);
            int sampleCueMode =  prefs.getSampleCueMode();
            switch (sampleCueMode) {
                case MidiPreferences_AmericanAudio_Radius1000.SAMPLE_MODE:
                    put(spielerkey1, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
                    put(spielerkey2, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
                    put(spielerkey3, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
                    break;
                case MidiPreferences_AmericanAudio_Radius1000.CUE_MODE:
                    put(spielerkey1, AmericanAudioRadius1000_MidiActions.ACTION_SP_LOAD_CUEPOINT_1);
                    put(spielerkey2, AmericanAudioRadius1000_MidiActions.ACTION_SP_LOAD_CUEPOINT_2);
                    put(spielerkey3, AmericanAudioRadius1000_MidiActions.ACTION_SP_LOAD_CUEPOINT_3);
                    break;
            }
                    
            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 45), AmericanAudioRadius1000_MidiActions.ACTION_SWITCH_EFFECTS_MODE);
            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 39), AmericanAudioRadius1000_MidiActions.ACTION_SWITCH_EFFECTS_MODE);
            put(new MidiStroke(pl, channel, MIDI_NOTE_ON, 3), AmericanAudioRadius1000_MidiActions.ACTION_SWITCH_EFFECTS_MODE);

            // Effects knob
            MidiStroke effectsKnob = new MidiStroke(pl, channel, MIDI_CC, 60);
            MidiStroke effectsKnobOnOff = new MidiStroke(pl, channel, MIDI_NOTE_ON, 43);

            // Read per player from "fx_mode" plus the player number; with nothing stored it
            // returns EFFECTS_MODE_EFFECTS, which is 0 and so matches KNOB_MODE_CUTOFF. On a fresh
            // setup, CC 60 is therefore bound to cutoff and note 43 to cutoff on/off for both
            // decks.
            int effectsMode = prefs.getEffectsMode(pl);
            switch (effectsMode) {
                case MidiPreferences_AmericanAudio_Radius1000.KNOB_MODE_CUTOFF:
                    put(effectsKnob, UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
                    put(effectsKnobOnOff, UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
                    break;

                case MidiPreferences_AmericanAudio_Radius1000.KNOB_MODE_FLANGER:
                    put(effectsKnob, UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
                    put(effectsKnobOnOff, UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
                    break;

                case MidiPreferences_AmericanAudio_Radius1000.KNOB_MODE_RESSONANCE:
                    put(effectsKnob, UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
                    put(effectsKnobOnOff, UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
                    break;
            }

            // Component Focus
            st = new MidiStroke(pl, channel, MIDI_NOTE_ON, 25, 127);
            put(new MidiStroke(pl, channel, MIDI_CC, 54), UMMidiActions.ACTION_CHANGE_FOCUS);
            
            st = new MidiStroke(pl, channel, MIDI_NOTE_ON, 31, 127);
            put(new MidiStroke(pl, channel, MIDI_CC, 56), UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
        }
    }
    
    @Override
    public void preferenceChange(PreferenceChangeEvent pce) {
        // The event is not inspected: any change, whatever its key, rebuilds the full map from the
        // current stored modes.
        createDefaultMap();
    }    
}
