package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener of playlistsButton; every click shows the two playlists, also when they are
 * already shown.
 */
final class ToolSwitchPlaylistsListener implements ActionListener {
    private ToolSwitchPanel toolSwitch;

    ToolSwitchPlaylistsListener(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Delegates directly to the panel.
        toolSwitch.showPlaylistsOnly();
    }
}
