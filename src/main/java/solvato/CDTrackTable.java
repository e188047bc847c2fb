/*
 * Shows a CD's tracks in a table backed by a CDTrackTableModel that is bound to the owning
 * CDDialog. A header click sets the model's sortColumn, comparator and direction, and then sorts
 * and redraws. The header's renderer is wrapped in the model's SortHeaderRenderer, which shares
 * the model's header field. CDDialog fires this model's change events through refreshTracks and
 * gets the chosen tracks from installRowSorter.
 */
package solvato;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public final class CDTrackTable extends SearchableTable {
    /**
     * Package-visible so that CDDialog can fire its change events.
     */
    CDTrackTableModel model;
    private CDDialog dialog;
    private JTableHeader header;

    public CDTrackTable(CDDialog dialog) {
        this.dialog = dialog;
        model = new CDTrackTableModel(this.dialog, null);
        setModel(model);
        this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        UiDefaultsRegistry.getRegistry();
        final String col1Name = getColumnName(0);
        final String col2Name = getColumnName(1);
        final String col3Name = getColumnName(2);

        final TableColumn col1 = getColumn(col1Name);
        getColumn(col2Name);
        final TableColumn col3 = getColumn(col3Name);

        // Only columns 0 and 2 get widths from TableColumnUtil, and column 1 keeps its defaults.
        TableColumnUtil.setColumnWidths(col1, 25, 50, 25);
        TableColumnUtil.setColumnWidths(col3, 50, 70, 50);

        header = getTableHeader();
        // Sorting uses getModelIndex, so a reordered column still maps to its own comparator.
        header.setReorderingAllowed(true);
        header.addMouseListener(new MouseAdapter() {
            private TableColumn pressedColumn;

            public void mousePressed(MouseEvent me) {
                super.mousePressed(me);
                // Records the column the header reports as dragged when the mouse is pressed. If
                // that is null, the following click does nothing.
                pressedColumn = header.getDraggedColumn();
            }
            public void mouseClicked(MouseEvent me) {
                super.mouseClicked(me);
                if (pressedColumn != null) {
                    TableColumn column = pressedColumn;
                    if (column != null) {
                        // The renderer reads sortColumn to mark the sorted column.
                        model.sortColumn = column.getModelIndex();
                        model.fireTableDataChanged();
                        if (model.header != null) {
                            model.header.repaint();
                        }
                    } else {
                        model.sortColumn = -1;
                        model.fireTableDataChanged();
                        if (model.header != null) {
                            model.header.repaint();
                        }
                    }
                    if (column != null) {
                        // Pick the comparator for the clicked column and flip the sort direction
                        switch (column.getModelIndex()) {
                            case 0:
                                model.activeComparator = model.trackNoComparator;
                                model.ascending = !model.ascending;
                                break;
                            case 1:
                                model.activeComparator = model.titleComparator;
                                model.ascending = !model.ascending;
                                break;
                            case 2:
                                model.activeComparator = model.lengthComparator;
                                model.ascending = !model.ascending;
                                break;
                            default:
                                break;
                        }
                        model.sortRows();
                        model.fireTableDataChanged();
                    }
                }
            }
        });

        // Replace the header renderer of a previous header and wrap the new one
        TableCellRenderer defaultRenderer;
        // If a header already carried a SortHeaderRenderer, its wrapped delegate is put back
        // first, so wrappers do not stack.
        if (model.header != null && (defaultRenderer = model.header.getDefaultRenderer()) instanceof CDTrackTableModel.SortHeaderRenderer) {
            model.header.setDefaultRenderer(((CDTrackTableModel.SortHeaderRenderer) defaultRenderer).delegate);
        }
        model.header = header;
        if (model.header != null) {
            model.header.setDefaultRenderer(model.new SortHeaderRenderer(model.header.getDefaultRenderer()));
        }

        // Binds the Enter key on this table through SwingInvoker.
        SwingInvoker.bindEnterKey(this, 10);
    }

    /**
     * @return the items of the selected rows
     */
    public final FileArchiveFileItem[] installRowSorter() {
        // Items are returned in the order getSelectedRows gives, and each row index is passed
        // unchanged to model.getTrackAt.
        int[] selectedRows = getSelectedRows();
        FileArchiveFileItem items[] = new FileArchiveFileItem[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++) {
            items[i] = model.getTrackAt(selectedRows[i]);
        }
        return items;
    }
}
