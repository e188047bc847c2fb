/*
 * Runnable that clears the file archive search in the main window content, passing true to
 * clearSearch.
 */
package solvato;

final class ClearSearchTask implements Runnable {

	private MainFrame.ShutdownWorker owner;

	

	
	
	ClearSearchTask(MainFrame.ShutdownWorker owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		MainFrame.getInstance().content.fileArchive.clearSearch(true);
	}
}
