/*
 * Add button of the playlists button bar, with a fixed id and no display name.
 */
package solvato;

final class PlaylistsAddButton extends AddButton {

    PlaylistsAddButton(PlaylistsWidget playlistsWidget) {
    }

    public String getId() {
        return "button.playlistswidget.add";
    }

    public String getDisplayName() {
        return null;
    }
}
