/*
 * Points a MIDI slider at the fx slider of the mixer channel for this action's playerID, which is
 * looked up on every call.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import javax.swing.JSlider;

public class VolumeSliderAction extends UMSliderAction_new {

    public VolumeSliderAction(String name) {
        super(name);
    }

    @Override
    public JSlider getPoti() {
        JSlider volumeSlider = getMixerChannel(playerID).getFxSlider();

        return volumeSlider;
    }
}
