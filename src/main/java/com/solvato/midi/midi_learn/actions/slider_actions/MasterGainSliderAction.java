/*
 * Maps a MIDI slider to the gainMeter slider of the master effects panel's volumePanel. The slider
 * is fetched from the MasterEffectsPanel singleton each time getPoti runs.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import javax.swing.JSlider;

import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;

public class MasterGainSliderAction extends UMSliderAction_new {

    public MasterGainSliderAction(String name) {
        super(name);
    }

    @Override
    public JSlider getPoti() {
        MasterEffectsPanel mep = MasterEffectsPanel.getInstance();

        MasterVolumeGainPanel volumePanel = mep.volumePanel;

        JSlider gainMeter = volumePanel.gainMeter;

        return gainMeter;
    }
}
