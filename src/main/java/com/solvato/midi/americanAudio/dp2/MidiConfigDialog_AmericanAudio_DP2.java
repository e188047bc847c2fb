/*
 * Settings panel that picks whether the DP2 pitch buttons act as pitch bend or pitch value. Two
 * radio buttons share a ButtonGroup. readState turns the stored integer mode into a selection, and
 * saveState writes the matching preference constant back. init and cancel both reread the stored
 * state, so cancel discards unsaved choices. apply saves first and then notifies the preferences
 * singleton.
 */
package com.solvato.midi.americanAudio.dp2;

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

public class MidiConfigDialog_AmericanAudio_DP2 extends MidiConfigPanel_AC {

	private Messages resources = Messages.getInstance();
	private MidiPreferences_AmericanAudio_DP2 prefs = MidiPreferences_AmericanAudio_DP2.getInstance();
	public static MidiPreferences_AmericanAudio_DP2 instance = null;
	
	private RadioButton rb_pitchValue;
	private RadioButton rb_pitchBend;
	private RadioButton rb_search;
	
	public MidiConfigDialog_AmericanAudio_DP2() {
		setupUI();
	}

	public static void main(String[] args) {
		PitchConfigPanel.getInstance().showAt(true, new Point(100, 100));
	}

	protected void setupUI(){
		// Layout sizes for a single column with two rows.
		double[][] sizes = {{-2}, {-2, -2}};
		
		this.setLayout(new TableLayout(sizes));
		this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		TextLabel tDebug;
		tDebug = new TextLabel("pitch_buttons_behaviour");
		// The XPath-like key selects this device's localized label text.
		Messages.getInstance().localize(tDebug, "setup/control/midi/device[@id='american_audio_dp2']/jlabel[@id='pitch_buttons_behaviour']");
		tDebug.setFont(tDebug.getFont().deriveFont(Font.BOLD));
		
		JPanel functionKeyPanel = new JPanel();
		functionKeyPanel.setOpaque(false);
		this.add(functionKeyPanel, "0,1");
		functionKeyPanel.add(tDebug);
		
		rb_pitchValue = new RadioButton(" Pitch Value");
		rb_pitchValue.setOpaque(false);
		Messages.getInstance().localize(rb_pitchValue, "setup/control/midi/device[@id='american_audio_dp2']/jradiobutton[@id='pitch_value']");
		functionKeyPanel.add(rb_pitchValue);

		rb_pitchBend = new RadioButton(" Pitch Bend");
		rb_pitchBend.setOpaque(false);
		Messages.getInstance().localize(rb_pitchBend, "setup/control/midi/device[@id='american_audio_dp2']/jradiobutton[@id='pitch_bend']");
		functionKeyPanel.add(rb_pitchBend);
		
		// Grouping makes the two choices mutually exclusive.
		ButtonGroup cc_bg = new ButtonGroup();
		cc_bg.add(rb_pitchBend);
		cc_bg.add(rb_pitchValue);
		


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
		
		// Runs after saveState, so the new mode is stored before the change notification.
		MidiPreferences_AmericanAudio_DP2.getInstance().preferencesChanged();
		
	}
	
	@Override
	public void readState(){
		int  m = prefs.getPitchButtonMode();
		
		// 0 = pitch bend, 1 = pitch value
		switch (m) {
		case 0:
			rb_pitchBend.setSelected(true);
			break;

		case 1:
			rb_pitchValue.setSelected(true);
			break;
			
		// Any stored value other than 0 or 1 shows pitch value in the UI.
		default:
			rb_pitchValue.setSelected(true);

		}

	}


	@Override
	public void saveState() {
		// If neither button is selected, for example before readState has run, the last branch
		// stores pitch bend.
		if(rb_pitchBend.isSelected()){
			prefs.setPitchButtonMode(MidiPreferences_AmericanAudio_DP2.PITCH_BUTTON_MODE_PITCH_BEND);
		}
		else if(rb_pitchValue.isSelected()){
			prefs.setPitchButtonMode(MidiPreferences_AmericanAudio_DP2.PITCH_BUTTON_MODE_PITCH_VALUE);
		}
		else{
			//default
			prefs.setPitchButtonMode(MidiPreferences_AmericanAudio_DP2.PITCH_BUTTON_MODE_PITCH_BEND);
		}

	}

	
}
