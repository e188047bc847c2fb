/*
 * Feeds the playlists grid by wrapping the mixer's root category in an observable list kept in
 * playList. setPlaylistItems later points the inherited gridView at a given group by replacing
 * that list.
 */
package com.solvato.jukebox.library.playlistsmode.controller;

import com.solvato.jukebox.library.common.CommonGridViewController;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import solvato.MixerFacade;
import solvato.TrackGroup;

public class PlaylistsGridViewController extends CommonGridViewController<TrackGroup> {

    private ObservableList playList;

    @Override
    public ObservableList getData() {
        TrackGroup rootCategory = MixerFacade.getInstance().getRootCategory();
        // A missing root category yields null data rather than an empty list.
        playList = (rootCategory != null) ? FXCollections.observableArrayList(rootCategory) : null;
        return playList;
    }

    public void setPlaylistItems(TrackGroup group) {
        playList = FXCollections.observableArrayList(group);
        gridView.setItems(playList);
    }
}
