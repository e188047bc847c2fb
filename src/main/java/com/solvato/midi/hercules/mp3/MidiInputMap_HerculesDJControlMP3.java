/*
 * Builds the default table that turns incoming control-change strokes into application actions: a
 * pair of bindings for each deck control, plus a few shared controls. The constructor only
 * forwards the device id, and createDefaultMap does the rest through the inherited put. The
 * swap-pitch/volume preference is read while the table is built. It decides which actions the
 * fader and incremental pairs trigger.
 */
package com.solvato.midi.hercules.mp3;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;

import java.util.HashMap;

public class MidiInputMap_HerculesDJControlMP3 extends UMMidiInputMap_AC {

	public MidiInputMap_HerculesDJControlMP3(String deviceId) {
		super(deviceId);
	}

	@Override
	protected void createDefaultMap() {
		// A fresh map discards any earlier entries, so each call rebuilds the table from scratch.
		map = new HashMap<>();

		/*
		 * Player controls
		 */
		// Play deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 8), UMMidiActions.ACTION_SP_PLAY);
		// A stroke with first argument 1 is the deck-1 control and 2 its deck-2 counterpart. The
		// CC numbers follow no fixed offset (play is 8 versus 2, cue 9 versus 3), so each pair
		// must be looked up, not derived.
		put(new MidiStroke(2, 0, MIDI_CC, 2), UMMidiActions.ACTION_SP_PLAY);

		// Cue deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 9), UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 0, MIDI_CC, 3), UMMidiActions.ACTION_SP_CUE);

		// Held in locals because either branch below binds these same two strokes.
		final MidiStroke faderDeck1 = new MidiStroke(1, 0, MIDI_CC, 50);
		final MidiStroke faderDeck2 = new MidiStroke(2, 0, MIDI_CC, 51);

		// Pitch deck 1
		if (MidiPreferences_HerculesConsole.getInstance().isSwapPitchVolume() == true) {
			// With the preference on, the faders (CC 50/51) drive volume and the incremental
			// controls below drive pitch. With it off, the roles are reversed.
			put(faderDeck1, UMMidiActions.ACTION_MIXER_VOLUME);
			put(faderDeck2, UMMidiActions.ACTION_MIXER_VOLUME);
		} else {
			put(faderDeck1, UMMidiActions.ACTION_SP_PITCH_FADER);
			put(faderDeck2, UMMidiActions.ACTION_SP_PITCH_FADER);
		}
		// Throttle up deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 19), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(2, 0, MIDI_CC, 23), UMMidiActions.ACTION_SP_PITCH_BEND_UP);

		// Throttle down deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 20), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(new MidiStroke(2, 0, MIDI_CC, 24), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

		// Throttle up/down deck pitch/volume
		final MidiStroke incrementalDeck1 = new MidiStroke(1, 0, MIDI_CC, 52);
		final MidiStroke incrementalDeck2 = new MidiStroke(2, 0, MIDI_CC, 53);
		// Read a second time so both pairs swap together. A later change to the preference takes
		// effect only when this method runs again.
		if (MidiPreferences_HerculesConsole.getInstance().isSwapPitchVolume() == true) {
			put(incrementalDeck1, UMMidiActions.ACTION_SP_PITCH_INCREMENTAL);
			put(incrementalDeck2, UMMidiActions.ACTION_SP_PITCH_INCREMENTAL);
		} else {
			put(incrementalDeck1, UMMidiActions.ACTION_MIXER_VOLUME_INCREMENTAL);
			put(incrementalDeck2, UMMidiActions.ACTION_MIXER_VOLUME_INCREMENTAL);
		}

		// Deck 1 seek forward
		put(new MidiStroke(1, 0, MIDI_CC, 12), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		// Deck 2 uses CC 6 forward and 5 backward, against 12 and 11 on deck 1.
		put(new MidiStroke(2, 0, MIDI_CC, 6), UMMidiActions.ACTION_SP_SEARCH_FORWARD);

		// Deck 1L=11 R=12 //seek backward
		put(new MidiStroke(1, 0, MIDI_CC, 11), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(new MidiStroke(2, 0, MIDI_CC, 5), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);

		// Load song in selected File to the deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 27), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(2, 0, MIDI_CC, 28), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);

		/*
		 * Mixer Controls
		 */

		// Channel 1 EQ's
		put(new MidiStroke(1, 0, MIDI_CC, 48), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		// Deck 2 runs high/mid/low on CC 45/44/43 against 48/47/46 for deck 1.
		put(new MidiStroke(2, 0, MIDI_CC, 45), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(1, 0, MIDI_CC, 47), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 0, MIDI_CC, 44), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(1, 0, MIDI_CC, 46), UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 0, MIDI_CC, 43), UMMidiActions.ACTION_MIXER_EQ_LOW);

		// CrossFader
		put(new MidiStroke(0, MIDI_CC, 49), UMMidiActions.ACTION_MIXER_CROSSFADER);

		// Deck 1 monitor switch
		put(new MidiStroke(1, 0, MIDI_CC, 21), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 0, MIDI_CC, 25), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);

		// Jogwheels
		put(new MidiStroke(1, 0, MIDI_CC, 54), UMMidiActions.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 0, MIDI_CC, 55), UMMidiActions.ACTION_SP_JOGWHEEL);

		// Channel 1 EQ Kill switches
		put(new MidiStroke(1, 0, MIDI_CC, 13), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
		// Kill switches are contiguous: deck 1 uses CC 13–15 and deck 2 uses 16–18, each in high,
		// mid, low order.
		put(new MidiStroke(1, 0, MIDI_CC, 14), UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
		put(new MidiStroke(1, 0, MIDI_CC, 15), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
		put(new MidiStroke(2, 0, MIDI_CC, 16), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
		put(new MidiStroke(2, 0, MIDI_CC, 17), UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
		put(new MidiStroke(2, 0, MIDI_CC, 18), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);

		// Separation
		put(new MidiStroke(1, 0, MIDI_CC, 7), UMMidiActions.ACTION_MIDI_CHANGE_THREE_BUTTONS_MODE);
		// Both decks' separation buttons trigger the same three-buttons mode change.
		put(new MidiStroke(2, 0, MIDI_CC, 1), UMMidiActions.ACTION_MIDI_CHANGE_THREE_BUTTONS_MODE);

		// Sampler (Deck 3)
		put(new MidiStroke(0, MIDI_CC, 10), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);

		// TransformMode
		put(new MidiStroke(0, MIDI_CC, 4), UMMidiActions.ACTION_MIDI_CHANGE_CONSOLE_MODE);

		// Pitch/Time switch deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 22), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		// Pitch/time switches use CC 22 for deck 1 and 26 for deck 2.
		put(new MidiStroke(2, 0, MIDI_CC, 26), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);

	}

}
