/*
 * StackPane base for library views that holds the data controller set by subclasses and a logger
 * named after the runtime class.
 */
package com.solvato.jukebox.library.common;

import java.util.logging.Logger;

import javafx.scene.layout.StackPane;

public class LibraryView extends StackPane
{
    public CommonDataController controller;
    public Logger logger = Logger.getLogger(this.getClass().getName());

    public CommonDataController getController()
    {
        return controller;
    }

}
