/*
 * Maps a MIDI slider to the volume slider of input strip input1, reached through the main frame's
 * extraPanels panel. The lookup starts again at the MainFrame singleton on every getPoti call.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import javax.swing.JSlider;

import solvato.InputStrip;
import solvato.MainPanel;
import solvato.MainFrame;

public class Input1VolumeSliderAction extends UMSliderAction_new {

    public Input1VolumeSliderAction(String name) {
        super(name);
    }

    @Override
    public JSlider getPoti() {
        MainFrame mw = MainFrame.getInstance();

        MainPanel mp = mw.extraPanels;

        InputStrip input1 = mp.input1;

        JSlider volSlider = input1.volume;

        return volSlider;
    }

}
