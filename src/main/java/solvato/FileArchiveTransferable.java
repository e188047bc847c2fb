/*
 * Transfer payload that carries a list of archive files under a single custom DataFlavor; asking
 * for that flavor returns the list, and any other flavor raises UnsupportedFlavorException.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public final class FileArchiveTransferable implements Transferable
{
    private static DataFlavor[] supportedFlavors;
    public static final DataFlavor fileFlavor;

    private ArrayList<UMFileArchiveFile> files;

    static
    {
        // Created once when the class loads, and receivers must ask for this same flavor to get
        // the data.
        fileFlavor = new DataFlavor(UMFileArchiveFile[].class, "FileArchiveFile");
        supportedFlavors = new DataFlavor[] { fileFlavor };
    }

    public FileArchiveTransferable (ArrayList<UMFileArchiveFile> list)
    {
        this.files = list;
    }

    @Override
    public final DataFlavor[] getTransferDataFlavors ()
    {
        return supportedFlavors;
    }

    @Override
    public final boolean isDataFlavorSupported (DataFlavor df)
    {
        return df.equals(fileFlavor);
    }

    @Override
    public final Object getTransferData (final DataFlavor df) throws UnsupportedFlavorException, IOException
    {
        if (df.equals(fileFlavor))
        {
            // Returns the very list passed to the constructor, so later changes to that list are
            // visible to the receiver.
            return this.files;
        }
        else
        {
            throw new UnsupportedFlavorException(df);
        }
    }
}
