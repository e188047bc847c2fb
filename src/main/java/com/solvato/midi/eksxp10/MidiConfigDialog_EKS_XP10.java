/*
 * Builds a settings panel with one spinner for the EKS jogwheel pitch offset and keeps it in step
 * with MidiPreferences_EKS_XP10. init, readState and cancel copy the stored offset into the
 * spinner, while apply and saveState write the spinner value back.
 */
package com.solvato.midi.eksxp10;

import com.solvato.midi.MidiConfigPanel_AC;

import java.util.logging.Logger;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import solvato.ThemedCheckBox;
import solvato.TextLabel;
import solvato.Messages;
import solvato.TableLayout;

/**
 * MidiConfigDialog holds special config parameters for the EKS XP-10.
 */
public class MidiConfigDialog_EKS_XP10 extends MidiConfigPanel_AC
{

	private Messages uiConfig;
	private MidiPreferences_EKS_XP10 prefs;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	public static MidiConfigDialog_EKS_XP10 instance;

	private ThemedCheckBox cb_changePitchAndVolume;
	private JSpinner spJogwheelOffset;

	/**
	 * Instantiates a new midi config dialog.
	 */
	public MidiConfigDialog_EKS_XP10()
	{
		super();
		uiConfig = Messages.getInstance();
		prefs = MidiPreferences_EKS_XP10.getInstance();
		setupUI();

	}

	/**
	 * Setup ui.
	 */
	protected void setupUI()
	{
		final double[][] layoutSize = { { -2.0, -2.0 },
				{ -2.0 } };
		final TableLayout layout = new TableLayout(layoutSize);
		layout.setGap(5);
		setLayout(layout);

		// Offset is limited to 0.0..50.0 in steps of 0.1. The double arguments make the model hold
		// Double values, which saveState casts back.
		final SpinnerNumberModel model = new SpinnerNumberModel(prefs.getJogwheelPitchOffset(), 0.0, 50.0, 0.1);

		spJogwheelOffset = new JSpinner();
		spJogwheelOffset.setModel(model);
		spJogwheelOffset.setValue(prefs.getJogwheelPitchOffset());

		// Spinner sits in column 1 and its label in column 0 of the single row.
		add(spJogwheelOffset, "1,0");

		add(new TextLabel(uiConfig.getText(
				"setup/control/midi/device[@id='eks']/jlabel[@id='jogwheel_offset']/label",
				true)), "0,0");

	}

	@Override
	public void init()
	{
		// The null check covers a call made before setupUI has created the spinner.
		if (spJogwheelOffset != null)
			spJogwheelOffset.setValue(prefs.getJogwheelPitchOffset());
	}

	@Override
	public void cancel()
	{
		// Cancelling discards unsaved edits by reloading the stored value.
		readState();

	}

	@Override
	public void apply()
	{
		saveState();
	}

	/**
	 * Read state.
	 */
	@Override
	public void readState()
	{
		spJogwheelOffset.setValue(prefs.getJogwheelPitchOffset());
	}

	/**
	 * Save state.
	 */
	@Override
	public void saveState()
	{
		prefs.setJoghweelPitchOffset((Double) spJogwheelOffset.getValue());
	}
}
