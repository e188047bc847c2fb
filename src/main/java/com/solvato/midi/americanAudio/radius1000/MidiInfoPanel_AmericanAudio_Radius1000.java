/*
 * Shows two Radius 1000 option groups, effects button mode and pitch slider mode, each a pair of
 * mutually exclusive radio buttons under a title. Only the pitch slider pair is tied to
 * preferences. The constructor lays out the panel and then calls readState, which selects the
 * stored mode and attaches listeners. From then on, every click writes straight to the preferences
 * singleton, with no apply step.
 */
package com.solvato.midi.americanAudio.radius1000;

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

public class MidiInfoPanel_AmericanAudio_Radius1000 extends MidiInfoPanel_AC {

	private Messages configBinder = Messages.getInstance();

	private RadioButton b_fx_mode_fx;

	private RadioButton b_fx_mode_alternative;

	private MidiPreferences_AmericanAudio_Radius1000 prefs = MidiPreferences_AmericanAudio_Radius1000.getInstance();

	private RadioButton b_pitchslider_mode_volume;

	private RadioButton b_pitchslider_mode_pitch;

	public MidiInfoPanel_AmericanAudio_Radius1000() {
		setupUI();

		readState();
	}

	private void setupUI() {
		setOpaque(false);

		// -1.0: fill, -2.0: preferred size
		double[][] sizes = { { -1.0 }, { -2.0, 10.0, -2.0 } };
		setLayout(new TableLayout(sizes));

		add(createEffectsModePanel(), "0,0,c,c");

		add(createPitchSliderModePanel(), "0,2,c,c");
	}

	public JPanel createEffectsModePanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		double[][] sizes = { { -1.0, -1.0 }, { -2.0, -2.0 } };
		panel.setLayout(new TableLayout(sizes));

		String titleText = "Effects Button Mode".toUpperCase();

		TextLabel title = new TextLabel(titleText);
		title.setFont(ThemeManager.getInstance().boldSmallFont);
		title.setForeground(ThemeManager.creamColor);
		panel.add(title, "0,0,1,0,c,c");

		ButtonGroup b_fx_mode_group = new ButtonGroup();
		b_fx_mode_fx = new RadioButton("Effects".toUpperCase());
		b_fx_mode_fx.setFont(ThemeManager.getInstance().tinyBoldFont);
		b_fx_mode_fx.setForeground(Color.white);
		// Effects starts selected. Nothing in this panel reads or stores this choice.
		b_fx_mode_fx.setSelected(true);

		b_fx_mode_alternative = new RadioButton("Alternative".toUpperCase());
		b_fx_mode_alternative.setFont(ThemeManager.getInstance().tinyBoldFont);
		b_fx_mode_alternative.setForeground(Color.white);

		b_fx_mode_group.add(b_fx_mode_fx);
		b_fx_mode_group.add(b_fx_mode_alternative);

		panel.add(b_fx_mode_fx, "0,1,c,c");

		panel.add(b_fx_mode_alternative, "1,1,c,c");

		return panel;
	}

	public JPanel createPitchSliderModePanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		double[][] sizes = { { -1.0, -1.0 }, { -2.0, -2.0 } };
		panel.setLayout(new TableLayout(sizes));

		String titleText = "Pitch Slider Mode".toUpperCase();
		TextLabel title = new TextLabel(titleText);
		title.setFont(ThemeManager.getInstance().boldSmallFont);
		title.setForeground(ThemeManager.creamColor);
		panel.add(title, "0,0,1,0,c,c");

		ButtonGroup group = new ButtonGroup();
		b_pitchslider_mode_pitch = new RadioButton("Pitch".toUpperCase());
		b_pitchslider_mode_pitch.setFont(ThemeManager.getInstance().tinyBoldFont);
		b_pitchslider_mode_pitch.setForeground(Color.white);
		// Pitch is the initial choice, and readState replaces it with the stored mode.
		b_pitchslider_mode_pitch.setSelected(true);
		b_pitchslider_mode_volume = new RadioButton("Volume".toUpperCase());
		b_pitchslider_mode_volume.setFont(ThemeManager.getInstance().tinyBoldFont);
		b_pitchslider_mode_volume.setForeground(Color.white);

		group.add(b_pitchslider_mode_pitch);
		group.add(b_pitchslider_mode_volume);

		panel.add(b_pitchslider_mode_pitch, "0,1,c,c");

		panel.add(b_pitchslider_mode_volume, "1,1,c,c");

		return panel;
	}

	/**
	 * Called once by the constructor. The selection is set before the listeners are attached, so
	 * loading the stored value does not write it straight back.
	 */
	public void readState() {
		// 0: pitch, 1: volume
		if (prefs.getPitchSliderMode() == 1) {
			b_pitchslider_mode_volume.setSelected(true);
		} else {
			b_pitchslider_mode_pitch.setSelected(true);
		}

		b_pitchslider_mode_pitch.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// itemStateChanged fires for both the button losing and the button gaining
				// selection. The isSelected check makes only the newly selected button store its
				// mode, so one click gives exactly one write.
				if (b_pitchslider_mode_pitch.isSelected()) {
					prefs.setPitchSliderMode(0);
				}
			}

		});
		b_pitchslider_mode_volume.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (b_pitchslider_mode_volume.isSelected()) {
					prefs.setPitchSliderMode(1);
				}
			}

		});

	}
}
