package solvato;

final class ClearSearchTask implements Runnable {

	private MainWindow2.ShutdownWorker owner;

	

	
	
	ClearSearchTask(MainWindow2.ShutdownWorker owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		// Clears the file archive search while the application shuts down.
		MainWindow2.getInstance().content.fileArchive.clearSearch(true);
	}
}
