package com.solvato.midi.midi_learn.util;

/**
 * Callback of the PlayerBeatController, told on each poll whether a beat is on.
 */
public interface PlayerBeatListener {

	/**
	 * @param beat index of the beat in the beat group, 0 for "any beat of the group"
	 * @param on whether the beat is on at the current position
	 */
	public void beatTicked(int beat, boolean on);
}
