package solvato;

import java.awt.BorderLayout;

import org.jdesktop.swingx.JXPanel;

/**
 * The panel for external VST plugins; SolvaToPanel builds it only when the engine supports VST
 * and puts it in the same cell as the embedded window panel (row 5). It stays hidden while no
 * plugin is shown, so the row takes no space.
 */
@SuppressWarnings("serial")
public final class VstPluginPanel extends JXPanel {

    public VstPluginPanel() {
        setLayout(new BorderLayout());
        setOpaque(false);
        setVisible(false);
    }
}
