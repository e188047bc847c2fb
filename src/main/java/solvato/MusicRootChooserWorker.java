package solvato;

import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * A swing worker to let the user choose the music root directory
 * and then updates the directory text box once a directory was chosen.
 */
final class MusicRootChooserWorker extends SwingWorker {
    
    /**
     * The new directory selected by the user.
     */
    private File chosenDirectory = null;
    
    /**
     * The presenter owning this worker.
     */
    private ExportMusicLibraryPresenter owner;
    
    /**
     * Constructs and sets the owner variable to the given owner.
     * @param _owner the export dialog presenter
     */
    MusicRootChooserWorker(final ExportMusicLibraryPresenter _owner) {
        // Opens the folder chooser from the worker's background thread, then fills in the root
        // directory field once the worker is done.
        super();
        this.owner = _owner;
    }
    
    @Override
    protected final Object doInBackground() throws Exception {
        FileChooserDialog musicRootChooser = new FileChooserDialog(
                (Frame) SwingUtilities.getWindowAncestor(owner.dialog), 
                0, 
                "",
                null,
                false);
        musicRootChooser.title = owner.resources.getText(
                "filearchive/dialogs/filechooser[@id='export_filearchive']/title", true);
        // Stays null if the user closes the chooser without choosing anything. The field is then
        // left unchanged.
        chosenDirectory = musicRootChooser.chooseFolder();    
        // The return value is not used. done() reads chosenDirectory instead.
        return true;
    }

    @Override
    protected final void done() {
        if (chosenDirectory != null) {
            // done() runs on the event dispatch thread, so the Swing field can be updated here.
            owner.dialog.step1MusicRootDirTextField.setText(chosenDirectory.getAbsolutePath());
        }
    }
}
