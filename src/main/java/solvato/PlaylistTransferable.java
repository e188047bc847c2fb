package solvato;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Used during drag&drop of the files.
 */
public final class PlaylistTransferable implements Transferable {

    /** Data flavour used to store selected files. */
    public static final DataFlavor playlistFilesFlavor = new DataFlavor(KaraokeSinger[].class, "PlayListFiles");

    /** Data flavour used to store the playlist id. */
    public static final DataFlavor playlistIdFlavor = new DataFlavor(Integer.class, "PlayListID");
    /** Supported data flavors. */
    private static DataFlavor[] supportedFlavors = { playlistFilesFlavor, PlaylistTransferable.playlistIdFlavor };

    /**
     * Stays -1 only until the constructor runs, which always overwrites it with the given id.
     */
    private int playlistId = -1;

    /** The files. */
    private KaraokeSinger[] files;

    /**
     * Construct new transferable.
     * 
     * @param playlistId
     *            The playlist id.
     * @param files
     *            The files.
     */
    public PlaylistTransferable(final int playlistId, final KaraokeSinger[] files) {
        this.playlistId = playlistId;
        this.files = files;
    }

    /**
     * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
     */
    @Override
    public final DataFlavor[] getTransferDataFlavors() {
        // Returns the shared static array itself, so a caller that writes into it changes the
        // flavors of every instance.
        return supportedFlavors;
    }

    /**
     * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
    @Override
    public final boolean isDataFlavorSupported(final DataFlavor flavor) {
        // Must name the same flavors that getTransferData answers, or a receiver could be offered
        // data it cannot fetch.
        return flavor.equals(playlistFilesFlavor) || flavor.equals(playlistIdFlavor);
    }

    /**
     * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
     */
    @Override
    public final Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException,
            IOException {
        if (flavor.equals(PlaylistTransferable.playlistFilesFlavor)) {
            return files;
        } else if (flavor.equals(playlistIdFlavor)) {
            // The int is autoboxed to Integer, which matches the class declared by
            // playlistIdFlavor.
            return playlistId;
        } else {
            // Any flavor other than the two declared ones is rejected here, as the Transferable
            // contract requires.
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
