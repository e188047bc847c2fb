/*
 * Settings panel for choosing how the pitch buttons behave, pitch bend or pitch value, stored in
 * the shared preferences singleton. The widgets are built once in the constructor. init and cancel
 * copy the stored mode into the radio buttons, while apply writes the selection back and then
 * signals that preferences changed. Nothing is persisted until apply runs.
 */
package com.solvato.midi.bome;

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

public class MidiConfigDialog_BomeMidiTranslater extends MidiConfigPanel_AC {
	
	private Messages sf = Messages.getInstance();
	private MidiPreferences_BomeMidiTranslater prefs = MidiPreferences_BomeMidiTranslater.getInstance();
	public static MidiPreferences_BomeMidiTranslater instance;
	
	private RadioButton rb_pitchValue;
	private RadioButton rb_pitchBend;
	private RadioButton rb_search;
    
	public MidiConfigDialog_BomeMidiTranslater() {

		setupUI();

	}
	
	
	/**
	 * Standalone entry point that opens the pitch configuration panel at screen position 100,100;
	 * it does not create this class.
	 */
	public static void main(String[] argv)
	{
		PitchConfigPanel.getInstance().showAt(true, new Point(100,100));
	}
	
	
	//***************************************
    //Setup the UI
    //***************************************    

	protected void setupUI() {
		// -2 = preferred size
		double tlSizes[][] = { { -2.0 }, // Columns  
				{ -2.0, -2.0}};
		// One column and two rows, all at preferred size; the controls go into row 1, leaving row
		// 0 empty.
		TableLayout tableLayout = new TableLayout(tlSizes);
		this.setLayout(tableLayout);
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		
		TextLabel label_pitch_buttons_behaviour = new TextLabel("pitch_buttons_behaviour");
		Messages.getInstance().translate(label_pitch_buttons_behaviour, "setup/control/midi/device[@id='denon']/jlabel[@id='pitch_buttons_behaviour']");
		label_pitch_buttons_behaviour.setFont(label_pitch_buttons_behaviour.getFont().deriveFont(Font.BOLD));
		JPanel p = new JPanel();
		p.setOpaque(false);
		add(p, "0,1");
		p.add(label_pitch_buttons_behaviour);
		rb_pitchValue = new RadioButton(" Pitch Value");
		Messages.getInstance().translate(rb_pitchValue, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_value']");
		p.add(rb_pitchValue);
		rb_pitchBend = new RadioButton(" Pitch Bend");
		Messages.getInstance().translate(rb_pitchBend, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_bend']");
		p.add(rb_pitchBend);
		
		// The group keeps at most one of the two buttons selected, which readState and saveState
		// rely on to map the selection to a single mode.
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
		// Discards unsaved edits by reloading the buttons from the stored mode.
		readState();
	}

	@Override
	public void apply() {
		// Stores first, so the change notification follows an already written value.
		saveState();
		MidiPreferences_BomeMidiTranslater.getInstance().preferencesChanged();
	}


	@Override
	public void readState() {
		// Any stored value other than the two known modes selects pitch value.
		switch (prefs.getPitchButtonMode()) {
		case MidiPreferences_BomeMidiTranslater.PITCH_BUTTON_MODE_PITCH_BEND:
			rb_pitchBend.setSelected(true);
			break;
		case MidiPreferences_BomeMidiTranslater.PITCH_BUTTON_MODE_PITCH_VALUE:
			rb_pitchValue.setSelected(true);
			break;
		default:
			rb_pitchValue.setSelected(true);
			break;
		}
	}

	@Override
	public void saveState() {
		// If neither button is selected, pitch bend is stored, the same value getPitchButtonMode
		// returns when nothing is stored.
		if (rb_pitchBend.isSelected()) {
			prefs.setPitchButtonMode(MidiPreferences_BomeMidiTranslater.PITCH_BUTTON_MODE_PITCH_BEND);
		} else if (rb_pitchValue.isSelected()) {
			prefs.setPitchButtonMode(MidiPreferences_BomeMidiTranslater.PITCH_BUTTON_MODE_PITCH_VALUE);
		} else {
			prefs.setPitchButtonMode(MidiPreferences_BomeMidiTranslater.PITCH_BUTTON_MODE_PITCH_BEND);
		}
	}


}
