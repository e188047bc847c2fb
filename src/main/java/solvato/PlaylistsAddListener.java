/*
 * Action listener that adds a new group to the widget's playlist tree on each click.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlaylistsAddListener implements ActionListener {

    private PlaylistsWidget widget;

    PlaylistsAddListener(PlaylistsWidget playlistsWidget) {
        widget = playlistsWidget;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // playlistPanel is set only in initWidget, so this depends on initWidget having run.
        widget.playlistPanel.addNewGroup();
    }
}
