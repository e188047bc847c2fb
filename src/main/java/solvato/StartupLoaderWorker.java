package solvato;

import javax.swing.SwingWorker;

/**
 * SwingWorker that runs the update check in the background during startup.
 */
public final class StartupLoaderWorker extends SwingWorker<Object, Object> {

	/**
	 * The owner is accepted but not stored; the worker needs nothing from it.
	 */
	public StartupLoaderWorker(final MainFrame owner) {
	}

	/**
	 * Does the work in background.
	 * <p>{@inheritDoc}</p>
	 */
	@Override
	protected final Object doInBackground() throws Exception {
		final UpdateChecker updateChecker = new UpdateChecker();
		// Runs off the event thread so a slow update check does not block the UI; the result is
		// always null.
		updateChecker.checkForUpdates(true);
		return null;
	}
}
