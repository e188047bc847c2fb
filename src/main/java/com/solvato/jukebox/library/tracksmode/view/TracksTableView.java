/*
 * Builds a library view from an FXML layout loaded with this instance as its root, then stores the
 * controller the loader created in the inherited controller field. If loading fails, the error is
 * only logged and that assignment is skipped.
 */
package com.solvato.jukebox.library.tracksmode.view;

import com.solvato.jukebox.library.common.CommonDataController;
import com.solvato.jukebox.library.common.LibraryView;

import java.io.IOException;
import java.util.logging.Level;

import javafx.fxml.FXMLLoader;

/**
 * Table view to show a list of tracks.
 */
public class TracksTableView extends LibraryView {

    public TracksTableView() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/com/solvato/jukebox/res/layout/TracksTableView.fxml"));
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
            controller = (CommonDataController) fxmlLoader.getController();
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }
    }
}
