/*
 * Builds the default table that turns incoming MIDI messages from the controller into program
 * actions. createDefaultMap replaces the inherited map with a fresh HashMap and fills it through
 * put, usually adding a deck-one stroke and a matching deck-two stroke that lead to the same
 * action and differ only in their leading values. Three preferences read from the
 * MidiPreferences_xponent singleton choose between alternate bindings for play, the crossfader and
 * the sync buttons. These preferences are read only while the map is being built. Each control is
 * identified by its message type and its note or controller number, and a note-on and a note-off
 * on the same number can lead to different actions.
 */
package com.solvato.midi.maudio.xponent;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

/**
 * This class holds the midi-input map for the MAUDIO-XPONENT controller.
 */

public class MidiInputMap_MAUDIO_XPONENT extends UMMidiInputMap_AC {

    /**
     * A public constant built with the three-argument form from leading value 0, note-on and note
     * 35. createDefaultMap does not put this stroke. The cue bindings there use note 35 through
     * the four-argument form instead.
     */
    public final static MidiStroke chooseEffectsForPlayer1 = new MidiStroke(0,MIDI_NOTE_ON,35);
    /**
     * Same as the constant above, but for note 36, which is the note the play buttons use in
     * createDefaultMap.
     */
    public final static MidiStroke chooseEffectsForPlayer2 = new MidiStroke(0,MIDI_NOTE_ON,36);

    
    /**
     * Only passes the map name to the base class; the class keeps no state of its own apart from
     * the two constants.
     */
    public MidiInputMap_MAUDIO_XPONENT(String aMapName) {
        super(aMapName);
    }

    /**
     * Assigning a new HashMap first discards any earlier bindings, so each run rebuilds the whole
     * table and reads the preferences again; a preference change takes effect in the map only
     * after this method runs again.
     */
    @Override
    protected void createDefaultMap() {
        map = new HashMap<>();

        // Play
        MidiStroke p1_play = new MidiStroke(1,0,MIDI_NOTE_ON,36);
        // Deck-one strokes are built with leading values 1 and 0, and deck-two strokes with 2 and
        // 1; the same pairing runs through every per-deck block below.
        MidiStroke p2_play = new MidiStroke(2,1,MIDI_NOTE_ON,36);
        // One preference check selects the play action for both buttons together, so the two decks
        // always get the same play behaviour: direct play when the option is on, normal play
        // otherwise.
        if (com.solvato.midi.maudio.xponent.MidiPreferences_xponent.getInstance().isUseDirectPlayMode()) {
            put(p1_play, UMMidiActions.ACTION_SP_DIRECT_PLAY);
            put(p2_play, UMMidiActions.ACTION_SP_DIRECT_PLAY);
        } else {
            put(p1_play, UMMidiActions.ACTION_SP_PLAY);
            put(p2_play, UMMidiActions.ACTION_SP_PLAY);
        }


        // Cue


        MidiStroke p1_cue = new MidiStroke(1,0,MIDI_NOTE_ON,35);
        // Cue on note 35 binds only note-on, so a release of the cue button produces no mapped
        // action.
        MidiStroke p2_cue = new MidiStroke(2,1,MIDI_NOTE_ON,35);
        put(p1_cue, UMMidiActions.ACTION_SP_CUE);
        put(p2_cue, UMMidiActions.ACTION_SP_CUE);

        // Pitch Fader

        MidiStroke p1_pitchfader = new MidiStroke(0,MIDI_PITCH_BEND);
        // Pitch bend messages carry no note number, so the fader uses the two-value constructor
        // and then gets its player ID set separately. The stroke with leading 0 gets player 1 and
        // the one with leading 1 gets player 2, matching the first two values of the four-argument
        // strokes.
        p1_pitchfader.setPlayerID(1);
        MidiStroke p2_pitchfader = new MidiStroke(1,MIDI_PITCH_BEND);
        p2_pitchfader.setPlayerID(2);
        put(p1_pitchfader,UMMidiActions.ACTION_SP_PITCH_FADER);
        put(p2_pitchfader, UMMidiActions.ACTION_SP_PITCH_FADER);

        // Pitch +/-

        MidiStroke p1_pitch_up_on = new MidiStroke(1,0,MIDI_NOTE_ON,17);
        // Pitch up has separate on and off strokes for note 17 and maps them to separate actions,
        // so the action side learns both when the button is pressed and when it is released.
        MidiStroke p1_pitch_up_off = new MidiStroke(1,0,MIDI_NOTE_OFF,17);
        MidiStroke p2_pitch_up_on = new MidiStroke(2,1,MIDI_NOTE_ON,17);
        MidiStroke p2_pitch_up_off = new MidiStroke(2,1,MIDI_NOTE_OFF,17);
        put(p1_pitch_up_on,UMMidiActions.ACTION_SP_PITCH_VALUE_UP_ON);
        put(p1_pitch_up_off,UMMidiActions.ACTION_SP_PITCH_VALUE_UP_OFF);
        put(p2_pitch_up_on,UMMidiActions.ACTION_SP_PITCH_VALUE_UP_ON);
        put(p2_pitch_up_off,UMMidiActions.ACTION_SP_PITCH_VALUE_UP_OFF);

        // Pitch down follows the same on/off split as pitch up, on note 16.
        MidiStroke p1_pitch_down_on = new MidiStroke(1,0,MIDI_NOTE_ON,16);
        MidiStroke p1_pitch_down_off = new MidiStroke(1,0,MIDI_NOTE_OFF,16);
        MidiStroke p2_pitch_down_on = new MidiStroke(2,1,MIDI_NOTE_ON,16);
        MidiStroke p2_pitch_down_off = new MidiStroke(2,1,MIDI_NOTE_OFF,16);
        put(p1_pitch_down_on,UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN_ON);
        put(p1_pitch_down_off,UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN_OFF);
        put(p2_pitch_down_on,UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN_ON);
        put(p2_pitch_down_off,UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN_OFF);

        // Pitch Bend +/-

        MidiStroke p1_bend_up_on = new MidiStroke(1,0,MIDI_NOTE_ON,18);
        // Pitch bend up on note 18 uses the same on/off split, with one action for the press and
        // another for the release.
        MidiStroke p1_bend_up_off = new MidiStroke(1,0,MIDI_NOTE_OFF,18);
        MidiStroke p2_bend_up_on = new MidiStroke(2,1,MIDI_NOTE_ON,18);
        MidiStroke p2_bend_up_off = new MidiStroke(2,1,MIDI_NOTE_OFF,18);
        put(p1_bend_up_on,UMMidiActions.ACTION_SP_PITCH_BEND_UP_ON);
        put(p1_bend_up_off,UMMidiActions.ACTION_SP_PITCH_BEND_UP_OFF);
        put(p2_bend_up_on,UMMidiActions.ACTION_SP_PITCH_BEND_UP_ON);
        put(p2_bend_up_off,UMMidiActions.ACTION_SP_PITCH_BEND_UP_OFF);

        MidiStroke p1_bend_down_on = new MidiStroke(1,0,MIDI_NOTE_ON,19);
        MidiStroke p1_bend_down_off = new MidiStroke(1,0,MIDI_NOTE_OFF,19);
        MidiStroke p2_bend_down_on = new MidiStroke(2,1,MIDI_NOTE_ON,19);
        MidiStroke p2_bend_down_off = new MidiStroke(2,1,MIDI_NOTE_OFF,19);
        // Unlike bend up, bend down on note 19 sends note-on and note-off to the single action
        // ACTION_SP_PITCH_BEND_DOWN, so press and release both reach that one action.
        put(p1_bend_down_on,UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
        put(p1_bend_down_off,UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
        put(p2_bend_down_on,UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
        put(p2_bend_down_off,UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

        // Search <<

        MidiStroke p1_search_backward_on = new MidiStroke(1,0,MIDI_NOTE_ON,33);
        MidiStroke p1_search_backward_off = new MidiStroke(1,0,MIDI_NOTE_OFF,33);
        MidiStroke p2_search_backward_on = new MidiStroke(2,1,MIDI_NOTE_ON,33);
        MidiStroke p2_search_backward_off = new MidiStroke(2,1,MIDI_NOTE_OFF,33);
        // Search backward on note 33 also maps press and release to one shared action, as bend
        // down does.
        put(p1_search_backward_on, UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
        put(p1_search_backward_off, UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
        put(p2_search_backward_on, UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
        put(p2_search_backward_off, UMMidiActions.ACTION_SP_SEARCH_BACKWARD);

        // Search >>

        MidiStroke p1_search_forward_on = new MidiStroke(1,0,MIDI_NOTE_ON,34);
        MidiStroke p1_search_forward_off = new MidiStroke(1,0,MIDI_NOTE_OFF,34);
        MidiStroke p2_search_forward_on = new MidiStroke(2,1,MIDI_NOTE_ON,34);
        MidiStroke p2_search_forward_off = new MidiStroke(2,1,MIDI_NOTE_OFF,34);
        // Search forward on note 34 mirrors search backward, with both edges leading to the same
        // action.
        put(p1_search_forward_on, UMMidiActions.ACTION_SP_SEARCH_FORWARD);
        put(p1_search_forward_off, UMMidiActions.ACTION_SP_SEARCH_FORWARD);
        put(p2_search_forward_on, UMMidiActions.ACTION_SP_SEARCH_FORWARD);
        put(p2_search_forward_off, UMMidiActions.ACTION_SP_SEARCH_FORWARD);

        // Jogwheel Touch

        MidiStroke p1_jogwheel_touch_on = new MidiStroke(1,0,MIDI_NOTE_ON,22);
        // Touching the jogwheel sends note 22, and on and off are split into separate actions so
        // that touch and release can be handled apart.
        MidiStroke p1_jogwheel_touch_off = new MidiStroke(1,0,MIDI_NOTE_OFF,22);
        MidiStroke p2_jogwheel_touch_on = new MidiStroke(2,1,MIDI_NOTE_ON,22);
        MidiStroke p2_jogwheel_touch_off = new MidiStroke(2,1,MIDI_NOTE_OFF,22);
        put(p1_jogwheel_touch_on, UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
        put(p1_jogwheel_touch_off, UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
        put(p2_jogwheel_touch_on, UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
        put(p2_jogwheel_touch_off, UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);

        // Jogwheel

        MidiStroke p1_jogwheel_rotate = new MidiStroke(1,0,MIDI_CC,22);
        // Rotation arrives as a controller change on number 22, the same number as the touch note.
        // These two bindings differ only in message type, CC here and note there.
        MidiStroke p2_jogwheel_rotate = new MidiStroke(2,1,MIDI_CC,22);
        put(p1_jogwheel_rotate, UMMidiActions.ACTION_SP_JOGWHEEL);
        put(p2_jogwheel_rotate, UMMidiActions.ACTION_SP_JOGWHEEL);

        // Vinyl/CD Button

        MidiStroke p1_vinyl_cd_button = new MidiStroke(1,0,MIDI_NOTE_ON,21);
        // Only note-on 21 is bound, so each press produces one mode-switch event and the release
        // is not mapped.
        MidiStroke p2_vinyl_cd_button = new MidiStroke(2,1,MIDI_NOTE_ON,21);
        put(p1_vinyl_cd_button,UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);
        put(p2_vinyl_cd_button,UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);

        // Loop In

        MidiStroke p1_loop_in = new MidiStroke(1,0,MIDI_NOTE_ON,41);
        // Loop in, exit/reloop and loop out sit on notes 41, 43 and 42. The loop range buttons
        // below use notes 37 to 40 for ranges 1, 2, 4 and 8 in that order.
        MidiStroke p2_loop_in = new MidiStroke(2,1,MIDI_NOTE_ON,41);
        put(p1_loop_in,UMMidiActions.ACTION_SP_SET_LOOP_IN);
        put(p2_loop_in,UMMidiActions.ACTION_SP_SET_LOOP_IN);

        // Loop Out

        MidiStroke p1_loop_out = new MidiStroke(1,0,MIDI_NOTE_ON,43);
        MidiStroke p2_loop_out = new MidiStroke(2,1,MIDI_NOTE_ON,43);
        put(p1_loop_out,UMMidiActions.ACTION_SP_SET_LOOP_OUT);
        put(p2_loop_out,UMMidiActions.ACTION_SP_SET_LOOP_OUT);

        // Exit/Reloop

        MidiStroke p1_loop_ractivate = new MidiStroke(1,0,MIDI_NOTE_ON,42);
        MidiStroke p2_loop_ractivate = new MidiStroke(2,1,MIDI_NOTE_ON,42);
        // Exit/reloop on note 42 binds only the press, like the other loop buttons.
        put(p1_loop_ractivate,UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
        put(p2_loop_ractivate,UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);

        // Loop Range 1

        MidiStroke p1_loop_range1 = new MidiStroke(1,0,MIDI_NOTE_ON,37);
        MidiStroke p2_loop_range1 = new MidiStroke(2,1,MIDI_NOTE_ON,37);
        // Loop range 1 is on note 37; each range button maps to a fixed range action, not to a
        // computed value.
        put(p1_loop_range1,UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1);
        put(p2_loop_range1,UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1);

        // Loop Range 2

        MidiStroke p1_loop_range2 = new MidiStroke(1,0,MIDI_NOTE_ON,38);
        MidiStroke p2_loop_range2 = new MidiStroke(2,1,MIDI_NOTE_ON,38);
        put(p1_loop_range2,UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2);
        put(p2_loop_range2,UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2);

        // Loop Range 4

        MidiStroke p1_loop_range4 = new MidiStroke(1,0,MIDI_NOTE_ON,39);
        MidiStroke p2_loop_range4 = new MidiStroke(2,1,MIDI_NOTE_ON,39);
        put(p1_loop_range4,UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4);
        put(p2_loop_range4,UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4);

        // Loop Range 8

        MidiStroke p1_loop_range8 = new MidiStroke(1,0,MIDI_NOTE_ON,40);
        MidiStroke p2_loop_range8 = new MidiStroke(2,1,MIDI_NOTE_ON,40);
        put(p1_loop_range8,UMMidiActions.ACTION_SP_SET_LOOP_RANGE_8);
        put(p2_loop_range8,UMMidiActions.ACTION_SP_SET_LOOP_RANGE_8);


        /* --- Effects ----------------------------------------------------------------------------------------------*/


        // Flanger
        MidiStroke p1_effects_flanger = new MidiStroke(1,0, MIDI_CC,12);
        // The effect knobs send controllers 12, 13 and 14 for flanger, cutoff and resonance. The
        // on/off buttons below reuse the same three numbers as note-on messages, so each number
        // serves both a knob and a switch, separated only by message type.
        MidiStroke p2_effects_flanger = new MidiStroke(2,1, MIDI_CC,12);
        put(p1_effects_flanger, UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
        put(p2_effects_flanger, UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
        // Cutoff
        MidiStroke p1_effects_cutoff = new MidiStroke(1,0, MIDI_CC,13);
        MidiStroke p2_effects_cutoff = new MidiStroke(2,1, MIDI_CC,13);
        put(p1_effects_cutoff, UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
        put(p2_effects_cutoff, UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
        // Resonance
        MidiStroke p1_effects_resonance = new MidiStroke(1,0, MIDI_CC,14);
        MidiStroke p2_effects_resonance = new MidiStroke(2,1, MIDI_CC,14);
        put(p1_effects_resonance, UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
        put(p2_effects_resonance, UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);

        // Flanger ON/OFF
        MidiStroke p1_effects_flanger_onoff = new MidiStroke(1,0, MIDI_NOTE_ON,12);
        // Each effect toggle binds only note-on, so one press is one toggle event.
        MidiStroke p2_effects_flanger_onoff = new MidiStroke(2,1, MIDI_NOTE_ON,12);
        put(p1_effects_flanger_onoff, UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
        put(p2_effects_flanger_onoff, UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
        // Cutoff ON/OFF
        MidiStroke p1_effects_cutoff_onoff = new MidiStroke(1,0, MIDI_NOTE_ON,13);
        MidiStroke p2_effects_cutoff_onoff = new MidiStroke(2,1, MIDI_NOTE_ON,13);
        put(p1_effects_cutoff_onoff, UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
        put(p2_effects_cutoff_onoff, UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
        // Resonance ON/OFF
        MidiStroke p1_effects_resonance_onoff = new MidiStroke(1,0, MIDI_NOTE_ON,14);
        MidiStroke p2_effects_resonance_onoff = new MidiStroke(2,1, MIDI_NOTE_ON,14);
        put(p1_effects_resonance_onoff, UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
        put(p2_effects_resonance_onoff, UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);


        /* --- Mixer ------------------------------------------------------------------------------------------------*/


        // Fader
        MidiStroke p1_fader = new MidiStroke(1,0, MIDI_CC, 7);
        // Channel fader, low, mid, high and gain use controllers 7, 8, 9, 10 and 11 on each deck.
        MidiStroke p2_fader = new MidiStroke(2,1, MIDI_CC, 7);
        put(p1_fader,UMMidiActions.ACTION_MIXER_VOLUME);
        put(p2_fader,UMMidiActions.ACTION_MIXER_VOLUME);

        // Hi
        MidiStroke p1_hi = new MidiStroke(1,0, MIDI_CC,10);
        MidiStroke p2_hi = new MidiStroke(2,1, MIDI_CC,10);
        put(p1_hi,UMMidiActions.ACTION_MIXER_EQ_HIGH);
        put(p2_hi,UMMidiActions.ACTION_MIXER_EQ_HIGH);
        // Mid
        MidiStroke p1_mid = new MidiStroke(1,0, MIDI_CC, 9);
        MidiStroke p2_mid = new MidiStroke(2,1, MIDI_CC, 9);
        put(p1_mid,UMMidiActions.ACTION_MIXER_EQ_MID);
        put(p2_mid,UMMidiActions.ACTION_MIXER_EQ_MID);
        // Low
        MidiStroke p1_low = new MidiStroke(1,0, MIDI_CC, 8);
        MidiStroke p2_low = new MidiStroke(2,1, MIDI_CC, 8);
        put(p1_low,UMMidiActions.ACTION_MIXER_EQ_LOW);
        put(p2_low,UMMidiActions.ACTION_MIXER_EQ_LOW);
        // Gain
        MidiStroke p1_gain = new MidiStroke(1,0, MIDI_CC, 11);
        MidiStroke p2_gain = new MidiStroke(2,1, MIDI_CC, 11);
        put(p1_gain,UMMidiActions.ACTION_MIXER_GAIN);
        put(p2_gain,UMMidiActions.ACTION_MIXER_GAIN);

        // Hi Kill
        MidiStroke p1_hi_kill_on = new MidiStroke(1,0, MIDI_NOTE_ON,10);
        // The kill buttons reuse 10, 9 and 8 as note-on numbers for high, mid and low, matching
        // the controller numbers of the EQ knobs for the same bands. Only the press is bound.
        MidiStroke p2_hi_kill_on = new MidiStroke(2,1, MIDI_NOTE_ON,10);
        put(p1_hi_kill_on,UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
        put(p2_hi_kill_on,UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
        // Mid Kill
        MidiStroke p1_mid_kill_on = new MidiStroke(1,0, MIDI_NOTE_ON,9);
        MidiStroke p2_mid_kill_on = new MidiStroke(2,1, MIDI_NOTE_ON,9);
        put(p1_mid_kill_on,UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
        put(p2_mid_kill_on,UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
        // Low Kill
        MidiStroke p1_low_kill_on = new MidiStroke(1,0, MIDI_NOTE_ON,8);
        MidiStroke p2_low_kill_on = new MidiStroke(2,1, MIDI_NOTE_ON,8);
        put(p1_low_kill_on,UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
        put(p2_low_kill_on,UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);

        // Mute Buttons =======
        MidiStroke p1_mute_ON = new MidiStroke(1,0, MIDI_NOTE_ON,7);
        // Mute on note 7 maps both press and release to the one ACTION_MIXER_MUTE action.
        MidiStroke p1_mute_OFF = new MidiStroke(1,0, MIDI_NOTE_OFF,7);
        MidiStroke p2_mute_ON = new MidiStroke(2,1, MIDI_NOTE_ON,7);
        MidiStroke p2_mute_OFF = new MidiStroke(2,1, MIDI_NOTE_OFF,7);
        put(p1_mute_ON,UMMidiActions.ACTION_MIXER_MUTE);
        put(p1_mute_OFF,UMMidiActions.ACTION_MIXER_MUTE);
        put(p2_mute_ON,UMMidiActions.ACTION_MIXER_MUTE);
        put(p2_mute_OFF,UMMidiActions.ACTION_MIXER_MUTE);

        // CUE
        MidiStroke p1_cue_ON = new MidiStroke(1,0, MIDI_NOTE_ON,11);
        MidiStroke p1_cue_OFF = new MidiStroke(1,0, MIDI_NOTE_OFF,11);
        MidiStroke p2_cue_ON = new MidiStroke(2,1, MIDI_NOTE_ON,11);
        MidiStroke p2_cue_OFF = new MidiStroke(2,1, MIDI_NOTE_OFF,11);
        put(p1_cue_ON,UMMidiActions.ACTION_MIXER_MUTE);
        put(p1_cue_OFF,UMMidiActions.ACTION_MIXER_MUTE);
        put(p2_cue_ON,UMMidiActions.ACTION_MIXER_MUTE);
        put(p2_cue_OFF,UMMidiActions.ACTION_MIXER_MUTE);

        // Monitor Headphones
        MidiStroke live_headphone_ON = new MidiStroke(1,0, MIDI_NOTE_ON,20);
        // Note 20 on either deck toggles the monitor, and both decks lead to the same action.
        MidiStroke live_headphone_ON2 = new MidiStroke(2,1, MIDI_NOTE_ON,20);
        put(live_headphone_ON,UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
        put(live_headphone_ON2,UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);

        // Crossfader
        if(!MidiPreferences_xponent.getInstance().isDisableCrossfader())
          put(new MidiStroke(2,MIDI_CC,7),UMMidiActions.ACTION_MIXER_CROSSFADER);

        // PFL Mix
        put(new MidiStroke(2,MIDI_CC,13),UMMidiActions.ACTION_MIXER_PFL_MIX);

        // Tool Switch panel ON/OFF

        MidiStroke toolswitchONP1 = new MidiStroke(1,0,MIDI_NOTE_ON,44);
        // The tool switch button is on note 44 on both decks, but the decks lead to different
        // actions: deck one changes the tool switch panel and deck two changes the console mode.
        MidiStroke toolswitchONP2 = new MidiStroke(2,1,MIDI_NOTE_ON,44);
        put(toolswitchONP1,UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
        put(toolswitchONP2,UMMidiActions.ACTION_MIDI_CHANGE_CONSOLE_MODE);


        // Sampleplayer

        put(new MidiStroke(0,MIDI_NOTE_ON,23),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
        // Each sample slot gets a separate stroke for release, so the sample player sees press and
        // release of a slot as two distinct actions.
        put(new MidiStroke(0,MIDI_NOTE_OFF,23),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF);

        put(new MidiStroke(0,MIDI_NOTE_ON,24),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
        put(new MidiStroke(0,MIDI_NOTE_OFF,24),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF);

        put(new MidiStroke(0,MIDI_NOTE_ON,25),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
        put(new MidiStroke(0,MIDI_NOTE_OFF,25),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF);

        put(new MidiStroke(0,MIDI_NOTE_ON,26),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON);
        put(new MidiStroke(0,MIDI_NOTE_OFF,26),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF);

        put(new MidiStroke(0,MIDI_NOTE_ON,27),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON);
        put(new MidiStroke(0,MIDI_NOTE_OFF,27),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF);





        // Slots 6 to 10 repeat notes 23 to 27 with leading value 1 instead of the 0 used for slots
        // 1 to 5. These use the three-argument form, which has no player number.
        put(new MidiStroke(1,MIDI_NOTE_ON,23),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON);
        put(new MidiStroke(1,MIDI_NOTE_OFF,23),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF);

        put(new MidiStroke(1,MIDI_NOTE_ON,24),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON);
        put(new MidiStroke(1,MIDI_NOTE_OFF,24),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF);

        put(new MidiStroke(1,MIDI_NOTE_ON,25),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON);
        put(new MidiStroke(1,MIDI_NOTE_OFF,25),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF);

        put(new MidiStroke(1,MIDI_NOTE_ON,26),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON);
        put(new MidiStroke(1,MIDI_NOTE_OFF,26),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF);

        put(new MidiStroke(1,MIDI_NOTE_ON,27),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON);
        put(new MidiStroke(1,MIDI_NOTE_OFF,27),UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF);


        // Maudio Custom Actions

        MidiStroke sync_by_bpm_button_Ch1 = new MidiStroke(1,0,MIDI_NOTE_ON,2);
        // Note 2 on each deck is the sync button, and which actions it maps to depends on the
        // preference checked next.
        MidiStroke sync_by_bpm_button_Ch2 = new MidiStroke(2,1,MIDI_NOTE_ON,2);

        // When the preference is set, the deck-one sync button opens the mixer view and the
        // deck-two button opens the file archive, and neither syncs BPM. Otherwise both buttons
        // map to ACTION_SP_SYNC_BPM.
        if(MidiPreferences_xponent.getInstance().isUseSyncButtonsForMixerFileArchive()) {
            put(sync_by_bpm_button_Ch1,UMMidiActions.ACTION_GUI_SHOW_MIXER);
            put(sync_by_bpm_button_Ch2,UMMidiActions.ACTION_GUI_SHOW_FILEARCHIVE);
        }
        else {
            put(sync_by_bpm_button_Ch1, UMMidiActions.ACTION_SP_SYNC_BPM);
            put(sync_by_bpm_button_Ch2, UMMidiActions.ACTION_SP_SYNC_BPM);
        }

    }


}
