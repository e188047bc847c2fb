package solvato;

/**
 * A control that can be set back to its default position (a double click on a skinned slider).
 */
public interface Refreshable {

	/**
	 * Each control defines its own default.
	 */
	void refresh();
}
