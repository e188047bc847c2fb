package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DSClosure8 implements ActionListener {
    private ToolSwitchPanel toolSwitch;

    DSClosure8(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Delegates directly to the panel.
        toolSwitch.showPlaylistsOnly();
    }
}
