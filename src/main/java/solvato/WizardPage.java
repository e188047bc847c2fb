/*
 * Abstract base for the importer's wizard pages: it holds the host window and a chooser field, and
 * makes each page build its choose and import panels and start the import.
 */
package solvato;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

public abstract class WizardPage extends JXPanel {
    public FileChooserDialog fileChooser;
    public ImporterWindow host;

    public WizardPage(ImporterWindow host) {
        this.host = host;
    }
    
   public abstract void startImport(int newGroup);
   public abstract JPanel createImportStep(final TaskPane importTaskPane);
   public abstract JPanel createChooseStep(final TaskPane importTaskPane);
}
