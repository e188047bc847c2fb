package solvato;

/**
 * Stopwatch of a long job: start marks the start point, finish logs the time passed, and the
 * elapsed time is kept as the result of the job.
 */
public final class JobStopwatch extends BufferUtils {
	/** Time from the start point to finish; -1 while the watch runs. */
	private long elapsed = -1;

	public JobStopwatch() {
		super();
	}

	public JobStopwatch(boolean enabled) {
		super(enabled);
	}

	/** Stops the watch and keeps the time passed since the start point. */
	public void finish() {
		// A second call overwrites the stored time with a later one.
		elapsed = System.currentTimeMillis() - startTime;
	}

	@Override
	public void begin() {
		super.begin();
		// Clears the stored result, so a restarted watch reports live time again.
		elapsed = -1;
	}

	@Override
	public void finish(String message) {
		// The end message is logged first; the elapsed time is stored afterwards.
		end(message);
		finish();
	}

	public void logStart(String message) {
		begin(message);
	}

	public void logEnd(String message) {
		finish(message);
	}

	/** Logs the message as the current step. */
	public void setMessage(String message) {
		log(message);
	}

	/** Stops the watch. */
	public void close() {
		finish();
	}

	/**
	 * @return the milliseconds from the start point to finish or close, or to now while the
	 *         watch runs
	 */
	public long getElapsedTime() {
		// -1 marks a running watch. For example, 1500 ms after the start point with no finish, the
		// result is 1500.
		return elapsed < 0 ? System.currentTimeMillis() - startTime : elapsed;
	}

	/**
	 * @return the time the job took, as text
	 */
	public String getResult() {
		return getElapsedTime() + " ms";
	}
}
