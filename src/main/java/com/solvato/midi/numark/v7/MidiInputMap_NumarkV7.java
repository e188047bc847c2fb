/*
 * Builds the Numark V7 input table, which pairs each incoming MIDI stroke with an action name
 * handled by ActionMap_NumarkV7 or its parent. createDefaultMap starts from a new HashMap. It
 * fills the map with note-on strokes for buttons and control-change strokes for the wheels, faders
 * and mixer knobs. Most entries come in pairs, one for each deck, bound to the same action.
 */
package com.solvato.midi.numark.v7;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

public class MidiInputMap_NumarkV7 extends UMMidiInputMap_AC {

	public MidiInputMap_NumarkV7(String deviceName) {
		super(deviceName);
	}
	
	@Override
	protected void createDefaultMap() {
		// A fresh map replaces any earlier one, so calling this again keeps none of the old
		// entries.
		map = new HashMap<MidiStroke, MidiStroke>();
		
		// PALLETE P L A Y *** C U E ********************************************
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x11), UMMidiActions.ACTION_SP_PLAY);
		// Deck pairs use 1, 0 and 2, 1 as their first two arguments, and that pattern repeats
		// through the table.
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x32), UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x10), UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x31), UMMidiActions.ACTION_SP_CUE);
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1A), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x3C), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0F), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x30), UMMidiActions.ACTION_SP_SYNC_BPM);
		
		/* LOAD *** L O O P *******************************************************************************/
		           
		// ~ BEAT 1 2 4 8
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x26), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);	
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x47), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);	
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x25), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x46), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		
		// SET LOOP IN / OUT
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x2A), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x4B), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x28), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x49), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x29), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x4A), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		
		/* R A N G E ! ! ! ! */
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x22), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x23), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x24), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x25), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_8);
		
		// The second deck's range notes are the first deck's notes plus 0x21; for example, 0x22
		// becomes 0x43 and 0x25 becomes 0x46.
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x43), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x44), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x45), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x46), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_8);
		
		/* J O G W H E E L *******************************************************************************/
		
		MidiStroke jogwheel	= new MidiStroke(1, 0, MIDI_CC, 0x00);
		// Both wheel strokes map to the one jogwheel action. Its handler turns each data value
		// into a +1, -1 or 0 step by comparing it with the previous value.
		MidiStroke jogwheelr	= new MidiStroke(2, 2, MIDI_CC, 0x00);
		put(jogwheel, UMMidiActions.ACTION_SP_JOGWHEEL);
		put(jogwheelr, UMMidiActions.ACTION_SP_JOGWHEEL);
		
		
		/* P I T C H ************************************************************************************/
		
		put(new MidiStroke(1, 0, MIDI_CC, 0x04), UMMidiActions.ACTION_SP_PITCH_FADER);
		// The pitch handler inverts fader data, so data 0 reaches the pitch control as 127.
		put(new MidiStroke(2, 1, MIDI_CC, 0x05), UMMidiActions.ACTION_SP_PITCH_FADER);
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x19), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x3A), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x18), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x39), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		
		
		/** M I X E R ********************************************************************************/
		
		/* MONITOR */
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x36), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x36), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		
		/*
		19 headphone mix (PFL and master)
		20 mixer volume
		*/
		
		put(new MidiStroke(2, 4, MIDI_CC, 0x13), UMMidiActions.ACTION_MIXER_PFL_MIX);
		// As in the note above, 0x14 is decimal 20, and the PFL mix stroke before it uses 0x13,
		// decimal 19.
		put(new MidiStroke(2, 4, MIDI_CC, 0x14), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);
		
		/* CUT off */
		put(new MidiStroke(1, 0, MIDI_CC, 0x58), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
		
		/*
		 ****************************************************
		 ******* D I R E C T ******** P L A Y ***************
		 ****************************************************
		 */
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x2A), UMMidiActions.ACTION_SP_DIRECT_PLAY);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x2A), UMMidiActions.ACTION_SP_DIRECT_PLAY);
		
		/*
		 ****************************************************
		 ****** L O A D ********* C U E P O I N T **********
		 ****************************************************
		 */
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x34, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);
		// These cue strokes carry a fifth argument, 0x7F (127, the top of the 7-bit MIDI data
		// range), which the other entries here leave out.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x35, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x36, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x37, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_4);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x38, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_5);

		// The second deck reuses the same note numbers, 0x34 to 0x38, and differs only by its 2, 1
		// arguments.
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x34, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x35, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x36, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x37, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_4);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x38, 0x7F), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_5);
		
	}
}
