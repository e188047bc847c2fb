package com.solvato.midi.vestax.vci100;

import com.solvato.midi.MidiConfigPanel_AC;

import javax.swing.BorderFactory;

import solvato.Messages;
import solvato.TableLayout;
import solvato.ThemedCheckBox;

/**
 * Dialog-Configureation of the Vestax VCI-100 Controller
 */

public class MidiConfigDialog_VestaxVCI100  extends MidiConfigPanel_AC {

	/** The Binder-Instance for XMl-Data */
	private Messages setupBinder = Messages.getInstance();

	/**
	 * Unused here. The shared instance is reached through
	 * MidiPreferences_VestaxConsole.getInstance().
	 */
	private MidiPreferences_VestaxConsole prefs;

	public static MidiConfigDialog_VestaxVCI100 instance;

	/** Checkbox for swapping pitch and volume */
	private ThemedCheckBox cb_changePitchAndVolume; 

	/** Creates a new instance of MidiConfigDialog_VestaxVCI100 */
	public MidiConfigDialog_VestaxVCI100() {
		setupUI();
	}

	public static void main(String []args)
	{

	}

	protected void setupUI() {

		// -2.0: preferred size
		double sizeD[][] = { { -2.0 }, 
				{ -2.0 } };
		// A single cell sized to its preferred size holds the one checkbox.
		setLayout(new TableLayout(sizeD));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		cb_changePitchAndVolume = new ThemedCheckBox( );
		// The label is taken from the XML path under the 'hercules' device entry.
		setupBinder.bind(cb_changePitchAndVolume, "setup/control/midi/device[@id='hercules']/jlabel[@id='swap_pitch_volume']");
		add(cb_changePitchAndVolume, "0,0");
	}

	/**
	 * Empty initialization
	 */
	@Override
	public void init() {
	}

	/**
	 * On Cancel-Action, the state is read again
	 */
	@Override
	public void cancel() {
		// Cancel and apply delegate to readState and saveState. Both are empty, so the checkbox
		// state is never loaded or stored.
		readState();
	}

	/**
	 * On Apply-Action, the state is saved
	 */
	@Override
	public void apply() {
		saveState();
	}
		
	@Override
	public void readState() {
	
	}
	
	@Override
	public void saveState() {
		
	}
}
