/*
 * Builds the Reloop info panel: a two-button EQ/FX switch placed above the base class's console
 * mode buttons. Selecting either switch button pushes the matching mixer button mode into
 * ActionMap_Reloop through its static setter, and the starting choice comes from
 * MidiPreferences_Reloop. A separate playlist-focus panel with two exclusive buttons can be built
 * on request. setPlayListFocus and the selectThreeButtonsMode methods let other code change these
 * selections from code.
 */
package com.solvato.midi.reloop;

import com.solvato.midi.ConsoleModeButton;
import com.solvato.midi.MidiInfoPanel_AC;
import com.solvato.midi.UMMidiActionMap;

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
 * Info panel for the Reloop MIDI controller with the EQ/FX switch and the console mode buttons.
 */

@SuppressWarnings("serial")
public class MidiInfoPanel_Reloop
	extends MidiInfoPanel_AC
{
    private Messages messages = Messages.getInstance();
    private ConsoleModeButton b_player1;
    private ConsoleModeButton b_player2;
    private ConsoleModeButton buttonFXMode;
    private ConsoleModeButton buttonEQMode;

    
	public MidiInfoPanel_Reloop() {		
		super();
		setupUI();
	}

	private void setupUI() {
        setOpaque(false);

        // One filling column; row 1 lies between the switch panel in row 0 and the console buttons
        // in row 2.
        double[][] s = {
                {-1.0}, // columns
                {
                 -2.0, 2.0, -2.0
                }};
        setLayout(new TableLayout(s));
        
        /**
         * Default consoles modes button
         */
        add(createFXEqSwitchPanel(), "0,0");
        add(createConsoleModeButtonsPanel(), "0,2");
	}

	/**
	 * setupUI does not add this panel. b_player1 and b_player2 exist only after this method has
	 * run, and Playlist 1 starts selected. Both buttons share one ButtonGroup, so selecting one
	 * deselects the other.
	 */
	public JPanel createPlaylistFocusPanel() {
		// Overriding updateUI re-applies the themed background, so a look-and-feel change does not
		// reset it.
		JPanel p = new JPanel() {
			@Override
			public void updateUI() {
				super.updateUI();
				setBackground(ThemeManager.tableHeaderBackground);
			}
		};
		p.setBackground(ThemeManager.tableHeaderBackground);
		p.setOpaque(true);
		double[][] s2 = {
		        {-1.0, -1.0}, // columns
		        {-2.0}
		}; //rows
		p.setLayout(new TableLayout(s2));
		String r;
		r = "middleconsole/midipanel/device[@id='hercules']/jlabel[@id='playlist_focus']/label";
		String label = messages.getString(r, true).toUpperCase();
		p.setBorder(new AntialiasedTitledBorder(
				BorderFactory.createEtchedBorder(),
				label,
				TitledBorder.CENTER,
				TitledBorder.TOP,
				ThemeManager.getInstance().tinyBoldFont,
				ThemeManager.headlineForeground
				));

		ButtonGroup group = new ButtonGroup();
	    b_player1 = new ConsoleModeButton("Playlist 1".toUpperCase());
	    b_player1.setSelected(true);
	    b_player2 = new ConsoleModeButton("Playlist 2".toUpperCase());
	    group.add(b_player1);
	    group.add(b_player2);
	    p.add(b_player1, "0,0");
	    p.add(b_player2, "1,0");

		return p;
	}
	
	
	@Override
	protected JPanel createFXEqSwitchPanel() {
		MidiPreferences_Reloop prefs = MidiPreferences_Reloop.getInstance();
		Messages m = messages;
		JPanel p = new JPanel() {
			@Override
			public void updateUI() {
				super.updateUI();
				setBackground(ThemeManager.tableHeaderBackground);
			}
		};
		String r;
		r = "middleconsole/midipanel/device[@id='hercules']/jlabel[@id='eq_fx']/label";
		String label = messages.getString(r, true).toUpperCase();
		p.setBorder(new AntialiasedTitledBorder(
				BorderFactory.createEtchedBorder(),
				label,
				TitledBorder.CENTER,
				TitledBorder.TOP,
				ThemeManager.getInstance().tinyBoldFont,
				ThemeManager.headlineForeground
				));

		p.setBackground(ThemeManager.tableHeaderBackground);
		p.setOpaque(true);
		double[][] s2 = {
		        {-1.0, -1.0}, // columns
		        {-2.0}
		}; //rows
		TableLayout tl = new TableLayout(s2);
		tl.setGap(0);
		p.setLayout(tl);

		// Each button joins the group only after its initial selection is set. EQ takes
		// prefs.isEqMode and FX takes its negation, so exactly one of them starts selected.
		ButtonGroup group = new ButtonGroup();
		r = "middleconsole/midipanel/device[@id='hercules']/jbutton[@id='eq']/label";
		buttonEQMode = new ConsoleModeButton(m.getString(r, true));
		r = "middleconsole/midipanel/device[@id='hercules']/jbutton[@id='eq']/tt";
		buttonEQMode.setToolTipText(m.getString(r, true));
		// This listener is attached before the initial setSelected, so when the preferences say
		// EQ, the mode is pushed to the action map while the panel is being built. FX is selected
		// before its listener is attached, so its initial selection pushes nothing. Each listener
		// runs on every item event of its button without checking the event's state.
		buttonEQMode.addItemListener(new ItemListener() {
	        @Override
	        public void itemStateChanged(ItemEvent e) {
				ActionMap_Reloop.setMixerButtonMode(UMMidiActionMap.MIXER_BUTTON_MODE_EQ);
	        	
	        }
	    });
		buttonEQMode.setSelected(prefs.isEqMode());
	    p.add(buttonEQMode, "0,0");
	    group.add(buttonEQMode);

		r = "middleconsole/midipanel/device[@id='hercules']/jbutton[@id='specialeffects']/label";
		buttonFXMode = new ConsoleModeButton(m.getString(r, true));
		r = "middleconsole/midipanel/device[@id='hercules']/jbutton[@id='specialeffects']/tt";
		buttonFXMode.setToolTipText(m.getString(r, true));
		buttonFXMode.setSelected(!prefs.isEqMode());
		buttonFXMode.addItemListener(new ItemListener() {
	        @Override
	        public void itemStateChanged(ItemEvent e) {
				ActionMap_Reloop.setMixerButtonMode(UMMidiActionMap.MIXER_BUTTON_MODE_EFFECTS);
	        }
	    });
	    p.add(buttonFXMode, "1,0");
	    group.add(buttonFXMode);
	    
		return p;
	}

	/**
	 * Needs createPlaylistFocusPanel to have run first, because that method creates both buttons;
	 * values other than 1 and 2 are ignored.
	 */
	public void setPlayListFocus(int n){
		if (n == 1)
		    b_player1.setSelected(true);
		else if (n == 2)
		    b_player2.setSelected(true);
    }
	
	/**
	 * If the FX button was not already selected, selecting it fires its item listener, which also
	 * switches the action map to effects mode; selectThreeButtonsModeEQ does the same for EQ.
	 */
	public void selectThreeButtonsModeFX(){
		buttonFXMode.setSelected(true);
	}
	
	public void selectThreeButtonsModeEQ(){
		buttonEQMode.setSelected(true);
	}

}
