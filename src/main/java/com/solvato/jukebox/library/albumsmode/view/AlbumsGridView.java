/*
 * Album grid view: a CommonGridView whose FXML is driven by a new AlbumsGridViewController.
 */
package com.solvato.jukebox.library.albumsmode.view;

import com.solvato.jukebox.library.albumsmode.controller.AlbumsGridViewController;
import com.solvato.jukebox.library.common.CommonGridView;

public class AlbumsGridView extends CommonGridView
{
    public AlbumsGridView()
    {
        super(new AlbumsGridViewController());
    }

}
