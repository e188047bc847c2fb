/*
 * Table built on ZebraTable that drops tooltips for itself and its header, follows the live search
 * preference, and supplies its own column control. The control builds one visibility action per
 * column, sorts the actions by name and can leave out two particular columns. Its popup shows
 * itself again after a checkbox item is released with the right button, Ctrl or Shift.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.ColumnControlButton;
import org.jdesktop.swingx.table.ColumnControlPopup;

/**
 * Table without tooltips whose live search follows the preferences and whose column control lists the
 * columns alphabetically.
 */
@SuppressWarnings("serial")
public class SearchableTable extends ZebraTable implements PreferenceChangeListener {

    public SearchableTable() {
        super();

        // disable tooltip on tables
        ToolTipManager.sharedInstance().unregisterComponent(this);
        // The header is a separate component with its own ToolTipManager registration, so it has
        // to be unregistered as well.
        ToolTipManager.sharedInstance().unregisterComponent(getTableHeader());

        // Reads the preference once at construction; later changes arrive through
        // preferenceChange.
        if (isSearchEnabled() != SystemPreferences.getInstance().isUseLiveSearch()) {
            setSearchEnabled(SystemPreferences.getInstance().isUseLiveSearch());
        }

        this.getActionMap().remove("find");

        // listen for changes on properties dialog
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    /**
     * updates the live search when its preference has changed.
     *
     */
    @Override
    public void preferenceChange(final PreferenceChangeEvent event) {
        // Only the "gui.use_quick_search" key toggles search; changes to any other preference are
        // ignored.
        if (event.getKey().equals("gui.use_quick_search")) {
            setSearchEnabled(SystemPreferences.getInstance().isUseLiveSearch());
        }
    }

    /**
     * ZebraTable.configureEnclosingScrollPane calls this to fill the scroll pane corner, so the
     * sorted, filtered control shown there comes from here.
     */
    @Override
    protected JComponent createDefaultColumnControl() {
        return new ColumnControl(this);
    }

    public final class ColumnControl extends ColumnControlButton {

        private boolean firstColumnVisible = true;
        private boolean secondColumnVisible = true;

        public ColumnControl(final JXTable table) {
            super(table);
        }

        /**
         * Repopulates the popup only when the value actually changes, whereas
         * setSecondColumnVisible repopulates on every call.
         */
        public final void setFirstColumnVisible(final boolean visible) {
            if (firstColumnVisible != visible) {
                firstColumnVisible = visible;
                populatePopup();
            }
        }

        public final void setSecondColumnVisible(final boolean visible) {
            secondColumnVisible = visible;
            populatePopup();
        }

        @Override
        protected final ColumnVisibilityAction createColumnVisibilityAction(final TableColumn column) {
            // Headers are compared by reference, so an entry is left out only when the header
            // value is the very object FileArchiveTableModel.colDate or
            // PlaylistTableModel.singerHeader; that column then gets null instead of a visibility
            // action.
            if (!this.firstColumnVisible && column.getHeaderValue() == FileArchiveTableModel.colDate)
                return null;
            else if (!secondColumnVisible && column.getHeaderValue() == PlaylistTableModel.singerHeader)
                return null;

            return super.createColumnVisibilityAction(column);
        }

        @Override
        protected final void createVisibilityActions() {
            super.createVisibilityActions();

            // sort actions after string to make an alphabetical order
            Collections.sort(getColumnVisibilityActions(), new Comparator() {
                @Override
                public final int compare(final Object o1, final Object o2) {
                    final ColumnVisibilityAction a1 = (ColumnVisibilityAction) o1;
                    final ColumnVisibilityAction a2 = (ColumnVisibilityAction) o2;
                    final String s1 = a1.getName();
                    final String s2 = a2.getName();
                    // Plain String.compareTo is case-sensitive: "Album" comes before "Title", but
                    // "artist" sorts after "Title" because upper-case letters come first.
                    return s1.compareTo(s2);
                }
            });
        }

        @Override
        protected final ColumnControlPopup createColumnControlPopup() {
            return new FilteredColumnPopup();
        }

        final class FilteredColumnPopup extends DefaultColumnControlPopup {
            private FilteredColumnPopup() {
                super();
            }

            /* (non-Javadoc)
             * @see org.jdesktop.swingx.table.ColumnControlButton.DefaultColumnControlPopup#addItem(javax.swing.JMenuItem)
             */
            @Override
            protected final void addItem(final JMenuItem item) {
                super.addItem(item);
                // Only checkbox items, which are the column toggles, get this listener.
                if (item instanceof JCheckBoxMenuItem) {
                    item.addMouseListener(new MouseAdapter() {
                        @Override
                        public final void mouseReleased(final MouseEvent e) {
                            // A release with the right button, Ctrl or Shift makes the popup
                            // visible again, so several columns can be toggled without reopening
                            // the menu.
                            if (SwingUtilities.isRightMouseButton(e) || e.isControlDown() || e.isShiftDown()) {
                                FilteredColumnPopup.this.getPopupMenu().setVisible(true);
                            }
                        }
                    });
                }
            }
        }
    }
}
