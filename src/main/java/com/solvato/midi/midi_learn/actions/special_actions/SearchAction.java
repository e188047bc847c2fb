/*
 * Maps a slider-style MIDI control to seeking in a player's waveform progress slider. Every
 * accessor first calls getPoti, which re-reads the slider from the player panel into
 * waveformSearchSlider, so the methods act on the current slider rather than the one captured in
 * the constructor.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import javax.swing.JSlider;

import solvato.SoundPlayer;
import solvato.WaveformSearchSlider;

public class SearchAction extends UMSliderAction_new {

	private WaveformSearchSlider waveformSearchSlider;

	public SearchAction(String id){
		super(id);
		SoundPlayer soundPlayerPanel = getSoundPlayerPanel(playerID);
		waveformSearchSlider = soundPlayerPanel.progressSlider;
	}

	@Override
	public JSlider getPoti() {
		SoundPlayer soundPlayerPanel = getSoundPlayerPanel(playerID);
		waveformSearchSlider = soundPlayerPanel.progressSlider;
		return null;
	}

	protected double getMaximum(){
		getPoti();
		// Integer division happens before widening: a maximum of 1005 gives 100.0.
		return waveformSearchSlider.getMaximum() / 10;
	}

	protected double getMinimum(){
		getPoti();
		return (double)waveformSearchSlider.getMinimum();
	}

	protected void setValueNow(double value) {
		getPoti();
		waveformSearchSlider.seekToPercent(value);
	}

	protected double getValue() {
		getPoti();
		return waveformSearchSlider.getPositionPercent();
	}

}
