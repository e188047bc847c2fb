/*
 * Supplies the default bindings from EKS XP-10 MIDI input to player and GUI actions. The
 * constructor hands the device id to UMMidiInputMap_AC, and createDefaultMap replaces the
 * inherited map with a new HashMap and fills it through put, one MidiStroke per entry. Every
 * stroke in this class uses the same leading argument 0, and several different strokes may lead to
 * one action.
 */
package com.solvato.midi.eksxp10;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

public class MidiInputMap_EKSXP10 extends UMMidiInputMap_AC {
    
    /**
     * Strokes for notes 35 and 36 are exposed as public constants, but createDefaultMap does not
     * bind either of them to an action.
     */
    public static final MidiStroke chooseEffectsForPlayer1 = new MidiStroke(0, MIDI_NOTE_ON, 35);
    
    public static final MidiStroke chooseEffectsForPlayer2 = new MidiStroke(0, MIDI_NOTE_ON, 36);
    

	public MidiInputMap_EKSXP10(String device_umid){
		super(device_umid);
	}		
	
	
	@Override
	protected void createDefaultMap(){
		// Starting from a new HashMap means a second call discards every earlier entry instead of
		// merging with it.
		map = new HashMap<>();
		MidiStroke player1Trigger1 = new MidiStroke(0, MIDI_NOTE_ON, 22);
        MidiStroke player1Trigger2 = new MidiStroke(0, MIDI_NOTE_ON, 21);

		put(player1Trigger1, UMMidiActions.ACTION_SP_PLAY);
		put(player1Trigger2, UMMidiActions.ACTION_SP_CUE);
        // Built without a number after the message type, unlike the note strokes, and bound to the
        // pitch fader.
        put(new MidiStroke(0, MIDI_PITCH_BEND), UMMidiActions.ACTION_SP_PITCH_FADER);
        put(new MidiStroke(0, MIDI_NOTE_ON, 7), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
        put(new MidiStroke(0, MIDI_NOTE_ON, 8), UMMidiActions.ACTION_SP_PITCH_SHOW_CONFIG_DIALOG);
        put(new MidiStroke(0, MIDI_NOTE_ON, 11), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
        put(new MidiStroke(0, MIDI_NOTE_ON, 15), UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
        // Search backward/forward
        put(new MidiStroke(0, MIDI_NOTE_ON, 12), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
        put(new MidiStroke(0, MIDI_NOTE_ON, 13), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
        // Menu
        put(new MidiStroke(0, MIDI_NOTE_ON, 10), UMMidiActions.ACTION_GUI_SHOW_MENU);
        // Browser/Player Panel Trigger
        put(new MidiStroke(0, MIDI_NOTE_ON, 1), UMMidiActions.ACTION_GUI_CHANGE_PLAYER_FOCUS);
		
        // Jogwheel
		put(new MidiStroke(0, MIDI_CC, 96), UMMidiActions.ACTION_SP_JOGWHEEL);
        // Two controller numbers, 96 and 97, both drive ACTION_SP_JOGWHEEL, so either one reaches
        // the same jogwheel action.
        put(new MidiStroke(0, MIDI_CC, 97), UMMidiActions.ACTION_SP_JOGWHEEL);
        
        // Autoloop In
        put(new MidiStroke(0, MIDI_NOTE_ON, 16), UMMidiActions.ACTION_SP_SET_LOOP_IN);
        // Autoloop Out
        put(new MidiStroke(0, MIDI_NOTE_ON, 17), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
        // Autoloop Enable
        put(new MidiStroke(0, MIDI_NOTE_ON, 18), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
        
        // Note 20 sits next to note 21, which is bound to cue through player1Trigger2 above.
        put(new MidiStroke(0, MIDI_NOTE_ON, 20), UMMidiActions.ACTION_SP_BREAK_AND_SPIN_UP);
        
        // Jogwheel Jog, its the overview panel trigger
        put(new MidiStroke(0, MIDI_NOTE_ON, 2), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
	}
	
}
