/*
 * Info panel for the BCD2000 that offers two groups of mutually exclusive ConsoleModeButtons: a
 * playlist focus pair and an EQ/FX pair for the mixer's button mode. setupUI places the inherited
 * console-mode panel, while the two builders create the button fields that setPlayListFocus and
 * the selectThreeButtonsMode methods later select, so those methods need their builder to have run
 * first. Selecting EQ or FX pushes a mixer button mode into ActionMap_HerculesDJConsole, and the
 * starting choice comes from MidiPreferences_HerculesConsole.
 */
package com.solvato.midi.behringer.bcd2000;

import com.solvato.midi.ConsoleModeButton;
import com.solvato.midi.MidiInfoPanel_AC;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import solvato.AntialiasedTitledBorder;
import solvato.Messages;
import solvato.TableLayout;
import solvato.ThemeManager;

/**
 * Das Infopanel fuer den Behringer MIDI Controller.
 *
 */
@SuppressWarnings("serial")
public class MidiInfoPanel_BCD2000 extends MidiInfoPanel_AC {

	private Messages xpathLabels = Messages.getInstance();
	

	private ConsoleModeButton	b_player1;
	private ConsoleModeButton	b_player2;
	
	private ConsoleModeButton	buttonFXMode;
	private ConsoleModeButton	buttonEQMode;

	/**
	 * Konstruktor
	 */
	public MidiInfoPanel_BCD2000() {
		super();

		setupUI();

	}

	/**
	 * Baut das UI
	 */
	private void setupUI() {

		// Hintergrund abschalten
		setOpaque(false);

		final double[][] ds = { { -1.0, }, // cols
		{ -2.0 }, // rows
		};
		setLayout(new TableLayout(ds));

		// createConsoleModeButtonsPanel comes from MidiInfoPanel_AC and fills the only cell.
		add(createConsoleModeButtonsPanel(), "0,0");

	}

	/**
	 * Erzeugt das Panel zur Anzeige des Playlist-Fokus
	 */
	public JPanel createPlaylistFocusPanel() {

		// The anonymous subclass sets the theme background again after every look-and-feel update;
		// the setBackground call below covers the state before any such update.
		JPanel p = new JPanel() {

			@Override
			public void updateUI() {
				super.updateUI();
				setBackground(ThemeManager.tableHeaderBackground);
			}
			
		};
		p.setBackground(ThemeManager.tableHeaderBackground);
		p.setOpaque(true);
		
		final double[][] ds = { { -1.0, -1.0,  }, // cols
		{ -2.0 }, // rows
		};
		TableLayout tl = new TableLayout(ds);
		p.setLayout(tl);
		
		
		// The header text is looked up by key and upper-cased for the titled border.
		String header = xpathLabels.getText("middleconsole/midipanel/device[@id='hercules']/jlabel[@id='playlist_focus']/label", true).toUpperCase();

		p.setBorder(new AntialiasedTitledBorder(BorderFactory.createEtchedBorder(), header,
				TitledBorder.CENTER, TitledBorder.TOP, 
				ThemeManager.getInstance().tinyBoldFont, ThemeManager.headlineForeground));
		
		// The ButtonGroup keeps at most one playlist button selected, and Playlist 1 starts
		// selected.
		ButtonGroup bgroup = new ButtonGroup();
		
		b_player1 = new ConsoleModeButton ("Playlist 1".toUpperCase());
		b_player1.setSelected(true);
		
		
		b_player2 = new ConsoleModeButton ("Playlist 2".toUpperCase());
		
		
		bgroup.add(b_player1);
		bgroup.add(b_player2);
		
		p.add(b_player1, "0,0");
		p.add(b_player2, "1,0");
		
		return p;
		
	}
		
	
	/**
	 * Erzeugt das Panel zum Umschalten zwischen EQ und FX
	 */
	@Override
	protected JPanel createFXEqSwitchPanel() {
		
		// The EQ/FX starting state is read from the Hercules console preferences, not from
		// MidiPreferences_BCD2000.
		final MidiPreferences_HerculesConsole HMCPreferences
		
			= MidiPreferences_HerculesConsole.getInstance();
		
		JPanel p = new JPanel() {

			@Override
			public void updateUI() {
				super.updateUI();
				setBackground(ThemeManager.tableHeaderBackground);
			}
			
		};
		
		String header = xpathLabels.getText("middleconsole/midipanel/device[@id='hercules']/jlabel[@id='eq_fx']/label", true).toUpperCase();

		p.setBorder(new AntialiasedTitledBorder(BorderFactory.createEtchedBorder(), header,
				TitledBorder.CENTER, TitledBorder.TOP, 
				ThemeManager.getInstance().tinyBoldFont, ThemeManager.headlineForeground));
		
		p.setBackground(ThemeManager.tableHeaderBackground);
		p.setOpaque(true);
		
		final double[][] ds = { { -1.0, -1.0, }, // cols
		{ -2.0 }, // rows
		};
		TableLayout tl = new TableLayout(ds);
		// A zero horizontal gap places the two mode buttons flush against each other.
		tl.setHGap(0);
		p.setLayout(tl);
		
		ButtonGroup bgroup = new ButtonGroup();
		
		// Button fuer EQ-Modus
		
		buttonEQMode = new ConsoleModeButton(
				xpathLabels.getText("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='eq']/label", true));
		buttonEQMode.setToolTipText(
				xpathLabels.getText("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='eq']/tt", true));
		
		// Runs on every state change of the EQ button, whether it is selected or deselected, and
		// sets the shared mixer button mode to EQ. It is added before the initial setSelected, so
		// starting in EQ mode pushes EQ mode once.
		buttonEQMode.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				ActionMap_HerculesDJConsole.setMixerButtonMode(UMMidiActionMap.MIXER_BUTTON_MODE_EQ);
			}
		});
		
		buttonEQMode.setSelected(HMCPreferences.isEqMode());
		p.add(buttonEQMode, "0,0");
		bgroup.add(buttonEQMode);

		
		// Button fuer FX-Modus
		
		buttonFXMode = new ConsoleModeButton(
				xpathLabels.getText("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='specialeffects']/label", true));
		buttonFXMode.setToolTipText(
				xpathLabels.getText("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='specialeffects']/tt", true));
		
		// Here the initial selection comes before the listener is added, so starting in FX mode
		// does not call setMixerButtonMode.
		buttonFXMode.setSelected(!HMCPreferences.isEqMode());

		buttonFXMode.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				ActionMap_HerculesDJConsole.setMixerButtonMode(UMMidiActionMap.MIXER_BUTTON_MODE_EFFECTS);
			}
		});
		
		p.add(buttonFXMode, "1,0");
		
		
		bgroup.add(buttonFXMode);
		

		return p;

	}

	/**
	 * Setzt den Fokus auf die angegebene Playlist (1 oder 2)
	 */
	public void setPlayListFocus(int pNum) {

		// Values other than 1 and 2 leave the selection unchanged. Selecting through the group
		// deselects the other button, and the fields exist only after createPlaylistFocusPanel has
		// run.
		if (pNum == 1)
			b_player1.setSelected(true);
		else if (pNum == 2)
			b_player2.setSelected(true);
		
	}
	
	
	/**
	 * Set focus on fx three-buttons
	 */
	public void selectThreeButtonsModeFX() {
		// Selecting through the group deselects the EQ button and fires the item listeners of both
		// buttons, so the mixer button mode changes as well.
		buttonFXMode.setSelected(true);
	}

	/**
	 * Set focus on eq three-buttons
	 */
	public void selectThreeButtonsModeEQ() {
		buttonEQMode.setSelected(true);
	}

}
