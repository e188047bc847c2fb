/*
 * Turns drops onto a FileArchiveTable into changes to the file archive. A file dragged inside the
 * table is moved to the drop row of the panel's selected group. Dropped playlist entries and
 * operating-system files or folders are added to the selected group, or to the unsorted group when
 * none is selected. dragEnter accepts only the file-list and playlist flavors, while drop tests
 * the archive-file, playlist and file-list flavors in that order, and each branch that changes the
 * archive ends by redisplaying the group.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

public final class FileArchiveDropTarget
    extends DropTarget
    implements DropTargetListener
{
    private FileArchiveTable table = null;
    private Logger logger;
    private FileArchivePanel archivePanel;


    public FileArchiveDropTarget( JComponent p_comp, FileArchivePanel p_archivepanel )
        throws HeadlessException
    {
        this.archivePanel = p_archivepanel;
        this.logger = Logger.getLogger( getClass().getName() );
        // The cast requires the given component to be a FileArchiveTable; any other component
        // fails here with a ClassCastException.
        this.table  = (FileArchiveTable)p_comp;
    }


    @Override
    public final synchronized void dragExit( final DropTargetEvent e )
    {
        // When the drag leaves, the table is re-enabled and its pressPoint is cleared.
        super.dragExit( e );
        table.setEnabled( true );
        table.pressPoint = null;
    }


    @Override
    public final synchronized void dragEnter( final DropTargetDragEvent dtde )
    {
        // Only file lists and playlist entries are accepted, always as a move; any other flavor is
        // rejected and logged.
        if ( dtde.isDataFlavorSupported( DataFlavor.javaFileListFlavor )
             || dtde.isDataFlavorSupported( PlaylistTransferable.playlistFilesFlavor ) )
        {
            dtde.acceptDrag( DnDConstants.ACTION_MOVE );
        }
        else
        {
            dtde.rejectDrag();
            logger.info( "This Drag'n'Drop operation isn't supported at present." );
        }
    }

    @Override
    public final synchronized void dragOver( final DropTargetDragEvent dtde ){}

    @Override
    public final synchronized void drop( final DropTargetDropEvent dtde )
    {
        Transferable t = dtde.getTransferable();
        if ( t != null )
        {
            t.getTransferDataFlavors();
            // The archive-file flavor is tested first, so a transferable offering several flavors
            // is treated as a reorder inside the table.
            if ( t.isDataFlavorSupported( FileArchiveTransferable.fileFlavor ) )
            {

                UMFileArchiveFile fileToMove = null;
                try
                {
                    // Failures while reading the data are swallowed and leave fileToMove null, so
                    // the drop is completed without any change.
                    fileToMove = (UMFileArchiveFile)t.getTransferData( FileArchiveTransferable.fileFlavor );
                }
                catch (final UnsupportedFlavorException ex){}
                catch (final IOException ex){}

                if ( fileToMove != null )
                {
                    final Point dropPoint = dtde.getLocation();
                    int row = table.rowAtPoint( dropPoint );
                    // rowAtPoint gives -1 below the last row, so the target becomes the last row;
                    // with an empty table Math.max keeps it at 0.
                    if ( row < 0 )
                    {
                        row = Math.max( 0, table.getRowCount() - 1 );
                    }

                    // The file is inserted into the panel's selected group but removed from its
                    // own parent group.
                    TrackGroup fg = table.archivePanel.getSelectedGroup();

                    final int oldIndex = fileToMove.getIndex();

                    // Moving up, the insertion shifts the old entry down by one: with oldIndex 5
                    // and row 2, the file is inserted at 2, its old copy moves to 6, and oldIndex
                    // + 1 removes it, assuming both are the same group.
                    if ( oldIndex > row )
                    {
                        fg.insertItem( row, fileToMove );
                        if ( dtde.getDropAction() == DnDConstants.ACTION_MOVE )
                        {
                            fileToMove.getParentGroup().removeItem( oldIndex + 1 );
                        }
                    }
                    else
                    {
                        // Moving down, the file goes in after the target row and the old index is
                        // unaffected: with oldIndex 2 and row 5, it is inserted at 6, index 2 is
                        // removed, and it ends at 5. A copy is just inserted at row.
                        if ( dtde.getDropAction() == DnDConstants.ACTION_MOVE )
                        {
                            fg.insertItem( row + 1, fileToMove );
                            fileToMove.getParentGroup().removeItem( oldIndex );
                        }
                        else
                        {
                            fg.insertItem( row, fileToMove );
                        }
                    }

                    // The group is redisplayed before the drop row is selected, so the selection
                    // lands in the refreshed rows.
                    table.archivePanel.showSelectedGroup();

                    table.selectRow( row );

                }
                // Success is reported even when the file could not be read.
                dtde.dropComplete( true );
            }
            else if ( t.isDataFlavorSupported( PlaylistTransferable.playlistFilesFlavor ) )
            {

                try
                {
                    KaraokeSinger[] files = null;


                    if ( t.isDataFlavorSupported( PlaylistTransferable.playlistFilesFlavor ) )
                    {
                        files = (KaraokeSinger[])t.getTransferData( PlaylistTransferable.playlistFilesFlavor );
                    }

                    // With no selected group the entries go to the archive's unsorted group; the
                    // file-list branch below does the same.
                    TrackGroup dstGroup = archivePanel.getSelectedGroup();
                    if ( dstGroup == null )
                    {
                        dstGroup = FileArchive.getInstance().getGroupUnsorted();
                    }
                    for ( final KaraokeSinger element : files )
                    {
                        addFileToGroup( dstGroup,  element );
                    }
                    archivePanel.showGroup( dstGroup );
                }
                catch (final UnsupportedFlavorException e)
                {
                    logger.log( Level.WARNING, "", e );
                }
                catch (final IOException e)
                {
                    logger.log( Level.WARNING, "", e );
                    return;
                }
            }
            else if ( t.isDataFlavorSupported( DataFlavor.javaFileListFlavor ) )
            {

                // The drop is accepted as a move before its data is read.
                dtde.acceptDrop( DnDConstants.ACTION_MOVE );

                try
                {
                    Object o = t.getTransferData( DataFlavor.javaFileListFlavor );
                    final java.util.List<File> fileList = (java.util.List<File>)o;

                    TrackGroup dstGroup = archivePanel.getSelectedGroup();

                    if ( dstGroup == null )
                    {
                        dstGroup = FileArchive.getInstance().getGroupUnsorted();
                    }

                    for ( final File f : fileList )
                    {
                        // Plain files are added directly; anything else is expanded through
                        // FileCollector.collectSupportedFiles with true, and only non-directory
                        // results are added.
                        if ( f.isFile() )
                        {
                            UMFileArchiveFile FileArchiveFile = new UMFileArchiveFile( f );
                            addFileToGroup( dstGroup, FileArchiveFile );
                        }
                        else
                        {
                            java.util.List<File> files = FileCollector.collectSupportedFiles( f, true );
                            Iterator<File> iterator = files.iterator();
                            while ( iterator.hasNext() )
                            {
                                final File o1 = iterator.next();
                                if ( !o1.isDirectory() )
                                {
                                    UMFileArchiveFile FileArchiveFile = new UMFileArchiveFile( o1 );
                                    addFileToGroup( dstGroup, FileArchiveFile );
                                }
                            }
                        }
                    }

                    archivePanel.showGroup( dstGroup );
                }
                catch (final UnsupportedFlavorException e)
                {
                    logger.log( Level.WARNING, "", e );
                }
                catch (final IOException e)
                {
                    logger.log( Level.WARNING, "", e );
                }
            }
        }
    }

    /**
     * Adding goes through the FileArchive singleton, so every branch adds in the same way.
     */
    private static void addFileToGroup( TrackGroup group,
                                         UMFileArchiveFile file )
    {
        FileArchive.getInstance().addFileToGroup( group, file );
    }
}
