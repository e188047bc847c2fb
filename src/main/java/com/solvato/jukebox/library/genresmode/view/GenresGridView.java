/*
 * Genres grid view: a CommonGridView built around its own new GenresGridViewController.
 */
package com.solvato.jukebox.library.genresmode.view;

import com.solvato.jukebox.library.common.CommonGridView;
import com.solvato.jukebox.library.genresmode.controller.GenresGridViewController;

public class GenresGridView extends CommonGridView {
    public GenresGridView() {
        super(new GenresGridViewController());
    }
}
