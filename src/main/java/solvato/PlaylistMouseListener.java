/*
 * Handles left-button releases on a track table: it hides the header, then resolves the click to
 * model indices. On a double click in the empty area below the rows, it opens an add menu at the
 * pointer.
 */
package solvato;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class PlaylistMouseListener extends MouseAdapter {

	private AbstractTrackTable table;

	public PlaylistMouseListener(AbstractTrackTable table) {
		this.table = table;
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
		if (SwingUtilities.isLeftMouseButton(event)) {
			table.setShowHeader(false);

			int col_v = table.columnAtPoint(event.getPoint());
			int col_m = table.convertColumnIndexToModel(col_v);

			int row_v = table.rowAtPoint(event.getPoint());
			// Keeps -1 as the no-row marker instead of passing it to the row conversion.
			int row_m = row_v == -1 ? -1 : table.convertRowIndexToModel(row_v);

			if (event.getClickCount() > 1) {
				// Double clicks on model column 12, the editable rating column in
				// TrackTableModel3, do nothing here.
				if (col_m == 12) return;
				if (row_v == -1) {
					// Double click on the empty area of the table shows the popup menu
					AddMenu menu = new AddMenu(table);
					menu.show(table, event.getX(), event.getY());
				} else {
					int selectedRow = table.getSelectedRow();

				}
			}
		}
	}
}
