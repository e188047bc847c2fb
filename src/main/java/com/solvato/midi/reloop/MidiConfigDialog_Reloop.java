/*
 * Configuration panel for the Reloop controller, holding a single checkbox that edits the
 * swap-pitch-and-volume preference in MidiPreferences_Reloop. The constructor builds the checkbox.
 * init and readState load it from the preferences, apply writes it back through saveState, and
 * cancel reloads the stored value, which discards any unsaved edit.
 */
package com.solvato.midi.reloop;

import com.solvato.midi.MidiConfigPanel_AC;

import java.awt.Point;

import javax.swing.BorderFactory;

import solvato.Messages;
import solvato.PitchConfigPanel;
import solvato.TableLayout;
import solvato.ThemedCheckBox;

@SuppressWarnings("serial")
public class MidiConfigDialog_Reloop extends MidiConfigPanel_AC
{
	private Messages messages = Messages.getInstance();
	private MidiPreferences_Reloop prefs = MidiPreferences_Reloop.getInstance();
	
	public static MidiConfigDialog_Reloop instance;
	private ThemedCheckBox cb_changePitchAndVolume;
	
	public MidiConfigDialog_Reloop(){
		super();
		setupUI();
	}
	
	/**
	 * Opens the shared PitchConfigPanel at point (100,100); it does not create this panel.
	 */
	public static void main(String[] args){
		PitchConfigPanel p = PitchConfigPanel.getInstance();
		p.showAt(true,new Point(100,100));
	}

	protected void setupUI() {
		double[][] s = {
				{-2.0},
				{-2.0}
		};
		setLayout(new TableLayout(s));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		
		cb_changePitchAndVolume = new ThemedCheckBox();
		messages.localize(cb_changePitchAndVolume, "setup/control/midi/device[@id='hercules']/jlabel[@id='swap_pitch_volume']");
		add(cb_changePitchAndVolume, "0,0");
	}	
	
	@Override
	public void init(){
		// Unlike readState, this checks that setupUI has already built the checkbox before using
		// it.
		if (cb_changePitchAndVolume != null){
			cb_changePitchAndVolume.setSelected(prefs.isSwapPitchVolume());
		}			
	}

	@Override
	public void cancel(){
		readState();
	}
	
	@Override
	public void apply(){
		saveState();
	}
	
	@Override
	public void readState() {
		cb_changePitchAndVolume.setSelected(prefs.isSwapPitchVolume());
	}

	@Override
	public void saveState() {
		prefs.setSwapPitchVolume(cb_changePitchAndVolume.isSelected());
	}
	
}
