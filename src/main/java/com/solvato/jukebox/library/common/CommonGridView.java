/*
 * Base grid view that keeps the given controller and loads the shared CommonGridView.fxml with
 * itself as root and that controller as the FXML controller. Subclasses only choose the
 * controller.
 */
package com.solvato.jukebox.library.common;

import java.io.IOException;
import java.util.logging.Level;

import javafx.fxml.FXMLLoader;

public abstract class CommonGridView extends LibraryView
{

    public CommonGridView(CommonDataController controller)
    {
        this.controller = controller;
        
        FXMLLoader artistView = new FXMLLoader(this.getClass().getResource("/com/solvato/jukebox/res/layout/CommonGridView.fxml"));
        artistView.setRoot(this);
        artistView.setController(controller);
        
        try
        {
            artistView.load();
        }
        catch (IOException ex)
        {
            // A load failure is only logged: the constructor still completes, and the controller's
            // injected fields are not filled.
            logger.log(Level.WARNING, "", ex);
        }
    }

}
