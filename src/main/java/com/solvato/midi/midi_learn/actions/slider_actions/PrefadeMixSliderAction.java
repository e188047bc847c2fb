/*
 * Couples the two main-mixer volume knobs into one MIDI control. The right knob takes the value,
 * and the left knob takes its complement against a maximum read once at construction; setValueNow
 * sets both knobs directly instead of calling the base class.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import javax.swing.JSlider;

import solvato.MainMixerPanel;

public class PrefadeMixSliderAction extends UMSliderAction_new {

    int maxValue;

    public PrefadeMixSliderAction(String name) {
        super(name);

        MainMixerPanel mp = MainMixerPanel.getInstance();

        // This runs only once, so later range changes to the left knob are not seen.
        maxValue = mp.leftMixer.getVolumeKnob().getMaximum();
    }

    @Override
    public JSlider getPoti() {
        MainMixerPanel mp = MainMixerPanel.getInstance();

        return mp.rightMixer.getVolumeKnob();
    }

    @Override
    protected void setValueNow(double value) {
        MainMixerPanel mp = MainMixerPanel.getInstance();

        // the left monitor fader moves opposite to the right one
        double leftValue = maxValue - value;
        double rightValue = value;

        // With a maximum of 100, a value of 30 sets the left knob to 70 and the right knob to 30;
        // the int cast drops fractions.
        mp.leftMixer.getVolumeKnob().setValue((int)leftValue);

        mp = MainMixerPanel.getInstance();
        mp.rightMixer.getVolumeKnob().setValue((int)rightValue);
    }

}
