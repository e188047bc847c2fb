package solvato;

import com.solvato.widgets.filearchive.FileArchivePanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Reloads the selected archive group when a "task_done" property change arrives. The dialog is not
 * kept.
 */
final class TaskDoneListener implements PropertyChangeListener
{
    TaskDoneListener (EditFileDialog dialog)
    {
        super();
    }

    @Override
    public final void propertyChange (final PropertyChangeEvent event)
    {
        // A null property name throws here.
        if (event.getPropertyName().equals("task_done"))
        {
            FileArchivePanel.getInstance().loadSelectedGroupFromDB();
        }
    }
}
