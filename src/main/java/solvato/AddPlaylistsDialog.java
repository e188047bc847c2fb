/*
 * Builds a small dialog, owned by the parent frame, that shows an animated busy label with a
 * localized message above a Cancel button. Both the button and the window's close box only dispose
 * the dialog; it keeps no cancel state, so closing it just removes the window.
 */
package solvato;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXBusyLabel;

@SuppressWarnings("serial")
public final class AddPlaylistsDialog extends JDialog
{
  private JXBusyLabel busyLabel;
  private JPanel panel;


  public AddPlaylistsDialog(Frame parent)
  {
    super(parent);

    Messages localizer = Messages.getInstance();
    // Every localized string for this dialog is looked up under this path prefix, with /title and
    // /message appended.
    String basePath = "general/dialogs/jdialog[@id='add_playlists']";
    setTitle(localizer.getText(basePath + "/title", true));

    this.busyLabel = new JXBusyLabel();
    this.busyLabel.setText(localizer.getElement(basePath + "/message").text);
    this.busyLabel.setBusy(true);

    this.panel = new JPanel();
    this.panel.setLayout(new FlexMigLayout("flowy", "push[]push", "push[]push"));
    this.panel.add(this.busyLabel, "");
    this.panel.setBorder(BorderUtils.createPanelBorder(this.panel));

    setLayout(new FlexMigLayout("flowy, ins 20 20 0 20,h 10:150:, w :300: ", "[fill,grow]", "[fill,grow]"));
    add(this.panel, "hmin 10");

    JPanel buttonPanel = new JPanel();
    ShortcutMenuItem cancelButton = new ShortcutMenuItem();
    Messages.getInstance().applyText(cancelButton, "general/jbutton[@id='cancel']");
    cancelButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });
    buttonPanel.add(cancelButton);

    add(buttonPanel, "south");

    // pack is called straight after setSize, so the final size comes from the components'
    // preferred sizes, not from 500 by 188.
    setSize(500, 188);
    pack();

    addWindowListener(new WindowAdapter()
    {
      public final void windowClosing(WindowEvent windowEvent)
      {
        dispose();
      }
    });
    // Centring runs after pack, so it uses the packed size.
    setLocationRelativeTo(parent);
  }
}
