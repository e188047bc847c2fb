/*
 * Builds the default table that turns MIDI messages from a two-deck controller into application
 * actions. createDefaultMap replaces the inherited map with a fresh HashMap, then registers each
 * control through put, pairing a MidiStroke with an action constant. Per-deck controls are listed
 * twice, once with leading argument 1 and once with 2, and both entries name the same action.
 * Shared controls such as the crossfader, master volume and browse knob use the shorter
 * constructor without that leading argument.
 */
package com.solvato.midi.reloop;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

public class MidiInputMap_Reloop extends UMMidiInputMap_AC {

	public MidiInputMap_Reloop(String deviceUMID) {
		super(deviceUMID);
	}

	@Override
	protected void createDefaultMap() {

		// Assigning a new map drops any entries already held, so calling this again rebuilds the
		// table rather than adding to it.
		map = new HashMap<MidiStroke, MidiStroke>();

		// Pause
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x18), UMMidiActions.ACTION_SP_PAUSE);
		// Deck-2 numbers in these rows are the deck-1 number plus 0x3C, e.g. 0x18 + 0x3C = 0x54;
		// the same offset holds down through the loop rows, which helps when adding a matching
		// deck-2 control.
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x54), UMMidiActions.ACTION_SP_PAUSE);
		// Play
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x19), UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x55), UMMidiActions.ACTION_SP_PLAY);
		// CUE
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x17), UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x53), UMMidiActions.ACTION_SP_CUE);

		// Volume
		MidiStroke volumeDeck1Stroke = new MidiStroke(1, 0, MIDI_CC, 0x06);
		MidiStroke volumeDeck2Stroke = new MidiStroke(2, 0, MIDI_CC, 0x42);
		// Both strokes name the same action constant, so the deck can only be told apart by the
		// stroke itself.
		put(volumeDeck1Stroke, UMMidiActions.ACTION_MIXER_VOLUME);
		put(volumeDeck2Stroke, UMMidiActions.ACTION_MIXER_VOLUME);
		// Crossfader
		put(new MidiStroke(0, MIDI_CC, 0x12), UMMidiActions.ACTION_MIXER_CROSSFADER);
		// Monitor on/off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1a), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x56), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		// Switch Vinyl/CD
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1b), UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x57), UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);
		// Jogwheel
		put(new MidiStroke(1, 0, MIDI_CC, 0x0b), UMMidiActions.ACTION_SP_JOGWHEEL);
		// 0x0b also appears as a deck-1 note-on for the cutoff switch, and 0x47 as a deck-2
		// note-on for the flanger switch; these entries differ only in message type.
		put(new MidiStroke(2, 0, MIDI_CC, 0x47), UMMidiActions.ACTION_SP_JOGWHEEL);
		// Cue / Mix
		put(new MidiStroke(0, MIDI_CC, 0x10), UMMidiActions.ACTION_MIXER_PFL_MIX);
		// mastervolume
		put(new MidiStroke(0, MIDI_CC, 0x0f), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);
		// Gain
		MidiStroke gainDeck1Stroke = new MidiStroke(1, 0, MIDI_CC, 0x02);
		MidiStroke gainDeck2Stroke = new MidiStroke(2, 0, MIDI_CC, 0x3E);
		put(gainDeck1Stroke, UMMidiActions.ACTION_MIXER_GAIN);
		put(gainDeck2Stroke, UMMidiActions.ACTION_MIXER_GAIN);
		// High
		put(new MidiStroke(1, 0, MIDI_CC, 0x03), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 0, MIDI_CC, 0x3f), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		// HighKill
		MidiStroke highKillDeck1Stroke = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x14, 0x7f);
		// These note strokes take a fifth argument, 0x7f, which most strokes in this table leave
		// out; the mid and low kills and the effect switches use the same form.
		MidiStroke highKillDeck2Stroke = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x50, 0x7f);
		put(highKillDeck1Stroke, UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
		put(highKillDeck2Stroke, UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
		// Mid
		put(new MidiStroke(1, 0, MIDI_CC, 0x04), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 0, MIDI_CC, 0x40), UMMidiActions.ACTION_MIXER_EQ_MID);
		// MidKill
		MidiStroke midKillDeck1Stroke = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x15, 0x7f);
		MidiStroke midKillDeck2Stroke = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x51, 0x7f);
		put(midKillDeck1Stroke, UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
		put(midKillDeck2Stroke, UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
		// Low
		put(new MidiStroke(1, 0, MIDI_CC, 0x05), UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 0, MIDI_CC, 0x41), UMMidiActions.ACTION_MIXER_EQ_LOW);
		// LowKill
		MidiStroke lowKillDeck1Stroke = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x16, 0x7f);
		MidiStroke lowKillDeck2Stroke = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x52, 0x7f);
		put(lowKillDeck1Stroke, UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
		put(lowKillDeck2Stroke, UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
		// Load
		MidiStroke loadDeck1Stroke = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x13);
		MidiStroke loadDeck2Stroke = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x4f);
		put(loadDeck1Stroke, UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		put(loadDeck2Stroke, UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		// MiniCross
		put(new MidiStroke(0, MIDI_CC, 0x13), UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
		// MiniCross Click
		put(new MidiStroke(0, MIDI_NOTE_ON, 0x1e), UMMidiActions.ACTION_FOCUS_NEXT);

		// Pitch-Bend +
		MidiStroke deck1BendUpOnStroke = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x04);
		// Each bend button is registered for both note-on and note-off under the same action, so
		// the action is reached on press and again on release.
		MidiStroke deck1BendUpOffStroke = new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x04);
		// Pitch-Bend -
		MidiStroke deck1BendDownOnStroke = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x03);
		MidiStroke deck1BendDownOffStroke = new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x03);
		put(deck1BendUpOnStroke, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(deck1BendUpOffStroke, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(deck1BendDownOnStroke, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(deck1BendDownOffStroke, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

		// Pitch-Bend + 2
		MidiStroke deck2BendUpOnStroke = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x40);
		// Deck 2 uses note 0x40 for bend up and 0x3f for bend down, which are also its mid and
		// high EQ controller numbers; only the message type separates them.
		MidiStroke deck2BendUpOffStroke = new MidiStroke(2, 0, MIDI_NOTE_OFF, 0x40);
		// Pitch-Bend - 2
		MidiStroke deck2BendDownOnStroke = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x3f);
		MidiStroke deck2BendDownOffStroke = new MidiStroke(2, 0, MIDI_NOTE_OFF, 0x3f);
		put(deck2BendUpOnStroke, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(deck2BendUpOffStroke, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(deck2BendDownOnStroke, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(deck2BendDownOffStroke, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

		// Pitchfader Player 1
		MidiStroke pitchFaderDeck1Stroke = new MidiStroke(0, MIDI_PITCH_BEND);
		// Pitch-bend messages carry no note number, so the two faders differ only in their first
		// constructor argument, 0 versus 1, and the player is set afterwards through setPlayerID
		// rather than in the constructor.
		pitchFaderDeck1Stroke.setPlayerID(1);
		put(pitchFaderDeck1Stroke, UMMidiActions.ACTION_SP_PITCH_FADER);
		// Pitchfader Player 2
		MidiStroke pitchFaderDeck2Stroke = new MidiStroke(1, MIDI_PITCH_BEND);
		pitchFaderDeck2Stroke.setPlayerID(2);
		put(pitchFaderDeck2Stroke, UMMidiActions.ACTION_SP_PITCH_FADER);

		// Switch Pitch / Time
		MidiStroke switchPitchTimeDeck1Stroke = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x02);
		// 0x02 and 0x3E are also the gain controller numbers for decks 1 and 2; the switch uses
		// the note-on form.
		MidiStroke switchPitchTimeDeck2Stroke = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x3E);
		put(switchPitchTimeDeck1Stroke, UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		put(switchPitchTimeDeck2Stroke, UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		// Sync
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x01), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x3D), UMMidiActions.ACTION_SP_SYNC_BPM);
		// Loop In
		MidiStroke loopInDeck1Stroke = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0F);
		MidiStroke loopInDeck2Stroke = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x4B);
		put(loopInDeck1Stroke, UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(loopInDeck2Stroke, UMMidiActions.ACTION_SP_SET_LOOP_IN);
		// Loop Out
		MidiStroke loopOutDeck1Stroke = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x10);
		MidiStroke loopOutDeck2Stroke = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x4C);
		put(loopOutDeck1Stroke, UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(loopOutDeck2Stroke, UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		// Loop Activate
		MidiStroke loopActivateDeck1Stroke = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x11);
		MidiStroke loopActivateDeck2Stroke = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x4D);
		put(loopActivateDeck1Stroke, UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		put(loopActivateDeck2Stroke, UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		// Effekt On/Off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x06, 0x7f), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		// Deck-2 numbers for these switches are not deck 1 plus 0x3C, e.g. 0x06 pairs with 0x47,
		// so each must be read as listed here.
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x47, 0x7f), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0b, 0x7f), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x42, 0x7f), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x08, 0x7f), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x49, 0x7f), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
		// Effekt
		put(new MidiStroke(1, 0, MIDI_CC, 0x07), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
		// The effect amounts use MIDI_CC without the 0x7f argument; deck-1 0x08 is both the cutoff
		// controller here and, as a note-on, the resonance switch above.
		put(new MidiStroke(2, 0, MIDI_CC, 0x44), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(1, 0, MIDI_CC, 0x08), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(2, 0, MIDI_CC, 0x43), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(1, 0, MIDI_CC, 0x09), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
		put(new MidiStroke(2, 0, MIDI_CC, 0x46), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
	}
}
