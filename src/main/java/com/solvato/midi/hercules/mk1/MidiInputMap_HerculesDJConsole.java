package com.solvato.midi.hercules.mk1;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

/**
 * Description : Hercules DJ Console MIDI Map
 */
public class MidiInputMap_HerculesDJConsole extends UMMidiInputMap_AC {
	public MidiInputMap_HerculesDJConsole(String deviceUMID) {
		super(deviceUMID);
	}

	/** Este metodo es el encargado de crear el Map por defecto. **/
	@Override
	protected void createDefaultMap() {
		// The map is rebuilt from scratch, so any entry not put below is dropped; the keys fall
		// into two groups, one per deck, and each group uses its own range of controller numbers.
		map = new HashMap<>();

		// Play
		put(new MidiStroke(1, 0, MIDI_CC, 8),
				UMMidiActions.ACTION_SP_PLAY);
		// Deck 2 reuses the deck 1 action with a different controller number, so it is the
		// stroke's first argument that tells the two decks apart.
		put(new MidiStroke(2, 0, MIDI_CC, 2),
				UMMidiActions.ACTION_SP_PLAY);
		// Cue
		put(new MidiStroke(1, 0, MIDI_CC, 9),
				UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 0, MIDI_CC, 3),
				UMMidiActions.ACTION_SP_CUE);

		// Pitch fader
		put(new MidiStroke(1, 0, MIDI_CC, 41),
				UMMidiActions.ACTION_SP_PITCH_FADER);
		// Controllers 41 and 42 are split between the decks, and the volume knobs use 43 and 44,
		// so a swapped pitch and volume setting only changes which action these numbers reach.
		put(new MidiStroke(2, 0, MIDI_CC, 42),
				UMMidiActions.ACTION_SP_PITCH_FADER);
		// Pitch bend
		put(new MidiStroke(1, 0, MIDI_CC, 19),
				UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(2, 0, MIDI_CC, 23),
				UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(1, 0, MIDI_CC, 20),
				UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(new MidiStroke(2, 0, MIDI_CC, 24),
				UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

		// Volume
		put(new MidiStroke(1, 0, MIDI_CC, 43),
				UMMidiActions.ACTION_HERCULES_VOLUME_KNOB);
		put(new MidiStroke(2, 0, MIDI_CC, 44),
				UMMidiActions.ACTION_HERCULES_VOLUME_KNOB);

		// Deck 1: search forward, opening the tree on folders
		put(new MidiStroke(1, 0, MIDI_CC, 12),
				UMMidiActions.ACTION_SPECIAL_SEARCH_FORWARD_AND_OPEN_TREE);
		// Deck 2: search forward, adding the file to the playlist
		put(new MidiStroke(2, 0, MIDI_CC, 6),
				UMMidiActions.ACTION_SPECIAL_SEARCH_FORWARD_AND_ADD_FILE_TO_PLAYLIST);
		// Deck 1: search backward, closing the tree on folders
		put(new MidiStroke(1, 0, MIDI_CC, 11),
				UMMidiActions.ACTION_SPECIAL_SEARCH_BACKWARD_AND_CLOSE_TREE);
		// Deck 2: search backward, adding the file to the playlist

		put(new MidiStroke(2, 0, MIDI_CC, 5),
				UMMidiActions.ACTION_SPECIAL_SEARCH_BACKWARD_AND_ADD_FILE_TO_PLAYLIST);
		// PL loads
		put(new MidiStroke(1, 0, MIDI_CC, 27, 0),
				UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		// Controllers 27 (deck 1) and 28 (deck 2) load the selected file, and only when the value is 0;
		// all other entries leave the value unset.
		put(new MidiStroke(2, 0, MIDI_CC, 28, 0),
				UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);

		// Mixer EQ
		put(new MidiStroke(1, 0, MIDI_CC, 37),
				UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 0, MIDI_CC, 34),
				UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(1, 0, MIDI_CC, 38),
				UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 0, MIDI_CC, 35),
				UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(1, 0, MIDI_CC, 39),
				UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 0, MIDI_CC, 36),
				UMMidiActions.ACTION_MIXER_EQ_HIGH);

		// CrossFader
		put(new MidiStroke(0, MIDI_CC, 40), UMMidiActions.ACTION_MIXER_CROSSFADER);

		// Headphones
		put(new MidiStroke(1, 0, MIDI_CC, 21),
				UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 0, MIDI_CC, 25),
				UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		// Jog
		put(new MidiStroke(1, 0, MIDI_CC, 45),
				UMMidiActions.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 0, MIDI_CC, 46),
				UMMidiActions.ACTION_SP_JOGWHEEL);

		// EQ kills deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 13),
				UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
		put(new MidiStroke(1, 0, MIDI_CC, 14),
				UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
		put(new MidiStroke(1, 0, MIDI_CC, 15),
				UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
		// EQ kills deck 2
		put(new MidiStroke(2, 0, MIDI_CC, 16),
				UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
		put(new MidiStroke(2, 0, MIDI_CC, 17),
				UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
		put(new MidiStroke(2, 0, MIDI_CC, 18),
				UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);

		// CONSOLE MODE SWITCH
		put(new MidiStroke(1, 0, MIDI_CC, 4),
				UMMidiActions.ACTION_MIDI_CHANGE_CONSOLE_MODE);
		// TOOL SWITCH
		put(new MidiStroke(2, 0, MIDI_CC, 10),
				UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);

		// 3 BUTTONS mode
		put(new MidiStroke(1, 0, MIDI_CC, 7),
				UMMidiActions.ACTION_MIDI_CHANGE_THREE_BUTTONS_MODE);
		// Deck 2 uses controller 1 here while deck 1 uses 7, so a controller number can never
		// identify an action by itself.
		put(new MidiStroke(2, 0, MIDI_CC, 1),
				UMMidiActions.ACTION_MIDI_CHANGE_THREE_BUTTONS_MODE);

		// Switch pitch / time
		put(new MidiStroke(1, 0, MIDI_CC, 22),
				UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		put(new MidiStroke(2, 0, MIDI_CC, 26),
				UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
	}
}
