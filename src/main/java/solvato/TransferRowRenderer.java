/*
 * Draws each DownloadEntry of a transfer list as one reused panel: a 48-pixel thumbnail, a title
 * line, a progress bar with a cancel button, and a small detail line of play time and megabytes.
 * Each call to getListCellRendererComponent resets every child's state, because the same panel is
 * stamped for every row. The cancel button works on the parent dialog's selected download, resets
 * remote-control sessions holding that upload, and drops the entry from the list model.
 */
package solvato;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;

public final class TransferRowRenderer extends JXPanel implements ListCellRenderer
{
  // logging facilities
  Logger logger = Logger.getLogger(getClass().getName());

  private MultiFireButton cancelButton;
  private JXLabel iconLabel;
  private ProgressBar progressBar;
  private TextLabel detailLabel;
  private TextLabel titleLabel;

  public TransferRowRenderer(final ReceiverDialog parent)
  {
    // create the icon label
    iconLabel = new TextLabel();

    // create the title label
    titleLabel = new TextLabel();
    titleLabel.setFont(titleLabel.getFont().deriveFont((float) (getFont().getSize() - 2)));

    // create the progress view
    progressBar = new ProgressBar();
    progressBar.putClientProperty("JComponent.sizeVariant", "mini");

    // create the cancel button
    cancelButton = new MultiFireButton("Cancel")
    {
      @Override
      public final void updateUI() {
        // Swing calls updateUI on construction and on look-and-feel changes, so routing it to
        // ImageUtils.installButtonUi keeps the custom button look each time.
        ImageUtils.installButtonUi(this);
      }
    };
    cancelButton.setOpaque(false);
    cancelButton.putClientProperty("JComponent.sizeVariant", "mini");
    cancelButton.putClientProperty("JButton.buttonType", "roundRect");
    cancelButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent e)
      {
        Object d;
        // One panel is stamped for every row, so a click cannot tell which row it came from; it
        // acts on the list's selected download and does nothing when nothing is selected.
        if ((d = parent.downloadList.getSelectedValue()) != null)
        {
          DownloadEntry dl = (DownloadEntry) d;

          // if it's part of a remote control session, properly end it
          if (parent.remoteControl != null)
          {
            ShareBoxServer  serverThread   = parent.remoteControl;
            long            searchKey      = dl.item.id;
            // Every session is checked, so each one holding a pending upload with this item's id
            // is reset, not just the first.
            for (ClientSession cs : serverThread.sessionsBySocket.values())
            {
              ClientSession.PendingUpload pu;
              if ((pu = cs.findUpload(searchKey)) != null) cs.reset();
            }
          }

          // remove the download from the list
          parent.downloadList.model.removeItem(dl);
        }
      }
    });

    // create the detail label
    detailLabel = new TextLabel();
    detailLabel.setForeground(new Color(7829367));
    detailLabel.setFont(detailLabel.getFont().deriveFont((float) (detailLabel.getFont().getSize() - 4)));

    // create the layout
    FlexMigLayout layout = new FlexMigLayout("ins 4, gap 0, hidemode 2", "[]4![grow,fill][]", "push[][][]push");

    setLayout(layout);
    add(iconLabel, "cell 0 0, spany 3, w 48!, h 48!,center");
    add(titleLabel, "cell 1 0, spanx 2, wmin 10");
    add(progressBar, "cell 1 1, w 0:100:");
    add(cancelButton, "cell 2 1");
    add(detailLabel, "cell 1 2, spanx 2, gaptop 2");

    // clear the icon
    clearIcon();
  }

  private void clearIcon()
  {
    iconLabel.setBorder(new EmptyBorder(0, 0, 0, 10));
    iconLabel.setIcon(null);
    iconLabel.setVisible(true);
  }

  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    if (isSelected)
    {
      setBackground(UIManager.getColor("List.selectionBackground"));
      setForeground(UIManager.getColor("List.selectionForeground"));
    }
    else
    {
      // Even indexes use the plain background and odd ones the stripe colour; for example, rows 0
      // and 2 are plain and rows 1 and 3 are striped.
      setBackground(index % 2 == 0 ? SearchTable.backgroundColor : SearchTable.stripeColor);
      setForeground(UIManager.getColor("List.foreground"));
    }
    DownloadEntry   dl  = (DownloadEntry) value;
    // The label is "artist – title" when both are non-empty, the title alone when the artist is
    // null or empty, and otherwise the file name; for example, an empty artist with title "Intro"
    // gives "Intro".
    String          labelStr;

    // compose the label text
    if (dl.item.title != null)
    {
      if (dl.item.title.length() > 0)
      {
        if (dl.item.artist != null)
        {
          if (dl.item.artist.length() > 0)
          {
            labelStr = new StringBuilder().append(dl.item.artist).append(" – ").append(dl.item.title).toString();
          }
          else
          {
            labelStr = dl.item.title;
          }
        }
        else
        {
          labelStr = dl.item.title;
        }
      }
      else
      {
        labelStr = dl.item.filename;
      }
    }
    else
    {
      labelStr = dl.item.filename;
    }
    titleLabel.setText(labelStr);

    // compose the detail text
    String          detailStr;
    // Duration is in milliseconds rounded to whole seconds; for example, 185400 becomes 185, which
    // prints as "3:05" through 185/60 and 185%60.
    int             time      = Math.round(dl.item.duration / 1000F);
    // Both values are divided by 1024 twice and printed with one decimal as MB.
    double          current   = (dl.rate / 1024D) / 1024D;
    double          total     = (dl.getDuration() / 1024D) / 1024D;
    // Finished rows show only the play time, or the total MB when the time is zero; rows still
    // running add current and total MB, for example "3:05 (1.2 von 4.5 MB)".
    if (dl.isComplete())
    {
      if (time > 0)
      {
        detailStr = String.format("%d:%02d", (time / 60), (time % 60));
      }
      else
      {
        detailStr = String.format("%.1f MB", total);
      }
    }
    else
    {
      if (time > 0)
      {
        detailStr = String.format("%d:%02d (%.1f von %.1f MB)", (time / 60), (time % 60), current, total);
      }
      else
      {
        detailStr = String.format("%.1f von %.1f MB", current, total);
      }
    }
    detailLabel.setText(detailStr);

    // set the image
    if (dl.getImage() != null)
    {
      iconLabel.setIcon(new ImageIcon(ImageUtils.scaleImage(dl.getImage(), 48, 48)));
    }
    else
    {
      clearIcon();
    }

    // set the progress
    boolean isComplete;
    // Progress is a fraction scaled to percent, so 0.42 gives 42; once complete, the bar keeps its
    // last value because it and the cancel button are hidden.
    if (!(isComplete = dl.isComplete()))
    {
      progressBar.setValue((int) (dl.progress * 100D));
    }
    progressBar.setVisible(!isComplete);
    cancelButton.setVisible(!isComplete);

    return this;
  }

  @Override
  public final Component getComponentAt(int x, int y)
  {
    for (int i = 0; i < getComponentCount(); i++)
    {
      if (getComponent(i).getBounds().contains(x, y)) return getComponent(i);
    }
    return null;
  }

}
