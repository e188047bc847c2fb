package solvato;

/**
 * Receiver of the timing events of a <code>vw</code> timer.
 */
public interface vy {

	/**
	 * Called on every tick with the elapsed fraction of the current cycle (0 to 1).
	 */
	void timingEvent(float fraction);

	/** Called when the timer starts. */
	void begin();

	/** Called when the timer ends or is stopped. */
	void end();

	/** Called at the start of each repeated cycle. */
	void repeat();
}
