/*
 * Builds a modal-style prompt offering to restart the application now or later. It shows the dock
 * icon, a bold headline and a wrapping message. The restart button routes to `ok()`, which
 * disposes the dialog and asks `MainFrame` to restart; the later button routes to `cancel()`,
 * which only disposes it.
 */
package solvato;

import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXLabel;

public final class RestartDialog extends OkCancelDialog {

  public Logger logger = Logger.getLogger(getClass().getName());
  private MultiFireButton restartButton;
  public ActionButton laterButton;
  public JXLabel message;
  public TextLabel icon, headline;
  public MultiFireButton okButton;

  public RestartDialog() throws HeadlessException {
    super();

    //Get the components
    headline = new TextLabel("");
    Messages.getInstance().localize(this.headline, "setup/dialogs/dialog[@id='restart_um']/jlabel[@id='headline']");
    headline.setFont(headline.getFont().deriveFont(Font.BOLD));

    this.message = new JXLabel();
    Messages.getInstance().localize(this.message, "setup/dialogs/dialog[@id='restart_um']/jlabel[@id='message']");
    // An 11-point font with line wrap lets long text break within the 10 to 400 width set in the
    // layout constraint below.
    this.message.setFont(this.message.getFont().deriveFont(11f));
    this.message.setLineWrap(true);

    //Set the dock icon
    Image image = DesktopUtils.getDockIcon(64);
    // When no dock icon is available, an empty label still fills the fixed icon column.
    if (image != null) {
      // The image is scaled only if either side differs from 64; for example, a 128×128 icon
      // becomes 64×64 with smooth scaling.
      if ((image.getWidth(null) != 64) || (image.getHeight(null) != 64)) {
        image = image.getScaledInstance(64, 64, Image.SCALE_SMOOTH);
      }
      this.icon = new TextLabel(new ImageIcon(image));
    } else {
      this.icon = new TextLabel();
    }
    this.restartButton = new MultiFireButton();
    Localizer.getInstance().localizeButton(this.restartButton, "setup/dialogs/dialog[@id='restart_um']/jbutton[@id='restart']");
    this.restartButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        ok();
      }
    });

    MultiFireButton cancelButton = new MultiFireButton();
    Localizer.getInstance().localizeButton(cancelButton, "setup/dialogs/dialog[@id='restart_um']/jbutton[@id='later']");
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        cancel();
      }
    });

    //Layout the components
    this.setLayout(new FlexMigLayout("w :350:", "[80!][]", "[]"));

    //Add the content
    this.add(this.icon, "spany 3");
    this.add(this.headline, "");
    // Skipping one cell puts the message in the second column, under the headline and beside the
    // icon, which spans three rows.
    this.add(this.message, "newline, skip 1, gaptop 5, w 10:400:");

    //Panel for the buttons
    JPanel buttonmButtonPanel = new JPanel();
    buttonmButtonPanel.setLayout(new FlexMigLayout("ins 0", "", ""));
    buttonmButtonPanel.add(this.restartButton, "tag ok, cell 0 0");
    buttonmButtonPanel.add(cancelButton, "tag cancel, cell 0 0");
    // Skipping one cell aligns the button row with the text column.
    this.add(buttonmButtonPanel, "newline, skip 1, gaptop 10, gapbottom 15");

    //Pack the dialog
    this.pack();
    // A null argument centers the packed dialog on the screen.
    this.setLocationRelativeTo(null);

    //Set default button
    this.getRootPane().setDefaultButton(this.restartButton);
  }

  @Override
  public final void cancel() {
    this.dispose();
  }

  @Override
  public final void ok() {
    // The dialog is disposed first, so it is already closed when the restart begins.
    this.dispose();
    MainFrame.getInstance().restartApplication();
  }
}
