/*
 * Thread that stops the ZeroConfManager singleton when run.
 */
package solvato;

final class ShutdownServiceThread extends Thread {

	ShutdownServiceThread(MainFrame.ShutdownWorker worker) {
	}

	@Override
	public final void run() {
		ZeroConfManager.getInstance().stop();
	}
}
