/*
 * Highlight predicate for a SwingX table that marks every cell of a row when any column in a
 * chosen list contains a match for pattern in that row. setTestColumns has to run before
 * highlighting, because isHighlighted answers false while the columns list is null, and pattern
 * must be non-null as well. The renderer asks once per cell, so the result for the first cell of a
 * row is kept in lastRow and lastMatch and reused for the rest of that row.
 */
package solvato;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.table.TableColumnExt;

public final class ColumnHighlighter implements HighlightPredicate {
    /**
     * Selects how setTestColumns builds the list: -2 starts from the table's visible columns and
     * -3 from an empty list.
     */
    public int targetColumn = -1;
    /**
     * Model column index whose cells may be highlighted: -2 allows only visible columns, and any
     * other negative value allows all columns.
     */
    private int columnKind = -1;
    Pattern pattern = null;
    JXTable table = null;
    private Logger log = Logger.getLogger(getClass().getName());
    private boolean lastMatch = false;
    private int lastRow = -1;
    List<TableColumn> columns = null;

    public ColumnHighlighter(final int kind, final JXTable table) {
        this(null, -2, -1);
        this.columnKind = kind;
        this.table = table;
    }

    private ColumnHighlighter(final Pattern pattern, final int column, final int attributes) {
        this.targetColumn = column;
    }

    public final void setTestColumns(final Integer[] testColumns) {
        System.out.println("testColumns = " + testColumns);
        if (testColumns != null) {
            if (targetColumn == -2) {
                columns = table.getColumns(false);
            }
            else if (targetColumn == -3)
                columns = new ArrayList<TableColumn>(testColumns.length);
            // Adds each table column, hidden ones included, whose model index appears in
            // testColumns; with target -2 these join the visible columns already in the list.
            for (final TableColumn col : table.getColumns(true))
                for (final int id : testColumns) {
                    if (id == col.getModelIndex()) {
                        columns.add(col);
                        break;
                    }
                }
        }

        if (columns == null) {
            columns = table.getColumns(true);
        }
    }

    @Override
    public final boolean isHighlighted(final Component renderer, final ComponentAdapter adapter) {
        boolean testable = false;

        if (pattern != null) {
            final int modelIndex = adapter.convertColumnIndexToModel(adapter.column);
            if (columnKind == -2) {
                if (table != null) {
                    final TableColumnExt col = table.getColumnExt(adapter.column);
                    testable = col == null ? false : col.isVisible();
                }
                else {
                    log.warning("can not highlight visible columns because no table definied!");
                    testable = false;
                }
            }
            else if (columnKind < 0 || columnKind == modelIndex) {
                testable = true;
            }
        }

        if (!testable)
            return false;

        if (!adapter.isTestable(adapter.column))
            return false;

        if (columns == null) {
            System.out.println("kein cols vorhanden zum testen!");
            return false;
        }

        // Example: columns with model indexes 1 and 3, pattern "ock", and row 5 holding "Rock" in
        // column 1. The scan stops at column 1 with lastMatch true, and the remaining cells of row
        // 5 return true without scanning again.
        if (lastRow != adapter.row) {
            lastRow = adapter.row;

            for (final TableColumn col : columns) {
                final Object val = adapter.getFilteredValueAt(lastRow, col.getModelIndex());
                if (val != null) {
                    final Matcher matcher = pattern.matcher(val.toString());
                    lastMatch = matcher.find();
                }
                else
                    lastMatch = false;

                if (lastMatch)
                    break;
            }
        }

        return lastMatch;
    }
}
