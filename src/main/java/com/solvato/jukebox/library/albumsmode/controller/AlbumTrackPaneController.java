/*
 * Track pane controller for album mode; it adds nothing to TracksPaneViewController.
 */
package com.solvato.jukebox.library.albumsmode.controller;

import com.solvato.jukebox.library.common.TracksPaneViewController;

public class AlbumTrackPaneController extends TracksPaneViewController
{

}
