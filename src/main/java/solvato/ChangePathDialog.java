package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.HeadlessException;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;

/**
 * Modal dialog that changes the stored file paths of the archive: it offers the drive letter and
 * path options of an ImportOptionsPanel; ImportDialog runs the change when changeButton is pressed.
 */
public final class ChangePathDialog extends BaseDialog
{
    ShortcutMenuItem changeButton;
    ShortcutMenuItem cancelButton;
    ImportOptionsPanel pathTreePanel;
    /**
     * Spinner shown while the paths are changed; ImportDialog sets it busy during the run.
     */
    JXBusyLabel contentPanel;

    public ChangePathDialog()
    throws HeadlessException
    {
        // When there is no main frame, the dialog has no owner.
        super(MainFrame.instance == null ? null : MainFrame.getInstance());

        Messages messages = Messages.getInstance();
        setTitle(messages.getText("toolswitchpanel/popupmenu/jmenuitem[@id='change_filepaths']/label", true));
        setModal(true);

        changeButton = new ShortcutMenuItem();
        messages.bindText(changeButton, "filearchive/dialogs/dialog[@id='filearchive_importer']/jbutton[@id='import']");
        cancelButton = new ShortcutMenuItem();
        messages.bindText(cancelButton, "general/jbutton[@id='cancel']");

        JXPanel buttons = createEmptyButtonPanel();
        buttons.add(changeButton);
        buttons.add(cancelButton);

        TaskPaneContainer container = new TaskPaneContainer();
        pathTreePanel = new ImportOptionsPanel(container);

        SystemPreferences prefs = SystemPreferences.getInstance();
        // Fills the options with the drive letters and paths stored last time.
        pathTreePanel.fromDriveBox.setSelectedItem(prefs.fa_getImporterDeviceLetterFrom());
        pathTreePanel.toDriveBox.setSelectedItem(prefs.fa_getImporterDeviceLetterTo());
        pathTreePanel.fromPathField.setText(prefs.fa_getImporterFilePathFrom());
        pathTreePanel.toPathField.setText(prefs.fa_getImporterFilePathTo());

        contentPanel = new JXBusyLabel();

        JPanel main = new JPanel();
        main.setOpaque(false);
        main.setLayout(new FlexMigLayout("flowy,fill,ins 0, w :500:, h :370:", "[grow,fill]", "[][]push"));
        main.add(container, "wmin 250px, grow");
        main.add(contentPanel, "w pref!, h pref!, center");

        showMainPanel(main, buttons, changeButton);
        // Created once the buttons, option panel and spinner exist, because ImportDialog runs the
        // change through them; the instance itself is not kept here.
        new ImportDialog(this);
        pack();
        setLocationRelativeTo(null);
    }

    @Override
    public void cancel() {
        dispose();
    }

    @Override
    public void ok() {
        // Goes through the button's own listeners, so confirming the dialog and pressing the
        // button do the same thing.
        changeButton.doClick();
    }
}
