/*
 * Points a MIDI slider at send knob D of the mixer channel for this action's playerID, and returns
 * that knob as a JSlider.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import javax.swing.JSlider;

public class FlangerSliderAction extends UMSliderAction_new {

    public FlangerSliderAction(String name) {
        super(name);
    }

    @Override
    public javax.swing.JSlider getPoti() {
        JSlider flangerSlider = getMixerChannel(playerID).getSendKnobD();
        return flangerSlider;
    }
}
