/*
 * Builds the default table that links each incoming MIDI stroke from a two-deck controller to an
 * action constant from the shared or device-specific action sets. The constructor only passes the
 * map name up, and createDefaultMap creates the map field and fills it through put. Most controls
 * appear twice, as 1 on channel 0 and 2 on channel 1, so the decks share note and controller
 * numbers and differ only by channel. Many buttons bind note-on and note-off to one action, so
 * that action runs on both press and release.
 */
package com.solvato.midi.denon.sc2000;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.denon.Denon_MidiActions;

import java.util.HashMap;

/**
 * Default Midi Keymap für Denon Controller - DN-SC2000
 */
public class MidiInputMap_Denon_DNSC2000 extends UMMidiInputMap_AC {

	public MidiInputMap_Denon_DNSC2000(String mapName) {
		super(mapName);
	}

	/**
	 * Every default binding is fixed in this method, so changing one control usually means editing
	 * its entry for both decks.
	 */
	@Override
	protected void createDefaultMap() {
		// A new HashMap is assigned rather than cleared, so entries from any earlier map are
		// dropped before the defaults go in.
		map = new HashMap<>();

		// PLAY, CUE, PITCH/TIME, SYNC
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 67), UMMidiActions.ACTION_SP_PLAY);
		// Deck two's twin of the line above uses first argument 2 and channel 1 instead of 1 and
		// 0. The pitch-fader entries below set the same pairing explicitly through setPlayerID.
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 67), UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 66), UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 66), UMMidiActions.ACTION_SP_CUE);
		// Note 6 switches between pitch and time mode. Only note-on is bound, so releasing the
		// button triggers nothing.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 6),  UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 6),  UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 107), UMMidiActions.ACTION_SP_SYNC_BPM);   // 107
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 107), UMMidiActions.ACTION_SP_SYNC_BPM);   // 107

		// LOOP
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 29),  UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		// Loop notes are 29 to activate, 55 for the in point and 57 for the out point, each bound
		// on both channels with note-on only.
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 29),  UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 55),  UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 55),  UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 57),  UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 57),  UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		// Notes 106 and 105 step the loop range up and down on each deck.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 106), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE); 
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 105), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE); 
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 106), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE); 
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 105), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE); 

		// PITCH FADER 
		MidiStroke st = new MidiStroke(0, MIDI_PITCH_BEND);
		// Pitch bend carries no note number, so the stroke is built from channel and type alone
		// and the player number is set afterwards, with channel 0 going to player 1.
		st.setPlayerID(1);
		put(st, UMMidiActions.ACTION_SP_PITCH_FADER);
		MidiStroke st2 = new MidiStroke(1, MIDI_PITCH_BEND);
		// Channel 1 pitch bend drives player 2's fader through the same action, which keeps the
		// channel-to-player pairing used throughout.
		st2.setPlayerID(2);
		put(st2, UMMidiActions.ACTION_SP_PITCH_FADER);

		// MANUAL PITCH UP / DOWN
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 12),  UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		// Note-off maps to the same action as note-on, so the pitch-bend-up action is called on
		// both press and release of note 12.
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 12),  UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 12),  UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 12),  UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		// Note 13 bends pitch down and is likewise bound for press and release on each deck.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 13), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN); 
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 13), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN); 
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 13), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN); 
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 13), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN); 

		// CUEPOINTS
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 23),  Denon_MidiActions.ACTION_SP_CUEPOINT_1);
		// Hot cues 1 to 3 use consecutive notes 23 to 25, but cue 4 jumps to note 32. A change to
		// one deck's numbers must be mirrored in the channel 1 block below.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 24),  Denon_MidiActions.ACTION_SP_CUEPOINT_2);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 25),  Denon_MidiActions.ACTION_SP_CUEPOINT_3);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 32),  Denon_MidiActions.ACTION_SP_CUEPOINT_4);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 23),  Denon_MidiActions.ACTION_SP_CUEPOINT_1);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 24),  Denon_MidiActions.ACTION_SP_CUEPOINT_2);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 25),  Denon_MidiActions.ACTION_SP_CUEPOINT_3);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 32),  Denon_MidiActions.ACTION_SP_CUEPOINT_4);

		// Note 26 on either channel maps to the device-specific cue/sampler switch action.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 26),  Denon_MidiActions.ACTION_SWITCH_CUE_SAMPLER);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 26),  Denon_MidiActions.ACTION_SWITCH_CUE_SAMPLER);

		// SHIFT
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 96),  Denon_MidiActions.ACTION_SP_SHIFT);
		// Shift is bound for release as well as press, so the shift action also runs when the
		// button comes up.
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 96),  Denon_MidiActions.ACTION_SP_SHIFT);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 96),  Denon_MidiActions.ACTION_SP_SHIFT);
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 96),  Denon_MidiActions.ACTION_SP_SHIFT);

		// SAMPLEPLAYER
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 33, 64),  UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
		// Sample slots use the five-argument form with a fixed last value, 64 for note-on and 0
		// for note-off. Press and release go to separate ON and OFF actions rather than one shared
		// action.
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF,33, 0),  UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON,34, 64),  UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF,34, 0),  UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON,35, 64),  UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF,35, 0),  UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON,36, 64),  UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF,36, 0),  UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF);

		// Slots 5 to 8 reuse notes 33 to 36 with first argument 1 but channel 1. So slot 5 is note
		// 33 on channel 1, while slot 1 is note 33 on channel 0. This block breaks the 2-with-1
		// pairing used elsewhere.
		put(new MidiStroke(1, 1, MIDI_NOTE_ON, 33, 64),  UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON);
		put(new MidiStroke(1, 1, MIDI_NOTE_OFF,33, 0),  UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF);
		put(new MidiStroke(1, 1, MIDI_NOTE_ON,34, 64),  UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON);
		put(new MidiStroke(1, 1, MIDI_NOTE_OFF,34, 0),  UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF);
		put(new MidiStroke(1, 1, MIDI_NOTE_ON,35, 64),  UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON);
		put(new MidiStroke(1, 1, MIDI_NOTE_OFF,35, 0),  UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF);
		put(new MidiStroke(1, 1, MIDI_NOTE_ON,36, 64),  UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON);
		put(new MidiStroke(1, 1, MIDI_NOTE_OFF,36, 0),  UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF);

		// EFFECTS
		put(new MidiStroke(1, 0, MIDI_CC, 86),  UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER); 
		// Controllers 86 to 88 drive the flanger, cutoff and resonance knobs. Notes 18 to 20, in
		// the same order, trigger their resets.
		put(new MidiStroke(1, 0, MIDI_CC, 87),  UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(1, 0, MIDI_CC, 88),  UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 18),  UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_RESET); 
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 19),  UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_RESET);   
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 20),  UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_RESET);
		// Deck two's effect knobs and reset notes repeat the same numbers on channel 1.
		put(new MidiStroke(2, 1, MIDI_CC, 86),  UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(2, 1, MIDI_CC, 87),  UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(2, 1, MIDI_CC, 88),  UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 18),  UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_RESET);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 19),  UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_RESET);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 20),  UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_RESET);

		// EQ - GAIN
		put(new MidiStroke(1, 0, MIDI_CC, 89),  UMMidiActions.ACTION_MIXER_GAIN); 
		// Controller 89 is gain and 90 to 92 are high, mid and low EQ. Reset notes 82 to 84 cover
		// only the three EQ bands, so gain has no reset binding.
		put(new MidiStroke(1, 0, MIDI_CC, 90),  UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(1, 0, MIDI_CC, 91),  UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(1, 0, MIDI_CC, 92),  UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 82),  UMMidiActions.ACTION_MIXER_EQ_HIGH_RESET); 
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 83),  UMMidiActions.ACTION_MIXER_EQ_MID_RESET);   
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 84),  UMMidiActions.ACTION_MIXER_EQ_LOW_RESET);
		put(new MidiStroke(2, 1, MIDI_CC, 89),  UMMidiActions.ACTION_MIXER_GAIN);
		put(new MidiStroke(2, 1, MIDI_CC, 90),  UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 1, MIDI_CC, 91),  UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 1, MIDI_CC, 92),  UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 82),  UMMidiActions.ACTION_MIXER_EQ_HIGH_RESET); 
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 83),  UMMidiActions.ACTION_MIXER_EQ_MID_RESET);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 84),  UMMidiActions.ACTION_MIXER_EQ_LOW_RESET);

		// SEARCH BACK / FORWARD
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 17),  UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		// Search backward uses note 17 and forward uses note 16. Both are bound for press and
		// release, so the search action is called again when the button is let go.
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 17),  UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 17), UMMidiActions.ACTION_SP_SEARCH_BACKWARD); 
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 17), UMMidiActions.ACTION_SP_SEARCH_BACKWARD); 
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 16),  UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 16),  UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 16), UMMidiActions.ACTION_SP_SEARCH_FORWARD); 
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 16), UMMidiActions.ACTION_SP_SEARCH_FORWARD); 

		// JOGWHEEL
		put(new MidiStroke(1, 0, MIDI_CC, 81),  UMMidiActions.ACTION_SP_JOGWHEEL);
		// Number 81 appears three ways: as a controller for wheel rotation, and as note-on and
		// note-off for touch, each mapped to its own action.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 81),  UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON); 
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 81), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		put(new MidiStroke(2, 1, MIDI_CC, 81), UMMidiActions.ACTION_SP_JOGWHEEL); 
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 81), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON); 
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 81), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);

		// BROWSE
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 48),  UMMidiActions.ACTION_FOCUS_PREVIOUS);
		// Notes 48 and 41 move focus to the previous and next element. Their note-off entries
		// follow after both note-ons.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 41),  UMMidiActions.ACTION_FOCUS_NEXT);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 48),  UMMidiActions.ACTION_FOCUS_PREVIOUS);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 41),  UMMidiActions.ACTION_FOCUS_NEXT);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 48),  UMMidiActions.ACTION_FOCUS_PREVIOUS);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 41),  UMMidiActions.ACTION_FOCUS_NEXT);
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 48),  UMMidiActions.ACTION_FOCUS_PREVIOUS);
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 41),  UMMidiActions.ACTION_FOCUS_NEXT);

		// LOAD
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 3),  Denon_MidiActions.ACTION_CHANGE_DECK);
		// Note 3 on either deck maps to the device-specific change-deck action.
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 3),  Denon_MidiActions.ACTION_CHANGE_DECK);
		// Unlike most controls, the load button uses a different note per deck: 98 on channel 0
		// and 99 on channel 1, each bound for press and release.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 98),  UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE); 
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 99),  UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE); 
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 98), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 99), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE); 

		// knob - togglebutton to load
		put(new MidiStroke(1, 0, MIDI_CC, 84),  UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
		// Turning the knob (controller 84) changes the row in the focused component. Pressing it
		// (note 40, on and off) reaches the device-specific knob action.
		put(new MidiStroke(2, 1, MIDI_CC, 84),  UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 40),  Denon_MidiActions.ACTION_KNOB);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 40),  Denon_MidiActions.ACTION_KNOB);
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 40),  Denon_MidiActions.ACTION_KNOB);
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 40),  Denon_MidiActions.ACTION_KNOB);

		// TOOL PANEL
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 100),  UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
		// Note 100 switches the tool panel from either deck.
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 100),  UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);

		// VOLUME, MUTE, MONITOR
		put(new MidiStroke(1, 0, MIDI_CC, 85),  UMMidiActions.ACTION_MIXER_VOLUME);
		// Two notes, 21 and 85, both trigger mute, while 85 as a controller sets the volume. Note
		// 86 toggles monitoring.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 21),  UMMidiActions.ACTION_MIXER_MUTE); 
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 85),  UMMidiActions.ACTION_MIXER_MUTE); 
		put(new MidiStroke(2, 1, MIDI_CC, 85),  UMMidiActions.ACTION_MIXER_VOLUME);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 21),  UMMidiActions.ACTION_MIXER_MUTE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 85),  UMMidiActions.ACTION_MIXER_MUTE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 86),   UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 86),   UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);

		// Auto-DJ uses -1 in place of the player number on both channels, unlike the deck-bound
		// entries, and is bound for press and release.
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 87),  UMMidiActions.ACTION_MIXER_AUTODJ_AND_NEXT);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 87),  UMMidiActions.ACTION_MIXER_AUTODJ_AND_NEXT);
		put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 87),  UMMidiActions.ACTION_MIXER_AUTODJ_AND_NEXT);
		put(new MidiStroke(-1, 1, MIDI_NOTE_OFF, 87),  UMMidiActions.ACTION_MIXER_AUTODJ_AND_NEXT);

		// PREVIEW
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 101),  UMMidiActions.ACTION_PL_PREVIEWPLAYER);
		put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 101),  UMMidiActions.ACTION_PL_PREVIEWPLAYER);
	}

}
