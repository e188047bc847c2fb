package solvato;

import javax.sound.midi.ShortMessage;

/**
 * Defines a listener for incoming MIDI messages.
 */
public interface MidiEventListener 
{
	/** Notification of an incoming MIDI message */
	public void midiEventReceived(ShortMessage message);
}
