package solvato;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.logging.Logger;

/**
 * Delayed task that removes the files which don't have at least one group assigned
 * ({@link FileArchive#removeFilesWithoutGroup()})
 */
public final class FileArchiveCleanupTask extends DelayedTask {

	private static FileArchiveCleanupTask instance;
	private final Runnable cleanupTask;
	
	/**
	 * 
	 * @return the shared instance, created on first call
	 */
	public static FileArchiveCleanupTask isRunning() {
		// The instance is created on first call and reused afterwards.
		if (instance == null) {
			instance = new FileArchiveCleanupTask();
		}
		return instance;
	}
	
	private FileArchiveCleanupTask() {
		@SuppressWarnings("unused")
		Logger log = Logger.getLogger(this.getClass().getName());
		this.cleanupTask = new Runnable() {
			@Override
			public final void run() {
				// Runs on the DelayedTask worker thread, not on the Swing event thread.
				FileArchive.getInstance().removeFilesWithoutGroup();
			}
		};
	};
	
	@Override
	protected final Runnable getTask() {
		// Returns the same Runnable every time, so every timer run does the same cleanup.
		return this.cleanupTask;
	}
}
