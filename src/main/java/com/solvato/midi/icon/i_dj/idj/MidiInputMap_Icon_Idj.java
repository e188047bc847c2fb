/*
 * Defines the default table from incoming MIDI strokes to controller actions for this device. Most
 * controls appear as a pair of entries that share an action, one with first argument 1 and one
 * with 2. Each member of a pair uses its own note or controller number. The crossfader and the
 * sampler slots use -1 instead. Five-argument strokes also match on the data2 value. This lets one
 * note carry two actions, such as touch on and off or slot on and off.
 */
package com.solvato.midi.icon.i_dj.idj;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

public class MidiInputMap_Icon_Idj extends UMMidiInputMap_AC {

    public MidiInputMap_Icon_Idj(String midiDeviceUMID) {
        super(midiDeviceUMID);
    }

    protected void createDefaultMap() {

        // The map is rebuilt from an empty HashMap, so the entries below are the complete default
        // set.
        map = new HashMap();

        //
        // iDJ Midi InputMap
        //

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 70), UMMidiActions.ACTION_SP_PLAY);
        // The note numbers in a pair do not mirror each other (70 and 55 here). Each side has to
        // be looked up on its own when a mapping changes.
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 55), UMMidiActions.ACTION_SP_PLAY);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 51), UMMidiActions.ACTION_SP_CUE);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 71), UMMidiActions.ACTION_SP_CUE);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 52), UMMidiActions.ACTION_SP_SET_LOOP_IN);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 54), UMMidiActions.ACTION_SP_SET_LOOP_IN);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 50), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 56), UMMidiActions.ACTION_SP_SET_LOOP_OUT);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 101), UMMidiActions.ACTION_SP_SYNC_BPM);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 103), UMMidiActions.ACTION_SP_SYNC_BPM);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 66), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 67), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 102), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 104), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);

        // Jogwheel
        put(new MidiStroke(1, 0, MIDI_CC, 16), UMMidiActions.ACTION_SP_JOGWHEEL);
        // Controllers 16 and 17 feed the mode-dependent jogwheel handler. Their values are read as
        // offsets around 64.
        put(new MidiStroke(2, 0, MIDI_CC, 17), UMMidiActions.ACTION_SP_JOGWHEEL);


        // Controllers 18 and 19 always scratch, whatever the vinyl mode or touch state.
        put(new MidiStroke(1, 0, MIDI_CC, 18), UMMidiActions.ACTION_SP_JOGWHEEL_SCRATCHING);
        put(new MidiStroke(2, 0, MIDI_CC, 19), UMMidiActions.ACTION_SP_JOGWHEEL_SCRATCHING);

        // Both sides send touch on note 47, so only the first argument tells them apart. Data2 127
        // means touched.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 47, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 47, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);

        // The same note with data2 0 releases the touch.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 47, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 47, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);

        // MIXER

        put(new MidiStroke(-1, 0, MIDI_CC, 8), UMMidiActions.ACTION_MIXER_CROSSFADER);
        // The crossfader has a single entry with -1, while volume has one controller per side.
        put(new MidiStroke(1, 0, MIDI_CC, 12), UMMidiActions.ACTION_MIXER_VOLUME);
        put(new MidiStroke(2, 0, MIDI_CC, 13), UMMidiActions.ACTION_MIXER_VOLUME);

        // Side 1 uses controllers 20, 21, 23, 30 and 28 for high, mid, low, pan and gain. Side 2
        // uses 27, 25, 24, 31 and 29 in the same order. The numbers do not follow a fixed offset.
        put(new MidiStroke(1, 0, MIDI_CC, 20), UMMidiActions.ACTION_MIXER_EQ_HIGH);
        put(new MidiStroke(1, 0, MIDI_CC, 21), UMMidiActions.ACTION_MIXER_EQ_MID);
        put(new MidiStroke(1, 0, MIDI_CC, 23), UMMidiActions.ACTION_MIXER_EQ_LOW);
        put(new MidiStroke(1, 0, MIDI_CC, 30), UMMidiActions.ACTION_MIXER_PAN);
        put(new MidiStroke(1, 0, MIDI_CC, 28), UMMidiActions.ACTION_MIXER_GAIN);

        put(new MidiStroke(2, 0, MIDI_CC, 27), UMMidiActions.ACTION_MIXER_EQ_HIGH);
        put(new MidiStroke(2, 0, MIDI_CC, 25), UMMidiActions.ACTION_MIXER_EQ_MID);
        put(new MidiStroke(2, 0, MIDI_CC, 24), UMMidiActions.ACTION_MIXER_EQ_LOW);
        put(new MidiStroke(2, 0, MIDI_CC, 31), UMMidiActions.ACTION_MIXER_PAN);
        put(new MidiStroke(2, 0, MIDI_CC, 29), UMMidiActions.ACTION_MIXER_GAIN);

        // Pitch faders use controllers 14 and 15.
        put(new MidiStroke(1, 0, MIDI_CC, 14), UMMidiActions.ACTION_SP_PITCH_FADER);
        put(new MidiStroke(2, 0, MIDI_CC, 15), UMMidiActions.ACTION_SP_PITCH_FADER);

        //
        // SAMPLE_PLAYER
        //

        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 85, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
        // Each slot's on and off share one note, and the data2 value chooses the action: 127 is
        // on, 0 is off.
        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 85, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF);

        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 88, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 88, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF);

        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 91, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 91, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF);

        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 76, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON);
        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 76, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF);

        // Slots 5 to 8 use 1 as the second argument, while slots 1 to 4 use 0.
        put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 78, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON);
        put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 78, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF);

        put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 79, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON);
        put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 79, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF);

        put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 82, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON);
        put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 82, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF);

        put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 83, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON);
        put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 83, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF);

    }
}
