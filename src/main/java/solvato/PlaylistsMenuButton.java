/*
 * Menu button of the playlists button bar, with a fixed id and no display name.
 */
package solvato;

final class PlaylistsMenuButton extends MenuButton {

    PlaylistsMenuButton(PlaylistsWidget playlistsWidget) {
    }

    public String getId() {
        return "button.playlistswidget.menu";
    }

    public String getDisplayName() {
        return null;
    }
}
