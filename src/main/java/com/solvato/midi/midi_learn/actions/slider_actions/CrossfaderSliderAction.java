/*
 * Binds MIDI input to the main mixer's crossfader slider and passes each incoming value through
 * two MIDI preference checks before the base class applies it.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.preferences.midi.MidiPreferences;

import javax.swing.JSlider;

import solvato.CrossfaderPanel;
import solvato.CrossfaderSlider;
import solvato.MainMixerPanel;

public class CrossfaderSliderAction extends UMSliderAction_new {

    private final MidiPreferences midiPrefs = MidiPreferences.getInstance();

    private Integer max;

    private CrossfaderSlider crossfader;

    public CrossfaderSliderAction(String name) {
        super(name);
    }

    @Override
    public JSlider getPoti() {
        MainMixerPanel mp = MainMixerPanel.getInstance();

        CrossfaderPanel crossfader = mp.crossfader;

        JSlider faderSlider = crossfader.faderControl;
        return faderSlider;
    }

    @Override
    protected void setValueNow(double value) {
        // While the crossfader is disabled in the preferences, the value is dropped and the slider
        // stays where it is.
        if (midiPrefs.isDisableCrossfader()) return;

        if (midiPrefs.isCrossfaderHamsterSwitch()) {
            // The hamster switch mirrors the value about 100, so 50 becomes 150 and 200 becomes 0.
            value = 200 - value;
        }

        super.setValueNow(value);
    }
}
