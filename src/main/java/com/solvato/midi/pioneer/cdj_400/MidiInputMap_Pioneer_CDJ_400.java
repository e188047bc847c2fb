/*
 * Builds the default table that turns incoming CDJ-400 MIDI messages into application actions.
 * createDefaultMap replaces the inherited map with a new HashMap and fills it through put. Most
 * controls are entered twice: the stroke starting 1, 0 usually gets a device-specific
 * Pioneer_CDJ_400_MidiActions constant, and the stroke starting 2, 1 usually gets the generic
 * UMMidiActions constant. Strokes starting -1 are entered once only. Strokes built with a fifth
 * argument pin a particular value, so the same control can lead to different actions depending on
 * the value it sends.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

/**
 * Keys are MidiStroke instances and values are action constants; the umid given to the constructor
 * goes to the superclass unchanged.
 */
public class MidiInputMap_Pioneer_CDJ_400 extends UMMidiInputMap_AC {

	public MidiInputMap_Pioneer_CDJ_400(String umid) {
		super(umid);
	}

	@Override
	protected void createDefaultMap() {
		// A new map is created here rather than the old one being cleared, so calling this again
		// drops every entry added before, including any added after the first call.
		map = new HashMap<>();

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0), Pioneer_CDJ_400_MidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0), UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 1), Pioneer_CDJ_400_MidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 1), UMMidiActions.ACTION_SP_CUE);

		// CC 29 has a plain entry and, below it, an entry pinned to value 64, the midpoint of the
		// 0 to 127 MIDI range, so that value can carry the reset action next to the general fader
		// mapping.
		put(new MidiStroke(1, 0, MIDI_CC, 29), Pioneer_CDJ_400_MidiActions.ACTION_SP_PITCH_FADER);
		put(new MidiStroke(2, 1, MIDI_CC, 29), UMMidiActions.ACTION_SP_PITCH_FADER);
		put(new MidiStroke(1, 0, MIDI_CC, 29, 64), Pioneer_CDJ_400_MidiActions.ACTION_SP_PITCH_RESET);
		put(new MidiStroke(2, 1, MIDI_CC, 29, 64), UMMidiActions.ACTION_SP_PITCH_RESET);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 17), Pioneer_CDJ_400_MidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 17), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 3), Pioneer_CDJ_400_MidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 3), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 2), Pioneer_CDJ_400_MidiActions.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 2), UMMidiActions.ACTION_SP_SEARCH_FORWARD);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 4), Pioneer_CDJ_400_MidiActions.ACTION_SP_TRACK_FORWARD);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 4), Pioneer_CDJ_400_MidiActions.ACTION_SP_TRACK_FORWARD);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 5), Pioneer_CDJ_400_MidiActions.ACTION_SP_TRACK_BACKWARD);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 5), UMMidiActions.ACTION_SP_TRACK_BACKWARD);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 6), Pioneer_CDJ_400_MidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 6), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 7), Pioneer_CDJ_400_MidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 7), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 8), Pioneer_CDJ_400_MidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 8), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 22), Pioneer_CDJ_400_MidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 22), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 23), Pioneer_CDJ_400_MidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 23), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);

		put(new MidiStroke(1, 0, MIDI_CC, 16), Pioneer_CDJ_400_MidiActions.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 1, MIDI_CC, 16), UMMidiActions.ACTION_SP_JOGWHEEL);
		// Note 32 is split by value: 127 maps to touch on and 0 maps to touch off, so one note
		// number covers both touching and releasing the wheel.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 32, 127), Pioneer_CDJ_400_MidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 32, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 32,   0), Pioneer_CDJ_400_MidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 32,   0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		put(new MidiStroke(1, 0, MIDI_CC, 48), Pioneer_CDJ_400_MidiActions.ACTION_SP_JOGWHEEL_PITCHBEND);
		put(new MidiStroke(2, 1, MIDI_CC, 48), UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND);

		// These two controls use the generic UMMidiActions constant for both the 1, 0 and the 2, 1
		// strokes, unlike most pairs above.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 18), UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 18), UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 16), UMMidiActions.ACTION_SP_TOGGLE_PITCHRANGE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 16), UMMidiActions.ACTION_SP_TOGGLE_PITCHRANGE);


		// From here on each stroke uses -1 as its first argument and has no second per-player
		// copy. The entries cover player switching, list navigation, loading and focus, and the
		// mixer buttons on notes 34 to 37.
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 33), Pioneer_CDJ_400_MidiActions.ACTION_SP_SWITCH_TO_OTHER_PLAYER);

		put(new MidiStroke(-1, 0, MIDI_CC, 79), Pioneer_CDJ_400_MidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 51), Pioneer_CDJ_400_MidiActions.ACTION_SP_LOAD_SELECTED_FILE);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 50), UMMidiActions.ACTION_FOCUS_NEXT);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 37), Pioneer_CDJ_400_MidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 36), Pioneer_CDJ_400_MidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 35), Pioneer_CDJ_400_MidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 34), Pioneer_CDJ_400_MidiActions.ACTION_MIXER_SWITCH_EFFECTS_EQ_MODE);
	}

}
