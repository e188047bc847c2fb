/*
 * Listener on the playlists menu button; its handler takes no action on a click.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlaylistsMenuListener implements ActionListener {

    PlaylistsMenuListener(PlaylistsWidget playlistsWidget) {
    }

    public void actionPerformed(ActionEvent actionEvent) {
    }
}
