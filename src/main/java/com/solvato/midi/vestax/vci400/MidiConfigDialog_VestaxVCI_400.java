/*
 * Shows a small Swing panel with two mutually exclusive radio buttons that choose how the VCI-400
 * pitch buttons behave. It moves that choice to and from the shared Vestax console preferences
 * singleton. The constructor builds the widgets, init and cancel reload them from the preferences,
 * and apply writes them back and then calls preferencesChanged.
 */
package com.solvato.midi.vestax.vci400;

import com.solvato.midi.MidiConfigPanel_AC;
import com.solvato.midi.vestax.vci100.MidiPreferences_VestaxConsole;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import solvato.TextLabel;
import solvato.RadioButton;
import solvato.Messages;
import solvato.TableLayout;

/**
 * Vestax Console Config Dialog<br>
 * - allows the user to do some basic customizations on the remote
 * 
 * @see MidiPreferences_VestaxConsole
 */
public class MidiConfigDialog_VestaxVCI_400 extends MidiConfigPanel_AC {

	private Messages sf = Messages.getInstance();
	private MidiPreferences_VestaxConsole prefs = MidiPreferences_VestaxConsole.getInstance();

	private RadioButton rb_pitchValue; // Pitch Value
	private RadioButton rb_pitchBend; // Pitch Bend

	public MidiConfigDialog_VestaxVCI_400() {
		super();
		setupUI();
	}

	/**
	 * Builds the widgets only and selects no button, so readState (through init) must run before
	 * the panel shows the stored mode.
	 */
	protected void setupUI() {
		double[][] layout = new double[][] {
			{ -2.0 },
			{ -2.0, -2.0 }
		};
		setLayout(new TableLayout(layout));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		TextLabel label = new TextLabel();
		Messages.getInstance().bind(label, "setup/control/midi/device[@id='vestax']/jlabel[@id='pitch_buttons_behaviour']");
		label.setFont(label.getFont().deriveFont(Font.BOLD));

		JPanel rbPanel;
		rbPanel = new JPanel();
		rbPanel.setOpaque(false);
		add(rbPanel, "0,1");

		rbPanel.add(label);
		rb_pitchValue = new RadioButton(" Pitch Value");
		rb_pitchValue.setOpaque(false);
		Messages.getInstance().bind(rb_pitchValue, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_value']");
		rbPanel.add(rb_pitchValue);
		rb_pitchBend = new RadioButton(" Pitch Bend");
		rb_pitchBend.setOpaque(false);
		Messages.getInstance().bind(rb_pitchBend, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_bend']");
		rbPanel.add(rb_pitchBend);

		// The group keeps at most one button selected. Until readState runs, neither may be
		// selected, and saveState handles that case by falling back to pitch bend.
		ButtonGroup grp = new ButtonGroup();
		grp.add(rb_pitchBend);
		grp.add(rb_pitchValue);
	}

	@Override
	public void init() {
		readState();
	}

	@Override
	public void cancel() {
		readState();
	}

	/**
	 * Stores config changes
	 */
	@Override
	public void apply() {
		// The mode is saved before preferencesChanged, so anything that reacts to that call reads
		// the new value.
		saveState();
		prefs.preferencesChanged();
	}

	// pitch button mode: 0 = pitch bend, 1 = pitch value
	@Override
	public void readState() {
		// Mode 0 selects pitch bend and 1 selects pitch value. Any other stored number, for
		// example 5, falls to default and also selects pitch value.
		switch (prefs.getPitchButtonMode()) {
			case 0:
				rb_pitchBend.setSelected(true);
				break;
			case 1:
				rb_pitchValue.setSelected(true);
				break;
			default:
				rb_pitchValue.setSelected(true);
				
		}
	
	}

	@Override
	public void saveState() {
		// Pitch bend is checked first. If neither button is selected, the mode is stored as pitch
		// bend.
		if (rb_pitchBend.isSelected()) {
			prefs.setPitchButtonMode(MidiPreferences_VestaxConsole.PITCH_BUTTON_MODE_PITCH_BEND);
		} else if (rb_pitchValue.isSelected()) {
			prefs.setPitchButtonMode(MidiPreferences_VestaxConsole.PITCH_BUTTON_MODE_PITCH_VALUE);
		} else {
			prefs.setPitchButtonMode(MidiPreferences_VestaxConsole.PITCH_BUTTON_MODE_PITCH_BEND);
		}
	}
}
