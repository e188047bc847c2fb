/*
 * Builds a small settings panel where the user picks the Radius 1000 pitch buttons' behaviour,
 * pitch bend or pitch value. readState copies the stored mode onto the radio buttons and saveState
 * writes the selection back. init and cancel both reload from the store, which discards unsaved
 * changes, while apply saves and then calls preferencesChanged on the preferences singleton.
 */
package com.solvato.midi.americanAudio.radius1000;

import com.solvato.midi.MidiConfigPanel_AC;

import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import solvato.Messages;
import solvato.PitchConfigPanel;
import solvato.RadioButton;
import solvato.TableLayout;
import solvato.TextLabel;

public class MidiConfigDialog_AmericanAudio_Radius1000 extends MidiConfigPanel_AC {

	private Messages configBinder = Messages.getInstance();

	/**
	 * The shared preferences singleton, also used statically in apply.
	 */
	private MidiPreferences_AmericanAudio_Radius1000 prefs = MidiPreferences_AmericanAudio_Radius1000.getInstance();

	public static MidiPreferences_AmericanAudio_Radius1000 instance;

	private RadioButton rb_pitchValue;

	private RadioButton rb_pitchBend;

	private RadioButton rb_search;

	public MidiConfigDialog_AmericanAudio_Radius1000() {

		setupUI();

	}

	public static void main(String[] args) {

		PitchConfigPanel.getInstance().showAt(true, new Point(100, 100));
	}

	protected void setupUI() {

		// -2.0: preferred size
		double[][] sizes = { { -2.0 }, { -2.0, -2.0 } };
		setLayout(new TableLayout(sizes));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		TextLabel label = new TextLabel("pitch_buttons_behaviour"); //$NON-NLS-1$
		Messages.getInstance().localize(label, "setup/control/midi/device[@id='denon']/jlabel[@id='pitch_buttons_behaviour']");
		label.setFont(label.getFont().deriveFont(Font.BOLD));

		JPanel panel1 = new JPanel();
		panel1.setOpaque(false);
		// The panel goes in the second row of the two-row layout, and the label and both radio
		// buttons are placed inside it.
		add(panel1, "0,1");
		panel1.add(label);

		rb_pitchValue = new RadioButton(" Pitch Value"); //$NON-NLS-1$
		Messages.getInstance().localize(rb_pitchValue, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_value']");
		panel1.add(rb_pitchValue);

		rb_pitchBend = new RadioButton(" Pitch Bend");
		Messages.getInstance().localize(rb_pitchBend, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_bend']");
		panel1.add(rb_pitchBend);

		// Grouping the buttons lets only one be selected, which readState and saveState rely on.
		ButtonGroup group = new ButtonGroup();
		group.add(rb_pitchBend);
		group.add(rb_pitchValue);
	}

	@Override
	public void init() {
		readState();
	}

	@Override
	public void cancel() {
		readState();
	}

	@Override
	public void apply() {
		saveState();
		// Runs after saveState so that whatever handles the change sees the new value.
		MidiPreferences_AmericanAudio_Radius1000.getInstance().preferencesChanged();
	}

	@Override
	public void readState() {

		// 0: pitch bend, 1: pitch value
		switch (prefs.getPitchButtonMode()) {
		case 0:
			rb_pitchBend.setSelected(true);
			break;
		case 1:
			rb_pitchValue.setSelected(true);
			break;
		// Any stored value other than 0 or 1 is shown as pitch value.
		default:
			rb_pitchValue.setSelected(true);
			break;
		}
	}

	@Override
	public void saveState() {
		if (rb_pitchBend.isSelected()) {
			prefs.setPitchButtonMode(MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_PITCH_BEND);
		} else if (rb_pitchValue.isSelected()) {
			prefs.setPitchButtonMode(MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_PITCH_VALUE);
		} else {
			prefs.setPitchButtonMode(MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_PITCH_BEND);
		}
	}
}
