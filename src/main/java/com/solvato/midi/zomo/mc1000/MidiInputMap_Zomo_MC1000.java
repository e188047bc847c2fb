/*
 * Binds MIDI messages from the Zomo MC1000 controller to application actions for an action
 * controller. The inherited map is rebuilt from scratch in createDefaultMap, and each put pairs
 * one MidiStroke with an action constant. Most controls are registered twice: once with the
 * leading arguments 1, 0 and once with 2, 1, following the Player 1/2 comments. Entries with -1 as
 * the first argument cover controls that are not split that way. Action constants come from the
 * shared UMMidiActions set and from the Zomo-specific Zomo_MidiActions set.
 */
package com.solvato.midi.zomo.mc1000;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.zomo.Zomo_MidiActions;

import java.util.HashMap;

/**
 * Zomo MC1000 MIDI Controller MidiInputMap for an Action Controller
 *
 */
public class MidiInputMap_Zomo_MC1000 extends UMMidiInputMap_AC {

    /**
     * Hands the device id to the superclass unchanged; the receiver passes its own getDeviceUMID
     * value here.
     */
    public MidiInputMap_Zomo_MC1000(String deviceUMID) {
        super(deviceUMID);        
    }

    @Override
    protected void createDefaultMap() {
        // Assigns a new empty HashMap to the inherited map, so any bindings held before this call
        // are dropped and only the entries below remain.
        map = new HashMap<>();
        // Play Buttons Player 1/2
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 14), UMMidiActions.ACTION_SP_PLAY);
        // The two strokes differ only in their first two arguments, 1, 0 against 2, 1; each
        // player's button needs its own entry to reach the same action.
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 14), UMMidiActions.ACTION_SP_PLAY);
        // Pitch Bend Up/Down Buttons Player 1/2
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 13), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 13), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 12), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 12), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
        // Pitch Value Buttons Player 1/2 (Up/Down)
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 76), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 76), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 75), UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 75), UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);

        // EFFECTS
        put(new MidiStroke(1, 0, MIDI_CC, 1), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
        // Controls 1 to 3 appear twice: as MIDI_CC for the continuous effect values and as
        // MIDI_NOTE_ON for the matching on/off switches. The entries differ only in message type.
        put(new MidiStroke(1, 0, MIDI_CC, 2), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
        put(new MidiStroke(1, 0, MIDI_CC, 3), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 4), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 5), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 6), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
        
        // Repeats the effect block for the 2, 1 strokes, reusing the same controller numbers and
        // actions.
        put(new MidiStroke(2, 1, MIDI_CC, 1), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
        put(new MidiStroke(2, 1, MIDI_CC, 2), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
        put(new MidiStroke(2, 1, MIDI_CC, 3), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 4), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 5), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 6), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
        
        //EQ
        put(new MidiStroke(1, 0, MIDI_CC, 64), UMMidiActions.ACTION_MIXER_EQ_HIGH);
        // EQ bands use MIDI_CC 64 to 66, and the kill switches use MIDI_NOTE_ON 67 to 69.
        // MIDI_NOTE_ON 64 to 66 are bound further down to the delete-cue actions.
        put(new MidiStroke(1, 0, MIDI_CC, 65), UMMidiActions.ACTION_MIXER_EQ_MID);
        put(new MidiStroke(1, 0, MIDI_CC, 66), UMMidiActions.ACTION_MIXER_EQ_LOW);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 67), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 68), UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 69), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
        put(new MidiStroke(2, 1, MIDI_CC, 64), UMMidiActions.ACTION_MIXER_EQ_HIGH);
        put(new MidiStroke(2, 1, MIDI_CC, 65), UMMidiActions.ACTION_MIXER_EQ_MID);
        put(new MidiStroke(2, 1, MIDI_CC, 66), UMMidiActions.ACTION_MIXER_EQ_LOW);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 67), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 68), UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 69), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
        //Loop
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 10), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 10), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
        
        // Changing the loop range uses the Zomo-specific action set, not UMMidiActions, and is
        // driven by a MIDI_CC message, not a button note.
        put(new MidiStroke(1, 0, MIDI_CC, 33), Zomo_MidiActions.ACTION_SP_CHANGE_LOOP_RANGE);
        put(new MidiStroke(2, 1, MIDI_CC, 33), Zomo_MidiActions.ACTION_SP_CHANGE_LOOP_RANGE);
        //Sync BPM
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 15), UMMidiActions.ACTION_SP_SYNC_BPM);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 15), UMMidiActions.ACTION_SP_SYNC_BPM);
        
        // Toolswitch
        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 74), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
        // Like the toolswitch entry above it, focus-next uses -1 as the first argument, so it is
        // registered once and not per player.
        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 11), UMMidiActions.ACTION_FOCUS_NEXT);
        
        // Load 1/2
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 9), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
        // Four different note numbers, 9, 25, 72 and 88, all map to ACTION_SP_LOAD_SELECTED_FILE.
        // All four use 0 as the second argument, unlike the 1 used by the other entries whose
        // first argument is 2.
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 25), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 72), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 88), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
        // Scroll wheel

        put(new MidiStroke(-1, 0, MIDI_CC, 35), UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
        // Controller numbers 35 and 98 both drive the same row-change action, so either control
        // scrolls the focused component.
        put(new MidiStroke(-1, 0, MIDI_CC, 98), UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
        
        // Notes 34 and 97 map to the Zomo knob action. They share numbers with the CC 35 and 98
        // pair above but sit one lower, and they are note-on messages, not CC.
        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 34), Zomo_MidiActions.ACTION_KNOB);
        put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 97), Zomo_MidiActions.ACTION_KNOB);
           
        // hot cue
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 1), Zomo_MidiActions.ACTION_SP_LOAD_CUE_1);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 2), Zomo_MidiActions.ACTION_SP_LOAD_CUE_2);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 3), Zomo_MidiActions.ACTION_SP_LOAD_CUE_3);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 1), Zomo_MidiActions.ACTION_SP_LOAD_CUE_1);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 2), Zomo_MidiActions.ACTION_SP_LOAD_CUE_2);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 3), Zomo_MidiActions.ACTION_SP_LOAD_CUE_3);
        // Delete-cue actions reuse note numbers 64 to 66, which the EQ section binds as MIDI_CC.
        // The message type keeps them apart; changing either to the other type would make the
        // strokes clash.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 64), Zomo_MidiActions.ACTION_SP_DELETE_CUE_1);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 65), Zomo_MidiActions.ACTION_SP_DELETE_CUE_2);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 66), Zomo_MidiActions.ACTION_SP_DELETE_CUE_3);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 64), Zomo_MidiActions.ACTION_SP_DELETE_CUE_1);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 65), Zomo_MidiActions.ACTION_SP_DELETE_CUE_2);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 66), Zomo_MidiActions.ACTION_SP_DELETE_CUE_3);
    }

    
}
