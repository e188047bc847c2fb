/*
 * Builds the default lookup table that turns each incoming controller message into an application
 * action. createDefaultMap replaces the inherited map with a fresh HashMap and fills it through
 * put, one entry per MidiStroke key. Most deck controls appear twice, once with leading arguments
 * (1, 0) for deck 1 and once with (2, 2) for deck 2, while entries whose first argument is -1
 * serve the controller as a whole. Two preference flags read during the build decide whether the
 * crossfader and jogwheel entries exist, so changing them has effect only once the map is rebuilt.
 */
package com.solvato.midi.denon.mc6000;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.denon.Denon_MidiActions;
import com.solvato.preferences.midi.MidiPreferences;

import java.util.HashMap;

public class MidiInputMap_Denon_DNMC6000 extends UMMidiInputMap_AC {

	public MidiInputMap_Denon_DNMC6000(String deviceUMID) {
		super(deviceUMID);
	}

	@Override
	protected void createDefaultMap() {
		// A new HashMap is created on every call, so entries from an earlier build are dropped
		// rather than merged with the ones added below.
		map = new HashMap<>();

		// Transport
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x43), UMMidiActions.ACTION_SP_PLAY);
		// Deck 2 reuses the deck 1 note number 0x43 and differs only in the first two arguments,
		// the pattern most deck pairs below follow.
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x43), UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x42), UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x42), UMMidiActions.ACTION_SP_CUE);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x06), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x06), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x6B), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x6B), UMMidiActions.ACTION_SP_SYNC_BPM);

		// Loop functions
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1D), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x1D), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x37), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x37), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x39), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x39), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x6A), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x69), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x6A), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x69), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);

		// Pitch faders
		MidiStroke ms = new MidiStroke(0, MIDI_PITCH_BEND);
		// Pitch bend carries no note number, so the stroke is built with the two-argument form and
		// the player is attached afterwards through setPlayerID.
		ms.setPlayerID(1);
		put(ms, UMMidiActions.ACTION_SP_PITCH_FADER);
		// Deck 2's fader uses 2 where deck 1 uses 0, matching the second argument of the other
		// deck 2 strokes.
		ms = new MidiStroke(2, MIDI_PITCH_BEND);
		ms.setPlayerID(2);
		put(ms, UMMidiActions.ACTION_SP_PITCH_FADER);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0C), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		// Note-off is mapped to the same action as note-on, so the action is reached both when the
		// button goes down and when it is released; the same pairing recurs for pitch bend down,
		// search, shift, load, navigation, recording and playlist move.
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x0C), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x0C), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 0x0C), UMMidiActions.ACTION_SP_PITCH_BEND_UP);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0D), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x0D), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x0D), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 0x0D), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

		//
		// Denon Soundplayer Functions
		//
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x17), Denon_MidiActions.ACTION_SP_CUEPOINT_1);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x18), Denon_MidiActions.ACTION_SP_CUEPOINT_2);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x19), Denon_MidiActions.ACTION_SP_CUEPOINT_3);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x20), Denon_MidiActions.ACTION_SP_CUEPOINT_4);

		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x17), Denon_MidiActions.ACTION_SP_CUEPOINT_1);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x18), Denon_MidiActions.ACTION_SP_CUEPOINT_2);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x19), Denon_MidiActions.ACTION_SP_CUEPOINT_3);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x20), Denon_MidiActions.ACTION_SP_CUEPOINT_4);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1A), Denon_MidiActions.ACTION_SWITCH_CUE_SAMPLER);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x1A), Denon_MidiActions.ACTION_SWITCH_CUE_SAMPLER);

		//
		// Shift buttons
		//
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x60), Denon_MidiActions.ACTION_SP_SHIFT);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x60), Denon_MidiActions.ACTION_SP_SHIFT);
		// Unlike most deck pairs, the two shift buttons use different note numbers, 0x60 for deck
		// 1 and 0x61 for deck 2.
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x61), Denon_MidiActions.ACTION_SP_SHIFT);
		put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 0x61), Denon_MidiActions.ACTION_SP_SHIFT);

		//
		// Sampleplayer
		//
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x21, 0x40), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
		// The fifth argument adds a data value, 0x40 with note-on and 0x00 with note-off, and
		// press and release go to separate ON and OFF actions instead of sharing one.
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x21, 0x00), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x22, 0x40), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x22, 0x00), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x23, 0x40), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x23, 0x00), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x24, 0x40), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x24, 0x00), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF);

		// Deck 2's pads drive sample slots 9 to 12, so the same note numbers 0x21 to 0x24 reach a
		// different slot range depending on the deck.
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x21, 0x40), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON);
		put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 0x21, 0x00), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x22, 0x40), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON);
		put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 0x22, 0x00), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x23, 0x40), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON);
		put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 0x23, 0x00), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x24, 0x40), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON);
		put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 0x24, 0x00), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF);

		// Knobs
		put(new MidiStroke(1, 0, MIDI_CC, 0x5D), UMMidiActions.ACTION_SAMPLEPLAYER_VOLUME);
		put(new MidiStroke(1, 0, MIDI_CC, 0x5E), UMMidiActions.ACTION_PL_PREVIEWPLAYER_VOLUME);

		// Effects deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 0x55), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(1, 0, MIDI_CC, 0x56), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(1, 0, MIDI_CC, 0x57), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x15), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x12), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x13), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

		// Effects deck 2
		put(new MidiStroke(2, 0, MIDI_CC, 0x59), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(2, 0, MIDI_CC, 0x5A), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(2, 0, MIDI_CC, 0x5B), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);

		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x55), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x52), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x53), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

		// Mixer
		put(new MidiStroke(1, 0, MIDI_CC, 0x07), UMMidiActions.ACTION_MIXER_GAIN);
		put(new MidiStroke(1, 0, MIDI_CC, 0x08), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(1, 0, MIDI_CC, 0x09), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(1, 0, MIDI_CC, 0x0A), UMMidiActions.ACTION_MIXER_EQ_LOW);

		put(new MidiStroke(2, 0, MIDI_CC, 0x0C), UMMidiActions.ACTION_MIXER_GAIN);
		put(new MidiStroke(2, 0, MIDI_CC, 0x0D), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 0, MIDI_CC, 0x0E), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 0, MIDI_CC, 0x0F), UMMidiActions.ACTION_MIXER_EQ_LOW);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x02), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x05), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);

		put(new MidiStroke(1, 0, MIDI_CC, 0x0B), UMMidiActions.ACTION_MIXER_VOLUME);
		put(new MidiStroke(2, 0, MIDI_CC, 0x10), UMMidiActions.ACTION_MIXER_VOLUME);

		// When the crossfader preference is set, both the audio and the video crossfader entries
		// are left out, so controllers 0x16 and 0x17 stay unmapped.
		if (!MidiPreferences.getInstance().isDisableCrossfader()) {
			put(new MidiStroke(-1, 0, MIDI_CC, 0x16), UMMidiActions.ACTION_MIXER_CROSSFADER);
			put(new MidiStroke(-1, 0, MIDI_CC, 0x17), UMMidiActions.ACTION_VIDEO_CROSSFADER);
		}

		// This is the main volume on the controller
		put(new MidiStroke(-1, 0, MIDI_CC, 0x19), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);

		// Search
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x11), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x11), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x11), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 0x11), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x10), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x10), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x10), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 0x10), UMMidiActions.ACTION_SP_SEARCH_FORWARD);

		// Jogwheels
		if (!MidiPreferences.getInstance().isDisableJogwheels()) {
			put(new MidiStroke(1, 0, MIDI_CC, 0x51), UMMidiActions.ACTION_SP_JOGWHEEL);
			put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x51), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
			put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x51), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);

			put(new MidiStroke(2, 2, MIDI_CC, 0x51), UMMidiActions.ACTION_SP_JOGWHEEL);
			put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x51), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
			put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 0x51), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		}

		// Navigation
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 0x30), UMMidiActions.ACTION_FOCUS_PREVIOUS);
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 0x29), UMMidiActions.ACTION_FOCUS_NEXT);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 0x30), UMMidiActions.ACTION_FOCUS_PREVIOUS);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 0x29), UMMidiActions.ACTION_FOCUS_NEXT);

		// Load selected track
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x62), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		// Load uses note 0x62 on deck 1 and 0x63 on deck 2, another pair with distinct note
		// numbers.
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x63), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);

		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x62), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(2, 2, MIDI_NOTE_OFF, 0x63), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);

		// The main jogwheel change row in focused table
		put(new MidiStroke(-1, 0, MIDI_CC, 0x54), UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 0x28), Denon_MidiActions.ACTION_KNOB);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 0x64), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);

		// Recording start/stop receives both the press and the release of note 0x65.
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 0x65), Denon_MidiActions.ACTION_MASTER_START_STOP_RECORDING);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 0x65), Denon_MidiActions.ACTION_MASTER_START_STOP_RECORDING);

		// MIXER AUTO FADE
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 0x1C), UMMidiActions.ACTION_MIXER_AUTODJ);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 0x1F), UMMidiActions.ACTION_MIXER_NEXT);

		// The loop range buttons use notes 0x56 and 0x57 on both decks, the same numbers deck 1's
		// effect knobs use as controllers, differing only in message type.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x56), UMMidiActions.ACTION_SP_LOAD_OR_SAVE_LOOPRANGE_1);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x57), UMMidiActions.ACTION_SP_LOAD_OR_SAVE_LOOPRANGE_2);

		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x56), UMMidiActions.ACTION_SP_LOAD_OR_SAVE_LOOPRANGE_1);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x57), UMMidiActions.ACTION_SP_LOAD_OR_SAVE_LOOPRANGE_2);

		// Moving the selected playlist files is triggered on both the press and the release of
		// note 0x4c.
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 0x4c), UMMidiActions.ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 0x4c), UMMidiActions.ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST);
	}
}
