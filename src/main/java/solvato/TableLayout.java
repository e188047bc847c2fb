package solvato;

/**
 * The table layout of the dialogs: info.clearthought's TableLayout under the name the code
 * imports. Sizes follow its rules: -1 fills the remaining space, -2 takes the preferred size,
 * values between 0 and 1 are fractions, larger values are pixels.
 */
public class TableLayout extends info.clearthought.layout.TableLayout {

	/**
	 * @param size the column sizes and the row sizes
	 */
	public TableLayout(double[][] size) {
		// size[0] holds the columns and size[1] the rows. For example, {{-1, 100}, {-2}} gives a
		// filling column, a 100-pixel column and one preferred-height row.
		super(size);
	}

	/**
	 * Sets the same gap in pixels between columns and between rows.
	 */
	public void setGap(int gap) {
		setHGap(gap);
		setVGap(gap);
	}
}
