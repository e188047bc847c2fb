package solvato;

import java.util.logging.Level;

/**
 * The Class PollingThread
 */

final class PollingThread extends Thread {

	final ActivityMonitor monitor;
	
	/**
	 * Instantiates a new PollingThread.
	 * 
	 * @param m the ActivityMonitor
	 * @param s the thread name
	 */
	PollingThread(ActivityMonitor m,String s) {
		super(s);
		this.monitor=m;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		while (!monitor.pollStopped) {
			try {
				// Deck checks run on the EDT; the sleep stays on this thread so the UI is not
				// blocked.
				SwingInvoker.runOnEdt(new Runnable() {
					@Override
					public final void run() {
						ActivityMonitor.checkDecks(monitor);
					}

				});
			} catch (Exception e) {
				monitor.logger.log(Level.WARNING,"",e);
			}
			try {
				Thread.sleep(ActivityMonitor.pollInterval);
			} catch (InterruptedException e) {
				monitor.logger.log(Level.WARNING,"",e);
			}
		}
	}
}
