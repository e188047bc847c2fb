package solvato;

import java.awt.event.ActionEvent;

/**
 * Action that starts a preview on a new thread so the caller's thread is not blocked.
 */
final class FileArchivePreviewAction extends LoggingAction
{
    final FileArchiveTable table;

    FileArchivePreviewAction( final FileArchiveTable table,
                final String text,
                final int accelerator )
    {
        // The accelerator argument is not used here, and 1 is always passed to the superclass.
        super( text, 1 );
        this.table = table;
    }

    @Override
    public final void actionPerformed( final ActionEvent e )
    {
        Thread t = new Thread( new PreviewRunnable( this, e ) );
        t.start();
    }
}
