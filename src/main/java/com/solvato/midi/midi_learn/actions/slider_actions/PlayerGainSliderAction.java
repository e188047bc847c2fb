/*
 * Points a MIDI slider at the normalization knob of the mixer channel for this action's playerID,
 * looked up on every call.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import solvato.FaderControl;

public class PlayerGainSliderAction extends UMSliderAction_new {
	
	public PlayerGainSliderAction(String name) {
        super(name);
    }

    @Override
    public FaderControl getPoti() {
        return getMixerChannel(playerID).getNormalizationKnob();
    }
}
