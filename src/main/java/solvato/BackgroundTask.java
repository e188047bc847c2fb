package solvato;

import javax.swing.SwingWorker;

public abstract class BackgroundTask<T, V> extends SwingWorker<T, V>
{
    public Boolean stopRequested;
    
    public abstract int computeProgress();
    
    public BackgroundTask() {
        this.stopRequested = false;
    }
    
    public final boolean isStopRequested() {
        synchronized (this.stopRequested) {
            // True once a stop is flagged or the worker is cancelled.
            return this.stopRequested || this.isCancelled();
        }
    }
}
