/*
 * Maps a MIDI slider to the gainFader of the MixRecordingPanel held in the master effects panel's
 * equalizerPanel field. The slider is fetched from the singleton on every getPoti call.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import javax.swing.JSlider;

import solvato.MasterEffectsPanel;
import solvato.MixRecordingPanel;

public class RecordingVolumeSliderAction extends UMSliderAction_new {

    public RecordingVolumeSliderAction(String name) {
        super(name);
    }

    @Override
    public JSlider getPoti() {
        MasterEffectsPanel mep = MasterEffectsPanel.getInstance();

        MixRecordingPanel recordingPanel = mep.equalizerPanel;

        JSlider gainFader = recordingPanel.gainFader;

        return gainFader;
    }
}
