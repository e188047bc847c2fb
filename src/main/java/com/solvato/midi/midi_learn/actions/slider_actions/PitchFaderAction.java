/*
 * Turns a MIDI value into a pitch slider position for the player chosen by playerID and applies it
 * on the Swing event thread. actionPerformed is empty, so only setAbsoluteValue moves the slider.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;

import java.awt.event.ActionEvent;

import solvato.PitchSlider;
import solvato.DualPlayerController;
import solvato.SoundPlayer;
import solvato.SwingInvoker;

public class PitchFaderAction extends SimpleAction {
    public PitchFaderAction(String name) {
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent event) {

    }

    public void setAbsoluteValue(double value, boolean incrementalValue) {

        // The value is scaled by 10000 so that it can be compared against the 5000 centre; 0.75
        // becomes 7500.
        double absoluteValue = value * 10000;

        SoundPlayer player = DualPlayerController.getInstance().getPlayer(playerID);

        final PitchSlider pitchSlider = player.pitchControl;

        // 5000 is the centre position; map each half onto the slider's upper or lower range
        double puf = 0d;
        // For 7500, the result is 2500/5000 of the slider maximum, which is half of it; exactly
        // 5000 leaves puf at 0.
        if (absoluteValue > 5000) {
            puf = ((absoluteValue - 5000) * (pitchSlider.getDoubleMaximum()) / 5000d);
        } else if (absoluteValue < 5000) {
            puf = ((5000 - absoluteValue) * (pitchSlider.getDoubleMinimum()) / 5000d);
        }

        // Without the incremental flag the result is negated, so the slider moves to the opposite
        // side.
        if (!incrementalValue) {
            puf = -puf;
        }

        final double finalABS = puf;

        // The Swing slider is changed on the event dispatch thread, and the Runnable captures the
        // final copy finalABS.
        SwingInvoker.runOnEdt(new Runnable() {
            @Override
            public void run() {
                pitchSlider.setDoubleValue(finalABS);
            }
        });
    }
}
