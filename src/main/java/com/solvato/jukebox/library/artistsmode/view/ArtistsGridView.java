/*
 * Artist grid view: a CommonGridView driven by a new ArtistsGridViewController. The logger is
 * created per instance and named after the runtime class.
 */
package com.solvato.jukebox.library.artistsmode.view;

import com.solvato.jukebox.library.artistsmode.controller.ArtistsGridViewController;
import com.solvato.jukebox.library.common.CommonGridView;

import java.util.logging.Logger;

public class ArtistsGridView extends CommonGridView
{
    private Logger logger = Logger.getLogger(this.getClass().getName());

    public ArtistsGridView()
    {
        super(new ArtistsGridViewController());
    }
}
