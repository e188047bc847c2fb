package solvato;

import java.util.logging.Logger;

/**
 * Reloads a {@link PlaylistModel}; schedules the reload by a time delay
 */
public final class Notifier extends DelayedTask {
	
	private static Notifier instance;
	private final Runnable refreshTask;
	private PlaylistModel target;
	
	/**
	 * 
	 * @return the shared instance, created on first call
	 */
	public static Notifier isRunning() {
		// The instance is created on first call and reused afterwards.
		if (instance == null) {
			instance = new Notifier();
		}
		return instance;
	}
	
	private Notifier() {
		@SuppressWarnings("unused")
		Logger log = Logger.getLogger(this.getClass().getName());
		this.refreshTask = new Runnable() {
			@Override
			public final void run() {
				// Null until the first scheduleRefresh. The target is read when the task runs, not
				// when it is scheduled.
				if (target != null) {
					target.reload();
				}
			}
		};
	}
	
	/**
	 * Restart the timer to delay the reload 
	 * @param target 
	 */
	public final void scheduleRefresh(PlaylistModel target) {
		// A later call replaces the target, so only the last model set before the timer fires is
		// reloaded.
		this.target = target;
		timer.restart();
	}
	
	@Override
	protected final Runnable getTask() {
		return this.refreshTask;
	}
}
