/*
 * Builds the table that maps incoming controller messages to action constants for the VCI-100MKII.
 * Each key is a MidiStroke of player number, MIDI channel, message type and data1, sometimes with
 * an exact data2. Player 1 controls mostly use channel 0 and player 2 controls channel 1, while
 * the crossfader, master volume, cue-mode and browser keys use channel 4.
 * MidiReceiver_VestaxVCI_100_MKII creates this map with its device id, and the same action
 * constants key the handlers in ActionMap_VestaxVCI_100_MKII, including the Vestax cue save/load
 * mode on channel 4 notes 36 and 52.
 */
package com.solvato.midi.vestax.vci100.VCI100MKII;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.vestax.vci100.Vestax_MidiActions;

import java.util.HashMap;

/*
 * All actions and their assigned MIDI commands ("shortcuts")
 */
public class MidiInputMap_VestaxVCI_100_MKII extends UMMidiInputMap_AC {

    public MidiInputMap_VestaxVCI_100_MKII(String idString) {
        super(idString);
    }

    @Override
    protected void createDefaultMap() {

        // A fresh HashMap drops any earlier entries. Lookups rely on MidiStroke's equals and
        // hashCode, so an incoming stroke must match a key field for field.
        map = new HashMap<MidiStroke, MidiStroke>();

        // Play
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 34), UMMidiActions.ACTION_SP_PLAY);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 34), UMMidiActions.ACTION_SP_PLAY);

        // Cue
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 35), UMMidiActions.ACTION_SP_CUE);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 35), UMMidiActions.ACTION_SP_CUE);
        // Pitch Mode / Key Mode
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 45), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 45), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
        // sync
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 36), UMMidiActions.ACTION_SP_SYNC_BPM);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 36), UMMidiActions.ACTION_SP_SYNC_BPM);

        // loop
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 41), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
        // Player 2 loop buttons send different notes for the same roles: increase, decrease and
        // activate are 41, 51 and 38 for player 1, but 38, 41 and 51 for player 2.
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 38), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 51), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 41), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 38), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 51), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);

        // Loop in and out notes also differ by player: 83 and 73 for player 1, 73 and 70 for
        // player 2. So note 73 means loop out on channel 0 but loop in on channel 1.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 83), UMMidiActions.ACTION_SP_SET_LOOP_IN);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 73), UMMidiActions.ACTION_SP_SET_LOOP_IN);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 73), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 70), UMMidiActions.ACTION_SP_SET_LOOP_OUT);

        // Jogwheel
        put(new MidiStroke(1, 0, MIDI_CC, 16), UMMidiActions.ACTION_SP_JOGWHEEL);
        // CC 16 also carries the crossfader on channel 4, so only the channel tells a jogwheel
        // from the crossfader. The action map decodes the jogwheel value as a signed step around
        // 64.
        put(new MidiStroke(2, 1, MIDI_CC, 16), UMMidiActions.ACTION_SP_JOGWHEEL);
        // Jogwheel Touch
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 59, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
        // Touch on and touch off share note 59 and are told apart only by the exact data2: 127 for
        // touch and 0 for release.
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 59, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
        // Jogwheel Touch off (release)
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 59, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 59, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);

        // Pitch
        put(new MidiStroke(1, 0, MIDI_CC, 27), UMMidiActions.ACTION_SP_PITCH_FADER);
        // The pitch fader controller differs per player, 27 and 17; the action map clamps and
        // inverts its value before use.
        put(new MidiStroke(2, 1, MIDI_CC, 17), UMMidiActions.ACTION_SP_PITCH_FADER);
        // Pitch up / down
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 77), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 77), UMMidiActions.ACTION_SP_PITCH_BEND_UP); // PIT UP B
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 68), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 68), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

        // two buttons with one function
        put(new MidiStroke(0, MIDI_NOTE_ON, 58), UMMidiActions.ACTION_MIXER_AUTODJ);
        put(new MidiStroke(0, MIDI_NOTE_ON, 56), UMMidiActions.ACTION_MIXER_NEXT);
        // Uses the same note 58 as AutoDJ and is told apart only by the first argument: 1 here and
        // 0 above.
        put(new MidiStroke(1, MIDI_NOTE_ON, 58), UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);

        // Crossfader
        put(new MidiStroke(1, 4, MIDI_CC, 16), UMMidiActions.ACTION_MIXER_CROSSFADER);


        // VOLUME
        put(new MidiStroke(1, 0, MIDI_CC, 28), UMMidiActions.ACTION_MIXER_VOLUME);
        // Controller numbers are not shared across players: CC 22 is volume on channel 1 but
        // flanger on channel 0, and CC 28 is player 1 volume but player 2 EQ mid.
        put(new MidiStroke(2, 1, MIDI_CC, 22), UMMidiActions.ACTION_MIXER_VOLUME);

        // PFL/MON
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 54), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 54), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);

        // Channel-4 keys are paired with player 2 here. The same CC numbers on channel 1 mean EQ
        // low (19) and EQ high (20) instead.
        put(new MidiStroke(2, 4, MIDI_CC, 19), UMMidiActions.ACTION_MIXER_PFL_MIX);
        put(new MidiStroke(2, 4, MIDI_CC, 20), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);

        // Effects & EQ
        // old
        put(new MidiStroke(1, 0, MIDI_CC, 22), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
        put(new MidiStroke(1, 0, MIDI_CC, 23), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
        put(new MidiStroke(1, 0, MIDI_CC, 24), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);

        // new
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 44), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 37), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 39), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

        //new2 (on player 2 MIDI is send on channel 1, not on channel 2)
        put(new MidiStroke(2, 1, MIDI_CC, 23), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
        // Player 2 effect knobs sit one controller higher than player 1's: 23, 24 and 25 instead
        // of 22, 23 and 24.
        put(new MidiStroke(2, 1, MIDI_CC, 24), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
        put(new MidiStroke(2, 1, MIDI_CC, 25), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);

        // Player 2 flanger on/off is note 40 rather than 44, matching mo_p2_flanger_onoff in the
        // action map; cutoff and resonance keep notes 37 and 39.
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 40), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 37), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 39), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

        // EQ
        put(new MidiStroke(1, 0, MIDI_CC, 17), UMMidiActions.ACTION_MIXER_EQ_HIGH);
        put(new MidiStroke(1, 0, MIDI_CC, 18), UMMidiActions.ACTION_MIXER_EQ_MID);
        put(new MidiStroke(1, 0, MIDI_CC, 19), UMMidiActions.ACTION_MIXER_EQ_LOW);

        put(new MidiStroke(1, 0, MIDI_CC, 20), UMMidiActions.ACTION_MIXER_PAN);
        put(new MidiStroke(1, 0, MIDI_CC, 21), UMMidiActions.ACTION_MIXER_GAIN);

        // EQ on player 2
        put(new MidiStroke(2, 1, MIDI_CC, 20), UMMidiActions.ACTION_MIXER_EQ_HIGH);
        // The player 2 EQ, pan and gain controllers are laid out differently from player 1's: high
        // 20, mid 28, low 19 and pan 18, against 17, 18, 19 and 20.
        put(new MidiStroke(2, 1, MIDI_CC, 28), UMMidiActions.ACTION_MIXER_EQ_MID);
        put(new MidiStroke(2, 1, MIDI_CC, 19), UMMidiActions.ACTION_MIXER_EQ_LOW);

        put(new MidiStroke(2, 1, MIDI_CC, 18), UMMidiActions.ACTION_MIXER_PAN);
        put(new MidiStroke(2, 1, MIDI_CC, 21), UMMidiActions.ACTION_MIXER_GAIN);

        // Specials
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 42), UMMidiActions.ACTION_SP_DIRECT_PLAY);
        // Only data2 127 on note 43 is keyed for loading cue point 1; note 75 below triggers the
        // same action.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 43, 127), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);

        // same (second player)
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 42), UMMidiActions.ACTION_SP_DIRECT_PLAY);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 43, 127), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);

        // load the cue point
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 75, 127), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 75, 127), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);

        // -------------------------------
        // Settings
        // -------------------------------
        // enable/disable Cue Point Save/Load mode
        put(new MidiStroke(1, 4, MIDI_NOTE_ON, 36), Vestax_MidiActions.ACTION_PREFS_CHANGE_CUE_LOAD_SAVE_MODE);
        // second player
        put(new MidiStroke(2, 4, MIDI_NOTE_ON, 52), Vestax_MidiActions.ACTION_PREFS_CHANGE_CUE_LOAD_SAVE_MODE);

        // push Browser/Library
        put(new MidiStroke(4, MIDI_NOTE_ON, 54), UMMidiActions.ACTION_PL_PREVIEWPLAYER);

        // LOAD Buttons
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 55), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE); // Load A
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 55), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE); // Load B

        //Browser Prev/Next (two buttons with one function)
        put(new MidiStroke(1, 4, MIDI_NOTE_ON, 55), UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
        // Previous row and next row use channel 4 notes 55 and 56. The focus change reuses note 56
        // but on channel 1 with data2 127, so it is a separate key.
        put(new MidiStroke(1, 4, MIDI_NOTE_ON, 56), UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
        put(new MidiStroke(1, 1, MIDI_NOTE_ON, 56, 127), UMMidiActions.ACTION_CHANGE_FOCUS);
    }
}
