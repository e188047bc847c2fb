/*
 * Info panel for the Hercules RMX that stacks the inherited FX/EQ switch panel above the console
 * mode buttons panel. createPlaylistFocusPanel builds a separate titled panel with two mutually
 * exclusive playlist buttons, and setPlayListFocus selects one of them by number. The two select
 * methods switch the inherited FX and EQ mode buttons.
 */
package com.solvato.midi.djconsolermx;

import com.solvato.midi.ConsoleModeButton;
import com.solvato.midi.MidiInfoPanel_AC;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import solvato.AntialiasedTitledBorder;
import solvato.TableLayout;
import solvato.Messages;
import solvato.ThemeManager;

public class MidiInfoPanel_HerculesRmx extends MidiInfoPanel_AC {
    private Messages uiMapper = Messages.getInstance();
    private ConsoleModeButton b_player1;
    private ConsoleModeButton b_player2;

    public
    MidiInfoPanel_HerculesRmx() {
        super();
        setupUI();
    }

    private
    void
    setupUI() {
        setOpaque(false);
        // TableLayout sizes: one fill column (-1.0), and two preferred-height rows (-2) separated
        // by a fixed 2-pixel row.
        double[][] size = {{-1.0},
                {-2, 2, -2}};
        setLayout(new TableLayout(size));

        add(createFXEqSwitchPanel(), "0,0");
        add(createConsoleModeButtonsPanel(), "0,2");
    }

    public JPanel
    createPlaylistFocusPanel() {
        JPanel panel = new JPanel() {
            @Override
            public void
            updateUI() {
                // The background is reset to black whenever the look and feel is applied again,
                // which replaces the theme color set just below.
                super.updateUI();
                setBackground(Color.BLACK);
            }
        };

        panel.setBackground(ThemeManager.tableHeaderBackground);
        panel.setOpaque(true);
        // Two equal fill columns in one preferred-height row, one for each playlist button.
        double[][] size = {{-1.0, -1.0},
                {-2}};
        panel.setLayout(new TableLayout(size));

        String path = "middleconsole/midipanel/device[@id='hercules']/jlabel[@id='playlist_focus']/label";
        String label = uiMapper.getText(path, true).toUpperCase();
        panel.setBorder(new AntialiasedTitledBorder(BorderFactory.createEtchedBorder(), label, TitledBorder.CENTER, TitledBorder.CENTER, ThemeManager.getInstance().tinyBoldFont, ThemeManager.headlineForeground));

        // The group keeps at most one playlist button selected, and playlist 1 starts out
        // selected.
        ButtonGroup group = new ButtonGroup();
        b_player1 = new ConsoleModeButton(("Playlist 1").toUpperCase());
        b_player1.setSelected(true);
        b_player2 = new ConsoleModeButton(("Playlist 2").toUpperCase());
        group.add(b_player1);
        group.add(b_player2);
        panel.add(b_player1, "0,0");
        panel.add(b_player2, "1,0");
        return panel;
    }

    public void
    setPlayListFocus(int playListID) {
        // Requires createPlaylistFocusPanel to have run, because it creates both buttons. Values
        // other than 1 or 2 change nothing, and selecting one button deselects the other through
        // the group.
        if (playListID == 1) {
            b_player1.setSelected(true);
        }

        if (playListID == 2) {
            b_player2.setSelected(true);
        }
    }

    /**
     * Selects the inherited FX or EQ button that createFXEqSwitchPanel made.
     */
    public void
    selectThreeButtonsModeFX() {
        buttonFXMode.setSelected(true);
    }

    public void
    selectThreeButtonsModeEQ() {
        buttonEQMode.setSelected(true);
    }
}
