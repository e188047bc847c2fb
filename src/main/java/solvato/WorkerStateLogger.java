package solvato;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

/**
 * Prints the state changes of a worker, except for the final state.
 */
final class WorkerStateLogger implements PropertyChangeListener {

    @Override
    public final void propertyChange(final PropertyChangeEvent evt) {
        
        // This assumes every event is a "state" change. A "progress" event would fail this cast.
        final SwingWorker.StateValue newValue = (SwingWorker.StateValue) evt.getNewValue();
        // DONE is skipped, so only PENDING and STARTED are printed.
        if (!newValue.equals(SwingWorker.StateValue.DONE)) {
            System.out.println("state = " + newValue);
        }
    }
}
