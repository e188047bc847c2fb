/*
 * Lets the user pick the music root folder in the background, then on the event dispatch thread
 * puts its absolute path into the import view's step-one root directory field.
 */
package solvato;

import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

final class ChooseRootDirectoryWorker extends SwingWorker {
    private File selectedDirectory = null;
    private ImportMusicLibraryController owner;

    ChooseRootDirectoryWorker(final ImportMusicLibraryController dialog) {
        super();
        this.owner = dialog;
    }

    @Override
    protected Object doInBackground() throws Exception {
        final FileChooserDialog chooser = new FileChooserDialog(
                (Frame) SwingUtilities.getWindowAncestor(owner.view),
                0, "", null, false);
        // Uses the same title text as the library file chooser.
        chooser.title = owner.dialogTexts.getText(
                "filearchive/dialogs/filechooser[@id='import_musiclibrary']/title", true);
        // When no folder comes back this stays null and done leaves the field untouched.
        selectedDirectory = chooser.chooseFolder();
        return true;
    }

    @Override
    protected void done() {
        if (selectedDirectory != null) {
            owner.view.step1MusicRootDirTextField.setText(selectedDirectory.getAbsolutePath());
        }
    }
}
