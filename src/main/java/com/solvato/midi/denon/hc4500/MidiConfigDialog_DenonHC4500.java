/*
 * Shows a two-choice setting for how the controller's pitch buttons behave, pitch bend or pitch
 * value, and keeps it in sync with the shared preferences singleton. The constructor builds the
 * radio buttons; the host then calls init or cancel to load the stored mode into them, and apply
 * to write the selection back and announce the change.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.midi.MidiConfigPanel_AC;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import solvato.Messages;
import solvato.RadioButton;
import solvato.TableLayout;
import solvato.TextLabel;

public class MidiConfigDialog_DenonHC4500 extends MidiConfigPanel_AC
{
	
	/**
	 * Not read anywhere in this class; localization goes through Messages.getInstance() directly.
	 */
	private Messages settings							= Messages.getInstance();
	private MidiPreferences_DenonHC4500 prefs			= MidiPreferences_DenonHC4500.getInstance();
	
	private RadioButton rb_pitchValue;
	private RadioButton rb_pitchBend;
	
	public MidiConfigDialog_DenonHC4500()
	{
		setupUI();
	}
	
	protected void setupUI()
	{
		// -2.0 = preferred size
		double size[][] =
		{{ -2.0 }, { -2.0, -2.0 }};

		setLayout(new TableLayout(size));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5,	5));
		
		TextLabel label		 = new TextLabel();
		Messages.getInstance().localize(label, "setup/control/midi/device[@id='denon']/jlabel[@id='pitch_buttons_behaviour']");
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		// The button panel goes in the cell named "0,1"; nothing else is added to the table.
		add(buttonPanel, "0,1");
		buttonPanel.add(label);
		rb_pitchValue = new RadioButton(" Pitch Value");
		rb_pitchValue.setOpaque(false);
		Messages.getInstance().localize(rb_pitchValue, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_value']");
		buttonPanel.add(rb_pitchValue);
		rb_pitchBend = new RadioButton(" Pitch Bend");
		rb_pitchBend.setOpaque(false);
		Messages.getInstance().localize(rb_pitchBend, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_bend']");
		buttonPanel.add(rb_pitchBend);
		
		// Grouping makes the two buttons mutually exclusive, which saveState relies on when it
		// checks them in order.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rb_pitchBend);
		bg.add(rb_pitchValue);
	}
	
	@Override
	public void init()
	{
		readState();
	}
	
	@Override
	public void cancel()
	{
		// Cancelling reloads the stored mode, discarding any selection the user made since the
		// last apply.
		readState();
	}
	
	@Override
	public void apply()
	{
		saveState();
		// Listeners are notified only after saveState has stored the new mode.
		prefs.preferencesChanged();
	}
	
	@Override
	public void readState()
	{
		// Stored 0 selects pitch bend; 1 and any other value select pitch value, so an unknown
		// stored value shows as pitch value.
		switch (prefs.getPitchButtonMode())
		{
			case 0:
			{
				rb_pitchBend.setSelected(true);
				break;
			}
			case 1:
			{
				rb_pitchValue.setSelected(true);
				break;
			}
			default:
			{
				rb_pitchValue.setSelected(true);
				break;
			}
		}
	}
	
	@Override
	public void saveState()
	{
		if (rb_pitchBend.isSelected())
		{
			prefs.setPitchButtonMode(MidiPreferences_DenonHC4500.PITCH_BUTTON_MODE_PITCH_BEND);
		}
		else if (rb_pitchValue.isSelected())
		{
			prefs.setPitchButtonMode(MidiPreferences_DenonHC4500.PITCH_BUTTON_MODE_PITCH_VALUE);
		}
		else
		{
			prefs.setPitchButtonMode(MidiPreferences_DenonHC4500.PITCH_BUTTON_MODE_PITCH_BEND);
		}

	}
}
