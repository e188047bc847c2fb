package com.solvato.midi.midi_learn;

/**
 * Receiver of the named output messages (LED states) that LEDComponentsListenersManager sends
 * for a receiver channel.
 */
public interface UserConditionsListeners_AC {

	/**
	 * Sends the output message with the given name for the given receiver channel.
	 */
	public void sendMessageOut(String messageName, int receiverChannelNumber);
}
