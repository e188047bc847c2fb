package solvato;

/**
 * The table layout of the analysis and scan dialogs; see TableLayout.
 */
public class TableLayoutManager extends TableLayout {

	/**
	 * @param size the column sizes and the row sizes
	 */
	public TableLayoutManager(double[][] size) {
		// This adds nothing. All TableLayout size rules apply unchanged.
		super(size);
	}
}
