/*
 * Paints rating cells with one non-interactive StarRating reused for every cell, so each call
 * resets value, background and border. Non-Integer values show zero stars, and unselected rows
 * alternate between two theme backgrounds. The stars are fitted to the table's row height on each
 * call.
 */
package solvato;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public final class StarRatingCellRenderer extends ThemedTableCellRenderer implements TableCellRenderer {
    private StarRating renderer;
    private int markedRow;

    public StarRatingCellRenderer() {
        this.markedRow = -1;
        this.renderer = new StarRating(false);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        this.setHorizontalAlignment(SwingConstants.CENTER);
        if (value == null) {
            // Returns the shared component untouched, so a null cell shows whatever the previously
            // rendered cell left in it.
            return this.renderer;
        }
        if (!(value instanceof Integer)) {
            this.renderer.setValue(0);
        } else {
            Integer intValue = (Integer) value;
            this.renderer.setValue(intValue);
        }

        if (!isSelected) {
            this.renderer.setBorder(null);
            if (row % 2 == 0) {
                this.renderer.setBackground(ThemeManager.tableBackground);
            } else {
                this.renderer.setBackground(ThemeManager.tableBackground2);
            }
            this.renderer.setForeground(table.getForeground());
        } else {
            this.renderer.setBackground(table.getSelectionBackground());
            this.renderer.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, ThemeManager.honeyColor));
        }
        this.renderer.getBorder();
        // This check runs last, so its border replaces the one chosen above; only the row stored
        // in markedRow gets a top line.
        if (this.markedRow == row) {
            this.renderer.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, ThemeManager.plumColor));
        } else {
            this.renderer.setBorder(null);
        }
        // setStarHeight only relayouts when the height changed, so repeated calls with the same
        // row height do little.
        this.renderer.setStarHeight(table.getRowHeight());
        return this.renderer;
    }
}
