/*
 * Static helper that sets a table column's minimum, maximum and preferred widths. An argument of
 * -1 leaves that width unchanged.
 */
package solvato;

import java.util.logging.Logger;

import javax.swing.table.TableColumn;

public class TableColumnUtil {

	private static Logger logger = Logger.getLogger(TableColumnUtil.class.getName());

	/**
	 * Widths are applied min, then max, then preferred. TableColumn clamps the preferred width
	 * into the range, so min 50, max 200 and preferred 300 give 200.
	 */
	public static void setColumnWidths(TableColumn col, int minWidth, int maxWidth, int preferredWidth) {
		if (minWidth != -1) {
			col.setMinWidth(minWidth);
		}
		if (maxWidth != -1) {
			col.setMaxWidth(maxWidth);
		}
		if (preferredWidth != -1) {
			col.setPreferredWidth(preferredWidth);
		}
	}
}
