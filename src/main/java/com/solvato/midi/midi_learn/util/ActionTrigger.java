package com.solvato.midi.midi_learn.util;

/**
 * Holds the time and the id of a triggered action.
 *
 */
public class ActionTrigger {

	/**
	 * Time of the trigger; no unit is enforced here, listeners receive times in milliseconds.
	 */
	public long time;
	public String actionID;

	
	public ActionTrigger(long time, String actionId) {
		this.time = time;
		this.actionID = actionId;
	}
}
