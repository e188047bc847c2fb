/*
 * Points a MIDI slider at the high EQ knob of the mixer channel for this action's playerID, looked
 * up on every call.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import solvato.FaderControl;

public class EqHighSliderAction extends UMSliderAction_new {

    public EqHighSliderAction(String name) {
        super(name);
    }

    @Override
    public FaderControl getPoti() {

        return getMixerChannel(playerID).getHighEqKnob();
    }

}
