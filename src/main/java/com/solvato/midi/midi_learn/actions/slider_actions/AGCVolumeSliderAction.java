/*
 * Maps a MIDI slider to the fader of the master effects panel's fxPanel, which is fetched again
 * from the MasterEffectsPanel singleton on each getPoti call.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import javax.swing.JSlider;

import solvato.MasterEffectsPanel;

public class AGCVolumeSliderAction extends UMSliderAction_new {

    public AGCVolumeSliderAction(String name) {
        super(name);
    }

    @Override
    public JSlider getPoti() {
        MasterEffectsPanel mep = MasterEffectsPanel.getInstance();

        JSlider agcGainSlider = mep.fxPanel.getFader();

        return agcGainSlider;
    }
}
