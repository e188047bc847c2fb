package solvato;

/**
 * A task that a dialog hands the user's input to: the input is put into payload, then the task
 * is run.
 */
public abstract class AbstractTask implements Runnable {
	/** The input the task works on; null when the user cancelled. */
	public Object payload;

	/** Whether the task is meant to run off the event thread. */
	protected final boolean background;

	/**
	 * The flag is fixed for the task's life. This class starts no thread itself, so running the
	 * task off the event thread is up to whoever runs it.
	 */
	protected AbstractTask(boolean background) {
		this.background = background;
	}
}
