package com.solvato.midi.midi_learn.util;

import java.util.EventListener;

/**
 * Listener that is notified when an action has been triggered.
 *
 */
public interface ActionTriggerListener extends EventListener {
	/**
	 * Called once per triggered action; handle identifies the source and timeinms is the trigger
	 * time in milliseconds.
	 */
	public void actionTriggered(int handle, long timeinms, String actionID);
}
