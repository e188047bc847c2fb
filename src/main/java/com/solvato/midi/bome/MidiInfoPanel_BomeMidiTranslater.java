/*
 * Panel with two radio-button pairs, one for the effects button mode and one for the pitch slider
 * mode, each wired to the shared preferences singleton. The constructor builds the widgets first
 * and then calls readState. readState selects the buttons from stored values and only afterwards
 * attaches item listeners. From then on every selection change is written to preferences
 * immediately, with no separate apply step.
 */
package com.solvato.midi.bome;

import com.solvato.midi.MidiInfoPanel_AC;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import solvato.Messages;
import solvato.RadioButton;
import solvato.TableLayout;
import solvato.TextLabel;
import solvato.ThemeManager;

public class MidiInfoPanel_BomeMidiTranslater extends MidiInfoPanel_AC {

	private Messages sf = Messages.getInstance();
	private RadioButton b_fx_mode_fx;
	private RadioButton b_fx_mode_alternative;
	private MidiPreferences_BomeMidiTranslater prefs = MidiPreferences_BomeMidiTranslater.getInstance();
	private RadioButton b_pitchslider_mode_volume;
	private RadioButton b_pitchslider_mode_pitch;

	
	public MidiInfoPanel_BomeMidiTranslater() {
		super();
		setupUI();
		// Must follow setupUI, since readState dereferences the radio buttons that setupUI
		// creates.
		readState();
	}

	
	//***************************************
	//Setup the UI
	//***************************************	

	private void setupUI() {

		setOpaque(false);
		// -1 = fill, -2 = preferred size
		double tlSizes[][] = { { -1.0 }, // Columns  
				{ -2.0, 10, -2.0}};
		// One column filling the width. The rows are preferred height, a fixed row of 10, then
		// preferred height, so the two mode panels sit centred in rows 0 and 2 with a gap between
		// them.
		TableLayout tableLayout = new TableLayout(tlSizes);
		this.setLayout(tableLayout);
		
		// FX Mode
		this.add(createEffectsModePanel(), "0,0,c,c");
		
		// PitchSlider Mode
		this.add(createPitchSliderModePanel(), "0,2,c,c");
		
	}
	
	/**
	 * Builds a two-column grid with the title spanning both columns in row 0 and the two buttons
	 * side by side in row 1. Effects starts selected here until readState applies the stored mode.
	 */
	public JPanel createEffectsModePanel()
	{
		JPanel p = new JPanel();
		p.setOpaque(false);
		double tlSizes[][] = {{ -1.0, -1.0},  
				{ -2.0, -2.0}};
		p.setLayout(new TableLayout(tlSizes));
		
		String s = "Effects Button Mode".toUpperCase();
		TextLabel title = new TextLabel(s);
		title.setFont(ThemeManager.getInstance().boldSmallFont);
		title.setForeground(ThemeManager.creamColor);
		p.add(title, "0,0,1,0,c,c");
		
		// ****** Group Radio Buttons *******
		ButtonGroup group = new ButtonGroup();
		b_fx_mode_fx = new RadioButton("Effects".toUpperCase());
		b_fx_mode_fx.setFont(ThemeManager.getInstance().tinyBoldFont);
		b_fx_mode_fx.setForeground(Color.white);
		b_fx_mode_fx.setSelected(true);
		b_fx_mode_alternative = new RadioButton("Alternative".toUpperCase());
		b_fx_mode_alternative.setFont(ThemeManager.getInstance().tinyBoldFont);
		b_fx_mode_alternative.setForeground(Color.white);
		group.add(b_fx_mode_fx);
		group.add(b_fx_mode_alternative);
		p.add(b_fx_mode_fx, "0,1,c,c");
		p.add(b_fx_mode_alternative, "1,1,c,c");
		
		return p;
	}
	
	/**
	 * Same layout as the effects panel; Pitch starts selected until readState applies the stored
	 * mode.
	 */
	public JPanel createPitchSliderModePanel()
	{
		JPanel p = new JPanel();
		p.setOpaque(false);
		double tlSizes[][] = {{ -1.0, -1.0},  
				{ -2.0, -2.0}};
		p.setLayout(new TableLayout(tlSizes));
		
		String s = "Pitch Slider Mode".toUpperCase();
		TextLabel title = new TextLabel(s);
		title.setFont(ThemeManager.getInstance().boldSmallFont);
		title.setForeground(ThemeManager.creamColor);
		p.add(title, "0,0,1,0,c,c");
		
		// ****** Group Radio Buttons *******
		ButtonGroup group = new ButtonGroup();
		b_pitchslider_mode_pitch = new RadioButton("Pitch".toUpperCase());
		b_pitchslider_mode_pitch.setFont(ThemeManager.getInstance().tinyBoldFont);
		b_pitchslider_mode_pitch.setForeground(Color.white);
		b_pitchslider_mode_pitch.setSelected(true);
		b_pitchslider_mode_volume = new RadioButton("Volume".toUpperCase());
		b_pitchslider_mode_volume.setFont(ThemeManager.getInstance().tinyBoldFont);
		b_pitchslider_mode_volume.setForeground(Color.white);
		group.add(b_pitchslider_mode_pitch);
		group.add(b_pitchslider_mode_volume);
		p.add(b_pitchslider_mode_pitch, "0,1,c,c");
		p.add(b_pitchslider_mode_volume, "1,1,c,c");
		
		return p;
	}

	/**
	 * Selections are set before the listeners are added, so loading the stored state writes
	 * nothing back to preferences.
	 */
	public void readState() {
		
		// Only the crossfader value selects Alternative; every other stored value, including
		// unknown ones, shows Effects.
		if (prefs.getEffectsMode() ==  MidiPreferences_BomeMidiTranslater.EFFECTS_MODE_FADINGMODE_CROSSFADER)
		{
			b_fx_mode_alternative.setSelected(true);
		} else {
			b_fx_mode_fx.setSelected(true);
		}
		// An ItemListener fires on both selection and deselection, and switching within the group
		// deselects the other button. The isSelected check ensures only the newly selected
		// button's mode is written.
		b_fx_mode_fx.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (b_fx_mode_fx.isSelected()){
					prefs.setEffectsMode(MidiPreferences_BomeMidiTranslater.EFFECTS_MODE_EFFECTS);
				}
			}
		});
		b_fx_mode_alternative.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (b_fx_mode_alternative.isSelected()){
					prefs.setEffectsMode(MidiPreferences_BomeMidiTranslater.EFFECTS_MODE_FADINGMODE_CROSSFADER);
				}
			}
		});
		
		// PITCH SLIDER MODE
		if (prefs.getPitchSliderMode() ==  MidiPreferences_BomeMidiTranslater.PITCHSLIDER_MODE_VOLUME)
		{
			b_pitchslider_mode_volume.setSelected(true);
		} else {
			b_pitchslider_mode_pitch.setSelected(true);
		}
		// Each listener writes its mode at once, so the choice persists as soon as the user
		// clicks.
		b_pitchslider_mode_pitch.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (b_pitchslider_mode_pitch.isSelected()){
					prefs.setPitchSliderMode(MidiPreferences_BomeMidiTranslater.PITCHSLIDER_MODE_PITCH);
				}
			}
		});
		b_pitchslider_mode_volume.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (b_pitchslider_mode_volume.isSelected()){
					prefs.setPitchSliderMode(MidiPreferences_BomeMidiTranslater.PITCHSLIDER_MODE_VOLUME);
				}
			}
		});
	}

}
