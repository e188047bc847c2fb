/*
 * Exports the file archive in the background: it saves the archive, writes the export file, stores
 * that file as the last save location, reconnects the archive, then clears both players' track
 * models and prepares the wait list and wish list statements again before firing task_done.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Task to export FileArchive.
 *
 */
public final class ExportFileArchiveTask extends SwingWorker {

  private Logger logger;

  private File file;

  private FileArchive fileArchive;

  public ExportFileArchiveTask(File file) {
    logger = Logger.getLogger(getClass().getName());

    this.file = file;

    fileArchive = FileArchive.getInstance();
  }

  protected Object doInBackground() throws Exception {
    logger.info("Exporting FileArchive...");

    // save fa as xml
    fileArchive.saveFileArchive();

    // create export file, save export path in SystemPreferences
    FileArchive.exportFileArchive(file);

    SystemPreferences.getInstance().setLastSaveDirectory(file);

    fileArchive.reconnect();

    // These resets follow reconnect(), so the players' models and the list statements are rebuilt
    // only after it.
    DualPlayerController.getInstance().player1.controller.model.clearTracks();
    DualPlayerController.getInstance().player2.controller.model.clearTracks();
    WidgetRegistry.getInstance().waitListWidget.waitListView.playlistStore.helper.prepareStatements();
    WidgetRegistry.getInstance().wishListWidget.getWishListView().getWishlistData().helper.prepareStatements();


    // Listeners on task_done learn of completion here; the returned string becomes the worker's
    // result.
    firePropertyChange("task_done", false, true);

    return "FileArchive exported!";
  }
}
