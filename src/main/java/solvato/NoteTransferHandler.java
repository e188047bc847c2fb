/*
 * Drop handler for the notes panel that turns dragged items into lines of text. canImport accepts
 * file archive entries, playlist entries or a plain file list. importData checks the same three
 * flavors in that order and appends one line per item, using only the first flavor that matches.
 * It then returns the result of the base TransferHandler.importData. A failure to read the data is
 * logged at WARNING, and the handler still reaches the base call.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public final class NoteTransferHandler extends TransferHandler {

    private Logger log = Logger.getLogger(getClass().getName());
    private NotesPanel notesPanel;

    public NoteTransferHandler(NotesPanel widget) {
        notesPanel = widget;
    }

    /**
     * Returns true when any of the three flavors is offered, whatever the drop location or action.
     */
    public boolean canImport(TransferSupport support) {

        DataFlavor[] flavors = support.getDataFlavors();

        Transferable t = support.getTransferable();

        if (t.isDataFlavorSupported(FileArchiveTransferable.fileFlavor)) {
            return true;
        } else if (t.isDataFlavorSupported(PlaylistTransferable.playlistFilesFlavor)) {
            return true;
        } else if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        return false;
    }

    @Override
    public boolean importData(TransferSupport support) {

        Transferable t = support.getTransferable();

        if (t.isDataFlavorSupported(FileArchiveTransferable.fileFlavor)) {

            try {

                @SuppressWarnings({"unchecked"})
                ArrayList<UMFileArchiveFile> list = (ArrayList<UMFileArchiveFile>) t.getTransferData(FileArchiveTransferable.fileFlavor);

                for (UMFileArchiveFile file : list) {
                    // Each archive entry adds one "artist - title" line; an empty list adds
                    // nothing.
                    notesPanel.appendText(file.getArtist() + " - " + file.getTitle());
                }

            } catch (UnsupportedFlavorException ex) {
                log.log(Level.WARNING, "", ex);
            } catch (IOException ex) {
                log.log(Level.WARNING, "", ex);
            }


        } else if (t.isDataFlavorSupported(PlaylistTransferable.playlistFilesFlavor)) {

            try {
                @SuppressWarnings({"unchecked"})
                KaraokeSinger files[] = (KaraokeSinger[]) t.getTransferData(PlaylistTransferable.playlistFilesFlavor);

                for (KaraokeSinger file : files) {
                    notesPanel.appendText(file.getArtist() + " - " + file.getTitle());
                }
            } catch (UnsupportedFlavorException ex) {
                log.log(Level.WARNING, "", ex);
            } catch (IOException ex) {
                log.log(Level.WARNING, "", ex);
            }
        } else if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {

            try {

                Object data = t.getTransferData(DataFlavor.javaFileListFlavor);

                // A null list is skipped. Otherwise each dropped file adds only its name, without
                // its path.
                if (data != null) {


                    List<File> list = (List<File>) data;

                    for (File f : list) {
                        String text = f.getName();
                        notesPanel.appendText(text);
                    }
                }

            } catch (UnsupportedFlavorException ex) {
                log.log(Level.WARNING, "", ex);
            } catch (IOException ex) {
                log.log(Level.WARNING, "", ex);
            }


        }


        // The text has already been appended by this point, so the value returned here cannot undo
        // it.
        return super.importData(support);
    }

    @Override
    public boolean importData(JComponent comp, Transferable t) {




        boolean b = super.importData(comp, t);

        return b;
    }
}
