/*
 * Expand toggle of the playlists button bar. It is bound to the given widget panel and has a fixed
 * id and no display name.
 */
package solvato;

final class PlaylistsExpandButton extends ExpandToggle {

    PlaylistsExpandButton(PlaylistsWidget playlistsWidget, WidgetPanel widgetPanel) {
        super(widgetPanel);
    }

    public String getId() {
        return "button.playlistswidget.expand";
    }

    public String getDisplayName() {
        return null;
    }
}
