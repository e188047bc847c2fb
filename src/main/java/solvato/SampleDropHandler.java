/*
 * Accepts drops onto a sample slot button and loads the first dropped file into the slot this
 * handler was built for. canImport admits three flavors: a Java file list, playlist files and file
 * archive entries. importData checks them in that order and turns the first item into a
 * KaraokeSinger. It hands that to loadFileIntoSlot, which updates the mixer widget's bank slot,
 * loads the sample and calls saveLastBank. Export does nothing useful, since createTransferable
 * returns no data.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public final class SampleDropHandler
    extends TransferHandler
{
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Index into the mixer widget's sample list, fixed at construction.
     */
    private int slotIndex;

    public SampleDropHandler(int i)
    {
        slotIndex = i;
    }

    /**
     * Only SampleSlotButton targets qualify. One supported flavor among those offered is enough,
     * and an empty flavor array yields false.
     */
    public final boolean canImport(JComponent comp, DataFlavor[] transferFlavors)
    {
        if (comp instanceof SamplePlayerWidget.SampleSlotButton)
        {
            int n = transferFlavors.length;
            int n2 = 0;
            while (n2 < n)
            {
                DataFlavor currentFlavor;
                if ((currentFlavor = transferFlavors[n2]).equals(DataFlavor.javaFileListFlavor))
                    return true;
                if (currentFlavor.equals(PlaylistTransferable.playlistFilesFlavor))
                    return true;
                if (currentFlavor.equals(FileArchiveTransferable.fileFlavor))
                    return true;
                ++n2;
            }
        }

        return false;
    }

    @SuppressWarnings("rawtypes")
    public final boolean importData(JComponent comp, Transferable transferable)
    {
        if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
        {
            try
            {
                KaraokeSinger file = null;
                Object o;
                List files;

                // A null list or a null first element rejects the drop. Only the first file is
                // used, and the rest are ignored.
                if (!((files =
                           (List)(o = transferable.getTransferData(DataFlavor.javaFileListFlavor))) ==
                          null) && (files.get(0) != null))
                {
                    file = new KaraokeSinger((File)files.get(0));
                }
                else
                {
                    return false;
                }
                boolean doRecursive;
                // Files the archive check reports as absent are added to the archive's unsorted
                // group before the slot is loaded.
                if (!(doRecursive =
                          FileArchive.getInstance().checkIfFileIsInFileArchive(file, true)))
                {
                    FileArchive.getInstance().addFileToGroupUnsorted(file);
                }
                loadFileIntoSlot(file);
                return true;
            }
            catch (UnsupportedFlavorException e)
            {
                logger.log(Level.WARNING, "", e);
            }
            catch (IOException e)
            {
                logger.log(Level.WARNING, "", e);
            }
            // After a transfer failure the warning is logged, but the method still returns true.
            return true;
        }
        else if (transferable.isDataFlavorSupported(PlaylistTransferable.playlistFilesFlavor))
        {
            try
            {
                KaraokeSinger files[];
                // An empty playlist array rejects the drop; otherwise only its first entry is
                // loaded.
                if ((files =
                         (KaraokeSinger[])transferable.getTransferData(PlaylistTransferable.playlistFilesFlavor)).length > 0)
                {
                    loadFileIntoSlot(files[0]);
                    return true;
                }
                return false;
            }
            catch (UnsupportedFlavorException e)
            {
                logger.log(Level.WARNING, "", e);
            }
            catch (IOException e)
            {
                logger.log(Level.WARNING, "", e);
            }
            return true;
        }
        else if (transferable.isDataFlavorSupported(FileArchiveTransferable.fileFlavor))
        {
            try
            {
                ArrayList<UMFileArchiveFile> files;

                // Only the first entry of a non-empty list is converted and used, and unlike the
                // file-list branch, nothing is added to the archive.
                if ((files =
                         (ArrayList<UMFileArchiveFile>)transferable.getTransferData(FileArchiveTransferable.fileFlavor)).size() > 0)
                {
                    KaraokeSinger newFile = KaraokeSinger.fromArchiveFile(files.get(0));

                    loadFileIntoSlot(newFile);
                    return true;
                }
                return false;
            }
            catch (UnsupportedFlavorException e)
            {
                logger.log(Level.WARNING, "", e);
            }
            catch (IOException e)
            {
                logger.log(Level.WARNING, "", e);
            }
            return true;
        }
        // A transferable with none of the three flavors still yields true.
        return true;
    }

    private void loadFileIntoSlot(KaraokeSinger newFile)
    {
        // The slot is looked up at drop time from the registered mixer widget, so slotIndex must
        // lie within that bank's sample list.
        SampleSlot slot = WidgetRegistry.getInstance().mixerWidget.getSampleBank().getSamples().get(slotIndex);

        // Stores the full path as the sample file and the bare file name as the slot name before
        // loadSample reads the slot.
        slot.setSampleFile(newFile.getPathStr());
        slot.setName(newFile.getFile().getName());
        WidgetRegistry.getInstance().mixerWidget.loadSample(slot);

        WidgetRegistry.getInstance().mixerWidget.saveLastBank();
    }

    public final int getSourceActions(JComponent c)
    {
        // createTransferable returns null, so no drag data is exported.
        return TransferHandler.COPY;
    }

    public final void exportAsDrag(JComponent comp, InputEvent e, int action)
    {
        super.exportAsDrag(comp, e, action);
    }

    protected final void exportDone(JComponent source, Transferable data, int action)
    {
        super.exportDone(source, data, action);
    }

    public final Transferable createTransferable(JComponent c)
    {
        return null;
    }
}
