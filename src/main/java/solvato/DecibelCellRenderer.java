package solvato;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * A table cell renderer component for the column displaying the decibel data of a track.
 * The actual data is expected to be of type <code>java.lang.Double</code>; it is shown rounded to two decimals.
 */
public final class DecibelCellRenderer extends ThemedTableCellRenderer {
    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        super.getTableCellRendererComponent(table, value, selected, focused, row, column);
        if (value == null ) return this;
        setFont(table.getFont());
        setHorizontalAlignment(SwingConstants.CENTER);
        double val = 0;
        // A non-Double value is treated as 0 and shown as "0.0 dB".
        if (value instanceof Double)
            val = (Double) value;
        String valStr = "";
        // Exactly 999.0 produces an empty cell.
        if (val != 999.0) {
            double rounded = SwingInvoker.roundTo(val, 2);
            valStr = String.valueOf(rounded);
            // Only positive values get a plus sign. For example, 1.234 becomes "+1.23 dB" and -3.0
            // becomes "-3.0 dB".
            if (rounded > 0)
                valStr = "+"+valStr;
            valStr += " dB";
       }
        setText(valStr);
        return this;
    }
}
