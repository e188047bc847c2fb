/*
 * Swing settings panel with two check boxes for the BCD2000 options, tied to the
 * MidiPreferences_BCD2000 singleton. The constructor builds the boxes, init and cancel copy the
 * stored flags into them, and apply writes the boxes back, so ticks changed since the last apply
 * are thrown away by cancel.
 */
package com.solvato.midi.behringer.bcd2000;

import com.solvato.midi.MidiConfigPanel_AC;

import java.awt.Point;

import javax.swing.BorderFactory;

import solvato.PitchConfigPanel;
import solvato.Messages;
import solvato.TableLayout;
import solvato.ThemedCheckBox;

/**
 * Konfigurationsdialog für das Behringer BCD2000.
 */
@SuppressWarnings("serial")
public class MidiConfigDialog_BCD2000 extends MidiConfigPanel_AC {
	
	private Messages xpathLabels = Messages.getInstance();

	private MidiPreferences_BCD2000 prefs = MidiPreferences_BCD2000.getInstance();

	public static MidiConfigDialog_BCD2000 instance;

	private ThemedCheckBox cb_changePitchBendValue;
	private ThemedCheckBox cb_useSolvaToEQOrder;

	/**
	 * Konstruktor
	 */
	public MidiConfigDialog_BCD2000() {
		super();

		setupUI();

	}

	/**
	 * Shows the shared PitchConfigPanel at screen point (100, 100); it never constructs this
	 * panel.
	 */
	public static void main(final String[] args) {
		PitchConfigPanel.getInstance().showAt(true, new Point(100, 100));
	}

	/**
	 * Baut das UI
	 */
	protected void setupUI() {
		// One column and two rows; the constraint strings below are column,row, so the pitch box
		// sits above the EQ-order box.
		final double[][] ds = { { -1.0 }, // cols
				{ -2.0, -2.0 } // rows
		};
		
		setLayout(new TableLayout(ds));

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		cb_changePitchBendValue = new ThemedCheckBox();
		// The label text is looked up in Messages by an XPath-style key under the behringer device
		// node.
		xpathLabels.localize(cb_changePitchBendValue, "setup/control/midi/device[@id='behringer']/jlabel[@id='use_pitch_bend_buttons_for_pitch_value']");
		add(cb_changePitchBendValue, "0,0");

		cb_useSolvaToEQOrder = new ThemedCheckBox();		
		xpathLabels.localize(cb_useSolvaToEQOrder, "setup/control/midi/device[@id='behringer']/jlabel[@id='use_solvato_eq_order']");
		add(cb_useSolvaToEQOrder, "0,1");

	}

	/* (non-Javadoc)
	 * @see com.solvato.midi.MidiConfigPanel_AC#init()
	 */
	@Override
	public void init() {
		readState();
	}

	/* (non-Javadoc)
	 * @see com.solvato.midi.MidiConfigPanel_AC#cancel()
	 */
	@Override
	public void cancel() {
		readState();
	}

	/* (non-Javadoc)
	 * @see com.solvato.midi.MidiConfigPanel_AC#apply()
	 */
	@Override
	public void apply() {
		saveState();
	}

	/* (non-Javadoc)
	 * @see com.solvato.midi.MidiConfigPanel_AC#readState()
	 */
	@Override
	public void readState() {

		// Each box is only touched once setupUI has created it.
		if (cb_changePitchBendValue != null) {
			cb_changePitchBendValue.setSelected(prefs.isUsePitchBendButtonsForPitchValue());
		}

		if (cb_useSolvaToEQOrder != null) {		
			cb_useSolvaToEQOrder.setSelected(prefs.isUseSolvaToEQOrder());
		}
	}

	/* (non-Javadoc)
	 * @see com.solvato.midi.MidiConfigPanel_AC#saveState()
	 */
	@Override
	public void saveState() {
		// Each box writes its own key: the pitch box the pitch-bend setting, the EQ box the
		// SolvaTo EQ order.
		if (cb_changePitchBendValue != null) {
			prefs.setChangePitchBendValue(cb_changePitchBendValue.isSelected());
		}

		if (cb_useSolvaToEQOrder != null) {	
			prefs.setUseSolvaToEqOrder(cb_useSolvaToEQOrder.isSelected());
		}
	}

}
