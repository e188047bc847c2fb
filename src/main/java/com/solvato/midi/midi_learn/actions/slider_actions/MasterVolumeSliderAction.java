/*
 * Maps a MIDI slider to the volumeSlider of the master effects panel's volumePanel. The slider is
 * fetched from the MasterEffectsPanel singleton each time getPoti runs.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import javax.swing.JSlider;

import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;

public class MasterVolumeSliderAction extends UMSliderAction_new {

    public MasterVolumeSliderAction(String name) {
        super(name);
    }

    @Override
    public JSlider getPoti() {
        MasterEffectsPanel mep = MasterEffectsPanel.getInstance();

        MasterVolumeGainPanel volumePanel = mep.volumePanel;

        JSlider volumeSlider = volumePanel.volumeSlider;

        return volumeSlider;
    }
}
