/*
 * Starts a preview of the table's first selected file, unless the table is editing or nothing is
 * selected. The row passed to the preview player is the selected row, unless the event is an
 * ActionEventWithRow, whose trackIndex is used instead.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.ActionEvent;

final class PreviewRunnable implements Runnable
{
    private ActionEvent event;
    private FileArchivePreviewAction action;

    PreviewRunnable( FileArchivePreviewAction p_action, ActionEvent p_event )
    {
        this.action = p_action;
        this.event = p_event;
    }

    @Override
    public final void run()
    {
        UMFileArchiveFile selectedFile = null;
        // Short-circuit evaluation means the selected file is not looked up while the table is
        // editing.
        if ( action.table.isEditing() == false
             && ( selectedFile = action.table.getFirstSelectedFile() ) != null )
        {
            int previewPlayer = action.table.getSelectedRow();

            if ( event instanceof ActionEventWithRow )
            {
                previewPlayer = ( (ActionEventWithRow)event ).trackIndex;
            }
            PreviewPlayerPanel.getInstance();
            PreviewPlayerPanel.requestPlay( selectedFile,
                                            action.table,
                                            previewPlayer );
        }
    }
}
