package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Table cell renderer which will set its own settings from the current set of global preferences. Some of the settings,
 * like alignment, are fixed, others, like uppercase font rendering, are dynamic.
 * 
 * 
 */
public final class PreferenceAwareCellRenderer extends ThemedTableCellRenderer implements PreferenceChangeListener {

    private boolean uppercaseFont;

    private FileArchiveTable table;

    private Locale locale;

    private static DecimalFormat numberFormat;
    static {
        // The format is static, so all renderers share one instance and it must be used only on
        // the event thread.
        numberFormat = new DotDecimalFormat();
    }

    public PreferenceAwareCellRenderer(final FileArchiveTable table) {
        super();

        Logger.getLogger(this.getClass().getName());

        this.table = table;

        SystemPreferences.getInstance().addPreferencesChangeListener(this);
        this.refreshFromPreferences();
    }

    @Override
    public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        // determine real column (in model space) even if columns are hidden
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Column numbers below are model indexes, so hidden or moved columns keep their alignment
        // and formatting.
        final int realColumn = table.convertColumnIndexToModel(column);

        /**
         * alignment depending on renderer type
         */
        if (realColumn == 3 || realColumn == 4 || realColumn == 23
                || realColumn == 24 || realColumn == 10 || realColumn == 12
                || realColumn == 22) {
            this.setHorizontalAlignment(SwingConstants.LEFT);
        } else if (realColumn == 5) {
            this.setHorizontalAlignment(SwingConstants.RIGHT);
        } else {
            this.setHorizontalAlignment(SwingConstants.CENTER);
        }

        /**
         * now override content
         */
        if (realColumn == 13) {
            String s;
            if (value instanceof String) {
                s = (String) value;
            } else {
                // Any value that is not a String is treated like "-1" and shown as an empty cell.
                s = "-1";
            }
            if (s.equals("-1")) {
                s = "";
            }
            this.setText(s);
        } else if (realColumn == 14) {
            String s = "";
            int i = -1;
            if (value instanceof Integer) {
                i = ((Integer) value).intValue();
            }
            if (i != -1) {
                // -1 means no value, so it shows as blank. For example, 192 is shown as "192
                // kbit/s".
                s = String.valueOf(i) + " kbit/s";
            }
            this.setText(s);
        } else if (realColumn == 5 || realColumn == 19) {
            // A value that is not a Double leaves the text that super set for it.
            if (value != null && value instanceof Double) {
                final String s = PreferenceAwareCellRenderer.numberFormat.format((Double) value);
                this.setText(s);
            }
        } else if (realColumn == 1) {
            // The row number is the view row plus one, so the first visible row shows 1 whatever
            // the sort order.
            this.setText(String.valueOf(row + 1));
        } else if (value == null) {
            this.setText("");
        } else {
            this.setText(String.valueOf(value));
        }

        /*
         * now adjust for font preferences
         */
        if (this.uppercaseFont) {
            // The saved locale is used so that upper-casing follows the user's language and not
            // the JVM default.
            this.setText(this.getText().toUpperCase(this.locale));
        }
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.prefs.PreferenceChangeListener#preferenceChange(java.util.prefs.PreferenceChangeEvent)
     */
    @Override
    public final void preferenceChange(final PreferenceChangeEvent evt) {
        final String key = evt.getKey();
        // Only the uppercase key triggers a refresh, so a locale change takes effect with the next
        // uppercase change.
        if (key.equals("gui.use_uppercase_font")) {
            this.refreshFromPreferences();
        }
    }

    /**
     * Reads the uppercase and locale settings and repaints the table.
     * 
     */
    private void refreshFromPreferences() {
        this.uppercaseFont = SystemPreferences.getInstance().gui_useUpperCaseFontInTable();
        this.locale = SystemPreferences.getInstance().getLocale();
        // The table can still be null when called from the constructor, so the repaint is skipped
        // then.
        if (this.table != null) {
            this.table.repaint();
        }
    }

    // these should never be existing for renderers.
    /**
     * Overridden as a no-op for performance reasons.
     */
    @Override
    public final void validate() {
    }

    /**
     * Overridden as a no-op for performance reasons.
     */
    @Override
    public final void revalidate() {
    }

    /**
     * Overridden as a no-op for performance reasons.
     */
    @Override
    public final void repaint(long tm, int x, int y, int width, int height) {
    }

    /**
     * Overridden as a no-op for performance reasons.
     */
    @Override
    public final void repaint(Rectangle r) {
    }

    /**
     * Overridden as a no-op for performance reasons.
     */
    @Override
    protected final void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    }

    /**
     * Overridden as a no-op for performance reasons.
     */
    @Override
    public final void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }
}
