/*
 * Thread that asks for a save location and writes the notes editor's text there.
 */
package solvato;

import java.io.File;

final class NoteSaver extends Thread {

    private NotesPanel panel;

    NoteSaver(NotesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {

        FileDialogs.getInstance();

        FileChooser fc = FileDialogs.createTxtDirChooser();

        File file = fc.saveFile();

        // A null result means no location was chosen, so nothing is written.
        if (file == null) {
            return;
        }

        File selectedFile = fc.resolveFile();

        FileHelper.writeText(selectedFile, panel.editor.getText());


    }
}
