/*
 * Runnable that writes the current folder and file name into a FileAnalysisDialog's labels, each
 * prefixed by the dialog's localized text. It copies each label's text into its tooltip so long
 * paths stay readable.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;

public final class FileAnalysisUpdater implements Runnable
{
  private FileAnalysisDialog owner;
  private File dir;
  private UMFileArchiveFile file;

  public FileAnalysisUpdater(FileAnalysisDialog analysisDialog, File folder, UMFileArchiveFile file)
  {
    this.owner = analysisDialog;
    this.dir = folder;
    this.file = file;
  }

  public final void run()
  {
    // The folder label is left as it was when the given File is not an existing directory.
    if (this.dir.isDirectory())
    {
      this.owner.dirLabel.setText(this.owner.dirText.concat(" ").concat(this.dir.getAbsolutePath()));
      this.owner.dirLabel.setToolTipText(this.owner.dirLabel.getText());
    }
    this.owner.fileLabel.setText(this.owner.fileText.concat(" ").concat(this.file.getPath().getName()));
    this.owner.fileLabel.setToolTipText(this.owner.fileLabel.getText());
  }
}
