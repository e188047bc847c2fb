package solvato;

import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.DefaultRowSorter;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTableHeader;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.TextPainter;
import org.jdesktop.swingx.table.ColumnControlButton;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Sortable table with quick search, filter and highlight support for the search bar.
 */
public class SearchTable extends JXTable {
    /**
     * Empty border with 4 pixels of left and right padding and none at top or bottom, shared by
     * all instances.
     */
    public final static Border emptyBorder = BorderFactory.createEmptyBorder(0, 4, 0, 4);

    /** Color of stripes in lists. */
    public static Color stripeColor;

    /**
     * Default table background, applied by every constructor through setBackground.
     */
    public static Color backgroundColor;

    /** Color of the grid between the cells in  a list. */
    private static Color gridColor;

    /**
     * When true, selectRow and selectRowWithFocus also pull keyboard focus into the table.
     */
    public static boolean requestFocusOnSelect;



    /**
     * TextPainter for the InfoTable.
     */
    private static TextPainter textPainter;

    /**
     * Replaced on every installSearchable call; null until the first install.
     */
    protected TableSearchable searchable;

    private boolean searchEnabled = true;

    /**
     * Kept for the search bar; nothing in this class reads or writes it after construction.
     */
    private String searchText = null;

    /**
     * Stripe color for alternate rows; updateUI refills it from the look and feel only when it is
     * null.
     */
    Color alternateBackground;


    static {
        // Instance is discarded; the constructor call is kept for its side effects only.
        new CellRendererPane();

        stripeColor = new Color(0xf4f7fb);

        backgroundColor = Color.white;

        // Red is only the initial grid color; each constructor later overrides it with a light
        // gray.
        gridColor = Color.red;

        requestFocusOnSelect = true;

        textPainter = new TextPainter();
        textPainter.setFillPaint(Color.red);
        textPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
    }

    /**
     * The order of steps matters: fields used by listeners are set first, then sorting,
     * searchable, header UI, colors, and last the drag handler, which must wrap listeners already
     * installed.
     */
    public SearchTable() {
        super();

        new HashMap<>(1);

        alternateBackground = UIManager.getColor("Table.alternateBackground.2");

        Logger.getLogger(getClass().getName());
        // These fields are declared below the constructor, but Java initializes them before the
        // constructor body runs, so these assignments are the values that stick.
        selectionIndex = 0;

        pressPoint = null;
        searchType = SearchType.SEARCH_TYPE_FILTER;
        keyNavigating = false;

        final SearchTable table = this;
        // Triggers installRowSorter through the overridden setSortable, so a TableRowSorter exists
        // before any search setup.
        table.setSortable(true);

        final TableModel model = table.getModel();

        table.setColumnControlVisible(true);
        final JComponent columnControl = table.getColumnControl();
        if ((columnControl != null) && (columnControl instanceof ColumnControlButton)) {
            final ColumnControlButton c = (ColumnControlButton) columnControl;
            c.putClientProperty("Quaqua.Button.style", "tableHeader"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // searchEnabled is true at this point, so the searchable is always installed during
        // construction.
        if (table.searchEnabled) {
            table.installSearchable();
        }

        // On Mac use the native Aqua table header, trying the old and the new package name
        final JTableHeader tableHeader = table.getTableHeader();
        // Look up the Aqua header UI by name through reflection, so the class loads on any
        // platform and compiles without the Apple classes.
        if (OperatingSystem.isMac()) {
            try {
                final Class<?> uiClass = Class.forName("apple.laf.AquaTableHeaderUI");
                final Constructor<?> constructor = uiClass.getConstructor();
                final Object ui = constructor.newInstance();
                if (ui instanceof TableHeaderUI) {
                    tableHeader.setUI((TableHeaderUI) ui);
                }
            } catch (Exception e) {
                // First lookup failed; retry with the other package name before falling back to
                // the default header.
                try {
                    final Class<?> uiClass = Class.forName("com.apple.laf.AquaTableHeaderUI");
                    final Constructor<?> constructor = uiClass.getConstructor();
                    final Object ui = constructor.newInstance();
                    if (ui instanceof TableHeaderUI) {
                        tableHeader.setUI((TableHeaderUI) ui);
                    }
                } catch (Exception e1) {
                    // no Aqua header available, keep the default one
                }
            }
        }

        table.setOpaque(false);
        table.setGridColor(gridColor);
        // Zero spacing lets cell backgrounds touch, so the stripes appear as continuous bands.
        table.setIntercellSpacing(new Dimension(0, 0));
        // Shows vertical grid lines only, with no horizontal lines between rows.
        table.setShowGrid(false, true);
        table.setRolloverEnabled(false);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        table.setBackground(backgroundColor);

        table.setAlternateBackground(SearchTable.stripeColor);
        final Color foregroundColor = Color.black;
        table.setForeground(foregroundColor);
        // Final grid color; this replaces the static gridColor set just above.
        table.setGridColor(new Color(0xd9d9d9));

        table.setSelectionBackground(UIManager.getColor("Table.selectionBackground"));
        table.setSelectionForeground(UIManager.getColor("Table.selectionForeground"));

        // Must run after super() has installed its default mouse listeners so this handler can put
        // itself in front of them.
        table.installDragHandler();
        table.addPropertyChangeListener("font", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                final FontMetrics fontMetrics = table.getFontMetrics(table.getFont());
                final double fontHeight = fontMetrics.getHeight();
                final FontMetrics metrics = table.getFontMetrics(table.getFont());
                // Row height is the pixel height of a sample string in the new font plus 6 pixels
                // of padding, for example 14 + 6 = 20. getGraphics may return null while the table
                // is not displayed.
                final int h = (int) metrics.getStringBounds("TEST", table.getGraphics()).getHeight() + 6; //$NON-NLS-1$
                table.setRowHeight(h);
            }
        });

    }

    /**
     * Installiert nach dem Setzen des Modells einen neuen RowSorter.
     */
    @Override
    public void setModel(TableModel dataModel) {
        // Each new model gets a fresh sorter, because a TableRowSorter is bound to the model it
        // was created with.
        super.setModel(dataModel);
        installRowSorter();

    }


    /**
     * Set column comparator.
     *
     * @param column Column index.
     * @param comparator Comparator to set.
     * @throws Exception if no row sorter is installed or the column does not exist
     */
    public final void setColumnComparator(int column, Comparator comparator)
            throws Exception {
        // Column index is checked against the view column count, but the sorter uses it as a model
        // index.
        if (this.rowSorter != null) {
            if (column >= getColumnCount()) {
                throw new Exception("column not found");
            }
            this.rowSorter.setComparator(column, comparator);
        } else {
            throw new Exception("no TableRowSorter available");
        }
    }

    /**
     * Installiert einen RowSorter sowie den RowSorterListener, welcher die Sortieranzeige im Tabellenkopf
     * aktualisiert.
     */
    private void installRowSorter() {
        if (isSortable()) {
            // Built before the check below, which reads this new sorter, so it is attached even
            // when no sorter is currently installed on the table.
            this.rowSorter = new TableRowSorter<TableModel>(getModel());

            if (this.rowSorter != null) {
                setRowSorter(this.rowSorter);
                this.rowSorter.addRowSorterListener(new RowSorterListener() {
                    public void sorterChanged(RowSorterEvent evt) {
                        // Only the primary sort key, index 0, drives the header indicator.
                        if (evt.getSource().getSortKeys() != null
                                && evt.getSource().getSortKeys().size() > 0) {
                            final RowSorter.SortKey sort1 = evt.getSource().getSortKeys()
                                    .get(0);

                            // Returns null when no column, including hidden ones, has this model
                            // index.
                            final TableColumnExt colExt =getColumnByModelIndex(sort1.getColumn());
                            if (colExt.isSortable()) {
                                updateSortHeader(
                                        convertColumnIndexToView(sort1.getColumn()),
                                        sort1.getSortOrder());
                            } else if (OperatingSystem.isMac()) {
                                // On Mac, clears a stale arrow when the primary key is on a column
                                // marked unsortable.
                                clearSortHeader();
                            }
                        }
                    }
                });

            }
        } else {
            removeRowSorter();
        }
    }

    /**
     * Keeps the sorter in step with the flag; turning sorting off removes the sorter and clears
     * the header indicator.
     */
    @Override
    public void setSortable(boolean sortable) {
        super.setSortable(sortable);
        if (sortable) {
            installRowSorter();
        } else {
            removeRowSorter();
        }
    }

    /**
     * Löscht RowSorter
     */
    private void removeRowSorter() {
        setRowSorter(null);
        // If we removed sorter currently we do no
        // longer need our Quaqua-sort property active:
        clearSortHeader();
    }

    private void clearSortHeader() {
        // Cast throws ClassCastException if the header is not a JXTableHeader.
        final JXTableHeader header = (JXTableHeader)getTableHeader();
        if (header != null) {
            // An empty string clears the Aqua sort arrow.
            header.putClientProperty("JTableHeader.sortDirection", "");
        }
    }



    /**
     * Install the searchable. For tables we use a special quick search.
     */
    private void installSearchable() {

        // Make sure we listen for column manipulations
        // for searchable update.
        if (this.searchable == null) {
            // Registered only on the first install, so repeated calls do not stack listeners. The
            // listener always reads the current searchable.
            getColumnModel().addColumnModelListener(new TableColumnModelListener() {
                public void columnAdded(TableColumnModelEvent evt) {
                    updateSearchColumns();
                }

                public void columnRemoved(TableColumnModelEvent evt) {
                    updateSearchColumns();
                }

                public void columnMoved(TableColumnModelEvent evt) {
                }

                public void columnMarginChanged(ChangeEvent evt) {
                }

                public void columnSelectionChanged(ListSelectionEvent evt) {
                }
            });
        }

        this.searchable = new TableSearchable(this) {
            @Override
            protected Object getElementAt(int index) {
                final JTable table = (JTable) this._component;
                // With column selection, the index is a column in the main row; with row
                // selection, it is a row in the main column.
                if (isColumnSelectionAllowed(table)) {
                    return getValueAt(table, getMainIndex(), index);
                }

                if (isRowSelectionAllowed(table)) {
                    return getValueAt(table, index, getMainIndex());
                }

                // Flat cell index: row = index / columnCount and column = index % columnCount, for
                // example index 7 with 3 columns gives row 2, column 1.
                if (isSearchSelectedRows()) {
                    final int row = index / table.getColumnCount();
                    final int col = index % table.getColumnCount();

                    // Despite its name, this flag is true when the column is not in the search
                    // list; such cells return null so they never match.
                    boolean isSearchCol = true;

                    for (int searchCol : getSearchColumnIndices()) {
                        if (searchCol == col) {
                            isSearchCol = false;
                        }
                    }

                    if (isSearchCol) {
                        return null;
                    }

                    return getValueAt(table, row, col);
                } else {
                    // search the entire table
                    // we assume that JTable is the underlying component and it has a
                    // rectangular shape
                    final int col = index % table.getColumnCount();
                    return getValueAt(table, index / table.getColumnCount(), col);
                }
            }

            // The keyNavigating flag stays true while the searchable handles the key, which keeps
            // isCellEditable returning false so typing does not start an edit. F2 leaves editing
            // allowed.
            @Override
            protected void keyTypedOrPressed(KeyEvent e) {
                if (e.getKeyCode() != KeyEvent.VK_F2) {
                    SearchTable.this.keyNavigating = true;
                } else {
                    SearchTable.this.keyNavigating = false;
                }
                if (e.getKeyCode() == KeyEvent.VK_F3) {
                    // F3 jumps to the next match
                    setSelectedIndex(findNext(SearchTable.this.searchable.getSearchingText()), false);
                }

                super.keyTypedOrPressed(e);
                // Always cleared afterwards, so editing is blocked only during key handling.
                SearchTable.this.keyNavigating = false;
            }
        };

        // Case-insensitive matching with wildcards, wrapping from the last match back to the
        // first, with a 5 ms typing delay.
        this.searchable.setCaseSensitive(false);
        this.searchable.setWildcardEnabled(true);
        this.searchable.setRepeats(true);
        this.searchable.setSearchingDelay(5);
        updateSearchColumns();
    }

    /**
     * Returns false while a key is being routed through the quick search.
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        if (!this.keyNavigating) {
            return super.isCellEditable(row, col);
        } else {
            return false;
        }
    }

    /**
     * Every visible column becomes a search column, stored as view indices in visible order.
     */
    protected final void updateSearchColumns() {
        final List columns = getColumns();
        final int[] searchColumns = new int[columns.size()];
        int i = 0;
        for (final Object element : columns) {
            final TableColumn tableColumn = (TableColumn) element;
            // Relies on the columns being TableColumnExt, otherwise the cast throws
            // ClassCastException.
            searchColumns[i++] = convertColumnIndexToView(((TableColumnExt) tableColumn).getModelIndex());
        }
        // Must be called only after the searchable exists, because it is dereferenced without a
        // null check.
        this.searchable.setSearchColumnIndices(searchColumns);
    }

    @Override
    public void setBackground(Color background) {
        super.setBackground(background);
        // Recomputes the stripe color from the new background, so setting the background later
        // overrides an earlier alternate background.
        this.alternateBackground = SwingInvoker.deriveColor(getBackground(), getBackground());
    }


    /**
     * Install the mouseListener which is responsible for drag
     */
    private void installDragHandler() {
        final MouseListener[] listeners = getMouseListeners();

        for (final MouseListener l : listeners) {
            this.removeMouseListener(l);
        }

        MouseInputAdapter mouseListener = new MouseInputAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // While set, changeSelection ignores rows other than the one pressed, so a drag
                // does not change the selection.
                SearchTable.this.pressPoint = evt.getPoint();
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                SearchTable.this.pressPoint = null;
            }

            @Override
            public void mouseDragged(MouseEvent evt) {
                // Drag export only starts in multiple interval selection mode and uses MOVE
                // semantics.
                if (getDragEnabled()) {
                    final ListSelectionModel selectionModel = getSelectionModel();
                    if (selectionModel.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
                        final TransferHandler h = getTransferHandler();
                        h.exportAsDrag(SearchTable.this, evt, TransferHandler.MOVE);
                    }
                }
            }

            @Override
            public void mouseMoved(MouseEvent evt) {
            }

            /*
             * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
             */
            @Override
            public void mouseExited(MouseEvent evt) {
                // Clears the press point so a drag leaving the table stops suppressing selection
                // changes.
                SearchTable.this.pressPoint = null;
                super.mouseExited(evt);
            }

        };

        this.addMouseMotionListener(mouseListener);
        this.addMouseListener(mouseListener);

        for (final MouseListener l : listeners) {
            this.addMouseListener(l);

        }
    }

    public void setAlternateBackground(Color alternateBackground) {
        this.alternateBackground = alternateBackground;
    }

    /**
     * A row value of 0 or less paints no marker.
     */
    public final void setMarkedRow(int m) {
        this.markedRow = m;
        repaint();
    }

    public final TableSearchable getTableSearchable() {
        return this.searchable;
    }

    public final boolean isSearchEnabled() {
        return this.searchEnabled;
    }

    /**
     * Enabling reinstalls a new searchable and turns off starting an edit on a keystroke, so typed
     * keys go to the search. Disabling turns it back on.
     */
    public final void setSearchEnabled(boolean enabled) {
        this.searchEnabled = enabled;

        if (this.searchEnabled) {
            if (this.searchable != null) {
                SearchableUtils.uninstallSearchable(this.searchable);
            }
            installSearchable();
            setAutoStartEditOnKeyStroke(false);
        } else {
            if (this.searchable != null) {
                SearchableUtils.uninstallSearchable(this.searchable);
            }
            setAutoStartEditOnKeyStroke(true);
        }
    }

    /**
     * Filters only when a search bar is attached and filterActive is set, using a 66 ms delay.
     */
    public final void applySearch(final String text) {
        if ((this.searchBar != null) && this.filterActive) {
            this.searchBar.scheduleFilter(toSearchRegex(text), 66);
        }
    }

    /**
     * Replace "*" by ".*", anchor at the start or after whitespace and allow any trailing text.
     *
     * @param text The raw text from user input.
     *
     * @return The cooked text ready for regular expression matching.
     */
    private static String toSearchRegex(final String text) {
        // Example: "ab*c" becomes "(^|(\s+))\Qab\E.*\Qc\E.*", which matches at the start of the
        // text or after whitespace. Other regex characters in the input are quoted as literals.
        final String regex = Pattern.quote(text).replace("*", "\\E.*\\Q");
        return "(^|(\\s+))" + regex + ".*"; //$NON-NLS-1$
    }

    /**
     * Method that informs all listeners that the data in the table connected
     * to this view has changed.
     */
    public final void fireDataChanged() {
        // Throws ClassCastException when the model is not an AbstractTableModel.
        final AbstractTableModel model = getTableModel();
        model.fireTableDataChanged();
    }

    /**
     * Returns the column with the given modelIdx.
     *
     * @param modelIdx The model index.
     *
     * @return the column with the given modelIdx.
     */
    public final TableColumnExt getColumnByModelIndex(final int modelIdx) {
        // Includes hidden columns, so hidden sorted columns are still found.
        for (final TableColumn tc : getColumns(true)) {
            if (tc.getModelIndex() == modelIdx) {
                return (TableColumnExt) tc;
            }
        }

        return null;
    }

    /**
     * Returns the next row index.
     *
     * @param current The current row index.
     * @param circular Is wrapping mode "on"?
     * @param stop Stop at the end?
     *
     * @return the next row index.
     */
    public final int getNextRow(int current, final boolean circular, final boolean stop) {
        // With neither wrapping nor stopping, a current row of -1 means no next row.
        if (!stop && (current == -1) && !circular) {
            return -1;
        }

        int next = current + 1;
        final int maxRowIdx = getRowCount() - 1;

        // Past the end, the result is row 0 when wrapping, the last row when stopping, otherwise
        // -1. For example, with 5 rows and current 4: wrap gives 0, stop gives 4, otherwise -1.
        if (next > maxRowIdx) {
            if (circular) {
                next = 0;
            } else if (stop) {
                next = maxRowIdx;
            } else {
                next = -1;
            }
        }

        return next;
    }

    /**
     * Returns the previous row index.
     *
     * @param current The current row index.
     * @param circular Is wrapping mode "on"?
     *
     * @return the previous row index.
     */
    public final int getPreviousRow(int current, final boolean circular) {
        int previous = current - 1;

        // Before the start, the result is the last row when wrapping, otherwise row 0. With zero
        // rows and wrapping, the result is -1.
        if (previous < 0) {
            if (circular) {

                previous = getRowCount() - 1;
            } else {
                previous = 0;
            }
        }

        return previous;
    }

    /**
     * Returns the model index of the selected column.
     *
     * @return the model index of the selected column.
     */
    public final int getSelectedModelColumn() {
        return convertColumnIndexToModel(getSelectedColumn());
    }

    /**
     * Returns the model index of the selected row.
     *
     * @return the model index of the selected row.
     */
    public final int getSelectedModelRow() {
        return convertRowIndexToModel(getSelectedRow());
    }

    @Override
    public int getSelectedRow() {
        final int selrow = super.getSelectedRow();
        return selrow;

    }

    /**
     * Out-of-range view rows, such as -1 when nothing is selected, return -1 instead of throwing.
     */
    @Override
    public int convertRowIndexToModel(int viewRow) {



        try {
           final int modelIdx = super.convertRowIndexToModel(viewRow);
            return modelIdx;
        } catch (Exception e) {
            // index out of range
        }



        return -1;
    }

    /**
     * Returns the table model.
     *
     * @return The table model.
     */
    public AbstractTableModel getTableModel() {
        return (AbstractTableModel) getModel();
    }

    /**
     * Tooltips are disabled for this table.
     *
     * @param mouseEvent The mouse event.
     *
     * @return always null.
     */
    @Override
    public String getToolTipText(MouseEvent mouseEvent) {
        return null;
    }

    /**
     * Returns the value of the given cell.
     *
     * @param row The row of the cell.
     * @param column The column of the cell.
     *
     * @return The object at given coordinates.
     */
    @Override
    public Object getValueAt(int row, int column) {
        return super.getValueAt(row, column);
    }

    /**
     * Highlights the cells matching the given search text.
     *
     * @param filter The search text; empty matches nothing.
     */
    public final void setHighlightPattern(String filter) {
        // The flags make highlighting case-insensitive, including non-ASCII letters.
        Pattern pattern;
        int PATTERN_FLAGS = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        // Throws NullPointerException when filter is null.
        if (!filter.equals("")) {
            final String regex = toSearchRegex(filter);
            pattern = Pattern.compile(regex, PATTERN_FLAGS);
        } else {
            // An empty filter uses this literal so the highlighter matches nothing.
            final String regex = "e39cdk3i30dfdfv"; //$NON-NLS-1$
            pattern = Pattern.compile(regex, PATTERN_FLAGS);

        }

        // Throws NullPointerException unless createHighlightPredicate has run and a highlighter
        // has been assigned.
        this.highlightPredicate.pattern = pattern;
        this.highlighter.setHighlightPredicate(this.highlightPredicate);

        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        final Graphics2D g2d = (Graphics2D) g.create();

        // Draws a full-width line along the top edge of the marked row. The translation is undone
        // before the Graphics object is disposed.
        if (this.markedRow > 0) {
            g2d.setColor(Color.red);
            final Rectangle r = getCellRect(this.markedRow, 0, true);
            g2d.translate(0, r.y);
            g2d.drawLine(0, 0, getWidth(), 0);
            g2d.translate(0, -r.y);
        }
        g2d.dispose();
    }

    /**
     * Select given row.
     *
     * @param idx The row to select.
     */
    public final void selectRow(int idx) {
        // Clamps the index into the valid row range. With zero rows this becomes -1.
        if (idx < 0) {
            idx = 0;
        } else if (idx >= getRowCount()) {
            idx = getRowCount() - 1;
        }

        changeSelection(idx, getSelectedColumn(), false, false);

        if (requestFocusOnSelect) {
            requestFocus(true);
        }
    }

    /**
     * While the mouse is pressed, only the pressed row may be selected, so drag gestures keep the
     * existing selection. Rows at or past the row count are ignored.
     */
    @Override
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle,
                                boolean extend) {
        int rowPressed = -1;
        if (this.pressPoint != null) {
            rowPressed = rowAtPoint(this.pressPoint);
        }
        // only set selection if this event was not generated by pressing mouse
        // to avoid interfering with drag operation
        if ((this.pressPoint == null) || (rowIndex == rowPressed)) {
            // only set selection if rowIndex is within range, otherwise ignore
            // the call
            if (rowIndex < getRowCount()) {
                super.changeSelection(rowIndex, columnIndex, toggle, extend);
            }
        }
    }

    @Override
    public int[] getSelectedRows() {
        final int[] selectedRows = super.getSelectedRows();
        return selectedRows;
    }

    /**
     * Method selects the last linein the table.
     */
    public final void selectLastRow() {
        selectRow(getRowCount() - 1);
    }

    /**
     * Steps down one row. At the end it wraps to the first row when nextPageAction is true,
     * otherwise it stays on the last row.
     */
    public final void selectNextRow(final boolean nextPageAction) {
        int selectRow = getSelectedRow() + 1;

        if (selectRow >= getRowCount()) {
            if (nextPageAction) {
                selectRow = 0;
            } else {
                selectRow = getRowCount() - 1;
            }
        } else if (selectRow < 0) {
            if (nextPageAction) {
                selectRow = getRowCount() - 1;
            } else {
                selectRow = 0;
            }

        }
        clearSelection();

        selectRow(selectRow);
    }

    /**
     * Steps up one row. At the top it wraps to the last row when previousPageAction is true,
     * otherwise it stays on the first row.
     */
    public final void selectPreviousRow(final boolean previousPageAction) {
        int selectRow = getSelectedRow() - 1;

        if (selectRow >= getRowCount()) {
            if (previousPageAction) {
                selectRow = 0;
            } else {
                selectRow = getRowCount() - 1;
            }
        } else if (selectRow < 0) {

            if (previousPageAction) {
                selectRow = getRowCount() - 1;

            } else {
                selectRow = 0;
            }
        }



        clearSelection();
        selectRow(selectRow);
    }

    public final void selectRowWithFocus(int row, boolean focus) {
        final ListSelectionModel selectionModel = getSelectionModel();
        if (row < getRowCount()) {
            // Calls changeSelection with toggle set, so the row's selection state flips instead of
            // replacing the selection. The focus parameter is not used; requestFocusOnSelect
            // decides instead.
            changeSelection(row, getSelectedColumn(), true, false);
            if (requestFocusOnSelect) {
                requestFocus(true);
            }
        }
    }

    /**
     * Method to create a specific HighLighter .
     */
    public void createHighlightPredicate() {
        this.highlightPredicate = new ColumnHighlighter(-2,
                this);	
    }

    @Override
    public void setSortOrder(int column, SortOrder sortOrder) {
        super.setSortOrder(column, sortOrder);
        // Only on Mac is the Aqua header indicator updated.
        if (isSortable() && OperatingSystem.isMac()) {
            updateSortHeader(column, sortOrder);
        }
    }

    /**
     * Updates the sort indicator properties of the table header.
     *
     * @param modelindex The sorted column.
     * @param latestOrder The sort order to show.
     */
    protected final void updateSortHeader(final int modelindex, SortOrder latestOrder) {
        final JTableHeader header = getTableHeader();

        if (header != null) {
            header.putClientProperty("JTableHeader.selectedColumn", modelindex);

            // The header client property values are "ascending" and "decending", spelled as the
            // code writes them. Any order other than ASCENDING, including UNSORTED, is shown as
            // "decending".
            header.putClientProperty("JTableHeader.sortDirection", latestOrder.equals(SortOrder.ASCENDING) ? "ascending" : "decending");
        }
    }

    public boolean filterActive;
    public Color markColor = Color.red;
    /**
     * Row above which a red marker line is painted.
     */
    private int markedRow;
    private int selectionIndex;
    /**
     * Defines the entry point in case of Mouse dragging
     */
    public Point pressPoint;
    public ColorHighlighter highlighter;
    public ColumnHighlighter highlightPredicate;
    /**
     * Filter and Highlite additions for the Search Bar

     */
    public TableSearchFilter searchBar;
    /*
     * Specifies which Searching mechanism would be used to search and filter the list
     */
    SearchType searchType;
    private boolean keyNavigating;
    private DefaultRowSorter rowSorter;

    /**
     * Schaltet den Such-Highlighter ein oder aus.
     *
     * @param enabled
     */
    private void setHighlighterEnabled(boolean enabled) {
        this.getHighlighters();

        if (enabled) {
            addHighlighter(this.highlighter);
        } else {
            removeHighlighter(this.highlighter);
        }
    }

    @Override
    public void toggleSortOrder(int column) {
        super.toggleSortOrder(column);
        if (OperatingSystem.isMac()) {
            // update the sort indicator in the header
            final SortOrder so = getSortOrder(column);
            updateSortHeader(column, so);
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        //Make sure alternateBackground is not overriden with null (e.g. when opening font chooser)
        Color alt = UIManager.getColor("Table.alternateBackground.2");
        if (alternateBackground == null) {
            alternateBackground = alt;
        }
    }

    /**
     * Requires a search bar; an empty filter string clears any active filter.
     */
    private void setFilterEnabled(boolean enabled) {
        if (enabled) {
            this.searchBar.applyFilter(true);
        } else {
            // Clear filter string.
            this.searchBar.scheduleFilter("", 66);
        }
    }

    /**
     * Switching modes has an effect only while filterActive is set; otherwise only the stored type
     * changes.
     */
    public final void setSearchType(final SearchType searchType) {
        this.searchType = searchType;

        if (this.filterActive) {
            switch (searchType) {
                case SEARCH_TYPE_FILTER:
                    setHighlighterEnabled(false);
                    setFilterEnabled(true);
                    break;

                // Falls through to the live search case, which repeats the same two calls.
                case SEARCH_TYPE_SEARCH:
                    setFilterEnabled(false);
                    setHighlighterEnabled(false);
                    // falls through

                case SEARCH_TYPE_LIVE_SEARCH:
                    setFilterEnabled(false);
                    setHighlighterEnabled(false);
                    break;

                case SEARCH_TYPE_HIGHLIGHTER:
                    setFilterEnabled(false);
                    setHighlighterEnabled(true);
                    break;
            }
        }
    }
}
