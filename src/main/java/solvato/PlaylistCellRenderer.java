/*
 * Renders playlist table cells by reformatting each value according to its model column (row
 * number, track number, BPM, bit rate and length) and choosing an alignment, then upper-cases the
 * text if the preference says so. The constructor loads an animated loader icon whose observer
 * repaints the table on each new frame. It also registers for preference changes and reads the
 * current settings. A change to the upper-case key re-reads the settings and repaints the table.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.border.Border;

public class PlaylistCellRenderer extends ThemedTableCellRenderer implements
		PreferenceChangeListener {

	private final Border border = BorderFactory.createMatteBorder(1, 1, 1, 1,
			ThemeManager.honeyColor);
	private final Color errorColor = ThemeManager.tableBackground;
	/**
	 * Shared formatter for Double values in columns 5 and 20.
	 */
	private static DecimalFormat numberFormat = new DotDecimalFormat();

	private final Color selectedErrorColor = SwingInvoker.blendColors(
			ThemeManager.tableBackground, ThemeManager.selectionBackground);

	private final Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Set by refreshPreferences from system preferences; locale is used only when upper-casing the
	 * text.
	 */
	private boolean upperCaseFont;
	protected AbstractTrackTable table;
	private Locale locale;

	/**
	 * Static, so each new renderer reloads it, and its observer then repaints the table of the
	 * renderer that loaded it last.
	 */
	private static ImageIcon loaderIcon;

	private void loadLoaderIcon() {
		loaderIcon = new ImageIcon(
				PlaylistCellRenderer.class
						.getResource("/res/pics/stuff/ajax-loader2.gif"));
		loaderIcon.setImageObserver(new ImageObserver() {
			/**
			 * Repaints the table whenever a new frame of the animated icon
			 * arrives; stops observing once the image is complete or aborted.
			 */
			@Override
			public final boolean imageUpdate(Image img, int infoflags, int x, int y,
					int width, int height) {
				if ((infoflags & (FRAMEBITS | ALLBITS)) != 0) {
					table.repaint();
				}
				if ((infoflags & (ALLBITS | ABORT)) != 0) {
					return false;
				}
				return true;
			}
		});
	}

	public PlaylistCellRenderer(AbstractTrackTable table) {
		super();
		this.table = table;
		loadLoaderIcon();
		// Registers before reading the settings, so a change made right after construction is
		// still seen.
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
		refreshPreferences();
	}

	private void refreshPreferences() {
		upperCaseFont = SystemPreferences.getInstance()
				.gui_useUpperCaseFontInTable();
		locale = SystemPreferences.getInstance().getLocale();
		// Repaints so cells already drawn pick up the new case; this is skipped when no table was
		// given.
		if (table != null) {
			table.repaint();
		}
	}

	public PlaylistCellRenderer(AbstractTrackTable table, PlaylistModel model) {
		super();
		this.table = table;
		loadLoaderIcon();
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
		refreshPreferences();
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		String key = evt.getKey();
		// Other keys are ignored, so a changed locale is picked up only on the next upper-case
		// change or by a new renderer.
		if (key.equals("gui.use_uppercase_font")) {
			refreshPreferences();
		}
	}

	@Override
	public Component getTableCellRendererComponent(JTable t, Object value,
			boolean selected, boolean focused, int row, int modelColumn) {
		// A null value only clears the text and skips super, so colours and alignment from the
		// previous cell stay.
		if (value == null) {
			setText("");
		} else {
			// Passing false for focus suppresses the focus border; super sets colours and default
			// text that the branches below may replace.
			super.getTableCellRendererComponent(t, value, selected, false, row,
					modelColumn);
			String display = getText();

			// Despite its name, the last parameter is a view column; it is converted here to the
			// model index that every check below uses.
			int col_m = t.convertColumnIndexToModel(modelColumn);
			AbstractTrackTable pt = (AbstractTrackTable) t;
			KaraokeSinger fa = table.getTrackForRow(row);
			int row_m = pt.convertRowIndexToModel(row);

			// Column 5 is right-aligned; any column not listed, including 20, is centred.
			if (col_m == 3 || col_m == 4 || col_m == 8 || col_m == 10
					|| col_m == 13) {
				// Left-aligned text columns
				setHorizontalAlignment(LEFT);
			} else if (col_m == 5) {

				setHorizontalAlignment(RIGHT);
			} else {
				// Center
				setHorizontalAlignment(CENTER);
			}

			if (col_m == 0) {
				// Row number
				if (!(value instanceof Integer) || ((Integer) value) <= 0) {
					// A non-Integer or a value of zero or less shows as blank.
					display = "";
				}
			} else if (col_m == 11) {
				// Album track number
				if (display.equals("-1")) {
					// A track value of -1 shows as blank.
					display = "";
				}
			} else if (col_m == 5 || col_m == 20) { // BPM
				// Non-Double values keep the text from super.
				if (value != null && value instanceof Double) {
					display = numberFormat.format(value);
				}
			} else if (col_m == 15) {
				// Bit rate
				int bit_rate = -1;
				if (value instanceof Integer) {
					bit_rate = (Integer) value;
				}
				// -1, which also stands for a non-Integer value, keeps the text from super; for
				// example, 320 becomes "320 kbit/s".
				if (bit_rate != -1) {
					display = String.valueOf(bit_rate) + " kbit/s";
				}
			} else if (col_m == 16) {
				long lengthms;
				// Starts blank, so a non-Long or non-positive length shows nothing.
				display = "";
				if (value instanceof Long
						&& (lengthms = Long.valueOf((Long) value)) > 0) {
					// An hour or more adds an hours field: 3723000 ms gives 01:02:03, while 125000
					// ms gives 02:05.
					if (lengthms >= 3600000) {
						display = String.format("%02d:%02d:%02d",
								lengthms / 3600000, (lengthms / 60000) % 60,
								(lengthms / 1000) % 60);
					} else {
						display = String.format("%02d:%02d", (lengthms / 60000)
								% 60, (lengthms / 1000) % 60);
					}
				}
			} else {
				// Every other column replaces the text from super with String.valueOf.
				display = String.valueOf(value);
			}

			if (upperCaseFont) {
				// Upper-casing uses the locale from preferences, so that language's case rules
				// apply.
				display = display.toUpperCase(locale);
			}

			setText(display);
		}
		// The same component is reused for every cell, so each property set above carries into
		// later cells until it is set again.
		return this;
	}

	/*
	 * Intentionally a no-op.
	 */
	@Override
	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
	}

	/*
	 * Intentionally a no-op.
	 */
	@Override
	public void firePropertyChange(String propertyName, boolean oldValue,
			boolean newValue) {
	}
}
