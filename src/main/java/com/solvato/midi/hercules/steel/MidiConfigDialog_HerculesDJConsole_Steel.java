/*
 * Builds a settings panel with two checkboxes for the Hercules console and moves their values
 * between the widgets and the shared preferences singleton. The constructor builds the widgets,
 * readState copies the stored flags into them, and saveState writes them back. apply saves the
 * edits, while cancel drops them by reading the stored flags again.
 */
package com.solvato.midi.hercules.steel;

import com.solvato.midi.MidiConfigPanel_AC;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;

import solvato.ThemedCheckBox;
import solvato.FlexMigLayout;
import solvato.Messages;

public class MidiConfigDialog_HerculesDJConsole_Steel extends MidiConfigPanel_AC {

	private Messages configBinder = Messages.getInstance();
	private MidiPreferences_HerculesConsole prefs = MidiPreferences_HerculesConsole.getInstance();
	
	private ThemedCheckBox rb_scratch_autodj;
	private ThemedCheckBox cb_changePitchAndVolume;
	
	public MidiConfigDialog_HerculesDJConsole_Steel(){
		setupUI();
	}
	
	@Override
	public void init() {
		if (cb_changePitchAndVolume != null){
			cb_changePitchAndVolume.setSelected(prefs.isSwapPitchVolume());
		}
		readState();
	}

	@Override
	public void apply() {
		saveState();		
	}

	@Override
	public void cancel() {
		readState();
	}

	/**
	 * Dereferences both checkboxes without a null check, so setupUI must have run first; the
	 * constructor guarantees this.
	 */
	@Override
	public void readState() {
		rb_scratch_autodj.setSelected(prefs.isUseScratchButtonForAutoDJ());
		cb_changePitchAndVolume.setSelected(prefs.isSwapPitchVolume());
	}

	@Override
	public void saveState() {
		prefs.useScratchButtonForAutoDJ(rb_scratch_autodj.isSelected());
		prefs.setSwapPitchVolume(cb_changePitchAndVolume.isSelected());
	}

	/**
	 * Each checkbox is tied to a path in the shared Messages instance before it is added to the
	 * panel.
	 */
	protected void setupUI() {
		setLayout(new FlexMigLayout("flowx", "", ""));
		
		cb_changePitchAndVolume = new ThemedCheckBox("Swap pitch/volume");
		configBinder.bind(cb_changePitchAndVolume, "setup/control/midi/device[@id='hercules']/jlabel[@id='swap_pitch_volume']");
		add(cb_changePitchAndVolume,"");
		
		rb_scratch_autodj = new ThemedCheckBox("use Scratchbutton to control the Auto-DJ");
		configBinder.bind(rb_scratch_autodj, "setup/control/midi/device[@id='hercules']/device[@id='rmx']/jradiobutton[@id='scratch_autoDJ']");
		rb_scratch_autodj.setOpaque(false);
		add(rb_scratch_autodj,"newline");
	}
}
