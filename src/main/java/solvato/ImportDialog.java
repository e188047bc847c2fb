/*
 * Attaches import behaviour to an existing ChangePathDialog, copying its buttons and form controls
 * into fields so the import button starts runImport and cancel disposes the window. runImport
 * locks the dialog, builds a RenameDeviceLettersTask whose prefix pair comes from the drive boxes
 * or from the path fields, and runs it in the background. When the task reports completion, the
 * listener checks the result, shows an error dialog on failure, saves every selection to the
 * preferences and closes the window.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextField;

public final class ImportDialog {
  
  ThemedComboBox sourceLetterBox;
  ThemedCheckBox renameLettersBox;
  ThemedComboBox destLetterBox;
  
  JTextField sourcePathField;
  JTextField destPathField;
  ThemedCheckBox renamePathBox;
  
  ShortcutMenuItem importButton;
  private ShortcutMenuItem cancelButton;
  
  ChangePathDialog window;
  
  private ImportOptionsPanel form;
  Logger logger = Logger.getLogger(getClass().getName());
  
  public ImportDialog(ChangePathDialog window) {
    
    this.window = window;
    
    importButton = this.window.changeButton;
    cancelButton = this.window.cancelButton;
    
    form = this.window.pathTreePanel;
    
    sourceLetterBox = form.fromDriveBox;
    destLetterBox = form.toDriveBox;
    
    sourcePathField = form.fromPathField;
    destPathField = form.toPathField;
    
    renamePathBox = form.changePathCheck;
    renameLettersBox = form.changeDriveCheck;
    
    final ImportDialog self = this;
    
    importButton.addActionListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent ev) {
        self.runImport();
      }
    });
    
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent ev) {
        self.window.dispose();
      }
    });
  }
  
  final void runImport() {
    
    // The dialog stays busy and the import button disabled until the task's task_done event, so a
    // second import cannot be started meanwhile.
    window.contentPanel.setBusy(true);
    window.contentPanel.setEnabled(false);
    importButton.setEnabled(false);
    
    final RenameDeviceLettersTask task = new RenameDeviceLettersTask();
    
    // Drive renaming takes precedence, so when both boxes are checked the path fields are ignored;
    // both modes set renameDeviceLetters and differ only in where the old and new prefixes come
    // from.
    if (renameLettersBox.isSelected()) {
      task.renameDeviceLetters = true;
      task.oldPrefix = form.getFromDrivePath();
      task.newPrefix = form.getToDrivePath();
    } else
      if (renamePathBox.isSelected()) {
        task.renameDeviceLetters = true;
        // The task gets trimmed path prefixes, while the preferences below store the untrimmed
        // field text.
        task.oldPrefix = sourcePathField.getText().trim();
        task.newPrefix = destPathField.getText().trim();
      }
      else {
        task.renameDeviceLetters = false;
      }
    
    // Registered before execute so the completion event cannot be missed.
    task.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public final void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("task_done")) {
          boolean ok = false;
          try {
            // An interrupted or failed task leaves ok false, so it too shows the error.
            ok = (Boolean) task.get();
          } catch (InterruptedException ex) {
            logger.log(Level.WARNING, "", ex);
          } catch (ExecutionException ex) {
            logger.log(Level.WARNING, "", ex);
          }
          
          // Only the error dialog depends on the result; the steps after it run in both cases, so
          // selections are saved and the window closed either way.
          if (!ok) {
            String title = Messages.getInstance().getString("filearchive/dialogs/jdialog[@id='filearchive_importer_error']/title", true);
            String message = Messages.getInstance().getString("filearchive/dialogs/jdialog[@id='filearchive_importer_error']/message", true);
            MainFrameDialogUtil.showError(window, message, title);
          }
          
          // store user selection
          SystemPreferences.getInstance().fa_setImporterDeviceLetterFrom((String) sourceLetterBox.getSelectedItem());
          SystemPreferences.getInstance().fa_setImporterDeviceLetterTo((String) destLetterBox.getSelectedItem());
          SystemPreferences.getInstance().fa_setRenameDeviceLettersOnImport(renameLettersBox.isSelected());
          
          SystemPreferences.getInstance().fa_setImporterFilePathFrom(sourcePathField.getText());
          SystemPreferences.getInstance().fa_setImporterFilePathTo(destPathField.getText());
          SystemPreferences.getInstance().fa_setRenameFilePathOnImport(renamePathBox.isSelected());
          
          
          window.dispose();
          
          
          // The controls are restored after disposing, leaving the form enabled again.
          window.contentPanel.setBusy(false);
          window.contentPanel.setEnabled(true);
          importButton.setEnabled(true);
        }
      }
    });
    
    task.execute();
    
  }
  
}
