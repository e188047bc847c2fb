package solvato;

import java.awt.BorderLayout;

import org.jdesktop.swingx.JXPanel;

/**
 * The full-width bottom row of the main panel (SolvaToPanel, row 5) that holds the window of an
 * external program shown inside the main window. It stays hidden while nothing is embedded, so
 * the row takes no space.
 */
@SuppressWarnings("serial")
public final class EmbeddedWindowPanel extends JXPanel {

    public EmbeddedWindowPanel() {
        setLayout(new BorderLayout());
        setOpaque(false);
        // Starts hidden; whatever embeds a window must show the panel, or the row stays empty.
        setVisible(false);
    }
}
