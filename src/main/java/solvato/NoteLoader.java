/*
 * Thread that lets the user pick a text file, reads the file off the event thread, and hands its
 * text to the notes editor on the event thread through invokeLater. Only the first chosen file is
 * used.
 */
package solvato;

import java.io.File;

final class NoteLoader extends Thread {

    final NotesPanel panel;

    NoteLoader(NotesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {

        FileDialogs.getInstance();

        final FileChooser fc = FileDialogs.createTxtOpenChooser();
        File[] files = fc.openFiles();

        // Returns without changing anything when the chooser yields no file.
        if (files == null || files[0] == null) {
            return;
        }

        final File file = files[0];
        if (file != null && file.exists()) {
            final String text = FileHelper.readText(file);
            javax.swing.SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    panel.editor.setText(text);
                }
            });
        }
    }
}
