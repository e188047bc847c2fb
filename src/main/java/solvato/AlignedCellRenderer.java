package solvato;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Renderer of table header cells: a label in the colors and font of the table header, whose
 * alignment the tables set per column.
 */
@SuppressWarnings("serial")
public class AlignedCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// isSelected and hasFocus are forced to false, so a header cell never shows selection or
		// focus colours.
		super.getTableCellRendererComponent(table, value, false, false, row, column);
		// A renderer used without a table or header keeps the base colours and font.
		final JTableHeader header = table == null ? null : table.getTableHeader();
		if (header != null) {
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}
		// Set on every call to replace the no-focus border the base call has just applied.
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
