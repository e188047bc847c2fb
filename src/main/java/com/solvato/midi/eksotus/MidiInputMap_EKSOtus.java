/*
 * Builds the EKS Otus controller's default MIDI table, pairing each MidiStroke with an action from
 * UMMidiActions or EKSOtus_MidiActions. The receiver constructs this map with its device ID, and
 * createDefaultMap fills a fresh HashMap through the inherited put. Most per-deck controls come in
 * pairs, one stroke starting (1, 0, ...) and one starting (2, 1, ...), with the same type and
 * number and the same action.
 */
package com.solvato.midi.eksotus;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

/**
 * define mapping MIDI input to action map
 * 
 */
public class MidiInputMap_EKSOtus extends UMMidiInputMap_AC
{
	/**
	 * Constructor 
	 * 
	 * @param id id of the input map
	 */
	public MidiInputMap_EKSOtus(String id)
	{
		// The id goes unchanged to the parent; MidiReceiver_EKSOtus passes its getDeviceUMID
		// value, "eks_otus".
		super(id);
	}

	
	/**
	 * put all mapping actions in here
	 * 
	 *
	 */
	@Override
	protected void createDefaultMap()
	{
		// A new map replaces any earlier one, so each call starts from an empty table; it is
		// created before the first put below.
		map = new HashMap<>();
		
		//PLAY
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 42), UMMidiActions.ACTION_SP_PLAY);
		// This is the second-deck twin of the stroke above, with the same note 42 but leading
		// values 2 and 1 instead of 1 and 0.
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 42), UMMidiActions.ACTION_SP_PLAY);

		// Note 44 goes to direct play, kept apart from plain play on note 42.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 44), UMMidiActions.ACTION_SP_DIRECT_PLAY);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 44), UMMidiActions.ACTION_SP_DIRECT_PLAY);

		// CUE
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 43), UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 43), UMMidiActions.ACTION_SP_CUE);

		// JogWheel
		put(new MidiStroke(1, 0, MIDI_CC, 96), UMMidiActions.ACTION_SP_JOGWHEEL);
		// CC 96 carries the jog wheel turn, while CC 78 below goes to the pitch-bend variant of
		// the same wheel.
		put(new MidiStroke(2, 1, MIDI_CC, 96), UMMidiActions.ACTION_SP_JOGWHEEL);
		
		//Pitch Benden CC
		put(new MidiStroke(1, 0, MIDI_CC, 78), UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND);
		put(new MidiStroke(2, 1, MIDI_CC, 78), UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND);
		
		// Jogwheel Touch Start
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 47, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		// Touch start and touch stop share note 47, and only the last argument differs: 127 here,
		// 0 for stop.
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 47, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);

		// Jogwheel Touch Stop
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 47, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 47, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);

		// Pitchfader Player 1
		MidiStroke pitchFader1 = new MidiStroke(0, MIDI_PITCH_BEND);
		// Unlike the others, this stroke is built from two values and gets its player ID
		// afterwards through setPlayerID.
		pitchFader1.setPlayerID(1);
		put(pitchFader1, UMMidiActions.ACTION_SP_PITCH_FADER);

		// Pitchfader Player 2
		MidiStroke pitchFader2 = new MidiStroke(1, MIDI_PITCH_BEND);
		// The leading 1 and player ID 2 follow the same deck-2 pattern as the (2, 1, ...) strokes.
		pitchFader2.setPlayerID(2);
		// Both pitch faders share ACTION_SP_PITCH_FADER, so the stroke alone tells the two decks
		// apart.
		put(pitchFader2, UMMidiActions.ACTION_SP_PITCH_FADER);


		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 46), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 46), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		
		// Note 45 searches backward and note 46 searches forward, one pair of entries per
		// direction.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 45), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON,45), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 64), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 64), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);
		
		//MIXER  Cue/Mix
		put(new MidiStroke(1, 0, MIDI_CC, 77), UMMidiActions.ACTION_MIXER_PFL_MIX);
		put(new MidiStroke(2, 1, MIDI_CC, 77), UMMidiActions.ACTION_MIXER_PFL_MIX);
		
		//MIXER  Crossfader
		put(new MidiStroke(1, 0, MIDI_CC, 76), UMMidiActions.ACTION_MIXER_CROSSFADER);
		put(new MidiStroke(2, 1, MIDI_CC, 76), UMMidiActions.ACTION_MIXER_CROSSFADER);
		
		//Preview Player
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 62), UMMidiActions.ACTION_PL_PREVIEWPLAYER);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 62), UMMidiActions.ACTION_PL_PREVIEWPLAYER);

		// EQs
		put(new MidiStroke(1, 0, MIDI_CC, 69), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		// From here on, mixer controls put (1, 0) and (1, 1) on one number and (2, 0) and (2, 1)
		// on another. Example: high EQ is CC 69 for the first pair and CC 73 for the second.
		put(new MidiStroke(1, 1, MIDI_CC, 69), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		
		put(new MidiStroke(2, 0, MIDI_CC, 73), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 1, MIDI_CC, 73), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		
		
		// Mid EQ follows the same split, with CC 70 and CC 74.
		put(new MidiStroke(1, 0, MIDI_CC, 70), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(1, 1, MIDI_CC, 70), UMMidiActions.ACTION_MIXER_EQ_MID);
		
		put(new MidiStroke(2, 0, MIDI_CC, 74), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 1, MIDI_CC, 74), UMMidiActions.ACTION_MIXER_EQ_MID);

		
		// Low EQ uses CC 71 and CC 75, so each EQ band sits four numbers apart between the two
		// pairs.
		put(new MidiStroke(1, 0, MIDI_CC, 71), UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(1, 1, MIDI_CC, 71), UMMidiActions.ACTION_MIXER_EQ_LOW);
		
		put(new MidiStroke(2, 0, MIDI_CC, 75), UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 1, MIDI_CC, 75), UMMidiActions.ACTION_MIXER_EQ_LOW);
		
		// Gain
		put(new MidiStroke(1, 0, MIDI_CC, 68), UMMidiActions.ACTION_MIXER_GAIN);
		// Gain uses CC 68 and CC 72, just below the EQ numbers of each pair.
		put(new MidiStroke(1, 1, MIDI_CC, 68), UMMidiActions.ACTION_MIXER_GAIN);
		
		put(new MidiStroke(2, 0, MIDI_CC, 72), UMMidiActions.ACTION_MIXER_GAIN);
		put(new MidiStroke(2, 1, MIDI_CC, 72), UMMidiActions.ACTION_MIXER_GAIN);
		
		// Monitor
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 36), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		// Monitor, sync and keylock each use neighbouring notes: 36 and 37, 38 and 39, 40 and 41.
		put(new MidiStroke(1, 1, MIDI_NOTE_ON, 36), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 37), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 37), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		
		// Key Sync
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 38), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(1, 1, MIDI_NOTE_ON, 38), UMMidiActions.ACTION_SP_SYNC_BPM);
		
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 39), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 39), UMMidiActions.ACTION_SP_SYNC_BPM);
		
		// Keylock
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 40), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		put(new MidiStroke(1, 1, MIDI_NOTE_ON, 40), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 41), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 41), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		
		// Beatloop Size
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 53, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_8);
		// Each loop-size stroke carries a fifth argument of 127, as touch start does, while the
		// loop-point strokes below have only four.
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 53, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_8);
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 54, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_4);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 54, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_4);
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 55, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_2);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 55, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_2);
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 56, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 56, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1);
		
		
		// Set Loop Points
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 57), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		// Loop in, out and activate use notes 57, 58 and 59, in the same (1, 0) and (2, 1) pattern
		// as the deck controls.
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 57), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 58), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 58), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 59), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 59), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		
		
		// Files
		put(new MidiStroke(1, 0, MIDI_CC, 66), EKSOtus_MidiActions.ACTION_MIDI_SCROLL_FA_TREE);
		// Tree scroll and expand or collapse use only the (1, 0) and (1, 1) pair, with CC 66 and
		// note 51.
		put(new MidiStroke(1, 1, MIDI_CC, 66), EKSOtus_MidiActions.ACTION_MIDI_SCROLL_FA_TREE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 51), EKSOtus_MidiActions.ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE);
		put(new MidiStroke(1, 1, MIDI_NOTE_ON, 51), EKSOtus_MidiActions.ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE);


		// The file-list scroll uses only the (2, 0) and (2, 1) pair, on CC 65.
		put(new MidiStroke(2, 0, MIDI_CC, 65), EKSOtus_MidiActions.ACTION_MIDI_SCROLL_FA);
		put(new MidiStroke(2, 1, MIDI_CC, 65), EKSOtus_MidiActions.ACTION_MIDI_SCROLL_FA);
		// Loading the selected track from the file list goes back to the deck pattern, (1, 0) and
		// (2, 1) on note 50.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 50), EKSOtus_MidiActions.ACTION_MIDI_LOAD_SELECTED_TRACK_FA);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 50), EKSOtus_MidiActions.ACTION_MIDI_LOAD_SELECTED_TRACK_FA);

		// Playlist scroll and load are mapped for both pairs: CC 67 and note 52 for the first, CC
		// 64 and note 49 for the second.
		put(new MidiStroke(1, 0, MIDI_CC, 67), EKSOtus_MidiActions.ACTION_MIDI_SCROLL_PLAYLIST);
		put(new MidiStroke(1, 1, MIDI_CC, 67), EKSOtus_MidiActions.ACTION_MIDI_SCROLL_PLAYLIST);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 52), EKSOtus_MidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER);
		put(new MidiStroke(1, 1, MIDI_NOTE_ON, 52), EKSOtus_MidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER);


		put(new MidiStroke(2, 0, MIDI_CC, 64), EKSOtus_MidiActions.ACTION_MIDI_SCROLL_PLAYLIST);
		put(new MidiStroke(2, 1, MIDI_CC, 64), EKSOtus_MidiActions.ACTION_MIDI_SCROLL_PLAYLIST);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 49), EKSOtus_MidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 49), EKSOtus_MidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER);

		//GUI
		put(new MidiStroke(0, MIDI_NOTE_ON, 61), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
		// These GUI strokes are built from three arguments, with 0 and 1 but no leading 1 or 2,
		// and both trigger the same panel change on note 61.
		put(new MidiStroke(1, MIDI_NOTE_ON, 61), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
		
	}//createDefaultMap
}//MidiInputMap_EKSOtus
