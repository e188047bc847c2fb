/*
 * Singleton save dialog for exporting the file archive to CSV: getInstance builds it once,
 * initialize must then be called to load the localized title, button texts and the CSV filter, and
 * chooseFile shows it over the main frame. The chosen file gets the selected filter's name
 * appended as an extension when it lacks it, and an existing file is passed through
 * confirmOverwrite.
 */
package solvato;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class CsvExportFileChooser extends FileChooserBase {
  private static CsvExportFileChooser instance;

  private Messages resources;

  private CsvExportFileChooser(File dir) {
    super(dir);
    // Starts the dialog at the last save directory stored in preferences, if there is one.
    File saveDir = preferences.getLastSaveDirectory();
    if (saveDir != null) {
      setSelectedFile(saveDir);
    }
  }

  /**
   * Returns the singleton instance of this class.
   *
   * @return the FileChooser
   */
  public static CsvExportFileChooser getInstance(File dir) {
    // Only the first call uses dir; later calls return that same instance and ignore their
    // argument.
    if (instance == null) {
      instance = new CsvExportFileChooser(dir);
    }
    return instance;
  }

  public void initialize() {
    resources = Messages.getInstance();
    String s = "filearchive/dialogs" +
      "/filechooser[@id='export_filearchive_to_csv']";
    setDialogTitle(resources.getText(s + "/title", true));
    setDialogType(SAVE_DIALOG);
    addChoosableFileFilter(new CsvExportFileFilter());
    setFileSelectionMode(FILES_ONLY);

    String xpath = "setup/keymap/fc_export_csv/jbutton[@id='export']/text";
    setApproveButtonText(resources.getText(xpath, true));
    xpath = "setup/keymap/fc_export_csv/jbutton[@id='export']/tt";
    setApproveButtonToolTipText(resources.getText(xpath, true));
  }

  /**
   * Shows the file chooser.
   *
   * @return the selected file
   */
  public File chooseFile() {
    File f = null;
    int ret = showSaveDialog(MainFrame.getInstance());
    if (ret == APPROVE_OPTION) {
      f = getSelectedFile();
      FileFilter ff = getFileFilter();
      if (ff instanceof NamedFileFilter) {
        NamedFileFilter namedFilter = (NamedFileFilter) ff;
        // Add default extension if filefilter is selected
        // but no default extension has been inputted.

        String selectedFileName = namedFilter.getName();
        String extension = FilePathHelper.getExtension(f);
        // Any other extension is kept and the filter name is added after it, e.g. tracks.txt with
        // a filter named csv becomes tracks.txt.csv.
        if (extension == null ||
          !extension.equals(selectedFileName)) {
          f = new File(f.getAbsolutePath().concat(".").concat(selectedFileName));
        }
      }
      if (f.exists()) {
        f = confirmOverwrite(f);
      }
    }
    return f;
  }
}
