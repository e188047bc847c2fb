/*
 * Fills the lookup table that turns incoming controller messages into named actions.
 * createDefaultMap replaces the map with an empty HashMap and adds entries; each MidiStroke gives
 * two leading numbers, the message type, the controller or note number and, in some entries, a
 * fixed value. Deck controls come in pairs, 1/0 for the first deck and 2/1 for the second; -1
 * marks entries not tied to a deck, and the shared section uses a second number of 2 or 8.
 */
package com.solvato.midi.vestax.vci100.typhoon;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

/**
 * Input map for the Vestax Typhoon Controller
 * 
 */
public class MidiInputMap_Vestax_typhoon extends UMMidiInputMap_AC
{

    public MidiInputMap_Vestax_typhoon(String deviceUMID)
    {
        super(deviceUMID);
    }

    @Override
    protected void createDefaultMap()
    {

        // A fresh HashMap drops any earlier entries, so the map holds only what follows.
        map = new HashMap<>();

        /*
         * SOUND PLAYERS
         */
        // PLAY
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x32), UMMidiActions.ACTION_SP_PLAY);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x32), UMMidiActions.ACTION_SP_PLAY);

        // CUE
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x35), UMMidiActions.ACTION_SP_CUE);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x35), UMMidiActions.ACTION_SP_CUE);

        // DIRECT PLAY
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x33), UMMidiActions.ACTION_SP_DIRECT_PLAY);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x33), UMMidiActions.ACTION_SP_DIRECT_PLAY);

        // SYNC BPM
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x46), UMMidiActions.ACTION_SP_SYNC_BPM);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x46), UMMidiActions.ACTION_SP_SYNC_BPM);

        // Pitch
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x23), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x23), UMMidiActions.ACTION_SP_PITCH_BEND_UP);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x22), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x22), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

        // PITCH RANGE FADER
        put(new MidiStroke(1, 0, MIDI_CC, 0xe), UMMidiActions.ACTION_SP_PITCH_FADER);
        put(new MidiStroke(2, 1, MIDI_CC, 0xe), UMMidiActions.ACTION_SP_PITCH_FADER);
        put(new MidiStroke(1, 0, MIDI_CC, 0xe, 0x40), UMMidiActions.ACTION_SP_PITCH_RESET);
        put(new MidiStroke(2, 1, MIDI_CC, 0xe, 0x40), UMMidiActions.ACTION_SP_PITCH_RESET);

        // Loop Create
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x42), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x42), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x21), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x21), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);

        // Loop Activate
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x20), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x20), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);

        // EQ (HI, MID, LOW), Gain
        put(new MidiStroke(1, 0, MIDI_CC, 0x15), UMMidiActions.ACTION_MIXER_EQ_HIGH);
        put(new MidiStroke(1, 0, MIDI_CC, 0x16), UMMidiActions.ACTION_MIXER_EQ_MID);
        put(new MidiStroke(1, 0, MIDI_CC, 0x17), UMMidiActions.ACTION_MIXER_EQ_LOW);
        put(new MidiStroke(1, 0, MIDI_CC, 0x14), UMMidiActions.ACTION_MIXER_GAIN);
        put(new MidiStroke(2, 1, MIDI_CC, 0x15), UMMidiActions.ACTION_MIXER_EQ_HIGH);
        put(new MidiStroke(2, 1, MIDI_CC, 0x16), UMMidiActions.ACTION_MIXER_EQ_MID);
        put(new MidiStroke(2, 1, MIDI_CC, 0x17), UMMidiActions.ACTION_MIXER_EQ_LOW);
        put(new MidiStroke(2, 1, MIDI_CC, 0x14), UMMidiActions.ACTION_MIXER_GAIN);

        // Monitor ON/OFF
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x25), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x25), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);

        // CD/PC <=> Vinyl Mode
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x24), UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x24), UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);

        // Track Search
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x37), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x38), UMMidiActions.ACTION_SP_SEARCH_FORWARD);

        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x37), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x38), UMMidiActions.ACTION_SP_SEARCH_FORWARD);

        // Track Backward
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x36), UMMidiActions.ACTION_SP_TRACK_BACKWARD);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x36), UMMidiActions.ACTION_SP_TRACK_BACKWARD);

        // Jogwheels
        put(new MidiStroke(1, 0, MIDI_CC, 0x10), UMMidiActions.ACTION_SP_JOGWHEEL);
        put(new MidiStroke(2, 1, MIDI_CC, 0x10), UMMidiActions.ACTION_SP_JOGWHEEL);

        put(new MidiStroke(1, 0, MIDI_CC, 0x11), UMMidiActions.ACTION_SP_JOGWHEEL);
        put(new MidiStroke(2, 1, MIDI_CC, 0x11), UMMidiActions.ACTION_SP_JOGWHEEL);

        // Jogwheel TOUCH
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x2f, 0x7f), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x2f, 0x7f), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x2f, 0x0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x2f, 0x0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);

        // Crossfader
        put(new MidiStroke(-1, 2, MIDI_CC, 8), UMMidiActions.ACTION_MIXER_CROSSFADER);

        put(new MidiStroke(1, 0, MIDI_CC, 0xc), UMMidiActions.ACTION_MIXER_VOLUME);
        put(new MidiStroke(2, 1, MIDI_CC, 0xc), UMMidiActions.ACTION_MIXER_VOLUME);

        // Load File to Primary Player
        put(new MidiStroke(1, 2, MIDI_NOTE_ON, 0x60), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);

        // Load File to Secondary Player
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x61), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);

        /*
         * PLAYLIST & FILETREE
         */
        put(new MidiStroke(-1, 2, MIDI_NOTE_ON, 0x5c),
                UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
        put(new MidiStroke(-1, 2, MIDI_NOTE_ON, 0x5d),
                UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

        // Fixed at 0x7f, so only the press changes focus; a value of 0 has no entry.
        put(new MidiStroke(-1, 2, MIDI_NOTE_ON, 0x26, 0x7f), UMMidiActions.ACTION_CHANGE_FOCUS);

        /*
         * MASTER CONTROL
         */

        // PFL Mix
        put(new MidiStroke(1, 8, MIDI_CC, 0x1c), UMMidiActions.ACTION_MIXER_PFL_MIX);

        // Master Volume
        put(new MidiStroke(1, 8, MIDI_CC, 0x7), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);

        // Player 1: Effect A - Cut Off
        put(new MidiStroke(1, 2, MIDI_CC, 0x51), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
        put(new MidiStroke(1, 2, MIDI_NOTE_ON, 0x29), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

        // Player 2: Effect A - Cut Off
        put(new MidiStroke(2, 2, MIDI_CC, 0x52), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
        put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x28), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
    }
}
