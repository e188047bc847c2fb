/*
 * Compact progress dialog for processing a list of archive files: a busy spinner, a label naming
 * the current file and a Cancel button in one bordered panel. Cancellation is stored in a one-int
 * buffer, where slot 0 becomes 1, and in the public cancelled field. ProgressUpdater writes "index
 * of total: name" into the label, and setProgress closes the dialog once the last index is
 * reached. A null or empty list cancels at once.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.jdesktop.swingx.JXBusyLabel;

public final class FileProgressDialog extends JDialog
{
  private String basePath = "general/dialogs/dialog[@id='bpm_calculator_dialog']/";
  private int fileCount;
  String fileText;
  /**
   * Slot 0 is 0 while running and 1 after cancel; it is public so worker code can poll it.
   */
  public IntBuffer flags = null;
  public boolean cancelled = false;
  TextLabel fileLabel;
  private JProgressBar countBar;
  private JXBusyLabel busyLabel;

  public FileProgressDialog(JFrame parent, ArrayList<UMFileArchiveFile> files)
  {
    super(parent);

    this.flags = SwingInvoker.allocateIntBuffer(1);
    this.flags.put(0, 0);
    this.cancelled = false;

    this.fileCount = files == null ? 0 : files.size();

    if (this.fileCount <= 0)
    {
      cancel();
    }
    else
    {
      Messages localizer = Messages.getInstance();

      setTitle(localizer.getText(this.basePath + "title", true));

      String key = this.basePath + "jlabel[@id='analyzing_x_files']";
      String countStr = localizer.getText(key, true);
      // The template's $1 placeholder becomes the file count.
      countStr = countStr.replace("$1", String.valueOf(this.fileCount));

      TextLabel countLabel = new TextLabel(countStr);

      this.fileLabel = new TextLabel();

      this.progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
      this.progressBar.setStringPainted(true);

      this.countBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
      this.countBar.setStringPainted(true);

      final ShortcutMenuItem cancelButton = new ShortcutMenuItem();

      cancelButton.setOpaque(false);

      Messages.getInstance().applyText(cancelButton, "general/jbutton[@id='cancel']");
      cancelButton.addActionListener(new ActionListener()
      {
        public final void actionPerformed(ActionEvent e)
        {
          cancel();
        }
      });
      this.busyLabel = new JXBusyLabel();
      this.busyLabel.setBusy(true);

      final JPanel panel2 = new JPanel();
      panel2.setBorder(BorderUtils.createPanelBorder(panel2));
      // The spinner, file label and button are stacked vertically (flowy) and centred in a single
      // column.
      panel2.setLayout(new FlexMigLayout(" fill, w :300:, h :50:, flowy", "10:push[center]10:push", "10:push[]10:push"));
      panel2.add(this.busyLabel, "");
      panel2.add(this.fileLabel, "");
      panel2.add(cancelButton, "");
      
      add(panel2);

      String key2 = this.basePath + "jlabel[@id='analyzing_file']";
      this.fileText = localizer.getText(key2, true);
      // This is the format ProgressUpdater uses: current index, total and file name, for example
      // "3 of 8: song.mp3".
      this.fileText = "%d of %d: %s";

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
    pack();
  }

  /**
   * Both markers are set before dispose, so callers still see the cancellation after the window
   * closes.
   */
  private void cancel()
  {
    this.flags.put(0, 1);
    this.cancelled = true;
    dispose();
  }

  /**
   * Integer percentage of fileCount, for example 5 of 20 gives 25. The count bar stays hidden for
   * a single file. At 100 % the dialog is disposed directly on the calling thread.
   */
  public final void setProgress(int currentIndex)
  {
    final int percent = currentIndex * 100 / this.fileCount;

    SwingInvoker.runOnEdt(new Runnable()
    {
      public final void run()
      {
        FileProgressDialog.this.countBar.setVisible(FileProgressDialog.this.fileCount > 1);
        if (FileProgressDialog.this.fileCount > 1)
        {
          FileProgressDialog.this.countBar.setValue(percent);
        }
      }
    });
    if (percent >= 100)
    {
      dispose();
    }
  }

  private JProgressBar progressBar;
}
