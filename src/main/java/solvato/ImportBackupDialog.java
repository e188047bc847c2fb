/*
 * Dialog that lists backup files in a sortable table and starts an import of the chosen one. The
 * OK button or a double click calls ok(), which closes this dialog and opens a
 * FileArchiveImportDialog for the selected entry's file. Close and cancel only dispose the dialog.
 * Rows come from a BackupFileTableModel; column 0 is drawn as a date and sorted in descending
 * order. Unlike the import dialog, the constructor does not make this dialog visible, so the
 * caller must do that.
 */
package solvato;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.SortOrder;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.table.TableColumnExt;

final public class ImportBackupDialog extends BaseDialog
{
    
    private Messages resources = DefaultTextLookup.getMessages();
    private SkinPanel2 mainPanel;
    private MultiFireButton closeButton;
    private MultiFireButton okButton;
    private SearchableTable table;
    private BackupFileTableModel model;
    private AlignedCellRenderer renderer;

    public ImportBackupDialog(Frame owner) {
        super(owner);
        setShowBackgroundImage(false);
        
        ThemedEditorPane message = new ThemedEditorPane();

        message.setEditable(false);
        message.setOpaque(false);
        message.setContentType("text/html");
        
        String h = 
                resources.getText(
                        "filearchive/dialogs/dialog[@id='import_backup']/message[@id='headline']", true);
        
        message.setText(ThemeManager.getInstance().wrapInHtml(h));
        

        setTitle(resources.getText(
                        "filearchive/dialogs/dialog[@id='import_backup']/title", true));
        
        mainPanel = new SkinPanel2();
        mainPanel.setOpaque(false);
        
        
        
        closeButton = new MultiFireButton("Close");
        closeButton.setOpaque(false);
        closeButton.addActionListener(new ActionListener() {
 
            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();
                
            }});
        resources.bindText(
                closeButton, 
                "general/jbutton[@id='cancel']");
        
        okButton = new MultiFireButton("OK");
        okButton.setOpaque(false);
        okButton.addActionListener(new ActionListener() {
 
            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
                
            }});
        resources.bindText(okButton, 
                "filearchive/dialogs/dialog[@id='import_backup']/jbutton[@id='import']");
        
        JXPanel p = createEmptyButtonPanel();
        p.add(okButton, "hmin pref");
        p.add(closeButton, "hmin pref");
        
        table = new SearchableTable();
        table.setSortable(true);

        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Any double click on the table triggers the import. With no row selected, ok()
                // only closes the dialog.
                if (e.getClickCount() > 1) ok();
            }
        });
        
        table.setEditable(false);
        
        renderer = new AlignedCellRenderer();
        // Every column uses the aligned renderer except column 0, which gets a date renderer below
        // when the column exists.
        table.setDefaultRenderer(Object.class, renderer);
        model = new BackupFileTableModel(table, 5);
        table.setModel(model); 

        TableColumnExt col = table.getColumnExt(0);
        if (col != null) col.setCellRenderer(new DateCellRenderer());

        
        ScrollPane scrollPane = new ScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(550, 300));
        // The sort is applied after the model is set. With the date column first, descending order
        // lists the newest backups at the top.
        table.setSortOrder(0, SortOrder.DESCENDING);
        // Columns are sized after the model and sort are in place, so their widths fit the loaded
        // entries.
        table.packAll();
        
        mainPanel.setLayout(new FlexMigLayout("flowy,fill, ins 0", 
                "[grow,fill]", "[pref!][grow]"));
        mainPanel.add(message, "h pref! , wmin pref ,gapbottom 20");
        mainPanel.add(scrollPane, " grow , hmin 0");
        
        setSize(new Dimension(800, 600));
        showMainPanel(mainPanel, p, okButton);
        
        setLocationRelativeTo(null);
        }
    
    @Override
    public void cancel() {
        dispose();
    }
    
    @Override
    public void ok() {
        // The dialog is disposed first, and the table selection can still be read afterwards.
        dispose();
        // The selected view row is converted to an index into model.entries, so sorting does not
        // change which entry is used.
        int selectedRow = table.getSelectedRow();
        if (selectedRow >= 0) selectedRow = table.convertRowIndexToModel(selectedRow);
        // Without a selection, or with an index past the end of the entries list, file stays null
        // and no import dialog opens.
        File file = model.entries != null && selectedRow >= 0 && selectedRow < model.entries.size()
                ? model.entries.get(selectedRow).file : null;
        if (file != null) {
            // The import dialog is modal and shows itself in its constructor, so this call returns
            // only after the import dialog closes.
            new FileArchiveImportDialog(file);
        }
    }
}
