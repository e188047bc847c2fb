/*
 * Supplies the genres grid: getData copies the list that MixerFacade returns from getGenres into a
 * new observable list, or returns null when that list is null.
 */
package com.solvato.jukebox.library.genresmode.controller;

import com.solvato.jukebox.library.common.CommonGridViewController;

import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import solvato.MixerFacade;
import solvato.TrackGroup;

public class GenresGridViewController extends CommonGridViewController<TrackGroup> {
    @Override
    public ObservableList getData() {
        ArrayList genres = MixerFacade.getInstance().getGenres();
        return (genres != null) ? FXCollections.observableArrayList(genres) : null;
    }
}
