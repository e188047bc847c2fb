/*
 * MK4 action map that inherits the MP3 e2 behaviour for a given receiver and channel, but ignores
 * player-state change notifications through an empty override.
 */
package com.solvato.midi.hercules.mk4;

import com.solvato.midi.hercules.e2.ActionMap_HerculesDJConsole_MP3_e2;

import javax.sound.midi.Receiver;

import solvato.SearchListener;

public class ActionMap_HerculesDJConsole_MK4 extends
		ActionMap_HerculesDJConsole_MP3_e2 {

	public ActionMap_HerculesDJConsole_MK4(Receiver receiver, int channel) {
		super(receiver, channel);
	}
	
	@Override
	public void playerStateChangedNew(final SearchListener listener) {
		// NOOP
	}

}
