/*
 * Carries the rows and singer items affected by a playlist or archive table change, so listeners
 * get both the changed row range and the data behind it. Every constructor that takes a column
 * argument reports all columns, whatever column is passed.
 */
package solvato;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public final class PlayListTableModelEvent extends TableModelEvent {
    public ArrayList<KaraokeSinger> items;
    public HashMap<Integer, Integer> rowMap;

    /**
     * With this constructor, items and rowMap stay null.
     */
    public PlayListTableModelEvent(TableModel model) {
        super(model);
    }

    public PlayListTableModelEvent(TableModel model, int firstRow, int lastRow, int column, int type) {
        // Column -1 means all columns.
        super(model, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, type);
        this.items = new ArrayList<>(0);
        new ArrayList<>(0);
        this.rowMap = new HashMap<>(0);
    }

    public PlayListTableModelEvent(ArchiveTableModel model, ArrayList<KaraokeSinger> items, HashMap<Integer, Integer> rowMap, int column, int type) {
        // Reports a single row taken from the first value of rowMap. rowMap must not
        // be empty, or the array index throws.
        super(model, ((Integer) rowMap.values().toArray()[0]).intValue(), ((Integer) rowMap.values().toArray()[0]).intValue(), TableModelEvent.ALL_COLUMNS, type);
        this.items = items;
        this.rowMap = rowMap;
    }

    public PlayListTableModelEvent(ArchiveTableModel model, ArrayList<KaraokeSinger> items, ArrayList<Integer> rows, int column, int type) {
        // The range runs from the first to the last list entry, so rows must be non-empty and
        // ascending; for rows [3, 4, 7] the event reports rows 3 to 7. rowMap is left null here.
        super(model, rows.get(0).intValue(), rows.get(rows.size() - 1).intValue(), TableModelEvent.ALL_COLUMNS, type);
        this.items = items;
    }
}
