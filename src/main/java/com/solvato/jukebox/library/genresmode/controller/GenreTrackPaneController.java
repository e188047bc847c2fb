/*
 * Declares a genre-specific subtype of TracksPaneViewController with no added behavior.
 */
package com.solvato.jukebox.library.genresmode.controller;

import com.solvato.jukebox.library.common.TracksPaneViewController;

public class GenreTrackPaneController extends TracksPaneViewController {
}
