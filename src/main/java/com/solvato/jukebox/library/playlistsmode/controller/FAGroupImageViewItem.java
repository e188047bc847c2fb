/*
 * Holds a TrackGroup, the ImageView showing it and a PlaylistGridAction, all set in the
 * constructor and exposed only through getters. Beside the same-named class in covercreator, this
 * playlists-mode variant adds the action.
 */
package com.solvato.jukebox.library.playlistsmode.controller;

import javafx.scene.image.ImageView;

import solvato.PlaylistGridAction;
import solvato.TrackGroup;

public class FAGroupImageViewItem {
    private TrackGroup group;
    private ImageView imageView;

    private PlaylistGridAction fileArchiveGroupGridCell;

    public FAGroupImageViewItem(TrackGroup fileArchiveGroup, ImageView imageView, PlaylistGridAction FileArchiveGroupGridCell) {
        this.group = fileArchiveGroup;
        this.imageView = imageView;
        this.fileArchiveGroupGridCell = FileArchiveGroupGridCell;
    }

    public TrackGroup getGroup() {
        return group;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public PlaylistGridAction getFileArchiveGroupGridCell() {
        return fileArchiveGroupGridCell;
    }
}
