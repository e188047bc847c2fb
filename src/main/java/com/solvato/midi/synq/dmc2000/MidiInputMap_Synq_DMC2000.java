/*
 * Defines the default MIDI input map for this controller. Each incoming message is described as a
 * MidiStroke, built from a player value, a zero-based channel, a message type, a note or
 * controller number and sometimes a required value, and is put against a generic UMMidiActions or
 * device-specific Synq_MidiActions action. Deck controls are listed in pairs: channel 0 with
 * player 1 and channel 2 with player 2. The shared mixer section sits on channel 1, mostly with
 * player -1. The constructor subscribes the map to the device preferences singleton, and
 * preferenceChange rebuilds the map because createDefaultMap reads the touchable-jogwheel flag.
 */
package com.solvato.midi.synq.dmc2000;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.synq.Synq_MidiActions;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class MidiInputMap_Synq_DMC2000 extends UMMidiInputMap_AC implements PreferenceChangeListener {

	public MidiInputMap_Synq_DMC2000(String name) {
		super(name);

		MidiPreferences_Synq_DMC2000.getInstance().addPreferencesChangeListener(this);
	}

	/**
	 * Builds the map from scratch. A fresh HashMap is assigned first, so a rebuild discards every
	 * earlier entry. When the touch preference has been switched off, the rebuild therefore drops
	 * the four jog touch strokes instead of leaving them in place.
	 */
	protected void createDefaultMap() {
		map = new HashMap<>();

		// channel is 0 based

		// SP TRANSPORT
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 32), UMMidiActions.ACTION_SP_PLAY);
		// This is the pattern for every deck pair. Note 32 on channel 0 with player 1 and note 32
		// on channel 2 with player 2 both go to ACTION_SP_PLAY, so one action serves both decks
		// and the player value tells them apart.
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 32), UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 31), UMMidiActions.ACTION_SP_CUE_VDJ_2BUTTON);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 31), UMMidiActions.ACTION_SP_CUE_VDJ_2BUTTON);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 27), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 27), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 29), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 29), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);

		// The jog wheels are continuous controllers with a different number per deck: CC 24 on
		// channel 0 and CC 40 on channel 2. Most buttons instead reuse the same note number on
		// both channels.
		put(new MidiStroke(1, 0, MIDI_CC, 24), UMMidiActions.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 2, MIDI_CC, 40), UMMidiActions.ACTION_SP_JOGWHEEL);
		
		// Touch strokes are registered only while the preference is on. Because the flag is read
		// here, preferenceChange has to call this method again whenever it flips.
		if (MidiPreferences_Synq_DMC2000.getInstance().isTouchableJogwheel()) {
			// The fifth argument fixes the value. Note 39 with 127 is the touch and note 39 with 0
			// is the release, so one key yields two separate actions.
			put(new MidiStroke(1, 0, MIDI_NOTE_ON, 39, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
			put(new MidiStroke(2, 2, MIDI_NOTE_ON, 39, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
			put(new MidiStroke(1, 0, MIDI_NOTE_ON, 39, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
			put(new MidiStroke(2, 2, MIDI_NOTE_ON, 39, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		}

		// Pitch faders send pitch bend, which has no note number. These strokes are therefore
		// built from channel and type alone, and the player ID is attached afterwards with
		// setPlayerID: 1 for channel 0 and 2 for channel 2. The parenthesised assignment reuses
		// one local variable for both.
		MidiStroke stroke;
		(stroke = new MidiStroke(0, MIDI_PITCH_BEND)).setPlayerID(1);
		put(stroke, UMMidiActions.ACTION_SP_PITCH_FADER);
		(stroke = new MidiStroke(2, MIDI_PITCH_BEND)).setPlayerID(2);
		put(stroke, UMMidiActions.ACTION_SP_PITCH_FADER);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 40), UMMidiActions.ACTION_SP_PITCH_RESET);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 40), UMMidiActions.ACTION_SP_PITCH_RESET);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 21), UMMidiActions.ACTION_SP_TOGGLE_PITCHRANGE);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 21), UMMidiActions.ACTION_SP_TOGGLE_PITCHRANGE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 35), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 35), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 34), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 34), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 98), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 98), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 97), UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 97), UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 4), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 4), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 2), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 2), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 3), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 3), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 23), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 23), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 22), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 22), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 86), UMMidiActions.ACTION_SP_FRAMESEARCH_FORWARD);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 86), UMMidiActions.ACTION_SP_FRAMESEARCH_FORWARD);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 85), UMMidiActions.ACTION_SP_FRAMESEARCH_BACKWARD);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 85), UMMidiActions.ACTION_SP_FRAMESEARCH_BACKWARD);

		// CUE/SCRATCH, VINYL, CD MODE

		put(new MidiStroke(0, MIDI_NOTE_ON, 24), Synq_MidiActions.ACTION_SP_CUE_SCRATCH_MODE);
		// Like their channel-0 partner above, the cue/scratch, vinyl and CD mode strokes take only
		// channel, type and note. Unlike the surrounding deck strokes, they pass no player value.
		put(new MidiStroke(2, MIDI_NOTE_ON, 24), Synq_MidiActions.ACTION_SP_CUE_SCRATCH_MODE);
		put(new MidiStroke(0, MIDI_NOTE_ON, 25), Synq_MidiActions.ACTION_SP_VINYL_MODE);
		put(new MidiStroke(2, MIDI_NOTE_ON, 25), Synq_MidiActions.ACTION_SP_VINYL_MODE);
		put(new MidiStroke(0, MIDI_NOTE_ON, 26), Synq_MidiActions.ACTION_SP_CD_MODE);
		put(new MidiStroke(2, MIDI_NOTE_ON, 26), Synq_MidiActions.ACTION_SP_CD_MODE);

		// SINGLE TRACKS
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 28), Synq_MidiActions.ACTION_SP_SWITCH_SINGLE_TRACKS);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 28), Synq_MidiActions.ACTION_SP_SWITCH_SINGLE_TRACKS);

		// CUE POINTS
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 7), Synq_MidiActions.ACTION_SP_SAVE_CUE_POINT);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 7), Synq_MidiActions.ACTION_SP_SAVE_CUE_POINT);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 12), Synq_MidiActions.ACTION_SP_DELETE_CUE_POINT);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 12), Synq_MidiActions.ACTION_SP_DELETE_CUE_POINT);
		// Player 1's four cue point pads are notes 8 to 11 on channel 0, and the same notes on
		// channel 2 follow for player 2.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 8), Synq_MidiActions.ACTION_SP_CUEPOINT_1);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 9), Synq_MidiActions.ACTION_SP_CUEPOINT_2);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 10), Synq_MidiActions.ACTION_SP_CUEPOINT_3);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 11), Synq_MidiActions.ACTION_SP_CUEPOINT_4);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 8), Synq_MidiActions.ACTION_SP_CUEPOINT_1);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 9), Synq_MidiActions.ACTION_SP_CUEPOINT_2);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 10), Synq_MidiActions.ACTION_SP_CUEPOINT_3);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 11), Synq_MidiActions.ACTION_SP_CUEPOINT_4);

		// Loop length is stepped down with note 77 and up with note 83 on each deck channel.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 77), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 83), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 77), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 83), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		// The fixed loop lengths 1, 2, 4 and 8 sit on notes 71 to 74 and require value 127. Only
		// that press stroke is listed, with no value-0 entry for these notes.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 71, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 72, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 73, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 74, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_8);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 71, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 72, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 73, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 74, 127), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_8);

		// SHIFT
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 30), Synq_MidiActions.ACTION_SHIFT);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 30), Synq_MidiActions.ACTION_SHIFT);

		// MIXER
		put(new MidiStroke(-1, 1, MIDI_CC, 48), UMMidiActions.ACTION_MIXER_CROSSFADER);
		// crossfader end position, player 1
		put(new MidiStroke(1, 1, MIDI_NOTE_ON, 8), Synq_MidiActions.ACTION_CROSSFADER_END_POSITION);
		// crossfader end position, player 2
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 9), Synq_MidiActions.ACTION_CROSSFADER_END_POSITION);

		// Faderstart ON, player 1
		put(new MidiStroke(1, 1, MIDI_NOTE_ON, 1), Synq_MidiActions.ACTION_FADERSTART_ON);
		// Faderstart OFF, player 1
		put(new MidiStroke(1, 1, MIDI_NOTE_ON, 2), Synq_MidiActions.ACTION_FADERSTART_OFF);
		// Faderstart ON, player 2
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 3), Synq_MidiActions.ACTION_FADERSTART_ON);
		// Faderstart OFF, player 2
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 4), Synq_MidiActions.ACTION_FADERSTART_OFF);

		// player 1 volume
		put(new MidiStroke(1, 0, MIDI_CC, 16), UMMidiActions.ACTION_MIXER_VOLUME);
		// player 2 volume
		put(new MidiStroke(2, 2, MIDI_CC, 32), UMMidiActions.ACTION_MIXER_VOLUME);
		// channel 1 ==> Midi CC #16
		// channel 2 ==> Midi CC #32
		// master
		put(new MidiStroke(-1, 1, MIDI_CC, 49), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);

		// Mixer Show Levels (Master)
		put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 45), Synq_MidiActions.ACTION_MASTER_SHOW_LEVELS);

		// player 1 gain
		put(new MidiStroke(1, 0, MIDI_CC, 17), UMMidiActions.ACTION_MIXER_GAIN);
		// player 1 EQ
		put(new MidiStroke(1, 0, MIDI_CC, 18), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(1, 0, MIDI_CC, 19), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(1, 0, MIDI_CC, 20), UMMidiActions.ACTION_MIXER_EQ_LOW);
		// player 2 gain
		put(new MidiStroke(2, 2, MIDI_CC, 33), UMMidiActions.ACTION_MIXER_GAIN);
		// player 2 EQ
		put(new MidiStroke(2, 2, MIDI_CC, 34), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		// Player 2's controllers are player 1's numbers plus 16. EQ 18, 19 and 20 become 34, 35
		// and 36, the same offset that turns volume 16 into 32 and gain 17 into 33.
		put(new MidiStroke(2, 2, MIDI_CC, 35), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 2, MIDI_CC, 36), UMMidiActions.ACTION_MIXER_EQ_LOW);

		// player 1 EQ KILL
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 36, 127), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
		// Like the loop-length buttons, the kill switches on notes 36 to 38 require value 127, so
		// only the press stroke is mapped.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 37, 127), UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 38, 127), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
		// player 2 EQ KILL
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 36, 127), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 37, 127), UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 38, 127), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);

		// effects on/off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 16), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 18), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 15), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 19), UMMidiActions.ACTION_MIXER_EFFECTS_BRAKE_ONOFF);

		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 16), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 18), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 15), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 19), UMMidiActions.ACTION_MIXER_EFFECTS_BRAKE_ONOFF);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 13), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 13), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);

		// File-tree browsing uses CC 23 on channel 0 and CC 39 on channel 2, again 16 apart. Row
		// changes in the focused component use CC 22 and CC 38 below.
		put(new MidiStroke(1, 0, MIDI_CC, 23), Synq_MidiActions.ACTION_MIDI_FA_TREE);
		put(new MidiStroke(2, 2, MIDI_CC, 39), Synq_MidiActions.ACTION_MIDI_FA_TREE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 5), UMMidiActions.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 5), UMMidiActions.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP);
		// On a deck channel, note 1 moves focus. On channel 1 the same note is Faderstart ON for
		// player 1.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 1), UMMidiActions.ACTION_FOCUS_NEXT);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 1), UMMidiActions.ACTION_FOCUS_NEXT);
		put(new MidiStroke(1, 0, MIDI_CC, 22), UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
		put(new MidiStroke(2, 2, MIDI_CC, 38), UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);

		// pfl prelisting
		put(new MidiStroke(-1, 1, MIDI_CC, 52), UMMidiActions.ACTION_MIXER_PFL_MIX);

		// monitor
		put(new MidiStroke(-1, 1, MIDI_CC, 51), UMMidiActions.ACTION_MIXER_MONITOR);

		// Mixer AutoMix : Automix and Next
		put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 44), UMMidiActions.ACTION_MIXER_AUTODJ_AND_NEXT);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 33), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 33), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);

		// crossfader curve
		put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 5, 127), Synq_MidiActions.ACTION_MIXER_XFADE);
		// Together with note 5 above, notes 6 and 7 on channel 1 select the crossfader curve. They
		// use player -1, like the other mixer-wide controls, and require value 127.
		put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 6, 127), Synq_MidiActions.ACTION_MIXER_KFADE);
		put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 7, 127), Synq_MidiActions.ACTION_MIXER_TFADE);
	}

	/**
	 * Receives changes from the preferences singleton this map registered with in the constructor.
	 * Only the touchable_jogwheel key leads to a rebuild, and createDefaultMap then reads the new
	 * value through isTouchableJogwheel, so the touch strokes appear or disappear to match it.
	 */
	public void preferenceChange(PreferenceChangeEvent evt) {
		if (evt.getKey().equals("touchable_jogwheel")) {
			createDefaultMap();
		}
	}
}
