/*
 * Common contract for wrapped MIDI devices: access to the underlying MidiDevice and its
 * descriptive strings.
 */
package com.solvato.midi;

import javax.sound.midi.MidiDevice;

public interface SetupMidiDevice_IF {
	public abstract MidiDevice getMidiDevice();

	public abstract String getVersion();

	public abstract String getDescription();

	public abstract String getName();

	public abstract void setMidiDevice(MidiDevice midiDevice);

}
