/*
 * Edits a table rating cell with one shared interactive StarRating. Editing starts after a double
 * click or on any non-mouse event; shouldSelectCell switches the stars to interactive, and
 * stopping or cancelling switches them back before notifying listeners. The edited value is the
 * rating's current star count.
 */
package solvato;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public final class StarRatingCellEditor extends AbstractCellEditor implements TableCellEditor {
    private int clickCountToEdit = 2;
    private StarRating starRating = new StarRating(true);
    
    public StarRatingCellEditor() {
        this.starRating.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, ThemeManager.honeyColor));
        this.starRating.setBackground(Color.white);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The cell value must be a non-null Integer; unboxing a null would throw here.
        this.starRating.setValue(((Integer) value).intValue());
        return this.starRating;
    }

    @Override
    public Object getCellEditorValue() {
        return this.starRating.getValue();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // Keyboard and programmatic starts are always allowed; mouse starts need at least
        // clickCountToEdit clicks.
        return (anEvent instanceof MouseEvent)
                ? ((MouseEvent) anEvent).getClickCount() >= this.clickCountToEdit
                : true;
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        this.starRating.interactive = true;
        return true;
    }

    @Override
    public boolean stopCellEditing() {
        this.starRating.interactive = false;
        this.fireEditingStopped();
        return true;
    }

    @Override
    public void cancelCellEditing() {
        this.starRating.interactive = false;
        this.fireEditingCanceled();
    }
}
