/*
 * Extends the MP3 e2 input mapping with one extra MK4 binding: a note-on for note 46 with first
 * argument 0 triggers manual talkover.
 */
package com.solvato.midi.hercules.mk4;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.hercules.e2.MidiInputMap_HerculesDJControlMP3_e2;

public class MidiInputMap_HerculesDJConsole_MK4 extends
		MidiInputMap_HerculesDJControlMP3_e2 {

	public MidiInputMap_HerculesDJConsole_MK4(String deviceId) {
		super(deviceId);
	}

	@Override
	protected void createDefaultMap() {
		// The parent runs first, so talkover is added on top of the inherited entries.
		super.createDefaultMap();
		put(new MidiStroke(0, MIDI_NOTE_ON, 46), UMMidiActions.ACTION_MIXER_MANUAL_TALKOVER);
	}
	
}
