/*
 * Maps a MIDI slider to the volumePanel slider of the PreviewPlayerPanel singleton, which is
 * looked up each time getPoti is called.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import javax.swing.JSlider;

import solvato.PreviewPlayerPanel;

public class PreviewPlayerVolumeSliderAction extends UMSliderAction_new {

    public PreviewPlayerVolumeSliderAction(String name) {
        super(name);
    }

    @Override
    public JSlider getPoti() {
        PreviewPlayerPanel ppp = PreviewPlayerPanel.getInstance();

        return ppp.volumePanel;
    }
}
