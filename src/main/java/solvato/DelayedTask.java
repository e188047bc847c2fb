package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

/**
 * Base class to implement a delayed task. A {@link javax.swing.Timer} will be instantiated which times on the delay.
 * After this is triggered the task provided by {@link #getTask()} is executed on a new thread.
 * If the task is still running when the timer fires, the new run waits for the previous thread to finish.
 */
public abstract class DelayedTask implements java.awt.event.ActionListener {
	/**
	 * The underlying Swing timer that sets the minimum period of time that must elapse
	 * before the task is performed.
	 */
	public final Timer timer;
	private Thread thread;
	private Boolean running = false;
	private Logger logger;
	
	/**
	 * Invoked at construction. The timer is instantiated with an initial delay of 3s and does not repeat
	 */
	protected DelayedTask() {
		this.logger = Logger.getLogger(this.getClass().getName());
		// The timer fires once, 3 s after start or restart. A restart within that time pushes the
		// run back, so bursts of calls end in a single run.
		this.timer = new Timer(0, (ActionListener) this);
		this.timer.setInitialDelay(3000);
		this.timer.setRepeats(false);
	}
	
	private synchronized boolean isRunning() {
		synchronized (this.running) {
			return this.running.booleanValue();
		}
	}
	
	private synchronized void setRunning(boolean running) {
		synchronized (this.running) {
			this.running = Boolean.valueOf(running);
		}
	}
	
	protected abstract Runnable getTask();
	
	private synchronized void startThread() {
		final Thread previous = this.thread;
		this.thread = new Thread() {
			@Override
			public final void run() {
				if (previous != null) {
					try {
						previous.join();
					} catch (InterruptedException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
				setRunning(true);
				// If the task throws, running stays true, and later triggers go through the join
				// path in actionPerformed.
				getTask().run();
				setRunning(false);
			}
		};
		this.thread.start();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The timer calls this on the event thread. Waiting for the previous run happens on a
		// separate thread, so the event thread never blocks.
		if (isRunning()) {
			Thread t = new Thread() {
				@Override
				public final void run() {
					try {
						if (thread != null) {
							thread.join();
						}
					} catch (InterruptedException e) {
						logger.log(Level.WARNING, "", e);
					}
					startThread();
				}
			};
			t.start();
			return;
		}
		startThread();
	}
	
	/**
	 * Waits for the current task thread to finish
	 */
	public final void awaitThread() {
		// Joins only the thread held at call time; a run queued behind it is not awaited.
		if (this.thread != null) {
			try {
				this.thread.join();
			} catch (InterruptedException e) {
				this.logger.log(Level.WARNING, "", e);
			}
		}
	}
}
