/*
 * Supplies artist groups from MixerFacade to the shared grid controller as an observable list.
 */
package com.solvato.jukebox.library.artistsmode.controller;

import com.solvato.jukebox.library.common.CommonGridViewController;

import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import solvato.MixerFacade;
import solvato.TrackGroup;

public class ArtistsGridViewController extends CommonGridViewController<TrackGroup>
{

    @Override
    public ObservableList getData()
    {
        ObservableList data = null;
        ArrayList<? extends TrackGroup> data2;
        
        // When getArtists returns null, null is returned, and loadData then substitutes an empty
        // list.
        if ((data2 = MixerFacade.getInstance().getArtists()) != null)
            data = FXCollections.observableArrayList(data2);

        return data;

    }

}
