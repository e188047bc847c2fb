/*
 * Shows progress while a list of archive files is analysed: a header with the file count, labels
 * for the current folder and file, and percentage bars. Cancellation is stored in two places, a
 * one-int buffer where slot 0 becomes 1 and a boolean, and isCancelled reports either. Callers
 * feed setProgress with the index of the file reached, and FileAnalysisUpdater fills the folder
 * and file labels. A null or empty file list cancels and disposes the dialog at once.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class FileAnalysisDialog extends JDialog
{
  private String basePath = "general/dialogs/dialog[@id='bpm_calculator_dialog']/";
  private int fileCount;
  String fileText;
  String dirText;
  private String countText;
  /**
   * Slot 0 holds 0 while running and 1 once cancelled; it is public so any code holding the buffer
   * can read or set the flag directly.
   */
  public IntBuffer cancelFlag = null;
  private boolean cancelled = false;
  TextLabel dirLabel;
  TextLabel fileLabel;
  public JProgressBar progressBar;
  private JProgressBar countBar;

  public FileAnalysisDialog(JFrame parent, ArrayList<UMFileArchiveFile> files)
  {
    super(parent);

    this.cancelFlag = SwingInvoker.allocateIntBuffer(1);
    this.cancelFlag.put(0, 0);
    this.cancelled = false;

    this.fileCount = files == null ? 0 : files.size();

    // With no files there is nothing to show, and setProgress would divide by zero, so the dialog
    // cancels itself before any component is built.
    if (this.fileCount <= 0)
    {
      cancel();
    }
    else 
    {
      Localizer localizer = Localizer.getInstance();
      setTitle(localizer.lookupText(this.basePath + "title", true));
      setLayout(new BorderLayout());

      JPanel panel = new JPanel();
      // TableLayout sizes: one column filling the width (-1.0). The rows are the count label, a
      // 10-pixel gap, the folder and file labels, two 22-pixel bars and a final 10-pixel gap; -2.0
      // rows take their preferred height.
      double[][] arrsize = new double[][]{{-1.0}, {
        -2.0, 10, -2.0,
        -2.0, 22, 22, 10}};
      TableLayout tableLayout = new TableLayout(arrsize);
      tableLayout.setGap(2);
      panel.setLayout(tableLayout);
      String key = this.basePath + "jlabel[@id='analyzing_x_files']";
      String countStr = localizer.lookupText(key, true);
      // The template's $1 placeholder becomes the number of files, for example 12.
      countStr = countStr.replace("$1", String.valueOf(this.fileCount));
      TextLabel countLabel = new TextLabel(countStr);
      panel.add(countLabel, "0,0");
      this.dirLabel = new TextLabel();
      panel.add(this.dirLabel, "0,2");
      this.fileLabel = new TextLabel();
      panel.add(this.fileLabel, "0,3");
      this.progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
      this.progressBar.setStringPainted(true);
      panel.add(this.progressBar, "0,4");
      this.countBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
      this.countBar.setStringPainted(true);
      panel.add(this.countBar, "0,5");
      panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      add(panel, "Center");

      JPanel buttonPanel = new JPanel();
      ShortcutMenuItem cancelButton = new ShortcutMenuItem();
      Messages.getInstance().applyText(cancelButton, "general/jbutton[@id='cancel']");
      cancelButton.addActionListener(new ActionListener()
      {
        public final void actionPerformed(ActionEvent event)
        {
          cancel();
        }
      });
      buttonPanel.add(cancelButton);
      add(buttonPanel, "South");
      
      setSize(500, 188);

      // These templates are read once here, so FileAnalysisUpdater and setProgress reuse them
      // without further lookups.
      this.countText = localizer.lookupText(this.basePath + "jlabel[@id='x_files_analyzed']", true);
      this.fileText = localizer.lookupText(this.basePath + "jlabel[@id='analyzing_file']", true);
      this.dirText = localizer.lookupText(this.basePath + "jlabel[@id='analyzing_dir']", true);

      // Index 0 sets the count bar to 0 % before the dialog is shown.
      setProgress(0);
  
      addWindowListener(new WindowAdapter()
      {
        public final void windowClosing(WindowEvent event)
        {
          cancel();
        }
      });
    }
    setLocationRelativeTo(parent);
  }
  
  /**
   * Sets both cancellation markers before disposing, so isCancelled still returns true after the
   * window is gone.
   */
  private void cancel()
  {
    this.cancelFlag.put(0, 1);
    this.cancelled = true;
    dispose();
  }

  public final boolean isCancelled()
  {
    return this.cancelFlag.get(0) == 1 || this.cancelled;
  }

  /**
   * Turns an index into a whole percentage of fileCount by integer division; for example, index 3
   * of 8 gives 300 / 8 = 37. The bar update goes to the event thread, but disposal at 100 %
   * happens at once on the calling thread.
   */
  public final void setProgress(int currentIndex)
  {
    final int percent = currentIndex * 100 / this.fileCount;
    
    SwingInvoker.runOnEdt(new Runnable()  
    {
      public final void run()
      {
        // The count bar is shown only for more than one file, and its text replaces $1 with
        // "index/total", such as "3/8".
        FileAnalysisDialog.this.countBar.setVisible(FileAnalysisDialog.this.fileCount > 1);
        if (FileAnalysisDialog.this.fileCount > 1)
        {
          FileAnalysisDialog.this.countBar.setValue(percent);
          String countStr = FileAnalysisDialog.this.countText.replace("$1", String.valueOf(currentIndex).concat("/").concat(String.valueOf(FileAnalysisDialog.this.fileCount)));
          FileAnalysisDialog.this.countBar.setString(countStr);
        }
      }
    });
    // Reaching the last index (index equal to fileCount) closes the dialog without marking it
    // cancelled.
    if (percent >= 100)
    {
      dispose();
    }
  }
}
