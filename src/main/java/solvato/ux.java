package solvato;

/**
 * The table layout under the short name the settings pages use: new ux(sizes), with a(gap) for
 * the gap in pixels between columns and between rows.
 */
public class ux extends TableLayout {

	/**
	 * @param size the column sizes and the row sizes
	 */
	public ux(double[][] size) {
		super(size);
	}

	/**
	 * Sets the same gap in pixels between columns and between rows.
	 */
	public void a(int gap) {
		setGap(gap);
	}
}
