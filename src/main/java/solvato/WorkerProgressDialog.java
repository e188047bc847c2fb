/*
 * Base class for dialogs that mirror a SwingWorker's property events on a progress bar. A subclass
 * constructor calls initDialog, which subscribes to the worker, lets buildContent create the
 * content and progressBar, makes window closing abort, and starts the bar indeterminate. start
 * shows the dialog and then executes the worker. Its events then set the bar's maximum and value
 * and close the dialog on completion.
 */
package solvato;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public abstract class WorkerProgressDialog extends OkCancelDialog implements PropertyChangeListener {

    private SwingWorker worker;
    private Frame owner;
    private boolean cancelled = false;
    protected JProgressBar progressBar;
    private boolean closeOnDone = true;

    public WorkerProgressDialog(SwingWorker worker) throws HeadlessException {
        this(worker, SwingHelper.getFocusedFrame());
    }

    private WorkerProgressDialog(SwingWorker worker, Frame owner) {
        super(owner);
        this.worker = worker;
        this.owner = owner;
    }

    protected abstract void buildContent();

    protected final void initDialog() {
        // A null worker is tolerated here and only skips the subscription.
        if (worker != null) {
            worker.addPropertyChangeListener(this);
        }
        buildContent();
        // behaviour
        addWindowListener(new WindowAdapter() {

            @Override
            public final void windowClosing(WindowEvent we) {
                abort();
            }
        });
        setLocationRelativeTo(owner);
        // Throws a NullPointerException if buildContent left progressBar null.
        progressBar.setIndeterminate(true);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if ("progress_value".equals(evt.getPropertyName()) == true) {
            // The new value must be an Integer; e.g. value 3 with maximum 10 shows "3 / 10 items".
            int value = (Integer) evt.getNewValue();

            progressBar.setValue(value);
            progressBar.setString(value + " / " + progressBar.getMaximum() + " items");
        } else if ("precalc_done".equals(evt.getPropertyName()) == true) {
            // "precalc_done" switches the bar from the animated mode to showing actual progress.
            progressBar.setIndeterminate(false);
        } else if ("progress_max".equals(evt.getPropertyName()) == true) {
            int value = (Integer) evt.getNewValue();
            progressBar.setMaximum(value);
        } else if ("task_done".equals(evt.getPropertyName()) == true || SwingHelper.isDone(evt) == true) {
            if (closeOnDone == true) {
                dispose();
            }
        }
    }

    /**
     * Records the cancellation for isCancelled and closes the dialog; the worker itself is not
     * touched here.
     */
    protected final void abort() {
        cancelled = true;
        dispose();
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    public final void start() {
        setVisible(true);
        worker.execute();
    }
}
