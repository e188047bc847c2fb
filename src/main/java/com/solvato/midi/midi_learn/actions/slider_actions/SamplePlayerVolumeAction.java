/*
 * Maps a MIDI slider to the volume slider of the sample player controls. getPoti reaches it
 * through the WidgetRegistry singleton, then its mixerWidget panel, then that panel's controls, on
 * every call.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import javax.swing.JSlider;

import solvato.SamplePlayerWidget;
import solvato.SamplePlayerWidgetPanel;
import solvato.WidgetRegistry;

public class SamplePlayerVolumeAction extends UMSliderAction_new {

    public SamplePlayerVolumeAction(String name) {
        super(name);
    }

    @Override
    public JSlider getPoti() {
        WidgetRegistry widgetReg = WidgetRegistry.getInstance();

        SamplePlayerWidgetPanel player = widgetReg.mixerWidget;
        SamplePlayerWidget controls = player.controls;

        return controls.volumeSlider;
    }
}
