/*
 * Gives MIDI scripts a small API. It adds and removes player state listeners on the shared
 * PlayerEventDispatcher, shows messages prefixed with the app name, and prints log lines to
 * standard output.
 */
package com.solvato.midi;

import java.util.logging.Level;
import java.util.logging.Logger;

import solvato.AppInfoImpl;
import solvato.DialogUtil;
import solvato.PlayerEventDispatcher;
import solvato.PlayerStateListener;
import solvato.PrioException;

public class MIDIPluginAPI {
	public static final String CMD_START = "start";
	public static final String CMD_STOP = "stop";
	public static final String CMD_SCRIPTACTION = "scriptaction";

	private Logger logger = Logger.getLogger(getClass().getName());

	public MIDIPluginAPI() {
	}

	public void addPlayerListener(PlayerStateListener l) {
		try {
			// A PrioException is only logged here, so the caller gets no signal that registration
			// failed.
			PlayerEventDispatcher.getInstance().addListener(l, 0, true);
		} catch (PrioException ex) {
			logger.log(Level.WARNING, "", ex);
		}
	}

	public void removePlayerListener(PlayerStateListener l) {
		PlayerEventDispatcher.getInstance().removeListener(l);
	}
	
	public void showMessage(String txt) {
		// For example, app name "X" and txt "hi" show "X - hi" with a null parent component.
		DialogUtil.showMessage(null, AppInfoImpl.getInstance().getAppName()+" - "+txt);
	}
	public void log(String txt) {
		System.out.println("Midi-JavaScript: log: "+txt);
	}
}
