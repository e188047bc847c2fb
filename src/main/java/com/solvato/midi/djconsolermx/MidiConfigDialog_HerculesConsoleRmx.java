/*
 * Settings panel for the Hercules console's jogwheel pitch-bend offsets and its scratch-button
 * Auto-DJ option. setupUI builds the controls from the stored preference values. init and cancel
 * load those values again through readState, and apply writes the controls back through saveState.
 * Every read and write goes to MidiPreferences_HerculesConsole, either through a getInstance call
 * or through the prefs field taken when the panel is constructed.
 */
package com.solvato.midi.djconsolermx;

import com.solvato.midi.MidiConfigPanel_AC;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;

import java.awt.Point;

import javax.swing.SpinnerNumberModel;

import solvato.FlexMigLayout;
import solvato.Messages;
import solvato.NumericSpinner;
import solvato.PitchConfigPanel;
import solvato.RadioButton;
import solvato.TextLabel;
import solvato.ThemedCheckBox;

public class
MidiConfigDialog_HerculesConsoleRmx extends MidiConfigPanel_AC
{

	private Messages 							uiMapper					= Messages.getInstance();
	private MidiPreferences_HerculesConsole		prefs						= MidiPreferences_HerculesConsole.getInstance();

	public static MidiConfigDialog_HerculesConsoleRmx		instance					= null;


	private ThemedCheckBox						cb_changePitchAndVolume;
	private NumericSpinner						sp_joghweelPitchingOffset;
	private NumericSpinner						sp_joghweelPitchingSpeedOffset;
	private ThemedCheckBox						cb_useJogwheelPitchingSpeedOffset;
	private RadioButton 						rb_scratch_autodj;


	public
	MidiConfigDialog_HerculesConsoleRmx()
	{


		super();

		setupUI();
	}


	/**
	 * Standalone entry point that shows PitchConfigPanel at screen point (100,100) and does not
	 * create this panel.
	 */
	public static void main(String[] args)
	{
		
		PitchConfigPanel.getInstance().showAt(true,new Point(100,100));
	}


	protected
	void
	setupUI()
	{
		setLayout(new FlexMigLayout("flowx","",""));

		// Pitching
		add(new TextLabel("Jogwheel Pitch Bend Offset (%)"));
		// The spinner starts at the stored offset and is bounded from 0 to 100 in steps of 1;
		// SpinnerNumberModel throws IllegalArgumentException if the stored value falls outside
		// that range.
		sp_joghweelPitchingOffset = new NumericSpinner(new SpinnerNumberModel(MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset(), 0, 100, 1));
		add(sp_joghweelPitchingOffset,"wrap");


		cb_useJogwheelPitchingSpeedOffset = new ThemedCheckBox("Use Speed Offset");
		cb_useJogwheelPitchingSpeedOffset.setSelected(MidiPreferences_HerculesConsole.getInstance().isUseJogwheelPitchingSpeedOffset());
		add(cb_useJogwheelPitchingSpeedOffset,"wrap,span 2 0");


		add(new TextLabel("Jogwheel Pitch Bend Speed Offset (%)"),"");
		sp_joghweelPitchingSpeedOffset = new NumericSpinner(new SpinnerNumberModel(MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset(), 0, 100, 1));
		add(sp_joghweelPitchingSpeedOffset,"wrap");


		rb_scratch_autodj = new RadioButton("use Scratchbutton to control the Auto-DJ");
		Messages.getInstance().localize(rb_scratch_autodj,"setup/control/midi/device[@id='hercules']/device[@id='rmx']/jradiobutton[@id='scratch_autoDJ']");


		// Not opaque, so the panel background shows through behind the radio button.
		rb_scratch_autodj.setOpaque(false);
		add(rb_scratch_autodj,"");

	}


	@Override
	public
	void
	init()
	{


		readState();
	}


	@Override
	public
	void
	cancel()
	{

		// Cancel throws away edits by loading the stored preferences back into the controls.
		readState();
	}


	@Override
	public
	void
	apply()
	{

		saveState();
	}

	@Override
	public
	void
	readState()
	{

		sp_joghweelPitchingOffset.setValue(MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset());
		sp_joghweelPitchingSpeedOffset.setValue(MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset());
		cb_useJogwheelPitchingSpeedOffset.setSelected(MidiPreferences_HerculesConsole.getInstance().isUseJogwheelPitchingSpeedOffset());

		// The Auto-DJ flag is read through the prefs field rather than through a fresh getInstance
		// call.
		rb_scratch_autodj.setSelected(prefs.isUseScratchButtonForAutoDJ());
	}


	@Override
	public
	void
	saveState()
	{

		// Both offsets are saved as integers whatever the checkbox state, and the checkbox is
		// stored as its own flag.
		MidiPreferences_HerculesConsole.getInstance().setJogwheelPitchingOffset( sp_joghweelPitchingOffset.getValueInteger());
		MidiPreferences_HerculesConsole.getInstance().setJogwheelPitchingSpeedOffset( sp_joghweelPitchingSpeedOffset.getValueInteger());
		MidiPreferences_HerculesConsole.getInstance().setUseJogwheelPitchingSpeedOffset(cb_useJogwheelPitchingSpeedOffset.isSelected());
		// The setter for this flag is named useScratchButtonForAutoDJ, without a set prefix.
		prefs.useScratchButtonForAutoDJ(rb_scratch_autodj.isSelected());
	}


}
