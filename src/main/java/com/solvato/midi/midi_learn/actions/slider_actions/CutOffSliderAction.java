/*
 * Points a MIDI slider at send knob B of the mixer channel for this action's playerID, and looks
 * the channel up on every call.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import solvato.FaderControl;

public class CutOffSliderAction extends UMSliderAction_new {

    public CutOffSliderAction(String name) {
        super(name);
    }

    @Override
    public FaderControl getPoti() {

        return getMixerChannel(playerID).getSendKnobB();
    }
}
