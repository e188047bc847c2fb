/*
 * Handles jogwheel release for one player. It marks the wheel untouched and turns on pitch-bend
 * locking and replacement so JogwheelPitchBendAction keeps routing rotation to scratching. If the
 * last stored direction was forward, playback is reset and resumed at once; otherwise the touch
 * detection timer is restarted and flagged as in use.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.preferences.midi.MidiPreferences;

import javax.swing.Timer;

import solvato.SoundPlayer;

public class JogwheelScratchingOffAction extends SimpleAction{

	public JogwheelScratchingOffAction(String id){	
		super(id);
	}

	@Override
	public void actionPerformed(int playerIndex) {

		if (MidiPreferences.getInstance().isDisableJogwheels())
			return;

		SoundPlayer soundPlayerPanel = getSoundPlayerPanel(playerIndex);

		// after releasing, pitch bend events keep being handled as scratching while the locking timer is in use
		MidiPreferences.getInstance().setJogwheelTouched(playerIndex, false);
		MidiPreferences.getInstance().setUsePitchBendLockingTimer(playerIndex, true);
		MidiPreferences.getInstance().setReplacePitchBendingByScratching(playerIndex, true);

		if (MidiPreferences.getInstance().isJogwheelDirectionForward(playerIndex)){
			soundPlayerPanel.resetAndPlay();
			return;
		}

		Timer jogwheelRotationDetectionTouchTimerByPlayerID = UMActionMap_New_V2.getJogwheelRotationDetectionTouchTimerByPlayerID(playerIndex);
		jogwheelRotationDetectionTouchTimerByPlayerID.restart();

		// JogwheelScratchingAction reads this flag to decide whether touched movement restarts the
		// touch timer.
		MidiPreferences.getInstance().setUseJogwheelDetectionTimer(playerIndex, true);

	}

}
