/*
 * Points a MIDI slider at send knob A of the mixer channel for this action's playerID, looked up
 * on every call.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import solvato.FaderControl;

public class PanSliderAction extends UMSliderAction_new {

    public PanSliderAction(String name) {
        super(name);
    }

    @Override
    public FaderControl getPoti() {
        return getMixerChannel(playerID).getSendKnobA();
    }
}
