/*
 * Track pane node that loads TracksPaneView.fxml with itself as root and keeps the controller the
 * FXML declares, cast to TracksPaneViewController.
 */
package com.solvato.jukebox.library.common;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXMLLoader;

import org.tbee.javafx.scene.layout.fxml.MigPane;

public class TracksPaneView extends MigPane
{
    private TracksPaneViewController controller;
    protected Logger logger = Logger.getLogger(this.getClass().getName());

    public TracksPaneView()
    { 
        FXMLLoader artistView
                = new FXMLLoader(this.getClass().getResource("/com/solvato/jukebox/res/layout/TracksPaneView.fxml"));
        artistView.setRoot(this);
     
        try
        {
            artistView.load();
            // The controller type comes from the FXML, so a different type there makes this cast
            // throw ClassCastException.
            this.controller = (TracksPaneViewController) artistView.getController();
        }
        catch (IOException ex)
        {
            // If loading fails, only a log entry is written and controller stays null, so
            // getController returns null.
            logger.log(Level.WARNING, "", ex);
        }

    }
    
    public TracksPaneViewController getController()
    {
        return controller;
    }

}
