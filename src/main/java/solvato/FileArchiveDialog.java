/*
 * Modal dialog that shows an HTML message above a tree of the file archive and lets the user pick
 * one track group. showDialog builds a fresh dialog, blocks while it is visible, then returns the
 * group stored by ok(). The cancel button only disposes, so the stored selection stays null. Links
 * in the message open through the desktop helper.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXPanel;

public final class FileArchiveDialog extends BaseDialog {

  /**
   * Holds the most recent dialog; each showDialog call replaces it.
   */
  private static FileArchiveDialog  instance;

  private Messages                  messages;
  
  private JPanel                    contentPanel;
  private MultiFireButton           cancelButton;
  private MultiFireButton           okButton;

  private FileArchiveTree            fileTree;
  /**
   * Set only by ok(); read by showDialog after the modal dialog closes.
   */
  private TrackGroup                 selected;

  
  /**
   * Constructor
   */
  private FileArchiveDialog()
    throws HeadlessException {
    super();
    buildUi();
  }

  
  /**
   * Constructor
   */
  private FileArchiveDialog(Frame parent) {
    super(parent);
    buildUi();
  }

  
  /**
   * Build the user interface.
   */
  private void buildUi() {
    messages = Messages.getMessages();
    
    contentPanel = new JPanel();
    contentPanel.setOpaque(false);
    
    JEditorPane infoLabel = new JEditorPane();
    infoLabel.setEditable(false);
    infoLabel.setOpaque(false);
    infoLabel.setContentType("text/html");
    
    infoLabel.addHyperlinkListener(new HyperlinkListener() {
      public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
          DesktopUtils.openUrl(e.getURL());
        }
      }
    });
    
    String message = messages.getString("setup/gui/section[@id='jukebox']/jdialog[@id='group_chooser']/message", true);
    message = ThemeManager.getInstance().wrapInHtml(message);
    
    try {
      // The message is a format string that receives the server address; if formatting throws, the
      // warning is logged and the message is shown unformatted.
      message = String.format(message, SystemPreferences.getInstance().fa_getServerAddress());
    } catch(Exception e3) {
      logger.log(Level.WARNING, "", e3);
    }
    
    infoLabel.setText(message);
    
    setTitle(messages.getString("errors/jdialog[@id='no_server_connection_warning']/title", true));
    
    fileTree = new FileArchiveTree();

    cancelButton = new MultiFireButton("Cancel");
    messages.localizeButton(cancelButton, "general/jbutton[@id='cancel']");
    cancelButton.setOpaque(false);
    cancelButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          dispose();
        }

      });

    okButton = new MultiFireButton("Ok");
    messages.localizeButton(okButton, "general/jbutton[@id='ok']");
    okButton.setOpaque(false);
    okButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ok();
        }

      });

    // Single column: the message row keeps its preferred height and the tree row takes all
    // remaining space.
    contentPanel.setLayout(new FlexMigLayout("flowy,fill", "[grow,fill]", "[][fill,grow]push"));
    contentPanel.add(infoLabel, "w :400:, grow");
    contentPanel.add(new ScrollPane(fileTree));
        
    JXPanel buttonPanel = createEmptyButtonPanel();
    buttonPanel.add(cancelButton, "tag cancel");
    buttonPanel.add(okButton, "tag ok");
    
    showMainPanel(contentPanel, buttonPanel, okButton);

    pack();
    // Keeps the packed width but fixes the height at 500 pixels so the tree has room; null centres
    // the dialog on the screen.
    this.setSize(this.getWidth(), 500);
    this.setLocationRelativeTo(null);
    this.setModal(true);
    this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
  }
  

  /**
   * Shows the dialog and returns the track group chosen in the tree, or null.
   */
  public static TrackGroup showDialog() {
    instance = new FileArchiveDialog(SwingHelper.getFocusedFrame());
    // setVisible blocks here because the dialog is modal, so selected is read only after the
    // dialog has been disposed.
    instance.setVisible(true);
        
    return instance.selected;
  }
  

  /**
   * Cancel.
   */
  public void cancel() {
    
  }

  
  /**
   * Ok.
   */
  public void ok() {
    // No selection leaves selected null, which showDialog returns as "nothing chosen".
    if (fileTree.getSelectionPath() != null) {
      Object selectedNode = fileTree.getSelectionPath().getLastPathComponent();
      
      if (selectedNode != null) {
        // The last component of the selection path is taken as an ExpandableTreeNode whose user
        // object is the chosen TrackGroup.
        selected = (TrackGroup) ((ExpandableTreeNode)selectedNode).getUserObject();
      }
    }
    
    dispose();
  }
}
