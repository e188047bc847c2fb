/*
 * Provides the Hercules console's MIDI setup panel, which holds one checkbox for the swap
 * pitch/volume preference. init, readState and cancel fill the checkbox from
 * MidiPreferences_HerculesConsole, and only apply or saveState write it back. The action map's
 * volume-knob handler reads that preference on every stroke.
 */
package com.solvato.midi.hercules.mk1;

import com.solvato.midi.MidiConfigPanel_AC;

import solvato.FlexMigLayout;
import solvato.Messages;
import solvato.ThemedCheckBox;

public class MidiConfigDialog_HerculesConsole extends MidiConfigPanel_AC {

	private Messages textProvider = Messages.getInstance();

	private MidiPreferences_HerculesConsole prefs = MidiPreferences_HerculesConsole.getInstance();
	
	public static MidiConfigDialog_HerculesConsole instance;
	
	private ThemedCheckBox cb_changePitchAndVolume; 
	
	public MidiConfigDialog_HerculesConsole() {
		setupUI();
	}

	protected void setupUI() {
		setLayout(new FlexMigLayout("ins 5, fill","[]","[]"/*strSpecRows*/));

		cb_changePitchAndVolume = new ThemedCheckBox("Swap pitch/volume");
		textProvider.applyText(cb_changePitchAndVolume, "setup/control/midi/device[@id='hercules']/jlabel[@id='swap_pitch_volume']");
		add(cb_changePitchAndVolume,"");
	}
	
	/* (non-Javadoc)
	 * @see com.solvato.midi.MidiConfigPanel_AC#init()
	 */
	@Override
	public void init() {
		// The null check covers a call before setupUI has run; readState and saveState have no
		// such check.
		if(cb_changePitchAndVolume != null) {
			cb_changePitchAndVolume.setSelected(prefs.isSwapPitchVolume());
		}
	}

	/* (non-Javadoc)
	 * @see com.solvato.midi.MidiConfigPanel_AC#cancel()
	 */
	@Override
	public void cancel() {
		// Cancelling discards unsaved checkbox changes by reloading the stored preference.
		readState();
	}

	/* (non-Javadoc)
	 * @see com.solvato.midi.MidiConfigPanel_AC#apply()
	 */
	@Override
	public void apply() {
		saveState();
	}

	/** Read actual Setup-State and put it into components */
	@Override
	public void readState() {
		cb_changePitchAndVolume.setSelected(prefs.isSwapPitchVolume());
	}

	/** Save actual component-state into state-holder */
	@Override
	public void saveState() {
		prefs.setSwapPitchVolume(cb_changePitchAndVolume.isSelected());
	}
}
