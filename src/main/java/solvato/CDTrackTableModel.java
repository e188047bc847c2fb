package solvato;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Read-only table model of a CD's tracks with three text columns: number, title and length. Rows
 * come from the dialog's cdInfo items and are fetched again and sorted on every
 * fireTableDataChanged.
 */
public final class CDTrackTableModel extends AbstractTableModel
{
    // Members
    private Messages settings;
    /**
     * Never null once constructed, because fireTableDataChanged installs an empty list when the
     * dialog has no items.
     */
    private ArrayList<FileArchiveFileItem> tracks;
    Comparator<FileArchiveFileItem> titleComparator;
    Comparator<FileArchiveFileItem> lengthComparator;
    Comparator<FileArchiveFileItem> trackNoComparator;
    /**
     * Field initializers run before the constructor body, so this copies a still-null
     * trackNoComparator; the constructor assigns the real one at the end.
     */
    Comparator<FileArchiveFileItem> activeComparator = trackNoComparator;
    /**
     * Wraps activeComparator and is the only comparator that sortRows hands to Collections.sort.
     */
    private Comparator<FileArchiveFileItem> sortOrder;
    // Sort order
    boolean ascending = true;   // Ascending or Descending order?
    JTableHeader header;
    int sortColumn = 1;         // Default sort column is the title column
    private CDDialog playlist;
    private String columnNumberName;
    private String columnTitleName;
    private String columnLengthName;


    // Construction and Initialization

    public CDTrackTableModel(CDDialog playlist, PlayListTable trackTable)
    {
        // Must be set before the constructor ends with fireTableDataChanged, which reads
        // playlist.cdInfo; a null playlist throws there.
        this.playlist = playlist;

        // Get localization data
        this.settings = UiDefaultsRegistry.getMessages();

        // Column names
        columnNumberName =
            settings.getText(("soundplayer/playlist/jlabel" +
                            "[@id='col_nr']"));
        columnTitleName =
            settings.getText(("soundplayer/playlist/jlabel" +
                            "[@id='col_title']"));
        columnLengthName =
            settings.getText(("soundplayer/playlist/jlabel" +
                            "[@id='col_length']"));

        // Comparators
        sortOrder = new Comparator<FileArchiveFileItem>()
        {
            public final int compare(FileArchiveFileItem o1, FileArchiveFileItem o2)
            {
                // Looks up activeComparator and ascending on every call, so switching column or
                // direction needs only a re-sort, not a new comparator.
                int c = activeComparator.compare(o1, o2);
                // Negating reverses the order for descending; the comparators used only return -1,
                // 0 or 1, so negation cannot overflow.
                return ascending ? c : -c;
            }
        };

        trackNoComparator = new Comparator<FileArchiveFileItem>()
        {
            public final int compare(FileArchiveFileItem o1, FileArchiveFileItem o2)
            {
                if (o1.getTrackNo() > o2.getTrackNo())
                {
                    return 1;
                }
                else if (o1.getTrackNo() < o2.getTrackNo())
                {
                    return -1;
                }
                else
                {
                    return 0;
                }
            }
        };

        // Case-insensitive, so titles that differ only in case compare equal and keep their
        // previous relative order.
        titleComparator = new Comparator<FileArchiveFileItem>()
        {
            public final int compare(FileArchiveFileItem o1, FileArchiveFileItem o2)
            {
                // A null title on either item throws here.
                return o1.getTitle().compareToIgnoreCase(o2.getTitle());
            }
        };

        // Equal lengths give 0, and Collections.sort is stable, so tracks of the same length keep
        // their previous order.
        lengthComparator = new Comparator<FileArchiveFileItem>()
        {
            public final int compare(FileArchiveFileItem o1, FileArchiveFileItem o2)
            {
                if (o1.getLength() > o2.getLength())
                {
                    return 1;
                }
                else if (o1.getLength() == o2.getLength())
                {
                    return 0;
                }
                else
                {
                    return -1;
                }
            }
        };

        // Default order is by track number, although sortColumn starts at 1, the title column.
        activeComparator = trackNoComparator;

        // Runs after the comparators exist, so sortRows can use sortOrder.
        fireTableDataChanged();

    }


    // Sort

    void sortRows()
    {
        // Sorts the list taken from cdInfo.items directly, so the dialog's own list is reordered
        // as well.
        Collections.sort(tracks, sortOrder);
    }


    // AbstractTableModel Implementations

    @Override
    public final Class getColumnClass(int columnIndex)
    {
        // Every column, including an index out of range, reports String, so the table uses its
        // default text renderer.
        switch (columnIndex)
        {
        case 0:
            return String.class;
        case 1:
            return String.class;
        case 2:
            return String.class;
        default:
            return String.class;
        }
    }

    @Override
    public final int getColumnCount()
    {
        // Fixed at three; getColumnName and getValueAt handle only the indices 0 to 2.
        return 3;
    }

    @Override
    public final String getColumnName(int columnIndex)
    {
        switch (columnIndex)
        {
        case 0:
            return columnNumberName;
        case 1:
            return columnTitleName;
        case 2:
            return columnLengthName;
        default:
            // A column out of range gets an empty header instead of an exception.
            return "";
        }
    }

    /**
     * Returns the item at a row in the current sort order, or null for a row at or past the end.
     */
    public final FileArchiveFileItem getTrackAt(int rowIndex)
    {
        // Only the upper bound is checked; a negative index still throws from the list.
        if (rowIndex < tracks.size())
        {
            FileArchiveFileItem avi = tracks.get(rowIndex);
            return avi;
        }
        else
        {
            return null;
        }
    }

    @Override
    public final int getRowCount()
    {
        return tracks.size();
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex)
    {
        // A row past the end gives null here, and reading any of the three columns then throws.
        FileArchiveFileItem item = getTrackAt(rowIndex);

        switch (columnIndex)
        {
        case 0:
            return item.getTrack();
        case 1:
            return item.getTitle();
        case 2:
            return item.getLengthStr();
        default:
            return "";
        }
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

    @Override
    public final void fireTableDataChanged()
    {
        // An empty list is installed and listeners are notified, so a table already showing rows
        // drops them.
        if (playlist.cdInfo == null)
        {
            tracks = new ArrayList<FileArchiveFileItem>();
            super.fireTableDataChanged();
            return;
        }

        // cdInfo must be a FileArchiveFileList; any other type throws ClassCastException here.
        tracks = ((FileArchiveFileList) playlist.cdInfo).items;

        if (tracks == null)
        {
            tracks = new ArrayList<FileArchiveFileItem>();
            super.fireTableDataChanged();
            return;
        }

        // Listeners are told only after sorting, so the table never paints the unsorted order.
        sortRows();
        super.fireTableDataChanged();
    }

    /**
     * Wraps the header's own renderer and adds an arrow on the model column that matches
     * sortColumn.
     */
    final class SortHeaderRenderer implements TableCellRenderer
    {
        TableCellRenderer delegate;
        private CDTrackTableModel owner;

        /**
         * Takes the renderer to wrap; the arrow reads the outer model's sortColumn and ascending
         * on every paint, so it follows changes without a new renderer.
         */
        public SortHeaderRenderer(TableCellRenderer r)
        {
            this.owner = CDTrackTableModel.this;
            delegate = r;
        }

        public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
        {
            Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            if (c instanceof JLabel)
            {
                JLabel l = (JLabel) c;
                // Puts the text left of the icon, so the arrow appears after the column name.
                l.setHorizontalTextPosition(JLabel.LEFT);
                // Converts the view index so the arrow follows its column after the user drags
                // columns around.
                int modelColumn = table.convertColumnIndexToModel(col);
                if (owner.sortColumn == modelColumn)
                {
                    // Builds a new icon on each paint, sized from the label's font, so it matches
                    // the current direction and font.
                    l.setIcon(new SortArrowIcon(owner.ascending, l.getFont().getSize()));
                }
                else
                {
                    // The delegate may hand back the same label for every column, so the icon has
                    // to be cleared on columns that are not sorted.
                    l.setIcon(null);
                }
            }
            return c;
        }
    }

    /**
     * Triangle drawn with shaded edges based on the component's background colour; its width and
     * height are both equal to size.
     */
    static final class SortArrowIcon implements Icon
    {
        private boolean ascending;
        private int size;

        public SortArrowIcon(boolean ascending, int size)
        {
            this.ascending = ascending;
            this.size = size;
        }

        public final void paintIcon(Component c, Graphics g, int x, int y)
        {
            // Half the font size scaled by 0.8, e.g. size 12 gives 6 * 0.8 = 4.8, truncated to 4.
            int dx = (int) (size / 2 * Math.pow(0.8, 1));
            int dy = ascending ? dx : -dx;
            // Puts the arrow near the baseline; when ascending it is lifted by dy so the shape
            // pointing down stays in the same band.
            y += 5 * size / 6 + (ascending ? -dy : 0);
            int dir = ascending ? 1 : -1;

            // Without a component the shading is based on gray.
            Color color = c != null ? c.getBackground() : Color.GRAY;
            // Lines are drawn relative to the icon origin; the translation is undone at the end so
            // later painting is not shifted.
            g.translate(x, y);

            // Left
            g.setColor(color.darker());
            g.drawLine(dx / 2, dy, 0, 0);
            // Each slanted edge is drawn twice, one pixel apart in the direction of the point, to
            // make it two pixels thick.
            g.drawLine(dx / 2, dy + dir, 0, dir);

            // Right
            g.setColor(color.brighter());
            g.drawLine(dx / 2, dy, dx, 0);
            g.drawLine(dx / 2, dy + dir, dx, dir);

            // Bottom
            if (ascending)
            {
                g.setColor(color.darker().darker());
            }
            else
            {
                g.setColor(color.brighter().brighter());
            }
            // Closes the triangle along its flat edge at y 0, the point lying dy away from it.
            g.drawLine(dx, 0, 0, 0);

            g.setColor(color);
            g.translate(-x, -y);
        }

        public final int getIconWidth()
        {
            return size;
        }

        public final int getIconHeight()
        {
            return size;
        }
    }
}
