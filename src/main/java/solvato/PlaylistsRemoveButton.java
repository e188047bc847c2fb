/*
 * Remove button of the playlists button bar, with a fixed id and no display name.
 */
package solvato;

final class PlaylistsRemoveButton extends RemoveButton {

    PlaylistsRemoveButton(PlaylistsWidget playlistsWidget) {
    }

    public String getId() {
        return "button.playlistswidget.remove";
    }

    public String getDisplayName() {
        return null;
    }
}
