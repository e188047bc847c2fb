/*
 * Runnable that fills a FileProgressDialog's file label by formatting the dialog's fileText with
 * the given index, total and file name. It changes Swing state, so it is meant to run on the event
 * thread.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

public final class ProgressUpdater implements Runnable
{
   private UMFileArchiveFile file;
   private FileProgressDialog owner;
   private int index;
   private int total;

   public ProgressUpdater(FileProgressDialog progressDialog, int currentIndex, int length, UMFileArchiveFile currentIndexFile)
   {
      this.owner = progressDialog;
      this.index = currentIndex;
      this.total = length;
      this.file = currentIndexFile;
   }

   public final void run()
   {

      this.owner.fileLabel.setText(String.format(this.owner.fileText, new Object[]
                                              {
         Integer.valueOf(this.index), Integer.valueOf(this.total),
         this.file.getPath().getName()
                                              }));
   }
}
