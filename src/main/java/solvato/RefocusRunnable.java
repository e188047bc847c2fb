/*
 * Gives focus back to the archive panel's table and reselects the worker's row, or the last row
 * when that index is now past the table's end.
 */
package solvato;

final class RefocusRunnable implements Runnable
{
    private FileArchiveDeleteWorker task;

    RefocusRunnable( FileArchiveDeleteWorker p_task )
    {
        this.task = p_task;
    }

    @Override
    public final void run()
    {
        task.table.archivePanel.getFileArchiveTable().requestFocus();
        if ( task.row < task.table.getRowCount() )
        {
            task.table.selectRow( task.row );
        }
        else
        {
            task.table.selectLastRow();
        }
    }
 }
