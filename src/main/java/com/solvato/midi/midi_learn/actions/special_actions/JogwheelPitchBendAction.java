/*
 * Turns jogwheel rotation into pitch or tempo changes for one player, or hands it to a private
 * JogwheelScratchingAction while per-player flags in MidiPreferences ask for scratching. pitching
 * keeps the previous angle in olddiff, and a sign change against it clears those flags so the
 * wheel goes back to pitch bending. Each pitch-bending step restarts the player's pitch timer from
 * UMActionMap_New_V2 and sets a new percent relative to the current pitch control value.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.event.ActionEvent;

import javax.swing.Timer;

import solvato.NativePlayer;
import solvato.SoundPlayer;

public class JogwheelPitchBendAction extends SimpleAction{

	private final JogwheelScratchingAction jogwheelScratchingAction;
	private Double olddiff = null;
	public JogwheelPitchBendAction(String id, boolean motorized){	
		super(id);
		jogwheelScratchingAction = new JogwheelScratchingAction(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING.getId(), motorized);
	}


	public void actionPerformed(ActionEvent e) {}

	/**
	 * Synchronized because olddiff is read and written across calls.
	 */
	public synchronized void pitching(int id,  double angle, int steps, long deltaTimeInNanos, boolean scratchingOn){

		if (MidiPreferences.getInstance().isDisableJogwheels()) {
			return;
		}

		// Example: olddiff 2.0 then angle -1.0 flips sign, so the locking and replacement flags
		// are cleared and this event bends pitch; a zero angle after a positive one counts as a
		// flip too.
		if (olddiff != null && olddiff != angle && ((olddiff>0 && angle<=0) || (olddiff < 0 && angle >= 0))){
			MidiPreferences.getInstance().setUsePitchBendLockingTimer(id, false);
			MidiPreferences.getInstance().setReplacePitchBendingByScratching(id, false);
		} else {

			if (MidiPreferences.getInstance().isUsePitchBendLockingTimer(id)){

				// check whether pitch bending should be scratching
				Timer lockPitchBendingTimerByPlayerID = UMActionMap_New_V2.getLockPitchBendingTimerByPlayerID(id);
				lockPitchBendingTimerByPlayerID.restart();

				if (MidiPreferences.getInstance().isReplacePitchBendingByScratching(id)){
					jogwheelScratchingAction.jogwheelForScratching(id, angle, steps, deltaTimeInNanos, scratchingOn);
					// Returning here leaves olddiff unchanged, so the sign check still compares
					// against the last pitch-bending angle.
					return;
				}
			}
		}

		olddiff = angle;

		Timer jogwheelPitchTimerByPlayerID = UMActionMap_New_V2.getJogwheelPitchTimerByPlayerID(id);
		jogwheelPitchTimerByPlayerID.restart();

		SoundPlayer soundPlayerPanel = getSoundPlayerPanel(id);

		// The cast truncates toward zero: steps 3 and angle 1.5 give 4.
		long deltaTime = (long) (steps * angle);

		double range = soundPlayerPanel.pitchControl.getDoubleValue();
		// The control value is offset by 100 so that 0 means 100 percent; a value of 5 with delta
		// 4 gives 109.
		double soll = range + 100 + deltaTime;
		// limit range to 200%	
		soll = Math.min(200.0, Math.max(0, soll));

		// Slider mode 1 applies the result as tempo; any other mode applies it as pitch.
		if (SystemPreferences.getInstance().sp_getPitchSliderMode(id) == 1){
			soundPlayerPanel.player.setTempoPercent(soll);
		} else {
			soundPlayerPanel.player.setPitchPercent(soll);
		}

	}

}
