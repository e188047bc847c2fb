/*
 * Controls the archive import dialog. It takes the dialog's components by reference, wires the
 * browse, cancel and import buttons, and runs the import as a FileArchiveImportTask. doImport
 * works out the file from the path field and saves the form to preferences. It then sets
 * drive-letter or path remapping on the task and executes it. When the task reports "task_done",
 * the dialog is disposed, and an error is shown unless the result is true. The importer must be
 * constructed after the dialog has built its components, because the constructor reads them
 * directly.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextField;

public final class FileArchiveImporter 
{
    FileArchiveImportDialog dialog;

    private ImportOptionsPanel form;
    private ShortcutMenuItem browseButton;
    private ShortcutMenuItem okButton;
    private ShortcutMenuItem cancelButton;
    /**
     * File to import; setFile replaces it and shows its path in pathField, and the dialog reads it
     * back through setFile.
     */
    File file;
    ThemedComboBox deviceFrom;
    private ThemedCheckBox deviceRadio;
    ThemedComboBox deviceTo;
    JTextField pathFrom;
    JTextField pathTo;
    private ThemedCheckBox pathRadio;
    SearchTextField pathField;

    Logger logger = Logger.getLogger(getClass().getName());
    
    /////////////////////////////////////////////////////////////////////////
    public FileArchiveImporter(FileArchiveImportDialog dialog,
                                File file)
    {

        this.dialog = dialog;
        this.file = file;
        
        pathField = dialog.pathField;
        form = dialog.formPanel;
        browseButton = dialog.browseButton;
        okButton = dialog.importButton;
        cancelButton = dialog.cancelButton;
        deviceFrom = form.fromDriveBox;
        deviceTo = form.toDriveBox;
        pathFrom = form.fromPathField;
        pathTo = form.toPathField;
        pathRadio = form.changePathCheck;
        deviceRadio = form.changeDriveCheck;
        
        //////////////////////////////////////////////////////////////
        browseButton.addActionListener(new ActionListener() {
 
            @Override
            public void actionPerformed(ActionEvent e) {
                
                // The chooser runs on a separate thread, not on the Swing event thread. Its result
                // is applied back on the event thread through invokeLater, because setFile updates
                // a text field.
                Thread t = new Thread()
                {
                    @Override
                    public void run() {
                        final FileChooser chooser = 
                            FileDialogs.getInstance().createImportChooser(
                                dialog, new File(pathField.getText()));
                        chooser.openFiles();

                        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // When nothing is chosen, the previously set file stays in place.
                                if (chooser.selectedFile != null) {
                                    setFile(chooser.selectedFile);
                                }
                                if (dialog != null) {
                                    dialog.toFront();
                                }
                            }
                        });
                    }
                };
                t.start();
            }
        });
        
        //////////////////////////////////////////////////////////////
        cancelButton.addActionListener(new ActionListener() {
 
            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();
                
            }}
            );
        
        //////////////////////////////////////////////////////////////
        okButton.addActionListener(new ActionListener() {
 
            @Override
            public void actionPerformed(ActionEvent e) {
                doImport();
            }
            });
        

        
    }
    
    //////////////////////////////////////////////////////////////
    public void doImport() {
        
        // The busy card is shown before the file is checked, so it is already visible when the
        // task starts.
        dialog.showImporting();
        
        
        // Stops a second import from being started while this one is pending.
        okButton.setEnabled(false);
        
        // A path typed into the field takes precedence over the file given at construction, but
        // only if that path exists; otherwise the earlier file is used.
        File f = new File(pathField.getText());
        if (f.exists())
            setFile(f);
        
        // Example: the typed path does not exist and no file was given, so the not-found message
        // below is shown instead.
        if (file != null && file.exists()) {
            
            // save form values..
            SystemPreferences.getInstance().fa_setLastFAImporterFile(
                    file.getAbsolutePath());
            SystemPreferences.getInstance().fa_setImporterDeviceLetterFrom(
                    (String) deviceFrom.getSelectedItem());
            SystemPreferences.getInstance().fa_setImporterDeviceLetterTo(
                    (String) deviceTo.getSelectedItem());
            SystemPreferences.getInstance().fa_setImporterFilePathFrom(
                    pathFrom.getText());
            SystemPreferences.getInstance().fa_setImporterFilePathTo(
                    pathTo.getText());
            
            
            final FileArchiveImportTask task = new FileArchiveImportTask(file);
            
            // Drive remapping wins when both boxes are checked. Drive values come from the form's
            // drive getters, while path values are the raw field text, trimmed.
            if (deviceRadio.isSelected()) {
                task.renameDevicePaths = true;
                task.oldDeviceLetter = form.getFromDrivePath();
                task.newDeviceLetter = form.getToDrivePath();
                }
            else if (pathRadio.isSelected()) {
                task.renameDevicePaths = true;
                task.oldDeviceLetter = pathFrom.getText().trim();
                task.newDeviceLetter = pathTo.getText().trim();
                }
            else
                task.renameDevicePaths = false;
            
            task.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Only the "task_done" property is handled; any other property change is
                    // ignored.
                    if (evt.getPropertyName().equals("task_done")) {
                        dialog.dispose();
                        boolean success = false;
                        try {
                            // success stays false if the wait is interrupted, if the task threw,
                            // or if it returned false; each of those cases leads to the error
                            // dialog.
                            success = ((Boolean) task.get()).booleanValue();
                        } catch (InterruptedException ex) {
                            logger.log(Level.WARNING, "", ex);
                        } catch (ExecutionException ex) {
                            logger.log(Level.WARNING, "", ex);
                        }
                        
                        if (!success) {
                            String title = Messages.getInstance().getText(
                                    "filearchive/dialogs/jdialog[@id='filearchive_importer_error']/title", true);
                            String err = Messages.getInstance().getText(
                                    "filearchive/dialogs/jdialog[@id='filearchive_importer_error']/message", true);
                            DialogUtil.showError(dialog, err, title);
                        }
                    }
                }});
            // show progress dialog
            dialog.showImporting();
            task.execute();
        } else {
            String err = 
                    Messages.getInstance().getText(
                            "filearchive/dialogs/dialog[@id='filearchive_importer']/jlabel[@id='file_not_exists']/text", true);
            // The {1} placeholder is filled with the typed path, not with the file set earlier.
            err = err.replace("{1}", f.getAbsolutePath());
            DialogUtil.showMessage(dialog, err);
        }
    }

    //////////////////////////////////////////////////////////////
    public void setFile(File file) {

        // A null argument is ignored, so both the file and the text field keep their values.
        if (file == null)
            return;
        this.file = file;
        this.pathField.setText(this.file.getAbsolutePath());
        
    }

    //////////////////////////////////////////////////////////////
    public void cancel() {
        dialog.dispose();
        // Returns the card layout to the form view after the dialog is disposed.
        dialog.cardLayout.show(dialog.cards, "step1");
    }

}
