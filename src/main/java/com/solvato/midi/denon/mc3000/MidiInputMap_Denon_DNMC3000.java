/*
 * Builds the default lookup table that turns MC3000 MIDI messages into named actions for the
 * decks, mixer, effects, sampler and browser. createDefaultMap replaces the map field with a fresh
 * HashMap and fills it through the inherited put. Each entry pairs one MidiStroke key for a
 * button, knob or fader message with an action constant from UMMidiActions or Denon_MidiActions.
 * Most deck controls are registered twice, once with first arguments (1, 0) and once with (2, 2),
 * while controls common to both decks use -1 as the first argument. Two groups of entries depend
 * on MidiPreferences values read while the map is built.
 */
package com.solvato.midi.denon.mc3000;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.denon.Denon_MidiActions;
import com.solvato.preferences.midi.MidiPreferences;

import java.util.HashMap;

/**
 * This class is to map the native inputs (midistrokes) of the MC3000 to the
 * action implementations.
 *
 */
public class MidiInputMap_Denon_DNMC3000 extends UMMidiInputMap_AC {

    /**
     * The id is passed straight to the superclass; the receiver supplies it from its
     * getDeviceUMID.
     */
    public MidiInputMap_Denon_DNMC3000(String deviceUMID) {
        super(deviceUMID);
    }

    /**
     * Each call throws away the previous map by assigning a new HashMap first. The crossfader and
     * jog wheel preferences are read only here, so changing either setting affects the map only
     * when this method runs again.
     */
    @Override
    protected void createDefaultMap() {
        map = new HashMap<>();
        // PLAY
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 67), UMMidiActions.ACTION_SP_PLAY);
        // Deck 2 reuses deck 1's note numbers for play, cue, pitch/time, sync and the loop
        // buttons; only the first two stroke arguments tell the decks apart.
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 67), UMMidiActions.ACTION_SP_PLAY);
        // CUE
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 66), UMMidiActions.ACTION_SP_CUE_VDJ_2BUTTON);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 66), UMMidiActions.ACTION_SP_CUE_VDJ_2BUTTON);
        // PITCH TIME
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 6), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 6), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
        // SYNC BUTTON
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 107), UMMidiActions.ACTION_SP_SYNC_BPM);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 107), UMMidiActions.ACTION_SP_SYNC_BPM);
        // looping activate
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 29), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 29), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
        // setting loop-in
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 55), UMMidiActions.ACTION_SP_SET_LOOP_IN);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 55), UMMidiActions.ACTION_SP_SET_LOOP_IN);
        // setting the loop-out
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 57), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 57), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
        // increase/decrease loop range
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 106), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
        // Notes 105 and 106 form a pair on each deck: 106 maps to the loop range increase and 105
        // to the decrease.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 105), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 106), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 105), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);

        // PITCH FADER
        MidiStroke player1Stroke = new MidiStroke(0, MIDI_PITCH_BEND);
        // Pitch fader strokes use the two-argument constructor, which takes no player, so the
        // player id is set explicitly afterwards; deck 1 passes 0 and deck 2 passes 2 as the first
        // argument.
        player1Stroke.setPlayerID(1);
        put(player1Stroke, UMMidiActions.ACTION_SP_PITCH_FADER);
        MidiStroke player2Stroke = new MidiStroke(2, MIDI_PITCH_BEND);
        player2Stroke.setPlayerID(2);
        put(player2Stroke, UMMidiActions.ACTION_SP_PITCH_FADER);

        // Pitchbend Up
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 12), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
        // Note on and note off both map to the same bend action, so the action is invoked on
        // release as well as on press; without the note-off entry the release would have no
        // mapping.
        put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 12), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 12), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
        put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 12), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
        // Pitchbend Down
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 13), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
        put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 13), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 13), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
        put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 13), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

        // cue points
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 23), Denon_MidiActions.ACTION_SP_CUEPOINT_1);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 24), Denon_MidiActions.ACTION_SP_CUEPOINT_2);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 25), Denon_MidiActions.ACTION_SP_CUEPOINT_3);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 32), Denon_MidiActions.ACTION_SP_CUEPOINT_4);

        // Deck 2's cue point pads use the same notes 23, 24, 25 and 32 as deck 1; the fourth pad
        // jumps from 25 to 32 because 26 is the cue/sampler switch below.
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 23), Denon_MidiActions.ACTION_SP_CUEPOINT_1);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 24), Denon_MidiActions.ACTION_SP_CUEPOINT_2);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 25), Denon_MidiActions.ACTION_SP_CUEPOINT_3);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 32), Denon_MidiActions.ACTION_SP_CUEPOINT_4);
        
        // cue/sampler switch
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 26), Denon_MidiActions.ACTION_SWITCH_CUE_SAMPLER);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 26), Denon_MidiActions.ACTION_SWITCH_CUE_SAMPLER);

        // shift keys
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 96), Denon_MidiActions.ACTION_SP_SHIFT);
        put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 96), Denon_MidiActions.ACTION_SP_SHIFT);
        // Unlike most deck buttons, the shift keys differ by note: deck 1 sends 96 and deck 2
        // sends 97. Each is registered for press and release, so the same action sees both.
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 97), Denon_MidiActions.ACTION_SP_SHIFT);
        put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 97), Denon_MidiActions.ACTION_SP_SHIFT);

        // trigger slots 1-4 player 1
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 33, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
        // Sampler pads carry a fifth argument, 64 with note on and 0 with note off, and press and
        // release go to separate SLOTn_ON and SLOTn_OFF actions instead of one shared action.
        put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 33, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 34, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
        put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 34, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 35, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
        put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 35, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 36, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON);
        put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 36, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF);

        // trigger slots 9-12 player 2
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 49, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON);
        // Deck 2's pads use notes 49 to 52 and drive slots 9 to 12, so each deck addresses its own
        // slot range (deck 1: notes 33 to 36, slots 1 to 4).
        put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 49, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 50, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON);
        put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 50, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 51, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON);
        put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 51, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 52, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON);
        put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 52, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF);
        //flanger, cutoff, resonance
        put(new MidiStroke(1, 0, MIDI_CC, 85), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
        put(new MidiStroke(1, 0, MIDI_CC, 86), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
        put(new MidiStroke(1, 0, MIDI_CC, 87), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
        // Each effect has a continuous knob sent as a control change and an on/off button sent as
        // a note; for deck 1 these are CC 85 to 87 and notes 21, 18 and 19.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 21), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 18), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 19), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

        // Deck 2's effect numbers differ from deck 1's: CC 89 to 91 instead of 85 to 87, and notes
        // 85, 82 and 83 instead of 21, 18 and 19.
        put(new MidiStroke(2, 2, MIDI_CC, 89), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
        put(new MidiStroke(2, 2, MIDI_CC, 90), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
        put(new MidiStroke(2, 2, MIDI_CC, 91), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 85), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 82), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 83), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
        //gain and eq
        put(new MidiStroke(1, 0, MIDI_CC, 1), UMMidiActions.ACTION_MIXER_GAIN);
        put(new MidiStroke(1, 0, MIDI_CC, 2), UMMidiActions.ACTION_MIXER_EQ_HIGH);
        put(new MidiStroke(1, 0, MIDI_CC, 3), UMMidiActions.ACTION_MIXER_EQ_MID);
        put(new MidiStroke(1, 0, MIDI_CC, 4), UMMidiActions.ACTION_MIXER_EQ_LOW);
        // Deck 2's gain and EQ knobs are CC 12 to 15, which is 11 above deck 1's CC 1 to 4, in the
        // same gain, high, mid, low order.
        put(new MidiStroke(2, 2, MIDI_CC, 12), UMMidiActions.ACTION_MIXER_GAIN);
        put(new MidiStroke(2, 2, MIDI_CC, 13), UMMidiActions.ACTION_MIXER_EQ_HIGH);
        put(new MidiStroke(2, 2, MIDI_CC, 14), UMMidiActions.ACTION_MIXER_EQ_MID);
        put(new MidiStroke(2, 2, MIDI_CC, 15), UMMidiActions.ACTION_MIXER_EQ_LOW);
        //CUE ON OFF
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 1), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
        // The monitor buttons differ by note as well: 1 on deck 1 and 5 on deck 2.
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 5), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);

        // player 1 deck
        put(new MidiStroke(1, 0, MIDI_CC, 5), UMMidiActions.ACTION_MIXER_VOLUME);
        // player 2 deck
        put(new MidiStroke(2, 2, MIDI_CC, 16), UMMidiActions.ACTION_MIXER_VOLUME);
        // crossfader
        if (!(MidiPreferences.getInstance()).isDisableCrossfader()) {
            // When the crossfader preference disables them, CC 22 and 23 get no entry in this map
            // at all. Otherwise they are registered with -1 as the first argument, like the other
            // controls common to both decks.
            put(new MidiStroke(-1, 0, MIDI_CC, 22), UMMidiActions.ACTION_MIXER_CROSSFADER);
            put(new MidiStroke(-1, 0, MIDI_CC, 23), UMMidiActions.ACTION_VIDEO_CROSSFADER);
        }

        // master volume
        put(new MidiStroke(-1, 0, MIDI_CC, 25), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);

        // SEARCH
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 17), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
        // Search buttons register press and release on both decks, with note 17 for backward and
        // note 16 for forward.
        put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 17), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 17), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
        put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 17), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 16), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
        put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 16), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 16), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
        put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 16), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
        // jog wheel
        if (!(MidiPreferences.getInstance()).isDisableJogwheels()) {
            // Number 81 serves three entries per deck: rotation as a control change, and touch as
            // separate note-on and note-off actions. When the jogwheels preference is set, none of
            // these six entries are added.
            put(new MidiStroke(1, 0, MIDI_CC, 81), UMMidiActions.ACTION_SP_JOGWHEEL);
            put(new MidiStroke(1, 0, MIDI_NOTE_ON, 81), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
            put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 81), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
            put(new MidiStroke(2, 2, MIDI_CC, 81), UMMidiActions.ACTION_SP_JOGWHEEL);
            put(new MidiStroke(2, 2, MIDI_NOTE_ON, 81), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
            put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 81), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
        }
        // change focus
        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 48), UMMidiActions.ACTION_FOCUS_PREVIOUS);
        // Focus navigation uses note 48 for previous and note 41 for next, with press and release
        // of each mapped to the same action.
        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 41), UMMidiActions.ACTION_FOCUS_NEXT);
        put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 48), UMMidiActions.ACTION_FOCUS_PREVIOUS);
        put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 41), UMMidiActions.ACTION_FOCUS_NEXT);

        // load selected file
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 98), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
        // The load buttons differ by note, 98 for deck 1 and 99 for deck 2, and each has its press
        // and release mapped to the same action.
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 99), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
        put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 98), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
        put(new MidiStroke(2, 0, MIDI_NOTE_OFF, 99), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
        
        // browse files
        put(new MidiStroke(-1, 0, MIDI_CC, 84), UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
        
        // knob press
        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 40), Denon_MidiActions.ACTION_KNOB);
        
        // toggle tool switch panel
        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 100), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
        
        // rec
        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 101), Denon_MidiActions.ACTION_MASTER_START_STOP_RECORDING);
        // Press and release of note 101 both go to the single start/stop recording action.
        put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 101), Denon_MidiActions.ACTION_MASTER_START_STOP_RECORDING);
        
        // autodj / next
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 86), UMMidiActions.ACTION_MIXER_AUTODJ);
        // AutoDJ and next are registered only with deck 1's first arguments, so notes 86 and 87
        // have no deck 2 entries.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 87), UMMidiActions.ACTION_MIXER_NEXT);
             
        // transfer tracks to playlist
        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 76), UMMidiActions.ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST);
        put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 76), UMMidiActions.ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST);        
        
        //cutoff player 1
        put(new MidiStroke(1, 0, MIDI_CC, 93), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
        //cutoff player 2
        put(new MidiStroke(2, 2, MIDI_CC, 82), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
        
        // talkover
        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 77), UMMidiActions.ACTION_MIXER_MANUAL_TALKOVER);
        // CC 88 on deck 1 drives the sample player volume, while CC 92 on deck 2 drives the
        // preview player volume. These two knobs control different players rather than mirroring
        // each other.
        put(new MidiStroke(1, 0, MIDI_CC, 88), UMMidiActions.ACTION_SAMPLEPLAYER_VOLUME);
        put(new MidiStroke(2, 2, MIDI_CC, 92), UMMidiActions.ACTION_PL_PREVIEWPLAYER_VOLUME);
    }
}
