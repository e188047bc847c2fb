/*
 * Provides the DJ2GO settings panel, which holds a single localized checkbox choosing whether the
 * pitch-bend buttons drive auto-DJ controls. readState copies the preference into the checkbox on
 * init and on cancel, which discards unsaved edits. apply writes the checkbox back through
 * saveState and then calls preferencesChanged.
 */
package com.solvato.midi.numark.dj2go;

import com.solvato.midi.MidiConfigPanel_AC;

import javax.swing.BorderFactory;

import solvato.ThemedCheckBox;
import solvato.Messages;
import solvato.TableLayout;

public class MidiConfigDialog_Numark_DJ2GO extends MidiConfigPanel_AC
{
	private Messages localizer = Messages.getInstance(); // locale dependent string table
	private MidiPreferences_Numark_DJ2GO prefs = MidiPreferences_Numark_DJ2GO.getInstance();

	private ThemedCheckBox cb_usePitchButtonsForAutoDJControls;

	public MidiConfigDialog_Numark_DJ2GO()
	{
		setupUI();
	}

	protected void setupUI()
	{
		// The layout has one column and one row, so the checkbox goes in cell "0,0".
		double sizeTL[][] =
		{
		{ -2.0 },
		{ -2.0 } };
		setLayout(new TableLayout(sizeTL));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		cb_usePitchButtonsForAutoDJControls = new ThemedCheckBox();
		localizer.localize(cb_usePitchButtonsForAutoDJControls, "setup/control/midi/device[@id='numark']/device[@id='dj2go']/jlabel[@id='control_autodj']");

		add(cb_usePitchButtonsForAutoDJControls, "0,0");
	}

	@Override
	public void init()
	{
		readState();
	}

	@Override
	public void cancel()
	{
		readState();
	}

	@Override
	public void apply()
	{
		saveState();
		// preferencesChanged is called only after the new value has been stored.
		prefs.preferencesChanged();
	}

	@Override
	public void readState()
	{
		cb_usePitchButtonsForAutoDJControls.setSelected(prefs.isControlAutoDJ());
	}

	@Override
	public void saveState()
	{
		prefs.setControlAutoDJ(cb_usePitchButtonsForAutoDJControls.isSelected());
	}
}
