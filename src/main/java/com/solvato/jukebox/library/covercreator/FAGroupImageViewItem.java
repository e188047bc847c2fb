/*
 * Pairs a TrackGroup with the ImageView that displays it; both are set only in the constructor and
 * are read through two getters.
 */
package com.solvato.jukebox.library.covercreator;

import javafx.scene.image.ImageView;

import solvato.TrackGroup;

public class FAGroupImageViewItem {
    private TrackGroup group;
    private ImageView imageView;

    public FAGroupImageViewItem(TrackGroup fileArchiveGroup, ImageView imageView) {
        this.group = fileArchiveGroup;
        this.imageView = imageView;
    }

    public TrackGroup getGroup() {
        return group;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
