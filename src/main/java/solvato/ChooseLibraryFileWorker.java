/*
 * Lets the user pick a music library file off the event thread, then writes its absolute path into
 * the import view's step-one library field. doInBackground runs the chooser, filtered to the
 * library file type, and stores the pick; done reads it back on the event dispatch thread.
 */
package solvato;

import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

final class ChooseLibraryFileWorker extends SwingWorker {
    private File selectedFile = null;
    private ImportMusicLibraryController owner;

    ChooseLibraryFileWorker(final ImportMusicLibraryController dialog) {
        super();
        this.owner = dialog;
    }

    @Override
    protected Object doInBackground() throws Exception {
        final FileChooser fc = new FileChooser((Frame) SwingUtilities.getWindowAncestor(owner.view), null, false, false);
        fc.setDialogTitle(owner.dialogTexts.getText("filearchive/dialogs/filechooser[@id='import_musiclibrary']/title", true));
        fc.setApproveButtonText(owner.dialogTexts.getText("general/jbutton[@id='import']/text", true));
        fc.setFileFilters(new FileNameExtensionFilter[]{FileFilterType.SOLVATO_MUSICLIBRARY.filter});
        final File[] files = fc.openFiles();
        // A null result leaves selectedFile null, so done keeps the field's current text.
        if (files != null) {
            selectedFile = fc.resolveFile();
        }
        return true;
    }

    @Override
    protected void done() {
        if (selectedFile != null) {
            owner.view.step1MusicLibraryFileTextField.setText(selectedFile.getAbsolutePath());
        }
    }
}
