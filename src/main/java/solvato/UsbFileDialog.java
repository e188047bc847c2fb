/*
 * Shared helper that opens a FileChooser filtered to the USB file type, for opening or saving. The
 * save dialog starts in the directory last passed to chooseFile.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Frame;
import java.io.File;

import javax.swing.filechooser.FileNameExtensionFilter;

public final class UsbFileDialog {
  private static UsbFileDialog instance;
  private File lastDirectory;

  /**
   * Only the first call's directory is used. Later calls return the existing instance and ignore
   * their argument.
   */
  public static synchronized UsbFileDialog getInstance(File lastDirectory) {
    if (instance == null) {
      instance = new UsbFileDialog(lastDirectory);
    }
    return instance;
  }

  private UsbFileDialog(File lastDirectory) {
    this.lastDirectory = lastDirectory;

    SystemPreferences prefs = SystemPreferences.getInstance();
    prefs.getLastDirectory();
  }

  public final File chooseFile(File lastDirectory, Frame parent) {
    // Stored so a later chooseSaveFile starts in the same directory.
    this.lastDirectory = lastDirectory;

    FileChooser chooser = new FileChooser(parent, this.lastDirectory, false, false);
    chooser.setFileFilters(new FileNameExtensionFilter[] { FileFilterType.USB.filter });

    File[] files = chooser.openFiles();
    // Only the first selected file is returned. A null or empty result gives null.
    if (files != null && files.length > 0) {
      return files[0];
    }

    return null;
  }

  public final File chooseSaveFile(Frame parent) {
    FileChooser chooser = new FileChooser(parent, lastDirectory, true, false);
    chooser.setFileFilters(new FileNameExtensionFilter[] { FileFilterType.USB.filter });
    chooser.saveFile();
    return chooser.resolveFile();
  }
}
