/*
 * Info panel with two DP2 mode choices: the effects button mode (Effects or Alternative) and the
 * pitch slider mode (Pitch or Volume). Each pair is a ButtonGroup built with a default selection.
 * readState then applies the stored preferences and attaches the item listeners that write changes
 * back. Call readState only once per panel, because each call adds another listener to every
 * button.
 */
package com.solvato.midi.americanAudio.dp2;

import com.solvato.midi.MidiInfoPanel_AC;

import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;

import solvato.FlexMigLayout;
import solvato.Messages;
import solvato.RadioButton;
import solvato.TableLayout;
import solvato.TextLabel;
import solvato.ThemeManager;

public class MidiInfoPanel_AmericanAudio_DP2 extends MidiInfoPanel_AC {

	private Messages resources = Messages.getInstance();

	RadioButton b_fx_mode_fx;
	RadioButton b_fx_mode_alternative;
	
	MidiPreferences_AmericanAudio_DP2 prefs = MidiPreferences_AmericanAudio_DP2.getInstance();
	RadioButton b_pitchslider_mode_volume;
	RadioButton b_pitchslider_mode_pitch;
	
	public MidiInfoPanel_AmericanAudio_DP2() {
		super();
		setupUI();
		// readState selects the stored modes, then attaches the listeners that write changes back.
		readState();
	}

	private void setupUI() {
		this.setOpaque(false);
		setLayout(new FlexMigLayout("ins 0, flowy, fill", "[grow]", "[]"));

		// The effects panel is added first, so it comes before the pitch slider panel.
		add(createEffectsModePanel(), "");
		add(createPitchSliderModePanel(), "");
	}

	public JPanel createEffectsModePanel(){
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		
		// Two columns and two rows: the header spans both columns of the first row, and the two
		// buttons share the second row, one per column.
		double[][] sizes = {{-1, -1}, {-2, -2}};
		
		
		panel.setLayout(new TableLayout(sizes));
		
		
		String s = "Effects Button Mode";
		s = s.toUpperCase();
		TextLabel l = new TextLabel(s);
		l.setFont(ThemeManager.getInstance().boldSmallFont);
		l.setForeground(ThemeManager.creamColor);
		
		panel.add(l, "0,0,1,0,c,c");
		
		ButtonGroup bg = new ButtonGroup();
		
		s = "Effects";
		s =s.toUpperCase();
		b_fx_mode_fx = new RadioButton(s );	
		b_fx_mode_fx.setFont(ThemeManager.getInstance().tinyBoldFont);
		b_fx_mode_fx.setForeground(Color.white);
		// Effects is the default until readState applies the stored mode.
		b_fx_mode_fx.setSelected(true);
		s = "Alternative";
		s = s.toUpperCase();
		b_fx_mode_alternative = new RadioButton(s );
		b_fx_mode_alternative.setFont(ThemeManager.getInstance().tinyBoldFont);
		b_fx_mode_alternative.setForeground(Color.white);
		bg.add(b_fx_mode_fx);
		bg.add(b_fx_mode_alternative);
		
		panel.add(b_fx_mode_fx, "0,1,c,c");
		panel.add(b_fx_mode_alternative, "1,1,c,c");
		
		
		return panel;
	}

	
	
	public JPanel createPitchSliderModePanel(){
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		
		double[][] sizes = {{-1, -1}, {-2, -2}};
		
		panel.setLayout(new TableLayout(sizes));
		
		String s = "Pitch Slider Mode";
		s = s.toUpperCase();
		TextLabel l = new TextLabel(s);
		l.setFont(ThemeManager.getInstance().boldSmallFont);
		l.setForeground(ThemeManager.creamColor);
		
		panel.add(l, "0,0,1,0,c,c");
		
		ButtonGroup bg = new ButtonGroup();
		
		s = "Pitch";
		s = s.toUpperCase();
		b_pitchslider_mode_pitch = new RadioButton(s);
		b_pitchslider_mode_pitch.setFont(ThemeManager.getInstance().tinyBoldFont);
		b_pitchslider_mode_pitch.setForeground(Color.white);		
		// Pitch is the default until readState applies the stored mode.
		b_pitchslider_mode_pitch.setSelected(true);
		
		s = "Volume";
		s = s.toUpperCase();
		b_pitchslider_mode_volume = new RadioButton(s);
		b_pitchslider_mode_volume.setFont(ThemeManager.getInstance().tinyBoldFont);
		b_pitchslider_mode_volume.setForeground(Color.white);
		bg.add(b_pitchslider_mode_pitch);
		bg.add(b_pitchslider_mode_volume);
		
		panel.add(b_pitchslider_mode_pitch, "0,1,c,c");
		panel.add(b_pitchslider_mode_volume, "1,1,c,c");
		
		
		return panel;
	}

	
	public void readState() {
		// Only the crossfader fading mode selects Alternative; every other stored value shows
		// Effects.
		if (prefs.getEffectsMode() == MidiPreferences_AmericanAudio_DP2.EFFECTS_MODE_FADINGMODE_CROSSFADER) {
			b_fx_mode_alternative.setSelected(true);
		} else {
			b_fx_mode_fx.setSelected(true);
		}
		// The listeners are attached after the selection is set, so loading the stored state does
		// not trigger them and write the value back.
		b_fx_mode_fx.addItemListener(new MidiInfoPanelAmericanAudioDP2EffectsModeListener(this));
		b_fx_mode_alternative.addItemListener(new MidiInfoPanelAmericanAudioDP2AlternativeModeListener(this));

		// Only volume mode selects Volume; any other stored value shows Pitch.
		if (prefs.getPitchSliderMode() == MidiPreferences_AmericanAudio_DP2.PITCHSLIDER_MODE_VOLUME) {
			b_pitchslider_mode_volume.setSelected(true);
		} else {
			b_pitchslider_mode_pitch.setSelected(true);
		}
		b_pitchslider_mode_pitch.addItemListener(new MidiInfoPanelAmericanAudioDP2PitchModeListener(this));
		b_pitchslider_mode_volume.addItemListener(new MidiInfoPanelAmericanAudioDP2VolumeModeListener(this));
	}	
	
	/**
	 * Shows the panel alone in a 500 by 500 frame that exits the program when closed.
	 */
	public static void main(String args[]){
		JFrame frame = new JFrame();
		frame.setBackground(Color.red);
		frame.add(new MidiInfoPanel_AmericanAudio_DP2());
		frame.setVisible(true);
		frame.setSize(500, 500);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
