/*
 * Builds a transparent panel that stacks an FX/EQ switch panel above a console-mode button panel,
 * each stretched to the panel's width; both sub-panels come from factory methods that setupUI
 * calls.
 */
package com.solvato.midi.vestax.vci100;

import com.solvato.midi.ConsoleModeButton;
import com.solvato.midi.MidiInfoPanel_AC;

import solvato.FlexMigLayout;
import solvato.Messages;
import solvato.MultiFireButton;

public class MidiInfoPanel_VestaxVCI_100 extends MidiInfoPanel_AC {

	private Messages sharedContext;
	private MultiFireButton b_player1;
	private ConsoleModeButton b_player2;
	private ConsoleModeButton buttonFXMode;
	private ConsoleModeButton buttonEQMode;

	public MidiInfoPanel_VestaxVCI_100() {
		// Assigned before setupUI, so the field is already set when the child panels are created.
		sharedContext = Messages.getInstance();
		setupUI();
	}

	private void setupUI() {
		setOpaque(false);
		setLayout(new FlexMigLayout("ins 0, flowy", "[]", "[]")); //$NON-NLS-1$ //$NON-NLS-2$

		add(createFXEqSwitchPanel(), "growx"); //$NON-NLS-1$
		add(createConsoleModeButtonsPanel(), "growx"); //$NON-NLS-1$
	}

}
