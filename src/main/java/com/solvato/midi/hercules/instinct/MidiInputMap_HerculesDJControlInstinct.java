/*
 * Binds the controller's incoming MIDI messages to application actions by filling the inherited
 * map through put, with one MidiStroke key per button, fader or wheel. Most controls are
 * registered twice, once with leading value 1 and once with 2, matching the sp1_ and sp2_ variable
 * names. A few controls use a three-argument MidiStroke and have no such pair. Buttons whose value
 * is given as 0x7F or 0x00 get a separate entry for each value, so one note can fire two different
 * actions.
 */
package com.solvato.midi.hercules.instinct;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

/**
 * Only createDefaultMap is overridden, and the device id goes straight to the superclass
 * constructor.
 */
public class MidiInputMap_HerculesDJControlInstinct extends UMMidiInputMap_AC {

    public MidiInputMap_HerculesDJControlInstinct(String deviceUMID) {
        super(deviceUMID);
    }

    @Override
    protected void createDefaultMap() {
        // A new map is assigned before any put, so no entry from an earlier map held in this field
        // survives.
        map = new HashMap<>();

        //Play button
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 22), UMMidiActions.ACTION_SP_PLAY);
        // Every deck-2 note number in this method is its deck-1 counterpart plus 26: play is 22
        // and 48, cue is 21 and 47, and the same offset holds down to the jog touch notes 0x1A
        // (26) and 0x34 (52).
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 48), UMMidiActions.ACTION_SP_PLAY);
        //Cue button
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 21), UMMidiActions.ACTION_SP_CUE);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 47), UMMidiActions.ACTION_SP_CUE);
        //Volume
        MidiStroke sp1_volumeStroke = new MidiStroke(1, 0, MIDI_CC, 54);
        // Controller numbers use other offsets: volume and the three EQ bands move by 5 (54 to 59,
        // 55 to 60), while the pitch fader and both jog wheel controllers move by 1 (52 to 53,
        // 0x30 to 0x31).
        MidiStroke sp2_volumeStroke = new MidiStroke(2, 0, MIDI_CC, 59);
        put(sp1_volumeStroke, UMMidiActions.ACTION_MIXER_VOLUME);
        put(sp2_volumeStroke, UMMidiActions.ACTION_MIXER_VOLUME);
        //Pitch Fader
        MidiStroke sp1_pitchAdjustStroke = new MidiStroke(1, 0, MIDI_CC, 52);
        MidiStroke sp2_pitchAdjustStroke = new MidiStroke(2, 0, MIDI_CC, 53);
        // Both faders map to the same action constant, so the action itself does not say which
        // deck moved.
        put(sp1_pitchAdjustStroke, UMMidiActions.ACTION_SP_PITCH_INCREMENTAL);
        put(sp2_pitchAdjustStroke, UMMidiActions.ACTION_SP_PITCH_INCREMENTAL);
        //Pitch Up/Down
        MidiStroke sp1_pitchUpStroke = new MidiStroke(1, 0, MIDI_NOTE_ON, 18);
        MidiStroke sp1_pitchDownStroke = new MidiStroke(1, 0, MIDI_NOTE_ON, 17);
        put(sp1_pitchUpStroke, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
        put(sp1_pitchDownStroke, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
        MidiStroke sp2_pitchUpStroke = new MidiStroke(2, 0, MIDI_NOTE_ON, 44);
        MidiStroke sp2_pitchDownStroke = new MidiStroke(2, 0, MIDI_NOTE_ON, 43);
        put(sp2_pitchUpStroke, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
        put(sp2_pitchDownStroke, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
        //Browse Right/Left
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 20), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 19), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 46), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 45), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
        //Load
        MidiStroke sp1_loadStroke = new MidiStroke(1, 0, MIDI_NOTE_ON, 25);
        MidiStroke sp2_loadStroke = new MidiStroke(2, 0, MIDI_NOTE_ON, 51);
        put(sp1_loadStroke, UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
        put(sp2_loadStroke, UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);

        put(new MidiStroke(1, 0, MIDI_CC, 55), UMMidiActions.ACTION_MIXER_EQ_HIGH);
        put(new MidiStroke(2, 0, MIDI_CC, 60), UMMidiActions.ACTION_MIXER_EQ_HIGH);

        put(new MidiStroke(1, 0, MIDI_CC, 56), UMMidiActions.ACTION_MIXER_EQ_MID);
        put(new MidiStroke(2, 0, MIDI_CC, 61), UMMidiActions.ACTION_MIXER_EQ_MID);

        put(new MidiStroke(1, 0, MIDI_CC, 57), UMMidiActions.ACTION_MIXER_EQ_LOW);
        put(new MidiStroke(2, 0, MIDI_CC, 62), UMMidiActions.ACTION_MIXER_EQ_LOW);

        // The crossfader has one entry rather than a 1/2 pair, so it uses the three-argument form
        // without the leading deck value.
        put(new MidiStroke(0, MIDI_CC, 58), UMMidiActions.ACTION_MIXER_CROSSFADER);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 24), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 50), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);

        // Beat Sync
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 23), UMMidiActions.ACTION_SP_SYNC_BPM);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 49), UMMidiActions.ACTION_SP_SYNC_BPM);
        // CD/Vinyl
        put(new MidiStroke(0, MIDI_NOTE_ON, 53),UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);

        // Value 0x7F on note 5 fires the slot's ON action and value 0x00 on the same note fires
        // OFF, so both must be registered for the slot to toggle back.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 5, 0x7F), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 5, 0x00), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 6, 0x7F), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 6, 0x00), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 7, 0x7F), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 7, 0x00), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 8, 0x7F), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 8, 0x00), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF);

        // Slots 5 to 8 sit on deck-2 notes 31 to 34, which are slot 1 to 4's notes 5 to 8 plus 26.
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 31, 0x7F), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 31, 0x00), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF);

        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 32, 0x7F), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 32, 0x00), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF);

        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 33, 0x7F), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 33, 0x00), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF);

        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 34, 0x7F), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 34, 0x00), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF);

        // These effect toggles use the four-argument form like play and cue, without the 0x7F/0x00
        // split used by the sample pads.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x01), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x02), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x03), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x1B), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x1C), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x1D), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

        // LOAD CUEPOINT 1-4
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0D, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0E, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0F, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x10, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_4);

        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x27, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x28, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x29, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x2A, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_4);

        // Set Loop Range
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x09, 0x7F), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0A, 0x7F), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0B, 0x7F), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0C, 0x7F), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_8);

        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x23, 0x7F), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x24, 0x7F), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x25, 0x7F), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x26, 0x7F), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_8);


        // Jog wheel movements
        put(new MidiStroke(1, 0, MIDI_CC, 0x30), UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND);
        put(new MidiStroke(2, 0, MIDI_CC, 0x31), UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND);

        put(new MidiStroke(1, 0, MIDI_CC, 0x32), UMMidiActions.ACTION_SP_JOGWHEEL_SCRATCHING);
        put(new MidiStroke(2, 0, MIDI_CC, 0x33), UMMidiActions.ACTION_SP_JOGWHEEL_SCRATCHING);

        // Touch uses the same two-value pattern as the sample pads, so value 0x7F on note 0x1A
        // fires TOUCH_ON and 0x00 fires TOUCH_OFF.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1A, 0x7F), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1A, 0x00), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);

        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x34, 0x7F), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x34, 0x00), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);

        // Playlist row selection and the two focus buttons below have no deck pair, so they use
        // the three-argument form on notes 0x36 to 0x39.
        put(new MidiStroke(0, MIDI_NOTE_ON, 0x36), UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
        put(new MidiStroke(0, MIDI_NOTE_ON, 0x37), UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

        put(new MidiStroke(0, MIDI_NOTE_ON, 0x38), UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE);
        put(new MidiStroke(0, MIDI_NOTE_ON, 0x39), UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE);
    }

}
