/*
 * A SwingWorker base whose isAborted reports either its public cancelled flag or SwingWorker's own
 * cancellation; subclasses supply getProgressMax.
 */
package solvato;

import javax.swing.SwingWorker;

public abstract class BackgroundTask<T, V> extends SwingWorker<T, V>
{
    public Boolean cancelled;
    
    public abstract int getProgressMax();
    
    public BackgroundTask() {
        this.cancelled = false;
    }
    
    public final boolean isAborted() {
        synchronized (this.cancelled) {
            return this.cancelled || this.isCancelled();
        }
    }
}
