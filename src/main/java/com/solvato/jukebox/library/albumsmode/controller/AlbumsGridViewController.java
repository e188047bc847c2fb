/*
 * Supplies album groups from MixerFacade to the shared grid controller as an observable list.
 */
package com.solvato.jukebox.library.albumsmode.controller;

import com.solvato.jukebox.library.common.CommonGridViewController;

import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import solvato.MixerFacade;
import solvato.TrackGroup;

public class AlbumsGridViewController extends CommonGridViewController
{

    @Override
    public ObservableList getData()
    {
        ObservableList list = null;
        ArrayList<? extends TrackGroup> trackGroups;
        
        // When getAlbums returns null the method returns null, and loadData then shows an empty
        // list instead.
        if ((trackGroups = MixerFacade.getInstance().getAlbums()) != null)
            list = FXCollections.observableArrayList(trackGroups);

        return list;
    }
    
}
