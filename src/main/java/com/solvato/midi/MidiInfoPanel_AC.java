/*
 * Builds Swing sub-panels for a MIDI console view: a console-mode combo box for player, file
 * archive and playlist, an EQ/FX button pair, and a jog-wheel mode radio group. Each control's
 * item listener pushes the chosen mode into the static MIDI action maps and saves it in
 * MidiPreferences. Each builder restores the saved choice when it creates its controls. The create
 * methods fill the fields that the select methods and listeners read later, so a panel must be
 * built before its select method is called. Two helpers give the boxes and radio buttons their
 * shared transparent, white-titled style.
 */
package com.solvato.midi;

import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

import solvato.BorderUtils;
import solvato.ThemedComboBox;
import solvato.RadioButton;
import solvato.FlexMigLayout;
import solvato.OperatingSystem;
import solvato.Messages;
import solvato.TableLayout;

/**
 * Base class for console UI panels displaying MIDI controller information.
 */
public class MidiInfoPanel_AC extends JPanel
{
	protected ConsoleModeButton buttonPlayerMode;
	protected ConsoleModeButton buttonFileArchiveMode;
	protected ConsoleModeButton buttonPlaylistMode;

	public ConsoleModeButton buttonEQMode;
	public ConsoleModeButton buttonFXMode;

	private RadioButton buttonScratchMode;
	private RadioButton buttonSearchMode;
	private RadioButton buttonPitchMode;

	private ThemedComboBox cb_consoleMode;

	private ConsoleMode playerMode;
	private ConsoleMode fileArchiveMode;
	private ConsoleMode playlistMode;

	/**
	 * Builds the combo box from three ConsoleMode items whose index (0, 1, 2) is both their
	 * position in the vector and the value stored in preferences, then selects the saved mode.
	 */
	public JPanel createConsoleModeButtonsPanel()
	{
		final Messages m = Messages.getInstance();
		final MidiPreferences midiPreferences = MidiPreferences.getInstance();

		JPanel buttonSelectionPanel = new JPanel() {
			@Override
			public void updateUI()
			{
				super.updateUI();
			}
		};

		String keyPlayerMode = "middleconsole/midipanel/device[@id='general']/jbutton[@id='player_mode']/label";
		playerMode = new ConsoleMode(m.getString(keyPlayerMode, true), 0);
		String keyFileArchiveMode = "middleconsole/midipanel/device[@id='general']/jbutton[@id='fa_mode']/label";
		fileArchiveMode = new ConsoleMode(m.getString(keyFileArchiveMode, true), 1);
		String keyPlaylistMode = "middleconsole/midipanel/device[@id='general']/jbutton[@id='playlist_mode']/label";
		playlistMode = new ConsoleMode(m.getString(keyPlaylistMode, true), 2);
		final Vector v = new Vector();
		v.add(playerMode);
		v.add(fileArchiveMode);
		v.add(playlistMode);

		cb_consoleMode = new ThemedComboBox(v) {
			@Override
			public void updateUI()
			{
				super.updateUI();
				putClientProperty("JComponent.sizeVariant", "small");
			}
		};

		cb_consoleMode.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie)
			{
				ConsoleMode mode = (ConsoleMode) ie.getItem();

				// Item events fire for the deselected item as well as the selected one, so this
				// check lets only the newly selected mode update the action map and preferences.
				if (cb_consoleMode.getSelectedItem().equals(mode)) {
					if (mode.i == 0) {
						UMMidiActionMap.setConsoleMode(UMMidiActionMap.CONSOLE_MODE_PLAYER);
						midiPreferences.setConsoleMidiMode(0);
					}
					else if (mode.i == 1) {
						ActionMap_HerculesDJConsole.setConsoleMode(UMMidiActionMap.CONSOLE_MODE_FILEARCHIVE);
						midiPreferences.setConsoleMidiMode(1);
					}
					else if (mode.i == 2) {
						ActionMap_HerculesDJConsole.setConsoleMode(UMMidiActionMap.CONSOLE_MODE_PLAYLIST);
						midiPreferences.setConsoleMidiMode(2);
					}
				}
			}
		});

		// The saved mode is used as an index into the vector, so a stored value outside 0–2 makes
		// Vector.get throw. The listener is added first, so if this call changes the selection,
		// the restored mode is also pushed to the action map.
		cb_consoleMode.setSelectedItem(v.get(midiPreferences.getConsoleMidiMode()));

		String keyFXEQ = "middleconsole/midipanel/device[@id='general']/jlabel[@id='midi_mode']/label";
		buttonSelectionPanel.setBorder(BorderUtils.createTitledBorder(m.getString(keyFXEQ, true), buttonSelectionPanel,
						Color.white, 9f));
		buttonSelectionPanel.setOpaque(false);

		double[][] layoutInfo = { { -1 }, { -2 } };
		TableLayout tableLayout = new TableLayout(layoutInfo);
		tableLayout.setGap(0);
		buttonSelectionPanel.setLayout(tableLayout);
		buttonSelectionPanel.add(cb_consoleMode, "0,0");

		return buttonSelectionPanel;
	}

	/**
	 * Builds two grouped buttons that switch the mixer buttons between EQ and effects, and stores
	 * the choice as a boolean EQ flag.
	 */
	protected JPanel createFXEqSwitchPanel()
	{
		final MidiPreferences midiPreferences = MidiPreferences.getInstance();
		Messages m = Messages.getInstance();

		ButtonGroup fxEqGroup = new ButtonGroup();

		String unterstuetzteKonsolen = "middleconsole/midipanel/device[@id='general']/jbutton[@id='eq']/label";
		buttonEQMode = new ConsoleModeButton(m.getString(unterstuetzteKonsolen, true)) {
			@Override
			public void updateUI()
			{
				// The segment position is set both before and after super.updateUI, so the
				// property is present while the UI delegate installs and stays present afterwards.
				putClientProperty("JButton.segmentPosition", "first");
				super.updateUI();
				putClientProperty("JButton.segmentPosition", "first");
			}
		};

		String alleUnterstuetzten = "middleconsole/midipanel/device[@id='general']/jbutton[@id='eq']/tt";
		buttonEQMode.setToolTipText(m.getString(alleUnterstuetzten, true));
		buttonEQMode.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie)
			{
				if (buttonEQMode.isSelected()) {

					UMMidiActionMap.setMixerButtonMode(UMMidiActionMap.MIXER_BUTTON_MODE_EQ);
					midiPreferences.setEqMode(true);
				}
			}
		});
		// This runs before the button joins the group, and its listener is already attached, so
		// selecting it here can apply the EQ mode at once.
		buttonEQMode.setSelected(midiPreferences.isEqMode());
		fxEqGroup.add(buttonEQMode);

		String backToFiles = "middleconsole/midipanel/device[@id='general']/jbutton[@id='fx']/label";
		buttonFXMode = new ConsoleModeButton(m.getString(backToFiles, true)) {
			@Override
			public void updateUI()
			{
				super.updateUI();
				putClientProperty("JButton.segmentPosition", "last");
			}
		};

		String keyFX = "middleconsole/midipanel/device[@id='general']/jbutton[@id='specialeffects']/tt";
		buttonFXMode.setToolTipText(m.getString(keyFX, true));
		// The FX listener is not attached yet, so this call alone never applies the effects mode.
		// The block below does that.
		buttonFXMode.setSelected(!midiPreferences.isEqMode());
		buttonFXMode.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie)
			{
				if (buttonFXMode.isSelected()) {

					UMMidiActionMap.setMixerButtonMode(UMMidiActionMap.MIXER_BUTTON_MODE_EFFECTS);
					midiPreferences.setEqMode(false);
				}
			}
		});
		fxEqGroup.add(buttonFXMode);

		// The mixer mode is set explicitly here because the selection calls above may not fire a
		// listener. For example, when EQ mode is off, FX was selected before its listener existed.
		// This makes the action map match the saved flag in both cases.
		if (midiPreferences.isEqMode()) {

			buttonEQMode.setSelected(true);
			UMMidiActionMap.setMixerButtonMode(UMMidiActionMap.MIXER_BUTTON_MODE_EQ);
		} else {

			buttonFXMode.setSelected(true);
			UMMidiActionMap.setMixerButtonMode(UMMidiActionMap.MIXER_BUTTON_MODE_EFFECTS);
		}

		String keyEqFx = "middleconsole/midipanel/device[@id='general']/jlabel[@id='eq_fx']/label";
		JXPanel fxEqSwitchesPanel = getMidiInfoBox(m.getString(keyEqFx, true));
		fxEqSwitchesPanel.setLayout(new FlexMigLayout("insets 0", "push[]0![]push", "[]"));
		fxEqSwitchesPanel.add(buttonEQMode, "");
		fxEqSwitchesPanel.add(buttonFXMode, "");
		return fxEqSwitchesPanel;
	}

	/**
	 * Makes a transparent, white-text radio button. The small size variant is set again in
	 * updateUI so that it survives look-and-feel changes.
	 */
	public RadioButton getMidiInfoPanelRadioButton(String title)
	{
		final RadioButton jb = new RadioButton(title) {
			@Override
			public void updateUI()
			{
				super.updateUI();
				putClientProperty("JComponent.sizeVariant", "small");
			}
		};
		jb.setOpaque(false);
		jb.setForeground(Color.white);
		return jb;
	}

	/**
	 * Returns a transparent panel with a white titled border. The border size is 10 on Mac and 9
	 * elsewhere.
	 */
	public JXPanel getMidiInfoBox(String title)
	{
		JXPanel m = new JXPanel();
		m.setOpaque(false);
		float borderSize = 9.0f;

		if (OperatingSystem.isMac())
			borderSize = 10.0f;

		m.setBorder(BorderUtils.createTitledBorder(title, m, Color.white, borderSize));
		return m;
	}

	/**
	 * Builds the Scratch, Search and Pitch radio group. Each selection applies the same mode to
	 * jog wheels 1 and 2, both in the action map and in preferences.
	 */
	protected JPanel createJogwheelModePanel()
	{
		Messages.getInstance();

		ButtonGroup jogGroup = new ButtonGroup();

		buttonScratchMode = getMidiInfoPanelRadioButton("Scratch");
		buttonScratchMode.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ie)
			{
				if (buttonScratchMode.isSelected()) {

					UMMidiActionMap.setJogwheelMode(UMMidiActionMap.JOG_MODE_SCRATCH, 1);
					UMMidiActionMap.setJogwheelMode(UMMidiActionMap.JOG_MODE_SCRATCH, 2);
					MidiPreferences.getInstance().setJogMode(1, MidiPreferences.JOG_MODE_SCRATCH);
					MidiPreferences.getInstance().setJogMode(2, MidiPreferences.JOG_MODE_SCRATCH);
				}
			}
		});

		buttonSearchMode = getMidiInfoPanelRadioButton("Search");
		buttonSearchMode.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ie)
			{
				if (buttonSearchMode.isSelected()) {
					UMMidiActionMap.setJogwheelMode(UMMidiActionMap.JOG_MODE_SEARCH, 1);
					UMMidiActionMap.setJogwheelMode(UMMidiActionMap.JOG_MODE_SEARCH, 2);
					MidiPreferences.getInstance().setJogMode(1, MidiPreferences.JOG_MODE_SEARCH);
					MidiPreferences.getInstance().setJogMode(2, MidiPreferences.JOG_MODE_SEARCH);
				}
			}
		});

		buttonPitchMode = getMidiInfoPanelRadioButton("Pitch");
		buttonPitchMode.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ie)
			{
				if (buttonPitchMode.isSelected()) {

					UMMidiActionMap.setJogwheelMode(UMMidiActionMap.JOG_MODE_PITCH, 1);
					UMMidiActionMap.setJogwheelMode(UMMidiActionMap.JOG_MODE_PITCH, 2);
					MidiPreferences.getInstance().setJogMode(1, MidiPreferences.JOG_MODE_PITCH);
					MidiPreferences.getInstance().setJogMode(2, MidiPreferences.JOG_MODE_PITCH);
				}
			}
		});

		jogGroup.add(buttonScratchMode);
		jogGroup.add(buttonSearchMode);
		jogGroup.add(buttonPitchMode);

		// Only wheel 1's saved mode picks the initial button: 0 selects Pitch, 1 Search, 2
		// Scratch. Any other value leaves no button selected and applies nothing.
		int mode = MidiPreferences.getInstance().getJogMode(1);

		switch (mode) {
			case 0:
				buttonPitchMode.setSelected(true);
				break;
			case 1:
				buttonSearchMode.setSelected(true);
				break;
			case 2:
				buttonScratchMode.setSelected(true);
				break;
		}

		JXPanel jogwheelModesPanel = getMidiInfoBox("Jogwheel-Modus");
		jogwheelModesPanel.setLayout(new FlexMigLayout("insets 0, gap 2!, fill", "[]", "[][][]"));
		jogwheelModesPanel.add(buttonScratchMode, "grow");
		jogwheelModesPanel.add(buttonPitchMode, " newline, growx");
		jogwheelModesPanel.add(buttonSearchMode, "newline,growx");
		return jogwheelModesPanel;
	}

	/**
	 * Sets the combo selection, which fires the listener above and so updates the action map and
	 * preferences. The cb_consoleMode and playerMode fields are null until
	 * createConsoleModeButtonsPanel has run.
	 */
	public void selectConsoleModePlayer()
	{
		cb_consoleMode.setSelectedItem(playerMode);
	}

	public void selectConsoleModePlaylist()
	{
		cb_consoleMode.setSelectedItem(playlistMode);
	}
	
	public void selectConsoleModeFileArchive()
	{
		cb_consoleMode.setSelectedItem(fileArchiveMode);
	}
	
	/**
	 * Combo item that pairs a display label with the mode index used by the listener and in
	 * preferences. It does not override equals, so the selection check compares these same
	 * instances by identity.
	 */
	class ConsoleMode
	{
		public String messageNew;
		public int i;

		public ConsoleMode(String message, int i)
		{
			this.messageNew = message;
			this.i = i;
		}

		@Override
		public String toString()
		{
			// The combo box shows the item's toString, so the localized label is what appears in
			// the list.
			return messageNew;
		}
	}
}
