/*
 * Builds a sortable, multi-select table over a TrackTableModel for the library. It sizes the title
 * and length columns and gives each column a renderer that stripes rows, highlights the selection,
 * and shows lengths in milliseconds as minutes and seconds.
 */
package solvato;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class TrackTable extends SearchTable {

  public TrackTableModel model;

  public TrackTable(ITunesLibrary library) {
    model = new TrackTableModel(library);
    setModel(model);
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    setColumnControlVisible(true);
    setSortable(true);


    TableColumnModel columnModel = getColumnModel();
    columnModel.getColumn(TrackColumn.TITLE.index).setPreferredWidth(140);
    columnModel.getColumn(TrackColumn.LENGTH.index).setMinWidth(50);
    columnModel.getColumn(TrackColumn.LENGTH.index).setMaxWidth(50);
	// Runs before the user can move columns, so view column i gets the alignment for model column
	// i.
	for (int i = 0; i < getColumnCount(); ++i) {
		TableColumn column = getColumn(getColumnName(i));
		column.setCellRenderer(new TrackCellRenderer(i));
	}
  }

	@Override
	public AbstractTableModel getTableModel() {
		return model;
	}

	final class TrackCellRenderer extends DefaultTableCellRenderer {
		private float fontSize = 10;
		private Color stripeColor = new Color(237, 243, 254);
		private Color selectionColor = new Color(61, 128, 223);

		public TrackCellRenderer(int column) {
			// column 2 holds the track length
			if (column == 2)
				setHorizontalAlignment(SwingConstants.RIGHT);
			else
				setHorizontalAlignment(SwingConstants.LEFT);

			setFont(getFont().deriveFont(fontSize));
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// Converted to the model index so that length formatting follows the length column
			// after the user moves or hides columns.
			int tableColumn = table.convertColumnIndexToModel(column);
			if (isSelected) {
				setForeground(Color.white);
				setBackground(selectionColor);
			} else {
				setForeground(Color.black);
				// Stripes use the view row, so they stay regular after sorting.
				if (row % 2 == 1)
					setBackground(stripeColor);
				else
					setBackground(Color.white);
			}

			if (tableColumn == TrackColumn.LENGTH.index) {
				// The value is in milliseconds. 185000 gives min 3 and sec (185000 % 60000) / 1000
				// = 5, shown as "3:05". Seconds below 10 get a leading zero.
				int duration = (Integer) value;
				int min = duration / 60000;
				int sec = duration % 60000 / 1000;
				if (sec < 10)
					super.setText(min + ":0" + sec);
				else
					super.setText(min + ":" + sec);
			} else
				super.setText((String) value);

			return this;
		}
	}
}
