package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

/**
 * Progress dialog driven entirely by property changes of the given worker; it opens on start and
 * closes when the worker is done.
 */
public final class ImportMonitorDialog extends OkCancelDialog
{
  private Vector<PlaylistEntry> items;
  private SwingWorker worker;
  private JProgressBar progressBar;
  private JPanel contentPanel;
  private JList itemList;
  private Localizer resourceBundle;

  public ImportMonitorDialog(Vector<PlaylistEntry> items, SwingWorker worker)
  {
    // fetch a reference to the Localizer
    this.resourceBundle = Localizer.getInstance();

    this.items = items;
    this.worker = worker;

    // set title
    setTitle(resourceBundle.lookupText("filearchive/dialogs/dialog[@id='itunes_importer_monitor']/title", true));

    // set position and size
    setLocationRelativeTo(null);
    setSize(500, 450);

    // create content panel
    contentPanel = new JPanel();
    contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    this.add(contentPanel);

    // set layout: column and row sizes for the table layout
    double size[][] = {{-1.0}, {-2.0, -2.0, 10, -1.0, 10, -2.0}};
    TableLayoutManager layout = new TableLayoutManager(size);
    layout.setGap(4);
    contentPanel.setLayout(layout);

    // import label
    TextLabel ImportTrackLabel = new TextLabel("Import Track");
    resourceBundle.localizeLabel(ImportTrackLabel, "filearchive/dialogs/dialog[@id='itunes_importer_monitor']/jlabel[@id='import_track']");
    contentPanel.add(ImportTrackLabel, "0,0");

    // add a JProgressBar for this worker
    progressBar = new JProgressBar(0, 100);
    progressBar.setStringPainted(true);
    contentPanel.add(progressBar, "0,1");

    // create playlist list
    itemList = new JList();

    // fill our list
    itemList.setEnabled(true);
    itemList.setListData(items);
    itemList.setCellRenderer(new CheckIconListRenderer());

    // add list to dialog
    contentPanel.add(new JScrollPane(itemList), "0,3");

    // create cancel button
    ShortcutMenuItem cancelButton = new ShortcutMenuItem();
    resourceBundle.localizeButton(cancelButton, "general/jbutton[@id='cancel']");
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    });
    contentPanel.add(cancelButton, "0,5");

    // recompute size
    packHeight();

    // listen for progress updates of the worker
    worker.addPropertyChangeListener(new PropertyChangeListener() {
      public final void propertyChange(PropertyChangeEvent evt)
      {
        final String propertyName = evt.getPropertyName();

        // These names match what the import workers publish: "pgt" overall percent, "pp" finished
        // playlist index, "pt" current file path.
        if (propertyName.equals("pgt"))
        {
          // overall progress in percent [0 - 100]
          final int percent = (Integer) evt.getNewValue();
          progressBar.setValue(percent);
        }
        else if (propertyName.equals("pp"))
        {
          // index of the playlist being imported
          final int n = (Integer) evt.getNewValue();

          // set item at index <n> to be done
          items.get(n).done = true;
          itemList.repaint();
        }
        else if (propertyName.equals("pt"))
        {
          // parameter is the path of the file currently being imported
          progressBar.setString((String) evt.getNewValue());
          progressBar.setToolTipText(progressBar.getString());
        }
        else if (propertyName.equals("state"))
        {
          if (((SwingWorker.StateValue) evt.getNewValue()).equals(SwingWorker.StateValue.DONE))
          {
            dispose();
          }
          else if (((SwingWorker.StateValue) evt.getNewValue()).equals(SwingWorker.StateValue.STARTED))
          {
            // show the dialog once the worker has started
            setLocationRelativeTo(null);
            // The dialog is shown only after the worker reports STARTED, not from the constructor.
            setVisible(true);
          }
        }
      }
    });
  }

  @Override
  public final void cancel()
  {
    // terminate worker
    worker.cancel(false);

    // dispose dialog
    dispose();
  }

  @Override
  public final void ok() {}
}
