package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Background task that asks about and deletes the table's selected files from disk, then refreshes
 * the table.
 */
final class FileArchiveDeleteWorker extends SwingWorker
{
    private boolean anyDeleted = false;

    /**
     * The selected row is kept so RefocusRunnable can restore the selection after the refresh.
     */
    int row = 0;

    final FileArchiveTable table;


    FileArchiveDeleteWorker( FileArchiveTable p_table )
    {
        table = p_table;
    }


    @Override
    protected final Object doInBackground()
        throws Exception
    {
        // All texts are fetched once before the loop. The confirm and error messages take the file
        // path through String.format.
        Messages translator = table.translations;
        String confirmTitle = translator.translate( "general/dialogs/delete_file_confirmation/title", true );
        String confirmMessage = translator.translate( "general/dialogs/delete_file_confirmation/message", true );
        String errorTitle = translator.translate( "general/dialogs/delete_file_error/title", true );
        String errorMessage = translator.translate( "general/dialogs/delete_file_error/message", true );
        String delete = translator.translate( "general/dialogs/delete_file_confirmation/delete", true );
        String deleteAll = translator.translate( "general/dialogs/delete_file_confirmation/delete_all", true );
        String cancel = translator.translate( "general/dialogs/delete_file_confirmation/cancel", true );

        // Missing or empty translations fall back to the English button labels.
        if ( delete == null || delete.length() <= 0 )
        {
            delete = "Delete";
        }
        if ( deleteAll == null || deleteAll.length() <= 0 )
        {
            deleteAll = "Delete All";
        }
        if ( cancel == null || cancel.length() <= 0 )
        {
            cancel = "Cancel";
        }

        try
        {
            // The row is read before anything is deleted, while it still points at the selection.
            row = table.getSelectedRow();

            // The loop walks this fixed array, so removing files from the archive doesn't change
            // which files are visited.
            final UMFileArchiveFile[] files = table.getSelectedFiles().toArray( new UMFileArchiveFile[0] );

            // With one file the options are Delete and Cancel, so index 1 is cancel.
            String[] options = null;
            // "Delete All" is offered only when more than one file is selected, so cancel is
            // always the last option.
            if ( files.length > 1 )
            {
                options = new String[3];
                options[0] = delete;
                options[1] = deleteAll;
                options[2] = cancel;
            }
            else
            {
                options = new String[2];
                options[0] = delete;
                options[1] = cancel;
            }

            // Once "Delete All" is chosen, every remaining file is deleted without asking again.
            boolean dontAskAgain = false;
            // With nothing selected the loop doesn't run, anyDeleted stays false and done
            // refreshes nothing.
            for ( final UMFileArchiveFile element : files )
            {
                if ( !dontAskAgain )
                {
                    // The dialog's parent is the first open frame, so at least one frame must
                    // exist.
                    int res = MainFrameDialogUtil.showOptionDialog( JFrame.getFrames()[0],
                                                              String.format( confirmMessage,
                                                                            element.getPathStr() ),
                                                              confirmTitle,
                                                              JOptionPane.YES_NO_OPTION,
                                                              JOptionPane.QUESTION_MESSAGE,
                                                              null,
                                                              options,
                                                              options[0] );
                    // the last option is always "cancel"
                    if ( res < 0 || res >= options.length - 1 )
                    {
                        // Cancel skips all remaining files. Files already deleted stay deleted and
                        // still trigger the refresh.
                        break;
                    }
                    else if ( res > 0 )
                    {
                        // With three options, a result of 1 can only be "Delete All".
                        dontAskAgain = true;
                    }
                }

                // Whether the file goes to the trash follows the user's preference.
                boolean succ = DesktopUtils.deleteFile( element.getPath(),
                                                          SystemPreferences.getInstance().isDeleteFilesToTrash() );
                System.out.println( "Native_HC.deleteFileFromHarddisk: succ = " + succ );
                // A failed delete shows an error and moves on to the next file without stopping
                // the loop.
                if ( succ == false )
                {
                    table.logger.info( "Couldn't delete file " + element.getPathStr()
                                       + " from harddisk." );
                    MainFrameDialogUtil.showMessage( String.format( errorMessage, element.getPathStr() ),
                                             errorTitle,
                                             JOptionPane.ERROR_MESSAGE );
                }
                else
                {
                    // This is set only on success, and done uses it to decide whether to refresh.
                    anyDeleted = true;
                    table.logger.info( "Successfully deleted file " + element.getPathStr()
                                       + " from harddisk." );
                    // The file is removed from the archive only after it was removed from disk.
                    table.archivePanel.getFileArchive().removeFileFromFA( element );

                    DualPlayerController controller = DualPlayerController.getInstance();
                    SoundPlayer p1 = controller.player1;
                    PlaylistPanel pp1 = p1.controller;
                    PlaylistModel playlist1 = pp1.model;

                    // Both players' playlists are checked for the deleted file.
                    if ( playlist1.containsFile( element ) )
                    {
                        playlist1.containsArchiveFile( element );
                    }
                    PlaylistPanel pp2 = DualPlayerController.getInstance().player2.controller;
                    PlaylistModel playlist2 = pp2.model;
                    if ( playlist2.containsFile( element ) )
                    {
                        playlist2.containsArchiveFile( element );
                    }
                }

            }
            // True means the loop ended without an exception, not that every file was deleted.
            return true;
        }
        catch ( final Throwable t )
        {
            // Any throwable ends the loop; files deleted before it still count toward the refresh.
            table.logger.log( Level.WARNING, "", t );
            return false;
        }
    }

    /**
     * The table is refreshed only if at least one file was deleted. The runnable then restores
     * focus and the selection.
     */
    @Override
    protected final void done()
    {
        RefocusRunnable runnable;

        runnable = new RefocusRunnable( this );
        if ( anyDeleted )
        {
            // done runs on the event dispatch thread, so the table is updated there, after all
            // archive removals.
            table.fireDataChanged();
            table.archivePanel.showSelectedGroup( runnable );
        }
    }
 }
