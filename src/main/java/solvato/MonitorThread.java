package solvato;

import java.util.logging.Level;

/**
 * The Class MonitorThread
 */

final class MonitorThread extends Thread {

	private ActivityMonitor monitor;
	
	/**
	 * Instantiates a new MonitorThread.
	 * 
	 * @param m the activity monitor
	 * @param s the thread name
	 */
	MonitorThread(ActivityMonitor m,String s) {
		super(s);
		this.monitor=m;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		// Loops until stopRequested; an interrupt is logged and the loop simply continues.
		while (!monitor.stopRequested) {
			try {
				Thread.sleep(ActivityMonitor.monitorInterval);
			} catch (InterruptedException e) {
				monitor.logger.log(Level.WARNING,"",e);
			}
		}
	}
}
