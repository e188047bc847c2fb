/*
 * Settings panel with one checkbox that mirrors the VMS4 disable-mixer-controls preference. Both
 * init and cancel copy the stored value into the checkbox, so cancel throws away unsaved edits.
 * Apply writes the checkbox back and then notifies the shared preferences singleton. The
 * constructor runs setupUI after super(), so the checkbox exists before any read or save.
 */
package com.solvato.midi.americanAudio.vms4;

import com.solvato.midi.MidiConfigPanel_AC;

import javax.swing.BorderFactory;

import solvato.ThemedCheckBox;
import solvato.Messages;
import solvato.TableLayout;

public class MidiConfigDialog_VMS4 extends MidiConfigPanel_AC {

	private Messages uiBinder = Messages.getInstance();

	private MidiPreferences_VMS4 prefs = MidiPreferences_VMS4.getInstance();

	private ThemedCheckBox cb_disableMixerControls;

	public MidiConfigDialog_VMS4() {
		super();
		setupUI();
	}

	protected void setupUI() {
		
		double spacing = 5.0;
		// -2.0: preferred size for the single column and row
		double[][] size = {
			{ -2.0 },
			{ -2.0 }
		};
		
		setLayout(new TableLayout(size));
		setBorder(BorderFactory.createEmptyBorder((int)spacing, (int)spacing, (int)spacing, (int)spacing));
		
		
		cb_disableMixerControls = new ThemedCheckBox();
		// The label text comes from the bound path for this device's disable_mixer_controls entry,
		// not from a literal.
		uiBinder.bind(cb_disableMixerControls, "setup/control/midi/device[@id='vms4']/jlabel[@id='disable_mixer_controls']");

		add(cb_disableMixerControls, "0,0");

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
		// This runs after saveState, so the stored value is already updated when the notification
		// is sent.
		prefs.preferencesChanged();
	}

	@Override
	public void readState() {
		cb_disableMixerControls.setSelected(prefs.isDisableMixerControls());
	}

	@Override
	public void saveState() {
		prefs.setDisableMixerControls(cb_disableMixerControls.isSelected());
	}


}
