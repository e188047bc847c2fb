/*
 * Applies jogwheel movement to a player as a virtual scratch offset. jogwheelForScratching is
 * called by JogwheelPitchBendAction when pitch bending is replaced by scratching, and scratchingOn
 * tells whether the wheel is touched. Untouched movement starts a scratch if the player is already
 * moving and restarts a non-touch detection timer; touched movement restarts the touch detection
 * timer when MidiPreferences enables it. Both timers come per player from UMActionMap_New_V2, and
 * the rotation direction is stored in MidiPreferences for the release handling.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

import solvato.NativePlayer;
import solvato.SoundPlayer;
import solvato.VirtualVelocityException;

/**
 * Action for handling Jogwheels. This is usually mapped to ACTION_SP_JOGWHEEL_SCRATCHING actionID
 */
public class JogwheelScratchingAction extends SimpleAction{

	boolean forward;
	private String id;
	private Logger logger = Logger.getLogger(getClass().getName());
	public JogwheelScratchingAction(String id, boolean forward){	
		super(id);
		this.id = id;
		this.forward = forward;
	}

	public void actionPerformed(ActionEvent e) {}

	public void jogwheelForScratching(int id,  double angle, int steps, long deltaTimeInNanos, boolean scratchingOn) {

		if (MidiPreferences.getInstance().isDisableJogwheels()) {
			return;
		}

		SoundPlayer soundPlayerPanel = getSoundPlayerPanel(id);

		if (soundPlayerPanel != null){

			if (!scratchingOn) {

				if (soundPlayerPanel.player.virtualVelocity != 0){
					soundPlayerPanel.startScratch();
				}

				Timer jogwheelRotationDetectionNonTouchTimer = UMActionMap_New_V2.getJogwheelRotationDetectionNonTouchTimer(id);
				// The delay is 50 ms plus the event's time delta in ms: 20,000,000 ns gives 70 ms,
				// so the timer fires only once events pause longer than that.
				jogwheelRotationDetectionNonTouchTimer.setInitialDelay((int)(50 + deltaTimeInNanos / 1000000.0));
				jogwheelRotationDetectionNonTouchTimer.restart();
			}

			// Scaled by 1000 before truncation: steps 2 and angle 0.5 give 1000.
			long delta = (long) (steps * angle * 1000);

			// A zero delta is stored as backward; JogwheelScratchingOffAction reads this direction
			// on release.
			MidiPreferences.getInstance().setJogwheelDirection(id, (delta > 0) ? true : false);
			try {
				soundPlayerPanel.player.addVirtualOffset(delta, deltaTimeInNanos);
			} catch (VirtualVelocityException e) {
				// A rejected offset is only logged, and the rest of the method still runs.
				logger.log(Level.WARNING, "", e);
			}

			if (scratchingOn){
				if (MidiPreferences.getInstance().isUseJogwheelDetectionTimer(id)){

					Timer jogwheelRotationDetectionTouchTimerByPlayerID = UMActionMap_New_V2.getJogwheelRotationDetectionTouchTimerByPlayerID(id);
					jogwheelRotationDetectionTouchTimerByPlayerID.setInitialDelay((int)(50 + deltaTimeInNanos / 1000000.0));
					jogwheelRotationDetectionTouchTimerByPlayerID.restart();
				}
			}
		}
	}
}
