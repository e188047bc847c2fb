package solvato;

/**
 * A component that shows a time of day; the clock sets the time on it every second.
 */
public interface TimeDisplay {

	/**
	 * @param hours 0 to 23
	 * @param minutes 0 to 59
	 * @param seconds 0 to 59
	 */
	void setTime(int hours, int minutes, int seconds);
}
