package solvato;

/**
 * Receives the steps of an Animator run: begin when it starts, timingEvent with the fraction
 * (0 to 1) for every step, repeat when a further run of a repeated animation starts, end when it
 * is over.
 */
public interface AnimationListener {

	/**
	 * The fraction arrives already shaped, eased and swung as the Animator is set.
	 */
	void timingEvent(float fraction);

	void begin();

	void end();

	void repeat();
}
