/*
 * Action listener that removes the selected group from the widget's playlist tree on each click.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlaylistsRemoveListener implements ActionListener {

    private PlaylistsWidget widget;

    PlaylistsRemoveListener(PlaylistsWidget playlistsWidget) {
        widget = playlistsWidget;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // playlistPanel is null until initWidget runs, so this depends on initWidget having run
        // first.
        widget.playlistPanel.removeSelectedGroup();
    }
}
