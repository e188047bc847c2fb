/*
 * Reuses the DJ Control MP3 input mapping unchanged for the MK2 console, passing the device id
 * straight through.
 */
package com.solvato.midi.hercules.mk2;

import com.solvato.midi.hercules.mp3.MidiInputMap_HerculesDJControlMP3;

public class MidiInputMap_HerculesDJConsoleMK2 extends
		MidiInputMap_HerculesDJControlMP3 {

	public MidiInputMap_HerculesDJConsoleMK2(String deviceId) {
		super(deviceId);
	}

}
