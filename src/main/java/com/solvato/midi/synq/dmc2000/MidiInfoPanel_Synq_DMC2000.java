/*
 * Builds a transparent settings panel for this controller holding one checkbox for the
 * touchable-jogwheel option, laid out in a single vertical, full-width column. The checkbox starts
 * from the value in the device preferences singleton, and each toggle writes the new state both to
 * those preferences and to UMMidiActionMap.
 */
package com.solvato.midi.synq.dmc2000;

import com.solvato.midi.MidiInfoPanel_AC;
import com.solvato.midi.UMMidiActionMap;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import solvato.ThemedCheckBoxUI;
import solvato.ThemedCheckBox;
import solvato.FlexMigLayout;
import solvato.OperatingSystem;
import solvato.Localizer;
import solvato.Messages;

public class MidiInfoPanel_Synq_DMC2000 extends MidiInfoPanel_AC {

	public MidiInfoPanel_Synq_DMC2000() {
		setupUI();
	}

	private void setupUI() {
		setOpaque(false);
		setLayout(new FlexMigLayout(
    			"ins 0, flowy, gap 2"
    			, "[fill,grow]"
    			, "[]"
    			));

		add(createJogwheelTouchableCheckbox(), "");
	}

	protected ThemedCheckBox createJogwheelTouchableCheckbox() {
		final ThemedCheckBox cb_jogwheelTouchable = new ThemedCheckBox() {
			@Override
			public void updateUI() {
				// Swing calls updateUI again whenever the look and feel is reapplied, so on Mac
				// this branch keeps installing ThemedCheckBoxUI instead of the default delegate.
				if (OperatingSystem.isMac()) {
					setUI(new ThemedCheckBoxUI());
				} else {
					super.updateUI();
				}
			}
		};

		Messages.getInstance().localize(cb_jogwheelTouchable
				, "middleconsole/midipanel/device[@id='general']/jcheckbox[@id='jogwheel_touchable']");

		cb_jogwheelTouchable.setSelected(MidiPreferences_Synq_DMC2000.getInstance().isTouchableJogwheel(), true);

		// The listener is added only after the initial setSelected, so loading the stored value
		// does not immediately write it back.
		cb_jogwheelTouchable.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				MidiPreferences_Synq_DMC2000.getInstance().setTouchableJogwheel(cb_jogwheelTouchable.isSelected());
				UMMidiActionMap.setJogwheelTouchable(cb_jogwheelTouchable.isSelected());
			}
		});

		return cb_jogwheelTouchable;
	}
}
