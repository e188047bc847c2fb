package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * Wires up the music library export dialog and reacts to the events of the export worker.
 */
public final class ExportMusicLibraryPresenter implements ImportEventHandler {
    
    /** 
     * The logger.
     */
    private final Logger logger = Logger.getLogger(getClass().getName());
    
    /**
     * The object we use to get internationalized resources.
     */
    final Messages resources;
    
    /**
     * The export dialog.
     */
    MusicLibraryExportDialog dialog;
    
    /**
     * The worker that does the exporting.
     */
    UmxExportWorker exportTask;
    
    /**
     * <code>true</code> if user selected on the main dialog
     * that they only want updates.
     */
    boolean updatesOnly = false;

    /**
     * Binds every step of the export dialog to this presenter. The presenter is registered as the
     * export worker's listener, so the worker's events drive the switch between the progress and
     * result steps.
     */
    public ExportMusicLibraryPresenter(final MusicLibraryExportDialog view) {
        dialog = view;
        // Kept so the anonymous listeners can reach the presenter itself; inside them, "this" is
        // the listener.
        final ExportMusicLibraryPresenter presenter = this;
        resources = Messages.getInstance();
        
        /* Title and text of the top panel of the main dialog */
        dialog.step0Headline.setText(ThemeManager.getInstance().wrapInHtml(resources.getText(
                "filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/message[@id='headline']", true)));
        dialog.step0HtmlDescription.setText(ThemeManager.getInstance().wrapInHtml(resources.getText(
                "filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/message[@id='description']", true)));
        
        resources.bindLabel(dialog.step0UpdatesOnlyCheckbox, 
                "filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jcheckbox[@id='step0UpdatesOnlyCheckbox']");
        
        // Set up the table of existing exports.
        setupExportsTable();
        
        // Set the text for the show finder button.
        if (OperatingSystem.isMac()) {
            resources.bindButton(dialog.step0ShowInExplorerButton, "general/jbutton[@id='show_in_finder']");
        } else {
            resources.bindButton(dialog.step0ShowInExplorerButton, "general/jbutton[@id='show_in_explorer']");
        }
        dialog.step0ShowInExplorerButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent event) {
                FileItem selectedFileItem;
                // Nothing happens when no row is selected or the selected row is not a file, such
                // as a group node.
                if ((selectedFileItem = getSelectedExport()) != null) {
                    // An entry can hold no file, and revealing a null file is not attempted.
                    if (selectedFileItem.getFile() != null) {
                        DesktopUtils.revealInFolder(selectedFileItem.getFile());
                    }
                }
            }
        });
        
        resources.bindButton(dialog.step0ExportButton, 
                "filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jbutton[@id='full_export']");
        
        dialog.step0ExportButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent event) {
                
                // We start by setting the "updatesOnly" field to false.
                presenter.updatesOnly = false;
                
                // If the "Updates only" checkbox is selected, an existing export must be selected.
                if (dialog.step0UpdatesOnlyCheckbox.isSelected()) {
                    
                    // Use the info selected in the table to determine which existing file to update.
                    FileItem selection;
                    // An update needs an existing export to write into, so the dialog stays on
                    // step 0 until one is selected.
                    if ((selection = getSelectedExport()) == null || selection.getFile() == null) {
                        DialogUtil.showWarning(dialog, 
                                resources.getText(
                                "filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jdialog[@id='select_minor_update_dialog']/message",
                                true),
                                resources.getText("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jdialog[@id='select_minor_update_dialog']/title", true));
                        return;
                    }
                    
                    // Mark this export as an update of the selected one.
                    updatesOnly = true;
                }
                // Show the next step (step1).
                dialog.showStep1();
            }
        });
        
        this.dialog.step0CancelButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent event) {
                dialog.cancel();
            }
        });
        
        
        dialog.step1Headline.setText(ThemeManager.getInstance().wrapInHtml(this.resources.getText(
                "filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/message[@id='headline']", true)));
        this.resources.bindLabel(dialog.step1MusicRootDirLabel, 
                "filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/jlabel[@id='step1MusicRootDirectory']");
        this.resources.bindLabel(dialog.step1ExportNameLabel, 
                "filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/jlabel[@id='step1ExportNameLabel']");
        
        // Re-validate the music root directory whenever its text changes.
        dialog.step1MusicRootDirTextField.addTextListener(new TextChangeCallback() {
            @Override
            public final void runTask() {
                presenter.validateMusicRootDir();
            }
        });
        // Setting the text fires the text listener registered above, so the stored directory is
        // validated right away. Registering the listener first is what makes this happen.
        dialog.step1MusicRootDirTextField.setText(SystemPreferences.getInstance()
                .fa_getMusicRootDirectory().getAbsolutePath());
        
        dialog.step1HtmlDescription.setText(ThemeManager.getInstance().wrapInHtml(this.resources.getText(
                "filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/message[@id='description']", true)));
        dialog.step1ExportButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent event) {
                // Checks if the user selected a directory that exists.
                if (validateMusicRootDir()) {
                    
                    // Get the music root directory.
                    final String musicRootDirectoryName = dialog.step1MusicRootDirTextField.getText().trim();
                    final File musicRootDirectory = new File(musicRootDirectoryName);
                    
                    // Store the music root directory value.
                    SystemPreferences.getInstance().fa_setMusicRootDirectory(musicRootDirectory);
                    
                    final File exportDir;
                    
                    // If the user selected "Updates only" on the main dialog, then we
                    // set the location of the export to the location of the selected file's parent.
                    if (updatesOnly) {
                        // This relies on the selection from step 0 still being there. updatesOnly
                        // was only set true while getSelectedExport() returned an item with a
                        // file.
                        exportDir = getSelectedExport().getFile().getParentFile();
                    } else {
                        // If the user didn't select "Updates only" on the main dialog, then we
                        // set the location of the export to be in a new subdirectory of the default
                        // music library export directory.
                        exportDir = new File(SystemPreferences.getInstance().fa_getMusicLibraryExportDirectory(), String.format("%s-%s", 
                                getExportName(), System.currentTimeMillis()));
                    }
                    // The result of mkdirs is ignored. If the directory already exists or cannot
                    // be created, the worker still starts.
                    exportDir.mkdirs();
                    // A new worker is made for every run. A SwingWorker can execute only once, so
                    // Retry needs a fresh one.
                    exportTask = new UmxExportWorker(
                            exportDir,
                            getExportName(),
                            musicRootDirectory,
                            updatesOnly);
                    
                    // Registered before execute, so that no early event such as the start event is
                    // missed.
                    exportTask.setListener(presenter);
                    exportTask.addPropertyChangeListener(new WorkerStateLogger());
                    exportTask.execute();
                }
            }
        });
        
        Messages.getInstance().bindButton(dialog.step1BrowseButton, "general/jbutton[@id='browse']");
        this.dialog.step1BrowseButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent event) {
                // The chooser runs in a worker. Its done() writes the chosen path back to the
                // field, which triggers validation.
                new MusicRootChooserWorker(presenter).execute();
            }
        });
        
        this.dialog.step1CancelButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent event) {
                dialog.cancel();
            }
        });
        
        this.resources.bindLabel(this.dialog.step2ProgressMessage, 
                "filearchive/dialogs/dialog[@id='export_musiclibrary']/step2/jlabel[@id='step2ProgressMessage']");
        this.dialog.step2CancelButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent event) {
                if (exportTask != null) {
                    // Disabled so that repeated clicks do nothing. It is enabled again when the
                    // cancel event arrives.
                    dialog.step2CancelButton.setEnabled(false);
                    // With false, a running task is not interrupted. The worker has to notice the
                    // cancellation itself.
                    exportTask.cancel(false);
                }
            }
        });
            
        this.dialog.step3CloseButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent event) {

                // Reset dialog to make sure it works again when the user opens it again.
                dialog.showStep0();
                
                // Keep track of the existing selection so that we can set it again after the tree model is re-set below.
                int selectedRowIndex = dialog.exportsTable.getSelectedRow();
                // This value is never read. Only the row index is used to restore the selection.
                TreePath selectedPath = dialog.exportsTable.getTreeSelectionModel().getSelectionPath();
                
                // Update the table of existing music library exports.
                setupExportsTable();
                
                // Restore the original selection after the table model is reset.
                dialog.exportsTable.getTreeSelectionModel().setSelectionPath(dialog.exportsTable.getPathForRow(selectedRowIndex));
                
                // Expand and select the last row of the table.
                final int pathNumber = dialog.exportsTable.getRowCount() - 1;
                final TreePath treePath = dialog.exportsTable.getPathForRow(pathNumber);
                dialog.exportsTable.expandPath(treePath);
                dialog.exportsTable.getTreeSelectionModel().setSelectionPath(treePath);
                // The table's row selection is set as well as the tree selection, because
                // getSelectedExport reads getSelectedRow.
                dialog.exportsTable.getSelectionModel().setSelectionInterval(pathNumber, pathNumber);
            }
        });

        this.dialog.step3RetryButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent event) {
                dialog.showStep1();
            }
        });
        
        this.dialog.musicLibraryFileLink.setAction(new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                // The action command holds the absolute path of the exported file, set when the
                // finished event is handled.
                DesktopUtils.revealInFolder(new File(dialog.musicLibraryFileLink.getActionCommand()));
            }
        });
    }
    
    /**
     * Get the export selected in the table on the first step of the export dialog.
     * @return the selected export
     */
    FileItem getSelectedExport() {
        
        TreePath selectionPath;
        
        // Check the selected row on the main export dialog to see which file to overwrite.
        if ((selectionPath = dialog.exportsTable.getPathForRow(dialog.exportsTable.getSelectedRow())) != null) {
            
            final DefaultMutableTreeTableNode node = 
                    (DefaultMutableTreeTableNode) selectionPath.getLastPathComponent();
            
            // Only nodes holding a FileItem count as exports. Any other node returns null.
            if (node != null && node.getUserObject() instanceof FileItem) {
                final FileItem fileItem = (FileItem) node.getUserObject();
                return fileItem;
            }
        }
        return null;
    }
    
    /**
     * Validate that the full path entered in the "Music root directory"
     * field exists. The field is invalid if the user didn't enter a value
     * or if the directory doesn't exist. If the method returns false, its error
     * message will be shown in the dialog. If it returns true, it will clear any
     * existing error message.
     * @return <code>true</code> if the entered path was not blank and the directory exists
     */
    boolean validateMusicRootDir() {
        // Trimmed, so a field holding only spaces is treated as empty.
        final String musicRootDirName = dialog.step1MusicRootDirTextField.getText().trim();
        final File musicRootDir = new File(musicRootDirName);
        // This only checks that the path exists. A plain file also passes as a music root.
        if (musicRootDirName.isEmpty() || !musicRootDir.exists()) {
            dialog.step1MusicRootDirStateLabel.setText(resources.getText(
                    "filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/message[@id='music_root_dir_does_not_exist']", true));
            return false;
        }
        dialog.step1MusicRootDirStateLabel.setText("");
        return true;
    }

    /**
     * Sets up the table that will display the list of existing music library exports.
     */
    void setupExportsTable() {
        
        // A new model is made every time, so the tree shows the exports currently on disk. The old
        // expansion and selection are lost.
        dialog.exportsTableModel = new MusicLibraryTreeModel();
        dialog.exportsTable.setTreeTableModel(dialog.exportsTableModel);

        dialog.exportsTable.setRootVisible(false);
        dialog.exportsTable.setLeafIcon(null);
        dialog.exportsTable.setClosedIcon(null);
        dialog.exportsTable.setOpenIcon(null);
        
        // Columns 1 and 2 are assumed to hold a date and a byte size.
        dialog.exportsTable.getColumnModel().getColumn(1).setCellRenderer(new DateCellRenderer(true));
        dialog.exportsTable.getColumnModel().getColumn(2).setCellRenderer(new FileSizeCellRenderer());
    }
    
    /**
     * Gets the export name entered by the user in the "Export name" field of the main
     * dialog. The method will clean up the name for use as a file name before returning it.
     * @return the export name
     */
    String getExportName() {
        String exportName = dialog.step1ExportNameTextField.getText().trim();
        // The name is cleaned on every call, and the export button calls this twice. A blank name
        // becomes whatever sanitizeFileName returns for an empty string.
        return FileUtil.sanitizeFileName(exportName);
    }
    
    /**
     * Shows the finished message on the finished step of the export dialog
     * with some HTML suitable for the finished message after an export process
     * has completed.
     * @param text the text to show
     */
    private void showFinishedMessage(final String text) {
        dialog.step3FinishedMessageLabel.setText(
                ThemeManager.getInstance().wrapInHtml(
                        String.format("<div style=\"font-size: 18px;\">%s</div>", text)));
    }
    
    /**
     * Handles the worker's events by their concrete type. Unknown event types are ignored.
     */
    @Override
    public final void onEvent(final MessageEvent event) {

        if (event instanceof ExportStartedEvent) {
            final ExportStartedEvent startEvent = (ExportStartedEvent) event;
            dialog.step2ProgressMessage.setText(startEvent.getMessage());
            dialog.step2Progress.setIndeterminate(true);
            dialog.showStep2();
            
        } else if (event instanceof NoFilesToExportEvent) {
            final NoFilesToExportEvent noFilesToExportEvent = (NoFilesToExportEvent) event;
            dialog.step2ProgressMessage.setText(noFilesToExportEvent.getMessage());
            
        } else if (event instanceof AddingFilesEvent) {
            final AddingFilesEvent filesEvent = (AddingFilesEvent) event;
            // The message is a format pattern that takes the processed and total counts in that
            // order.
            dialog.step2ProgressMessage.setText(String.format(
                    filesEvent.getMessage(), filesEvent.processed, filesEvent.total));
            // The bar is indeterminate until the first file event brings a real percentage.
            dialog.step2Progress.setIndeterminate(false);
            dialog.step2Progress.setValue(filesEvent.percent);
            dialog.step2CurrentFileLabel.setText(filesEvent.file.getAbsolutePath());
            
        } else if (event instanceof ExportFinishedEvent) {
            final ExportFinishedEvent finishEvent = (ExportFinishedEvent) event;
            showFinishedMessage(finishEvent.getMessage());
            // The glyph is drawn by the label's icon font.
            dialog.step3StateIconLabel.setText("\uf00c");
            dialog.step3StateIconLabel.setForeground(ThemeManager.honeyColor);
            dialog.musicLibraryFileLink.setText(String.format("%s (%s)", 
                    finishEvent.file.getName(), 
                    FileUtils.byteCountToDisplaySize(finishEvent.file.length())));
            dialog.musicLibraryFileLink.setActionCommand(finishEvent.file.getAbsolutePath());
            dialog.step3RetryButton.setVisible(false);
            dialog.showStep3();
            
        } else if (event instanceof ExportCanceledEvent) {
            final ExportCanceledEvent cancelEvent = (ExportCanceledEvent) event;
            showFinishedMessage(cancelEvent.getMessage());
            dialog.step3StateIconLabel.setText("\uf129");
            dialog.step3StateIconLabel.setForeground(ThemeManager.honeyColor);
            dialog.showStep3();
            dialog.step3RetryButton.setVisible(true);
            // Enables the step 2 cancel button again, since clicking it disabled it.
            dialog.step2CancelButton.setEnabled(true);
            
        } else if (event instanceof ErrorEvent) {
            final ErrorEvent errorEvent = (ErrorEvent) event;
            showFinishedMessage(errorEvent.getMessage());
            dialog.step3StateIconLabel.setText("\uf119");
            dialog.step3StateIconLabel.setForeground(new Color(200, 0, 0));
            // Retry returns to step 1, which starts a new worker with the current settings.
            dialog.step3RetryButton.setVisible(true);
            dialog.showStep3();
        }
    }
}
