/*
 * Builds the Hercules info panel: a vertical stack of the base class's FX/EQ switch panel and
 * console-mode buttons panel, plus an optional playlist-focus panel with two exclusive buttons.
 * The action map's three-buttons handler calls selectThreeButtonsModeFX or
 * selectThreeButtonsModeEQ to keep the on-screen selection in step with the console LEDs.
 */
package com.solvato.midi.hercules.mk1;

import com.solvato.midi.ConsoleModeButton;
import com.solvato.midi.MidiInfoPanel_AC;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import solvato.AntialiasedTitledBorder;
import solvato.FlexMigLayout;
import solvato.Messages;
import solvato.MultiFireButton;
import solvato.TableLayout;
import solvato.ThemeManager;

public class MidiInfoPanel_Hercules extends MidiInfoPanel_AC {

	private Messages textProvider = Messages.getInstance();
	private MultiFireButton b_player1;
	private ConsoleModeButton b_player2;

	public MidiInfoPanel_Hercules() {
		setupUI();
	}

	private void setupUI() {
		setOpaque(false);
		setLayout(new FlexMigLayout("ins 0, flowy, gap 2", "[fill,grow]", "[]"));
		add(createFXEqSwitchPanel(), "");
		add(createConsoleModeButtonsPanel(), "");
	}
	
	public JPanel createPlaylistFocusPanel() {

		JPanel p_PlaylistFocus = new JPanel() {
			@Override
			public void updateUI() {
				super.updateUI();
				// The background is reapplied in updateUI so that a look-and-feel or theme change
				// does not reset it to the default.
				setBackground(ThemeManager.tableHeaderBackground);
			}
		};
		p_PlaylistFocus.setOpaque(true);

		double[][] strSpec = { { -1, -1 }/* colums */, { -2 } /* rows */
		};
		p_PlaylistFocus.setLayout(new TableLayout(strSpec));

		String textToApply = "middleconsole/midipanel/device[@id='hercules']/jlabel[@id='playlist_focus']/label";
		p_PlaylistFocus.setBorder(new AntialiasedTitledBorder(BorderFactory.createEtchedBorder(), textProvider.getText(textToApply, true).toUpperCase(), TitledBorder.CENTER, TitledBorder.TOP, ThemeManager.getInstance().tinyBoldFont, ThemeManager.headlineForeground));

		// The ButtonGroup allows only one of the two playlist buttons to be selected at a time;
		// player 1 starts selected.
		ButtonGroup bgr_platlistFocus = new ButtonGroup();
		
		b_player1 = new MultiFireButton("Playlist 1".toUpperCase());
		b_player1.setSelected(true);

		b_player2 = new ConsoleModeButton("Playlist 2".toUpperCase());

		bgr_platlistFocus.add(b_player1);
		bgr_platlistFocus.add(b_player2);

		p_PlaylistFocus.add(b_player1, "0,0"); // column 0, row 0
		p_PlaylistFocus.add(b_player2, "1,0"); // column 1, row 0
		return p_PlaylistFocus;
	}

	/**
	 * b_player1 and b_player2 exist only after createPlaylistFocusPanel has run; player numbers
	 * other than 1 and 2 are ignored.
	 */
	public void setPlayListFocus(int playerNumber) {
		if(playerNumber == 1) {
			b_player1.setSelected(true);
		} else if(playerNumber == 2) {
			b_player2.setSelected(true);
		}
	}

	public void selectThreeButtonsModeFX() {
		this.buttonFXMode.setSelected(true);
	}
	
	public void selectThreeButtonsModeEQ() {
		this.buttonEQMode.setSelected(true);
	}
	
	
	/**
	 * Opens the panel on its own in a 500×500 window, for viewing it outside the application.
	 */
	public static void main(String[] args) {
		
		JFrame frame = new JFrame();
		frame.setBackground(Color.red);
		frame.add(new MidiInfoPanel_Hercules());
		frame.setVisible(true);
		frame.setSize(500, 500);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

}
