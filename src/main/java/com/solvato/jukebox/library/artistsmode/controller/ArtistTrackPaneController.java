/*
 * Track pane controller for artist mode; it adds nothing to TracksPaneViewController.
 */
package com.solvato.jukebox.library.artistsmode.controller;

import com.solvato.jukebox.library.common.TracksPaneViewController;

public class ArtistTrackPaneController extends TracksPaneViewController
{

 
}
