package com.solvato.midi.hercules.fourmx;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

/**
 * Maps Hercules DJ Console 4Mx MIDI messages to SolvaTo actions. Each MidiStroke key starts
 * with the deck number (1 or 2); the three-argument form is used for controls that belong to
 * neither deck.
 */
public class MidiInputMap_HerculesDJConsole_4MX extends UMMidiInputMap_AC {

	/**
	 * The MidiInputMap constructor.
	 * 
	 * @param deviceUMID the device identifier
	 */
	public MidiInputMap_HerculesDJConsole_4MX(String deviceUMID) {
		// The parent constructor builds the default map by calling createDefaultMap, so subclass
		// fields are not yet set while the map is filled.
		super(deviceUMID);
	}

	/**
	 * This method is called from the constructor to create a default MidiInputMap.
	 */
	@Override
	protected void createDefaultMap() {

		// first we create the default HashMap ...
		map = new HashMap<>();

		// ... then we fill it !

		// 0x90 0E	Play Deck 1: turn on/off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 14), UMMidiActions.ACTION_SP_PLAY);
		// 0x90 2E	Play Deck 2: turn on/off 
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 46), UMMidiActions.ACTION_SP_PLAY);
		// 0x90 0D	Cue (recall) Deck 1 : turn on/off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 13), UMMidiActions.ACTION_SP_ENCUE);
		// 0x90 2D	Cue (recall) Deck 2 : turn on/off
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 45), UMMidiActions.ACTION_SP_ENCUE);
		// 0x90 10	Cue (set) Deck 1 : turn on/off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 16), UMMidiActions.ACTION_SP_CUE);		
		// 0x90 30	Cue (set) Deck 2 : turn on/off
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 48), UMMidiActions.ACTION_SP_CUE);
		
		// 0xB0 03	Volume fader - Deck 1
		MidiStroke volumeDeck1 = new MidiStroke(1, 0, MIDI_CC, 0x03);
		// 0xB0 0B	Volume Fader - Deck 2
		MidiStroke volumeDeck2 = new MidiStroke(2, 0, MIDI_CC, 0x0B);
		// Both decks map to the same volume action. They are told apart only by the deck number in
		// the stroke, so that number must match the physical deck.
		put(volumeDeck1, UMMidiActions.ACTION_MIXER_VOLUME);
		put(volumeDeck2, UMMidiActions.ACTION_MIXER_VOLUME);

		// 0xB0 05	Pitch fader -/+ Deck 1
		MidiStroke pitchFaderDeck1 = new MidiStroke(1, 0, MIDI_CC, 0x05);
		// 0xB0 0D	Pitch fader -/+ Deck 2
		MidiStroke pitchFaderDeck2 = new MidiStroke(2, 0, MIDI_CC, 0x0D);
		// The pitch faders are continuous control changes, so the strokes carry no value and,
		// going by the code, any fader position selects the action.
		put(pitchFaderDeck1, UMMidiActions.ACTION_SP_PITCH_FADER);
		put(pitchFaderDeck2, UMMidiActions.ACTION_SP_PITCH_FADER);

		// 0x90 1E 7F	Pitch bend + Deck 1 [down]
		MidiStroke pitchBendUpDeck1On = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1E, 127);
		// 0x90 1E 00	Pitch bend + Deck 1 [up]
		MidiStroke pitchBendUpDeck1Off = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1E, 0);
		// 0x90 1D 7F	Pitch bend - Deck 1 [down]
		MidiStroke pitchBendDownDeck1On = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1D, 127);
		// 0x90 1D 00	Pitch bend - Deck 1 [up]
		MidiStroke pitchBendDownDeck1Off = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1D, 0);
		// The press (127) and release (0) strokes map to the same bend action. The receiving
		// action must read the stroke value to know whether to start or stop bending.
		put(pitchBendUpDeck1On, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(pitchBendUpDeck1Off, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(pitchBendDownDeck1On, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		// Bend up and bend down use neighbouring notes (0x1E and 0x1D). Swapping them reverses the
		// bend direction on deck 1.
		put(pitchBendDownDeck1Off, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

		// 0x90 44 7F	Pitch bend + Deck 2 [down]
		MidiStroke pitchBendUpDeck2On = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x44, 127);
		// 0x90 44 00	Pitch bend + Deck 2 [up]
		MidiStroke pitchBendUpDeck2Off = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x44, 0);
		// 0x90 43 7F	Pitch bend - Deck 2 [down]
		MidiStroke pitchBendDownDeck2On = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x43, 127);
		// 0x90 43 00	Pitch bend - Deck 2 [up]
		MidiStroke pitchBendDownDeck2Off = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x43, 0);
		// Deck 2 follows the same press/release scheme on notes 0x44 and 0x43. These numbers do
		// not follow the deck 1 offset of 0x20 used by most other buttons; for example, play is
		// 0x0E on deck 1 and 0x2E on deck 2.
		put(pitchBendUpDeck2On, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(pitchBendUpDeck2Off, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(pitchBendDownDeck2On, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		// Strokes that have no value argument, such as the key lock, browse, load and kill buttons
		// below, match a press as well as a release. Strokes with an explicit 127 or 0 match only
		// that one value.
		put(pitchBendDownDeck2Off, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		
		// 0x90 16	Key lock key A Deck 1 : turn on/off 	
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x16), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		// 0x90 36	Key lock key A Deck 2 : turn on/off
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x36), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		
		// 0x90 20	Browser knob up Deck 1: turn on/off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x20), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		// 0x90 46	Browser knob up Deck 2: turn on/off
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x46), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		// 0x90 1F	Browser knob down Deck 1: turn on/off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1F), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		// 0x90 45	Browser knob down Deck 2: turn on/off
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x45), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);

		// 0x90 4A	Load Deck 1: turn on/off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x4A), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		// 0x90 4B	Load Deck 2: turn on/off
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x4B), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		
		// 0xB0 06	High Deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 0x06), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		// 0xB0 0E	High Deck 2
		put(new MidiStroke(2, 0, MIDI_CC, 0x0E), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		// Mid 0xB0 07	Deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 0x07), UMMidiActions.ACTION_MIXER_EQ_MID);
		// Mid 0xB0 0F	Deck 2
		put(new MidiStroke(2, 0, MIDI_CC, 0x0F), UMMidiActions.ACTION_MIXER_EQ_MID);
		// Low 0xB0 08	Deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 0x08), UMMidiActions.ACTION_MIXER_EQ_LOW);
		// Low 0xB0 10	Deck 2
		put(new MidiStroke(2, 0, MIDI_CC, 0x10), UMMidiActions.ACTION_MIXER_EQ_LOW);
		
		// 0xB0 22	Crossfader
		put(new MidiStroke(0, MIDI_CC, 0x22), UMMidiActions.ACTION_MIXER_CROSSFADER);
		
		// 0xB0 21	Master volume knob
		put(new MidiStroke(0, MIDI_CC, 0x21), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);
		
		// 0xB0 23	Headphone volume knob
		put(new MidiStroke(0, MIDI_CC, 0x23), UMMidiActions.ACTION_MIXER_PFL_MIX);
		
		// 0xB0 37	Crossfader Edit Parameter
		put(new MidiStroke(0, MIDI_CC, 0x37), UMMidiActions.ACTION_MIXER_PFL_MIX);		
		
		// Select deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 0x73), UMMidiActions.ACTION_MIXER_SOURCE);
		// Select deck 2
		put(new MidiStroke(2, 0, MIDI_CC, 0x74), UMMidiActions.ACTION_MIXER_SOURCE);	
		
		// 0xB0 04	Gain Deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 0x04), UMMidiActions.ACTION_MIXER_GAIN);
		// 0xB0 0C	Gain Deck 2
		put(new MidiStroke(2, 0, MIDI_CC, 0x0C), UMMidiActions.ACTION_MIXER_GAIN);
		
		// 0xB1 01	Jog wheel Deck A
		put(new MidiStroke(1, 0, MIDI_CC, 0x01), UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND);
		// 0xB2 09	Jog wheel Deck B
		put(new MidiStroke(2, 0, MIDI_CC, 0x09), UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND);
		
		// 0x90 1A 7F	Jog wheel on - Deck 1
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1A, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		// 0x90 1A 00	Jog wheel off - Deck 1
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1A, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		// 0x90 3A 7F	Jog wheel on - Deck 2
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x3A, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		// 0x90 3A 00	Jog wheel off - Deck 2
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x3A, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);		
		
		// 0xB0 24	Jog wheel - Deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 0x24), UMMidiActions.ACTION_SP_JOGWHEEL);
		// 0xB0 25	Jog wheel - Deck 2
		put(new MidiStroke(2, 0, MIDI_CC, 0x25), UMMidiActions.ACTION_SP_JOGWHEEL);
		
		// 0x90 17	High kill Deck 1 : Turn on/off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x17), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
		// 0x90 18	Mid kill Deck 1 : Turn on/off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x18), UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
		// 0x90 19	Low kill Deck 1 : Turn on/off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x19), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
		
		// 0x90 37	High kill Deck 2 : Turn on/off
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x37), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
		// 0x90 38	Mid kill Deck 2 : Turn on/off
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x38), UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
		// 0x90 39	Low kill Deck 2 : Turn on/off
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x39), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);

		// 0x90 11	Deck 1: Sync on/off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x11), UMMidiActions.ACTION_SP_SYNC_BPM);
		// 0x90 31	Deck 2: Sync on/off
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x31), UMMidiActions.ACTION_SP_SYNC_BPM);
		
		// 0x90 01 7F		Sample 1: on
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x01, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
		// 0x90 01 00	Sample 1: off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x01, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF);
		
		// 0x90 02 7F	Sample 2: on
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x02, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
		// 0x90 02 00	Sample 2: off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x02, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF);
		
		// 0x90 03 7F	Sample 3: on
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x03, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
		// 0x90 03 00	Sample 3: off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x03, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF);
		
		// 0x90 04 7F	Sample 4: on
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x04, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON);
		// 0x90 04 00	Sample 4: off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x04, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF);
		
		// 0x90 05 7F	Sample 5: on
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x05, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON);
		// 0x90 05 00	Sample 5: off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x05, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF);
		
		// 0x90 06 7F	Sample 6: on
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x06, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON);
		// 0x90 06 00	Sample 6: off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x06, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF);
		
		// 0x90 21 7F	Sample 7: on
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x21, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON);
		// 0x90 21 00	Sample 7: off
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x21, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF);
		
		// 0x90 22 7F	Sample 8: on
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x22, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON);
		// 0x90 22 00	Sample 8: off
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x22, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF);
		
		// 0x90 23 7F	Sample 9: on
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x23, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON);
		// 0x90 23 00	Sample 9: off
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x23, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF);
		
		// 0x90 24 7F	Sample 10: on
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x24, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON);
		// 0x90 24 00	Sample 10: off
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x24, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF);
		
		// 0x90 25 7F	Sample 11: on
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x25, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON);
		// 0x90 25 00	Sample 11: off
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x25, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF);
		
		// 0x90 26 7F	Sample 12: on
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x26, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON);
		// 0x90 26 00	Sample 12: off
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x26, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF);
		
		// Hot Cue 1	0x90 0A 	Touch A
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0A), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);
		// Hot Cue 2	0x90 0B  	Touch B
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0B), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2);
		// Hot Cue 3	0x90 0C  	Touch C
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0C), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3);
		
		// Hot Cue 1	0x90 2A  	Touch A
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x2A), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);
		// Hot Cue 2	0x90 2B   	Touch B
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x2B), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2);
		// Hot Cue 3	0x90 2C   	Touch C
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x2C), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3);
		
		// Loop In	0x90 07 7F	On
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x07, 127), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		// Loop Out	0x90 08 7F  	On
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x08, 127), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		// Loop On	0x90 09 7F   	On
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x09, 127), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		
		// Loop In	0x90 27 7F	On
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x27, 127), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		// Loop Out	0x90 28 7F  	On
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x28, 127), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		// Loop On	0x90 29 7F   	On
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x29, 127), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);		
		
		// Out/Monitor Switch deck 1
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0F), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		// Out/Monitor Switch deck 2
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x2F), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		
		// Vinyl/CD Mode (toggle) mode button
		put(new MidiStroke(0, MIDI_NOTE_ON, 0x3D), UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);

		// Browse Knob
		// 0x90 40 7F	Press Browse knob
		put(new MidiStroke(0, MIDI_NOTE_ON, 0x40), UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE); 
		// 0x90 41 7F	Turn Browse knob left
		put(new MidiStroke(0, MIDI_NOTE_ON, 0x41), UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
		
		// Preview/tree Switch
		// Play-List View
		put(new MidiStroke(0, MIDI_NOTE_ON, 0x3E), UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE);
		// Folder Tree View
		put(new MidiStroke(0, MIDI_NOTE_ON, 0x3F), UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE);
		
		// Auto DJ 
		// Mix+Forward: AutodjAndNext
		put(new MidiStroke(0, MIDI_NOTE_ON, 0x3C), UMMidiActions.ACTION_MIXER_AUTODJ_AND_NEXT);

		// Slider range
		// Deck 1 range +
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x13, 127), UMMidiActions.ACTION_SP_USE_NEXT_PITCHRANGE);
		// Deck 1 range -
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x14, 127), UMMidiActions.ACTION_SP_USE_PREVIOUS_PITCHRANGE);
		// Deck 2 range +
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x33, 127), UMMidiActions.ACTION_SP_USE_NEXT_PITCHRANGE);
		// Deck 2 range -
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x34, 127), UMMidiActions.ACTION_SP_USE_PREVIOUS_PITCHRANGE);

		// Key lock Beat
		// Deck 1 range +
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x13, 127), UMMidiActions.ACTION_SP_USE_NEXT_PITCHRANGE);
		// Deck 1 range -
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x14, 127), UMMidiActions.ACTION_SP_USE_PREVIOUS_PITCHRANGE);
		// Deck 2 range +
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x33, 127), UMMidiActions.ACTION_SP_USE_NEXT_PITCHRANGE);
		// Deck 2 range -
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 0x34, 127), UMMidiActions.ACTION_SP_USE_PREVIOUS_PITCHRANGE);
		
		// 0xB0 02	Cross Headphone volume - change focus
		put(new MidiStroke(0, MIDI_CC, 0x02), UMMidiActions.ACTION_CHANGE_FOCUS);
		
	}

}
