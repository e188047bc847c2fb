package solvato;

import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.Timer;

/**
 * Modal progress dialog for a SwingWorker that is shown only when the task takes longer than
 * showDelayMs.
 */
public abstract class AbstractProgressDialog extends OkCancelDialog implements PropertyChangeListener  {

	private SwingWorker worker = null;
	private Window owner = null;
	
	protected JProgressBar progressBar = null;
	
	/** the amount of time in ms after which the modal animation dialog will be shown */
	private static int showDelayMs = 300;
	/** a timer which pauses the start of showing the modal animation dialog */
	private Timer showTimer;

	/** check whether the task is finished so we don't open the dialog */
	private boolean finished = false;
	
	private Runnable[] completionActions = null;

	
	public AbstractProgressDialog(SwingWorker worker) throws HeadlessException {
		super();
		this.worker = worker;
		
	}
	
	
	public AbstractProgressDialog(SwingWorker worker, Window owner) {
		super(owner);
		this.worker = worker;
		this.owner = owner;
	}
	
	
	protected abstract void buildContent();
	
	/**
	 * Initializes the gui, adds a window listener, locates the dialog relative to its owner 
	 * and registers the dialog as property changelistener 
	 * 
	 */
	protected final void initDialog() {
		
		buildContent();
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeDialog();
			 }
		});
		
		// A null owner centres the dialog on the screen.
		setLocationRelativeTo(owner);
		
		// From here on, the worker's property events drive the progress bar and closing.
		worker.addPropertyChangeListener(this);

		// Stays indeterminate until "precalc_done" arrives.
		progressBar.setIndeterminate(true);
		
	}
	
	public final SwingWorker startTask() {

	    // The worker starts before the timer; a task that finishes within 300 ms sets finished,
	    // and the dialog never appears.
	    worker.execute(); //execute the SwingWorker

		showTimer = new Timer(showDelayMs, new ActionListener () {
			public final void actionPerformed(ActionEvent e) {	
				if (!finished) {
					setVisible(true);
				}
				}
		});
		
		// The initial delay is set to the same 300 ms, and the timer fires only once.
		showTimer.setInitialDelay(showDelayMs);
		showTimer.setRepeats(false);
		showTimer.start();

		return worker;

	}
	
	

	/**
	 * Interprets ProgressEvents from the Worker object and processes them accordingly; it updates the dialog when the task is running.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		// The progress text reads "value / maximum items", e.g. "3 / 10 items".
		if ("progress_value".equals( evt.getPropertyName() )) {

			// Update the progressbar with the new progress
			int progress = (Integer) evt.getNewValue();
			progressBar.setValue(progress);
			progressBar.setString("" + progress + " / " + progressBar.getMaximum() + " items");
			
		} else if ("precalc_done".equals(evt.getPropertyName())) {

			// precalculation is done, also stop being indeterminate
			progressBar.setIndeterminate(false);

		} else if ("progress_max".equals( evt.getPropertyName() )) {

			// Update the progressbar with the new maximum
			int max = (Integer) evt.getNewValue();
			progressBar.setMaximum(max);

		} else if ("task_done".equals(evt.getPropertyName())) {
			
			// finish may also run on the DONE state change; completion actions still run only once
			// when the worker fires "task_done" as well.
			finish();
			
			// The task is done, close the dialog
		}
		
		
		// swingworker has ended
		if (evt.getPropertyName().equals("state")) {
			if ( ((SwingWorker.StateValue)evt.getNewValue()).equals(SwingWorker.StateValue.DONE)) {

				finish();
			}
		}

		
	}
	
	

	/**
	 * Disposes of the dialog.
	 * 
	 * Performs some cleanup actions.
	 * 
	 */
	private void finish() {
		if (finished) {
			return;
		}
		// Set before disposing, so a timer that has not yet fired will not show the dialog.
		finished = true;
		
		if (completionActions !=null) {
			for (Runnable runnable: completionActions) {
				runnable.run();
			}
		}
		
		dispose();

	}
	
	/**
	 * Close the dialog. 
	 * 
	 * Subclasses could decide to override this method when performing some action.
	 * 
	 *
	 */
	public void closeDialog() {
		// Only disposes; the worker is left running.
		dispose();	
	}

	
	/** 
	 * Registers actions to run when the task is done.
	 * 
	 * After runnables are executed, the AbstractProgressDialog will take care of automatically calling the dispose() method
	 * 
	 * 
	 * @param runnables  an array of runnable objects to execute after the task is done
	 */
	public final void runWhenDone(Runnable... runnables) {
		
		// Replaces any completion actions registered earlier.
		completionActions = runnables;
		
	    // The worker is started here as well, so this is an alternative to startTask rather than
	    // something to call after it.
	    worker.execute(); //this starts the thread
		
		// show myself
		setVisible(true);
      
	}
	
}
