/*
 * Builds a settings panel with one checkbox that mirrors the reset-effects flag held in the
 * preferences singleton. init and cancel both reload the box from the stored value, which drops
 * unsaved clicks. apply writes the box back, so a change persists only through apply.
 */
package com.solvato.midi.denon.sc2000;

import com.solvato.midi.MidiConfigPanel_AC;

import solvato.FlexMigLayout;
import solvato.Messages;
import solvato.ThemedCheckBox;

public class MidiConfigDialog_Denon_DNSC2000 extends MidiConfigPanel_AC {

	private Messages configManager = Messages.getInstance();

	// preferences
	private MidiPreferences_Denon_DNSC2000 prefs = MidiPreferences_Denon_DNSC2000.getInstance();

	// component
	private ThemedCheckBox cb_useResetEffectsFunction;

	public MidiConfigDialog_Denon_DNSC2000() {
		super();
		setupUI();
	}

	private void setupUI() {
		setLayout(new FlexMigLayout("insets 0", "[]", "[]"));

		cb_useResetEffectsFunction  = new ThemedCheckBox("Reset Effects Knobs");
		Messages.getInstance().register(cb_useResetEffectsFunction,      "setup/control/midi/device[@id='denon']/jlabel[@id='reset_effects']");
		add(cb_useResetEffectsFunction, "");
	}

	@Override
	public void init() { 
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

	@Override
	public void readState() {
		// The getter defaults to true, so the box starts ticked when nothing has been stored yet.
		cb_useResetEffectsFunction.setSelected(prefs.isUseResetEffectsFunction());
	}

	@Override
	public void saveState() {
		prefs.setUseResetEffectsFunction(cb_useResetEffectsFunction.isSelected());
	}

	
}
