/*
 * Modal dialog that collects the archive file path and the drive or path remapping options, then
 * hands the import to a FileArchiveImporter. A CardLayout switches between two views: "step1"
 * holds the headline, the file row and the options, and "step2" shows a busy indicator while the
 * import runs. The constructor builds every component into package fields first, because the
 * importer it creates near the end reads those fields and attaches its listeners to them. The
 * remapping fields are then filled from stored preferences. Because the dialog is modal, the final
 * setVisible(true) blocks inside the constructor until the dialog closes.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.CardLayout;
import java.awt.HeadlessException;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;

final public class FileArchiveImportDialog extends BaseDialog 
{
    
    /**
     * Receives the work of ok() and cancel(), and of the buttons it wires itself.
     */
    private final FileArchiveImporter importer;

    /**
     * These package fields are read directly by the FileArchiveImporter constructor, so they must
     * be assigned before the importer is created.
     */
    SearchTextField pathField;
    ImportOptionsPanel formPanel;
    ShortcutMenuItem browseButton;
    ShortcutMenuItem importButton;
    private JPanel step1Panel;
    ShortcutMenuItem cancelButton;
    JPanel cards;
    CardLayout cardLayout;
    private JXBusyLabel busyLabel;

    public FileArchiveImportDialog(File file)
    throws HeadlessException
    {
        // Uses no owner frame when the main frame has not been created yet.
        super(MainFrame.instance == null ? null : MainFrame.getInstance() );

        Logger.getLogger(getClass().getName());
        
        setTitle(
                Messages.getInstance().getText(
                        "filearchive/dialogs/dialog[@id='import_filearchive']/title", true));
        setSize(500, 300);
        setModal(true);

        importButton = new ShortcutMenuItem();
        Messages.getInstance().bindText(
                importButton, 
                "filearchive/dialogs/dialog[@id='filearchive_importer']/jbutton[@id='import']");
        cancelButton = new ShortcutMenuItem(); 
        Messages.getInstance().bindText(cancelButton, "general/jbutton[@id='cancel']");
        
        
        JXPanel p = createEmptyButtonPanel();
        p.add(importButton);
        p.add(cancelButton);
        
        cardLayout = new CardLayout();
        cards = new JPanel(cardLayout);
        cards.setOpaque(false);
        JEditorPane message = new JEditorPane();
        message.setEditable(false);
        message.setOpaque(false);
        message.setContentType("text/html");
        message.setText(
                ThemeManager.getInstance().wrapInHtml(
                        Messages.getInstance().getText(
                                "filearchive/dialogs/dialog[@id='filearchive_importer']/message[@id='headline']", true)));
        TaskPaneContainer container = new TaskPaneContainer();
        ThemedPanel importPanel = new ThemedPanel(container);
        importPanel.setExpandedSilently( true);
        importPanel.setTitle(Messages.getInstance().getText(
                "filearchive/dialogs/dialog[@id='filearchive_importer']/jlabel[@id='import_fa']/text", true));
        
        TextLabel l = new TextLabel(
                Messages.getInstance().getText(
                        "filearchive/dialogs/dialog[@id='filearchive_importer']/jlabel[@id='file']/text", true));
        pathField = new SearchTextField();
        // Starts with the path that the last import saved to preferences.
        pathField.setText(
                SystemPreferences.getInstance().fa_getLastFAImporterFile());
        
        browseButton = new ShortcutMenuItem("Browse...");
        Messages.getInstance().bindText(browseButton, "general/jbutton[@id='browse']");
        JPanel ppp = new JPanel();
        ppp.setOpaque(false);
        ppp.setLayout(new FlexMigLayout("ins 0, wmin 10", "[]10[fill,grow]10[]", "[]"));
        ppp.add(l, "");
        ppp.add(pathField, "w 10:150:300,grow");
        ppp.add(browseButton, "");
        
        importPanel.add(ppp);
        container.add(importPanel);
        
        // The options panel is built on the same task pane container as the file row.
        formPanel = new ImportOptionsPanel(container);
        
        step1Panel = new JPanel();
        step1Panel.setOpaque(false);

        step1Panel.setLayout(new FlexMigLayout("flowy,fill,ins 0, w :500:, h :370:", "[grow,fill]", "[][][]push"));
        step1Panel.add(message, "");
        step1Panel.add(container, " wmin 250px, grow, gaptop 20");
        
        // The card names "step1" and "step2" must match the names passed to show() here, in
        // showImporting and in FileArchiveImporter.cancel.
        cards.add(step1Panel, "step1");
        
        
        // A second headline pane is built because a Swing component can belong to only one parent
        // panel.
        message = new JEditorPane();
        message.setEditable(false);
        message.setOpaque(false);
        message.setContentType("text/html");
        message.setText(
                ThemeManager.getInstance().wrapInHtml(
                        Messages.getInstance().getText(
                                "filearchive/dialogs/dialog[@id='filearchive_importer']/message[@id='headline']", true)));
        
        busyLabel = new JXBusyLabel();
        // The busy animation starts now, so it is already running when the second card appears.
        busyLabel.setBusy(true);
        JPanel panel = new JPanel(); 
        panel.setOpaque(false);
        panel.setLayout(new FlexMigLayout("flowy,fill,ins 0, w :500:, h :370:", "[grow,fill,center]", "[]push[]push"));
        panel.add(message, "");
        panel.add(busyLabel, "w pref!, h pref!");
        cards.add(panel, "step2");
        cardLayout.show(cards, "step1");
        
        showMainPanel(cards, p, importButton);
        
        
        // The importer must be created after all the components above exist, since its constructor
        // reads them.
        this.importer = new FileArchiveImporter(this, file);
        // Copies the constructor's file into the path field; setFile ignores null, so a null file
        // keeps the saved path.
        importer.setFile(importer.file);
        // Restores the remapping values that doImport saved after the last import.
        importer.deviceFrom.setSelectedItem(SystemPreferences.getInstance().fa_getImporterDeviceLetterFrom());
        importer.deviceTo.setSelectedItem(SystemPreferences.getInstance().fa_getImporterDeviceLetterTo());
        importer.pathFrom.setText(SystemPreferences.getInstance().fa_getImporterFilePathFrom());
        importer.pathTo.setText(SystemPreferences.getInstance().fa_getImporterFilePathTo());
        
        
        setLocationRelativeTo(null);
        // With the dialog modal, this call returns only after the dialog is disposed.
        setVisible(true);

        
    }
    
    @Override
    public void cancel() {
        importer.cancel();
    }
    
    @Override
    public void ok() {
        importer.doImport();
    }

    /**
     * Called by the importer when an import starts; sets the status text and flips to the busy
     * card.
     */
    public void showImporting()
    {
        busyLabel.setText(
                Messages.getInstance().getText(
                        "filearchive/dialogs/dialog[@id='filearchive_importer']/message[@id='state_importing']", true));
        cardLayout.show(cards, "step2");
        
        
    }

}
