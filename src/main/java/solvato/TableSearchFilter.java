/*
 * Turns search text into a delayed regex row filter on a SwingX table. Each scheduleFilter call
 * stores the text and restarts a one-shot Swing timer, so only the last text entered within the
 * delay is applied. The delay then follows how long the previous filtering took. applyFilter
 * chooses which columns to search, builds a case-insensitive regex and installs it on the table's
 * TableRowSorter.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

/**
 * applies a delayed regexp row filter to a table.
 */
public final class TableSearchFilter {
    /**
     * Milliseconds before a scheduled filter runs; it starts at 200 and afterwards equals the last
     * filter's duration, capped at 200.
     */
    long debounceDelay = 200;
    RowFilter rowFilter;
    public Integer[] columnModelIndexes;
    JXTable table;
    public boolean useVisibleColumns = false;
    public int[] fallbackColumns;
    int[] filterColumns;
    String pendingText;
    int pendingFlags;
    Timer debounceTimer;

    public TableSearchFilter() {
        Logger.getLogger(this.getClass().getName());
        new JobStopwatch(true);
    }

    public TableSearchFilter(final JXTable table) {
        Logger.getLogger(this.getClass().getName());
        this.table = table;
        new JobStopwatch(true);
    }

    public final void scheduleFilter(final String pattern, final int flags) {

        this.pendingText = pattern;
        // pendingFlags is set to case-insensitive with Unicode case folding, whatever flags holds.
        this.pendingFlags = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;

        if (this.debounceTimer == null) {
            this.debounceTimer = new Timer(0, new ActionListener() {
                @Override
                public final void actionPerformed(final ActionEvent e) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public final void run() {
                            final long start = System.nanoTime();

                            applyFilter(pendingText, pendingFlags);

                            // adapt the delay to the time the filter took, at most 200 ms
                            final long delayTime = (System.nanoTime() - start) / 1000000;
                            // Example: a filter that took 35 ms sets the next delay to 35 ms, and
                            // one that took 500 ms is capped at 200 ms.
                            debounceDelay = Math.min(delayTime, 200L);
                            TableSearchFilter.this.debounceTimer.setInitialDelay((int) debounceDelay);
                        }
                    });
                }
            });

            this.debounceTimer.setRepeats(false);
            this.debounceTimer.setInitialDelay((int) this.debounceDelay);
        }

        // restart resets the countdown, so typing faster than the delay postpones filtering until
        // there is a pause.
        this.debounceTimer.restart();
    }

    private void applyFilter(final String pattern, final int flags) {
        final TableSearchFilter thiz = this;
        // With useVisibleColumns, getColumns(false) yields only the visible columns, and their
        // model indexes are collected again on each run, so hiding a column takes effect with the
        // next filter.
        if (thiz.useVisibleColumns) {
            final List<TableColumn> list = thiz.table.getColumns(!useVisibleColumns);
            thiz.filterColumns = new int[list.size()];
            int i = 0;
            for (final Object element : list) {
                thiz.filterColumns[i] = ((TableColumn) element).getModelIndex();
                i++;
            }
        }
        else if (thiz.columnModelIndexes != null) {
            // When columnModelIndexes is set, the columns searched are those in fallbackColumns;
            // with neither option set, filterColumns is null and every column is searched.
            thiz.filterColumns = thiz.fallbackColumns;
        }
        else
            thiz.filterColumns = null;

        String regexp = pattern;

        // Either case bit passes the first test, so any case flag yields "(?iu)"; the text "abc"
        // becomes "(?iu)abc".
        if ((flags & (Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)) != 0)
            regexp = "(?iu)" + regexp;
        else if ((flags & Pattern.CASE_INSENSITIVE) != 0)
            regexp = "(?i)" + regexp;
        else if ((flags & Pattern.UNICODE_CASE) != 0)
            regexp = "(?u)" + regexp;
        // RowFilter.regexFilter throws PatternSyntaxException for invalid text such as "(", which
        // leaves the previously installed filter in place.
        if (thiz.filterColumns != null)
            thiz.rowFilter = RowFilter.regexFilter(regexp, thiz.filterColumns);
        else
            thiz.rowFilter = RowFilter.regexFilter(regexp);
        thiz.applyFilter(true);

    }

    /**
     * sets the current row filter on the table's row sorter
     */
    public final void applyFilter(final boolean update) {
        // Only a TableRowSorter can take the filter; with no sorter, or a sorter of another kind,
        // the rows stay unfiltered.
        if (this.table.getRowSorter() != null && this.table.getRowSorter() instanceof TableRowSorter<?>) {
            ((TableRowSorter<?>) this.table.getRowSorter()).setRowFilter(rowFilter);
        }
    }
}
