/*
 * Swing settings panel for the RMX2 that edits the jogwheel pitch bend offset, the speed offset
 * and its enabling checkbox, and whether the scratch button controls the Auto-DJ. The constructor
 * builds the controls once; readState copies values from MidiPreferences_HerculesConsole into them
 * and saveState writes them back. init and cancel both reload from preferences, and apply saves.
 */
package com.solvato.midi.hercules.rmx2;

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

public class MidiConfigDialog_HerculesConsoleRmx2 extends MidiConfigPanel_AC
{
	private Messages setupRegistry = Messages.getInstance();
	private MidiPreferences_HerculesConsole prefs = MidiPreferences_HerculesConsole.getInstance();

	public static MidiConfigDialog_HerculesConsoleRmx2 instance;
	private ThemedCheckBox cb_changePitchAndVolume;

	private NumericSpinner sp_joghweelPitchingOffset;
	private NumericSpinner sp_joghweelPitchingSpeedOffset;
	private ThemedCheckBox cb_useJogwheelPitchingSpeedOffset;

	private RadioButton rb_scratch_autodj;

	public MidiConfigDialog_HerculesConsoleRmx2()
	{
		setupUI();
	}

	/**
	 * Opens the PitchConfigPanel at screen point (100, 100), not this panel.
	 */
	public static void main(String[] args)
	{
		PitchConfigPanel.getInstance().showAt(true, new Point(100, 100));
	}

	protected void setupUI()
	{
		setLayout(new FlexMigLayout("flowx", "", ""));

		add(new TextLabel("Jogwheel Pitch Bend Offset (%)"));

		// SpinnerNumberModel throws IllegalArgumentException if the stored offset lies outside
		// 0..100, so a stored 150 would fail here.
		sp_joghweelPitchingOffset = new NumericSpinner(new SpinnerNumberModel(MidiPreferences_HerculesConsole.getInstance()
				.getJogwheelPitchingOffset(), 0, 100, 1));
		add(sp_joghweelPitchingOffset, "wrap");

		cb_useJogwheelPitchingSpeedOffset = new ThemedCheckBox("Use Speed Offset");
		cb_useJogwheelPitchingSpeedOffset.setSelected(MidiPreferences_HerculesConsole.getInstance()
				.isUseJogwheelPitchingSpeedOffset());
		// Spanning two cells keeps the checkbox alone on its row, above the speed offset label and
		// spinner.
		add(cb_useJogwheelPitchingSpeedOffset, "wrap,span 2 0");

		add(new TextLabel("Jogwheel Pitch Bend Speed Offset (%)"), "");
		sp_joghweelPitchingSpeedOffset = new NumericSpinner(new SpinnerNumberModel(MidiPreferences_HerculesConsole.getInstance()
				.getJogwheelPitchingSpeedOffset(), 0, 100, 1));

		add(sp_joghweelPitchingSpeedOffset, "wrap");

		// Besides the path binding, readState and saveState also sync this button with the
		// preferences.
		rb_scratch_autodj = new RadioButton("use Scratchbutton to control the Auto-DJ");
		// binds the radio button to its entry in the setup configuration
		Messages.getInstance().bindToPath(
				rb_scratch_autodj,
				"setup/control/midi/device[@id='hercules']/device[@id='rmx']/jradiobutton[@id='scratch_autoDJ']");
		// Not opaque, so the panel background shows through the button.
		rb_scratch_autodj.setOpaque(false);
		add(rb_scratch_autodj, "");

	}

	@Override
	public void init()
	{
		readState();
	}

	@Override
	public void cancel()
	{
		// Rereading the preferences drops any edits made since the last apply.
		readState();
	}

	@Override
	public void apply()
	{
		saveState();
	}

	@Override
	public void readState()
	{
		// setValue on an existing spinner replaces only the value; the 0..100 range set in setupUI
		// stays.
		sp_joghweelPitchingOffset.setValue(MidiPreferences_HerculesConsole.getInstance()
				.getJogwheelPitchingOffset());
		sp_joghweelPitchingSpeedOffset.setValue(MidiPreferences_HerculesConsole.getInstance()
				.getJogwheelPitchingSpeedOffset());
		cb_useJogwheelPitchingSpeedOffset.setSelected(MidiPreferences_HerculesConsole.getInstance()
				.isUseJogwheelPitchingSpeedOffset());

		rb_scratch_autodj.setSelected(prefs.isUseScratchButtonForAutoDJ());

	}

	@Override
	public void saveState()
	{
		// Both offsets are saved whether or not the speed offset checkbox is ticked; the flag is
		// stored on its own.
		MidiPreferences_HerculesConsole.getInstance().setJogwheelPitchingOffset(sp_joghweelPitchingOffset.getValueInteger());
		MidiPreferences_HerculesConsole.getInstance().setJogwheelPitchingSpeedOffset(sp_joghweelPitchingSpeedOffset.getValueInteger());

		MidiPreferences_HerculesConsole.getInstance().setUseJogwheelPitchingSpeedOffset(cb_useJogwheelPitchingSpeedOffset.isSelected());

		// Counterpart of isUseScratchButtonForAutoDJ in readState.
		prefs.useScratchButtonForAutoDJ(rb_scratch_autodj.isSelected());
	}
}
