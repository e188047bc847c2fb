/*
 * Builds the default table that turns incoming MIDI strokes into application actions for this
 * controller. createDefaultMap replaces the map field with a fresh HashMap and fills it through
 * the inherited put, so lookups in that map depend on MidiStroke's equals and hashCode. Most deck
 * controls are registered twice with the same note or CC number, once with leading arguments (1,0)
 * and once with (2,1). Mixer effects, master controls, browsing and sample slots use other leading
 * pairs. Sample-slot notes are also keyed on a final value, so one note yields separate on and off
 * actions.
 */
package com.solvato.midi.vestax.vci100.TR1;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.vestax.vci100.Vestax_MidiActions;

import java.util.HashMap;

public class MidiInputMap_Vestax_TR1 extends UMMidiInputMap_AC
{
	/**
	 * Hands the device identifier to the superclass unchanged; this class keeps no state of its
	 * own.
	 */
	public MidiInputMap_Vestax_TR1(String umid)
	{
		super(umid);
	}
	
	
	
	/**
	 * Assigning a new HashMap drops any entries held before, so every binding the device needs
	 * must be listed in this method.
	 */
	@Override
	protected void createDefaultMap()
	{
		map = new HashMap<MidiStroke, MidiStroke>();
		
		//Players
		put(new MidiStroke(1,0, MIDI_NOTE_ON,84), UMMidiActions.ACTION_SP_PLAY );
	    // Deck controls follow this pattern: the same note number is registered under (1,0) and
	    // again under (2,1), so note 84 reaches the play action in either form.
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,84), UMMidiActions.ACTION_SP_PLAY );

	    put(new MidiStroke(1,0, MIDI_NOTE_ON,85), UMMidiActions.ACTION_SP_CUE );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,85), UMMidiActions.ACTION_SP_CUE );

	    put(new MidiStroke(1,0, MIDI_NOTE_ON,75), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,75), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME );

	    put(new MidiStroke(1,0, MIDI_NOTE_ON,79), UMMidiActions.ACTION_SP_SYNC_BPM );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,79), UMMidiActions.ACTION_SP_SYNC_BPM );

	    put(new MidiStroke(1,0, MIDI_NOTE_ON,76), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,76), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE );

	    // Loop in and out sit on neighbouring notes, 88 for in and 87 for out.
	    put(new MidiStroke(1,0, MIDI_NOTE_ON,88), UMMidiActions.ACTION_SP_SET_LOOP_IN );
	    put(new MidiStroke(1,0, MIDI_NOTE_ON,87), UMMidiActions.ACTION_SP_SET_LOOP_OUT );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,88), UMMidiActions.ACTION_SP_SET_LOOP_IN );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,87), UMMidiActions.ACTION_SP_SET_LOOP_OUT );

	    put(new MidiStroke(1,0, MIDI_NOTE_ON,69), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE );
	    put(new MidiStroke(1,0, MIDI_NOTE_ON,68), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,69), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,68), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE );
	    
	    // A second set of buttons repeats the loop actions: 74 also activates the loop, as 76
	    // does, and 70 and 71 repeat loop in and out from 88 and 87.
	    put(new MidiStroke(1,0, MIDI_NOTE_ON,74), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,74), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE );

	    
	    put(new MidiStroke(1,0, MIDI_NOTE_ON,70), UMMidiActions.ACTION_SP_SET_LOOP_IN );
	    put(new MidiStroke(1,0, MIDI_NOTE_ON,71), UMMidiActions.ACTION_SP_SET_LOOP_OUT );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,70), UMMidiActions.ACTION_SP_SET_LOOP_IN );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,71), UMMidiActions.ACTION_SP_SET_LOOP_OUT );
	    
	    // Pitch faders, each bound to its player ID
	    
	    MidiStroke fader = new MidiStroke(9,MIDI_PITCH_BEND);
	    // Pitch-bend strokes are built without a player argument, so the player ID is attached
	    // with setPlayerID before the stroke is registered.
	    fader.setPlayerID(1);
	    put(fader, UMMidiActions.ACTION_SP_PITCH_FADER );
		
	    // The same pattern for the second fader: first argument 10 is paired with player 2.
	    MidiStroke fader2 = new MidiStroke(10,MIDI_PITCH_BEND);
	    fader2.setPlayerID(2);
	    put(fader2, UMMidiActions.ACTION_SP_PITCH_FADER );
	    
	    // Bend actions use notes 83 and 82, and the pitch value steps below use 95 and 94; in each
	    // pair the higher note is the up direction.
	    put(new MidiStroke(1,0, MIDI_NOTE_ON,83), UMMidiActions.ACTION_SP_PITCH_BEND_UP );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,83), UMMidiActions.ACTION_SP_PITCH_BEND_UP );

	    put(new MidiStroke(1,0, MIDI_NOTE_ON,82), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,82), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN );

	    put(new MidiStroke(1,0, MIDI_NOTE_ON,95), UMMidiActions.ACTION_SP_PITCH_VALUE_UP );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,95), UMMidiActions.ACTION_SP_PITCH_VALUE_UP );

	    put(new MidiStroke(1,0, MIDI_NOTE_ON,94), UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,94), UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN );
	    
	    

	    
	    //Master1
	    put(new MidiStroke(1,4, MIDI_CC,25), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER );
	    // Master1 effect knobs use CC 25 to 27 under (1,4), and their on/off switches use notes 61
	    // to 63.
	    put(new MidiStroke(1,4, MIDI_CC,26), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF );
	    put(new MidiStroke(1,4, MIDI_CC,27), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE );
	    put(new MidiStroke(1,4, MIDI_NOTE_ON,61), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF );
	    put(new MidiStroke(1,4, MIDI_NOTE_ON,62), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF );
	    put(new MidiStroke(1,4, MIDI_NOTE_ON,63), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF );
	    
	    //Master2
	    put(new MidiStroke(2,6, MIDI_CC,24), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER );
	    // Master2 repeats the Master1 layout one number lower, CC 24 to 26 and notes 60 to 62,
	    // under (2,6).
	    put(new MidiStroke(2,6, MIDI_CC,25), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF );
	    put(new MidiStroke(2,6, MIDI_CC,26), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE );
	    put(new MidiStroke(2,6, MIDI_NOTE_ON,60), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF );
	    put(new MidiStroke(2,6, MIDI_NOTE_ON,61), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF );
	    put(new MidiStroke(2,6, MIDI_NOTE_ON,62), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF );
	    
	    //Player1
	    put(new MidiStroke(1,0, MIDI_CC,16), UMMidiActions.ACTION_MIXER_EQ_HIGH );
	    // EQ, pan and gain use CC 16, 17, 19, 10 and 20; the block below repeats these numbers
	    // under (2,1).
	    put(new MidiStroke(1,0, MIDI_CC,17), UMMidiActions.ACTION_MIXER_EQ_MID );
	    put(new MidiStroke(1,0, MIDI_CC,19), UMMidiActions.ACTION_MIXER_EQ_LOW );
	    put(new MidiStroke(1,0, MIDI_CC,10), UMMidiActions.ACTION_MIXER_PAN );
	    put(new MidiStroke(1,0, MIDI_CC,20), UMMidiActions.ACTION_MIXER_GAIN );
	    
	    //PlaybackEngine
	    put(new MidiStroke(2,1, MIDI_CC,16), UMMidiActions.ACTION_MIXER_EQ_HIGH );
	    put(new MidiStroke(2,1, MIDI_CC,17), UMMidiActions.ACTION_MIXER_EQ_MID );
	    put(new MidiStroke(2,1, MIDI_CC,19), UMMidiActions.ACTION_MIXER_EQ_LOW );
	    put(new MidiStroke(2,1, MIDI_CC,10), UMMidiActions.ACTION_MIXER_PAN );
	    put(new MidiStroke(2,1, MIDI_CC,20), UMMidiActions.ACTION_MIXER_GAIN );
	    
	    //Monitors
	    put(new MidiStroke(1,0, MIDI_NOTE_ON,86), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,86), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF );
	    
	    //Volume
	    put(new MidiStroke(1,0, MIDI_CC,21), UMMidiActions.ACTION_MIXER_VOLUME );
	    put(new MidiStroke(2,1, MIDI_CC,21), UMMidiActions.ACTION_MIXER_VOLUME );
	    
	    //Master Volume
	    put(new MidiStroke(1,8, MIDI_CC,28), UMMidiActions.ACTION_MIXER_PFL_MIX );
	    // Under (1,8), CC 7 is master volume, while CC 28 and 29 drive the PFL mix and the monitor
	    // level.
	    put(new MidiStroke(1,8, MIDI_CC,7), UMMidiActions.ACTION_MIXER_MASTER_VOLUME );
	    put(new MidiStroke(1,8, MIDI_CC,29), UMMidiActions.ACTION_MIXER_MONITOR );
	    
	    // CROSSFADER
	    put(new MidiStroke(-1,4, MIDI_CC,24), UMMidiActions.ACTION_MIXER_CROSSFADER );
	    
	    //AUTODJ
	    put(new MidiStroke(-1,4, MIDI_NOTE_ON,60), UMMidiActions.ACTION_MIXER_AUTODJ_AND_NEXT );
	    
	    // SAMPLE PLAYER 1
	    put(new MidiStroke(-1,0, MIDI_NOTE_ON,77,127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON );
	    // Each slot note appears twice and differs only in the last argument: 127 maps to the
	    // slot's ON action and 0 maps to its OFF action.
	    put(new MidiStroke(-1,0, MIDI_NOTE_ON,77, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF );
	    
	    put(new MidiStroke(-1,0, MIDI_NOTE_ON,78,127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON );
	    put(new MidiStroke(-1,0, MIDI_NOTE_ON,78, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF );
	    
	    put(new MidiStroke(-1,0, MIDI_NOTE_ON,89,127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON );
	    put(new MidiStroke(-1,0, MIDI_NOTE_ON,89, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF );
	    
	    put(new MidiStroke(-1,0, MIDI_NOTE_ON,90,127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON );
	    put(new MidiStroke(-1,0, MIDI_NOTE_ON,90, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF );
	    
	    
	    
	    // SAMPLE PLAYER 2
	    
	    put(new MidiStroke(-1,1, MIDI_NOTE_ON,77,127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON );
	    // The second bank reuses notes 77, 78, 89 and 90 with second argument 1 instead of 0, and
	    // maps them to slots 5 to 8.
	    put(new MidiStroke(-1,1, MIDI_NOTE_ON,77, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF );
	    
	    put(new MidiStroke(-1,1, MIDI_NOTE_ON,78,127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON );
	    put(new MidiStroke(-1,1, MIDI_NOTE_ON,78, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF );
	    
	    put(new MidiStroke(-1,1, MIDI_NOTE_ON,89,127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON );
	    put(new MidiStroke(-1,1, MIDI_NOTE_ON,89, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF );
	    
	    put(new MidiStroke(-1,1, MIDI_NOTE_ON,90,127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON );
	    put(new MidiStroke(-1,1, MIDI_NOTE_ON,90, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF );
	    
	    //SEARCH
	    
	    put(new MidiStroke(1,0, MIDI_NOTE_ON,92), UMMidiActions.ACTION_SP_SEARCH_BACKWARD );
	    // Search backward is note 92 and forward is 93; frame search below uses 80 and 81 the same
	    // way, under both deck forms.
	    put(new MidiStroke(1,0, MIDI_NOTE_ON,93), UMMidiActions.ACTION_SP_SEARCH_FORWARD );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,92), UMMidiActions.ACTION_SP_SEARCH_BACKWARD );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,93), UMMidiActions.ACTION_SP_SEARCH_FORWARD );
	    
	    put(new MidiStroke(1,0, MIDI_NOTE_ON,80), UMMidiActions.ACTION_SP_FRAMESEARCH_BACKWARD );
	    put(new MidiStroke(1,0, MIDI_NOTE_ON,81), UMMidiActions.ACTION_SP_FRAMESEARCH_FORWARD );

	    put(new MidiStroke(2,1, MIDI_NOTE_ON,80), UMMidiActions.ACTION_SP_FRAMESEARCH_BACKWARD );
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,81), UMMidiActions.ACTION_SP_FRAMESEARCH_FORWARD );
	    
	    // MISC 
	    
	    put(new MidiStroke(8,MIDI_NOTE_ON,98), UMMidiActions.ACTION_PL_PREVIEWPLAYER );
	    
	    // LOAD SELECTED TRACK TO PLAYER
	    put(new MidiStroke(1,0, MIDI_NOTE_ON,101), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE );
	    // Unlike the other deck pairs, loading uses a different note in each form: 101 with (1,0)
	    // and 102 with (2,1).
	    put(new MidiStroke(2,1, MIDI_NOTE_ON,102), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE );
	    
	    // SELECT TRACK IN PLAYLIST
	    put(new MidiStroke(1,8, MIDI_NOTE_ON,100), UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE );
	    // Both row selections use the multi-fire actions, keyed on note 100 for previous and 99
	    // for next under (1,8).
	    put(new MidiStroke(1,8, MIDI_NOTE_ON,99), UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE );
	    
	    //CHANGE FOCUS
	    put(new MidiStroke(1,6, MIDI_NOTE_ON,63,127), UMMidiActions.ACTION_CHANGE_FOCUS );
	    
	    // SWITCH FOCUS TO PLAYER1/PLAYER2
	    put(new MidiStroke(1,8, MIDI_NOTE_ON,104,127), Vestax_MidiActions.ACTION_SWITCH_FOCUSED_PLAYER );
	    // Notes 104 and 105 map to the same device-specific action from Vestax_MidiActions, and
	    // both require final value 127.
	    put(new MidiStroke(1,8, MIDI_NOTE_ON,105,127), Vestax_MidiActions.ACTION_SWITCH_FOCUSED_PLAYER );

	    
	    //PITCH RANGE BEND
	    MidiStroke rangePlayer1 = new MidiStroke(0,MIDI_PITCH_BEND);
	    // Pitch-bend strokes with first argument 0 and 1 drive the pitch range, separate from the
	    // 9 and 10 strokes that move the pitch faders; here too the player ID is set before
	    // registering.
	    rangePlayer1.setPlayerID(1);
	    put(rangePlayer1, Vestax_MidiActions.ACTION_MIXER_CHANGE_PITCH_RANGE );
		
	    MidiStroke rangePlayer2 = new MidiStroke(1,MIDI_PITCH_BEND);
	    rangePlayer2.setPlayerID(2);
	    put(rangePlayer2, Vestax_MidiActions.ACTION_MIXER_CHANGE_PITCH_RANGE );
	    
	}

}
