/*
 * Handles jogwheel touch for one player: marks it touched, stops the touch detection timer and
 * starts scratching.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.preferences.midi.MidiPreferences;

import javax.swing.Timer;

import solvato.SoundPlayer;

public class JogwheelScratchingOnAction extends SimpleAction{

	public JogwheelScratchingOnAction(String id){	
		super(id);
	}

	@Override
	public void actionPerformed(int playerIndex) {

		if (MidiPreferences.getInstance().isDisableJogwheels())
			return;

		MidiPreferences.getInstance().setJogwheelTouched(playerIndex, true);
		// Direction starts as forward, so a release with no backward or zero movement in between
		// takes the resetAndPlay path in JogwheelScratchingOffAction.
		MidiPreferences.getInstance().setJogwheelDirection(playerIndex, true);

		// stop the touch detection timer
		Timer jogwheelRotationDetectionTouchTimerByPlayerID = UMActionMap_New_V2.getJogwheelRotationDetectionTouchTimerByPlayerID(playerIndex);
		jogwheelRotationDetectionTouchTimerByPlayerID.stop();

		SoundPlayer soundPlayerPanel = getSoundPlayerPanel(playerIndex);
		soundPlayerPanel.startScratch();
	}

}
