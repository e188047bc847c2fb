/*
 * Fills a fresh HashMap with the strokes this controller sends and the player actions they
 * trigger, all on channel 0x07. Notes 64 and 65 map to play and cue, controllers 45 and 118 to the
 * pitch fader and jogwheel, and note 119 on or off to jogwheel touch.
 */
package com.solvato.midi.stanton;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

public class MidiInputMap_StantonSCS1d extends UMMidiInputMap_AC {

	public MidiInputMap_StantonSCS1d(String deviceName) {
		super(deviceName);
	}

	@Override
	protected void createDefaultMap() {
		// Replacing the map drops any entries added before this call.
		map = new HashMap<>();
		
		put(new MidiStroke(1, 0x07, MIDI_NOTE_ON , 65     ),  UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(1, 0x07, MIDI_NOTE_ON , 64     ),  UMMidiActions.ACTION_SP_PLAY);

		
		put(new MidiStroke(1, 0x07, MIDI_CC      , 45     ),  UMMidiActions.ACTION_SP_PITCH_FADER);
		put(new MidiStroke(1, 0x07, MIDI_CC      , 118     ),  UMMidiActions.ACTION_SP_JOGWHEEL);
		// touch on / off
		
		final MidiStroke MIDISTROKE_ON = new MidiStroke(1, 0x07, MIDI_NOTE_ON , 119     );
		final MidiStroke MIDISTROKE_OFF = new MidiStroke(1, 0x07, MIDI_NOTE_OFF , 119     );


		put(MIDISTROKE_ON, UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(MIDISTROKE_OFF, UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
	
	}

}
