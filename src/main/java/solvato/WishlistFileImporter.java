/*
 * Runs on its own thread to scan one chosen file or folder for media and append what it finds to
 * the end of the wishlist. It starts the scan and waits for it. Only a non-empty result starts an
 * AddFilesWorker, and when that worker completes it refreshes the wishlist table and the file
 * archive.
 */
package solvato;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

final class WishlistFileImporter
  implements Runnable
{
  private File file;
  private boolean withSelection;
  final WishlistPanel wishlistPanel;
  
  WishlistFileImporter(WishlistPanel panel, File file, boolean withSelection)
  {
    this.wishlistPanel = panel;
    this.file = file;
    this.withSelection = withSelection;
  }
  
  public final void run()
  {
    ArrayList files = null;
    // The withSelection flag is passed straight to the scanner. When called from addDirectory, it
    // carries the state of the recursive checkbox.
    MediaFileScanner scanner = new MediaFileScanner(MainFrame.getInstance(), file, withSelection, true);
    try {
      scanner.execute();
      // get blocks this thread until the scan ends. If the wait is interrupted or the scan fails,
      // the error is logged and files stays null, so nothing is added.
      scanner.get();
      files = scanner.foundFiles;
    } catch (InterruptedException e) {
      wishlistPanel.logger.log(Level.WARNING, "", e);
    } catch (ExecutionException e) {
      wishlistPanel.logger.log(Level.WARNING, "", e);
    }
    if ((files != null) && (files.size() > 0)) {
      // The current track count is used as the insertion position, so the new files go after the
      // existing ones.
      int trackCount = wishlistPanel.getWishlistData().getTracks().size();
      AddFilesWorker worker;
      (worker = new AddFilesWorker(wishlistPanel.getTable(), files, trackCount, false)).addPropertyChangeListener(new PropertyChangeListener() {
        public final void propertyChange(PropertyChangeEvent event) {
          if (SwingHelper.isDone(event)) {
            wishlistPanel.getTable().refreshModel();
            MainFrame mainWindow;
            (mainWindow = MainFrame.getInstance()).content.fileArchive.refresh();
          }
        }
      });
      // The dialog is built around the worker before execute starts it.
      new ImportProgressDialog(worker);
      worker.execute();
    }
  }
}
