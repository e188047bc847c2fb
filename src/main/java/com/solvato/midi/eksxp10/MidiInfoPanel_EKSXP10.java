/*
 * Shows two segmented buttons for the player the EKS controller drives, stacked above the
 * inherited console mode buttons. The buttons share a ButtonGroup, so selecting one deselects the
 * other. setPlayListFocus, called by the EKS focus action, moves the selection to match the
 * focused deck.
 */
package com.solvato.midi.eksxp10;

import com.solvato.midi.ConsoleModeButton;
import com.solvato.midi.MidiInfoPanel_AC;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import solvato.ThemeManager;
import solvato.BorderUtils;
import solvato.FlexMigLayout;
import solvato.Messages;

/**
 * Information panel for the EKS XP-10 MIDI controller.
 */
public class MidiInfoPanel_EKSXP10 extends MidiInfoPanel_AC
{

	private Messages uiConfig = Messages.getInstance();

	/**
	 * Focus indicators, created in createPlayerFocusPanel and switched by setPlayListFocus.
	 */
	private ConsoleModeButton b_player1;
	private ConsoleModeButton b_player2;

	/**
	 * Instantiates a new midi info panel.
	 */
	public MidiInfoPanel_EKSXP10()
	{
		super();
		setupUI();
	}

	/**
	 * Setup ui.
	 */
	private void setupUI()
	{
		setOpaque(false);
		setLayout(new FlexMigLayout("ins 0,flowy", "[grow,fill]", "[]"));

		final JPanel focusPanel = createPlayerFocusPanel();
		add(focusPanel, "");
		final JPanel consoleModeButtonsPanel = createConsoleModeButtonsPanel();
		add(consoleModeButtonsPanel, "");

	}

	/**
	 * Creates the player focus panel.
	 *
	 * @return the panel
	 */
	public JPanel createPlayerFocusPanel()
	{

		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new FlexMigLayout("ins 0", "[]0![]", "[]"));
		panel.setBorder(
				BorderUtils.createTitledBorder(
						uiConfig.getText(
								"middleconsole/midipanel/device[@id='eks']/jlabel[@id='focus']/label",
								true),
						panel, ThemeManager.headlineForeground, 9.0f));

		final ButtonGroup group = new ButtonGroup();

		b_player1 = new ConsoleModeButton("Player 1");
		// These client properties ask the macOS Aqua look and feel to draw the pair as one
		// textured segmented control, with this button as the first segment.
		b_player1.putClientProperty("JButton.buttonType", "segmentedTextured");
		b_player1.putClientProperty("JButton.segmentPosition", "first");

		b_player2 = new ConsoleModeButton("Player 2");
		b_player2.putClientProperty("JButton.buttonType", "segmentedTextured");
		b_player2.putClientProperty("JButton.segmentPosition", "last");

		// Player 1 starts selected, matching the deck getSoundPlayerPanel defaults to.
		b_player1.setSelected(true);
		group.add(b_player1);
		group.add(b_player2);

		panel.add(b_player1, "");
		panel.add(b_player2, "");

		return panel;
	}

	public void setPlayListFocus(final int player)
	{
		// Values other than 1 or 2 leave the selection unchanged.
		if (player == 1)
		{
			b_player1.setSelected(true);
		}
		else
		{
			if (player == 2)
			{
				b_player2.setSelected(true);
			}
		}
	}

}
