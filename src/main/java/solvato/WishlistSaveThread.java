/*
 * Runs the wishlist export on its own thread. It opens the playlist export chooser, remembers the
 * chosen location as the last save directory, and hands the file to the wishlist model according
 * to the selected filter, csv or m3u. Any other filter does nothing, and an IOException is logged.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

final class WishlistSaveThread extends Thread
{
  private WishlistPanel panel;
  
  WishlistSaveThread(WishlistPanel playlistPanel)
  {
    this.panel = playlistPanel;
  }
  
  public final void run()
  {
    FileDialogs.getInstance();
    FileChooser chooser;
    (chooser = FileDialogs.createPlaylistExportChooser()).saveFile();File file;
    // When resolveFile returns null, nothing is saved and no directory is remembered.
    if ((file = chooser.resolveFile()) != null) {
      String filter = chooser.getFilterDescription();
      try
      {
        // The directory is stored before the write, so it is kept even if the write then fails.
        SystemPreferences.getInstance().setLastSaveDirectory(file);
        String format;
        if ((format = filter).equals("csv"))
        {
          panel.getWishlistData().exportToCsv(file);
        }
        else if (format.equals("m3u"))
        {
          panel.getWishlistData().loadFile(file);
        }
      }
      catch (IOException e)
      {
        panel.logger.log(Level.WARNING, "Error while saving wishlist as m3u/csv", e);
      }
    }
  }
}
