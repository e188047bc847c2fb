/*
 * Formats date values in table cells with one format shared by all instances, set to UTC or to the
 * default time zone according to a preference. The format is built when the class loads, and every
 * instance listens for preference changes and rebuilds it when the relevant key changes, so all
 * cells switch together on their next render.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JTable;

import org.joda.time.DateTimeZone;

/**
 * a table cell renderer for datetime values, shown in UTC or in local time depending on the preferences
 */
public final class LocalDateCellRenderer extends ThemedTableCellRenderer implements PreferenceChangeListener {
  
  /**
   * Replaced by a new instance on each reconfiguration; both cases use a short date and a medium
   * time and differ only in time zone.
   */
  public static DateFormat format = null;
  
  static {
    configureFormat();
  }
  
  public LocalDateCellRenderer() {
    super();
    SystemPreferences.getInstance().addPreferencesChangeListener(this);
  }
  
  private static void configureFormat() {
    if (SystemPreferences.getInstance().gui_isShowDatesAsUTCTime()) {
      format = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM,
        SystemPreferences.getInstance().getLocale());
      format.setTimeZone(DateTimeZone.UTC.toTimeZone());
    } else {
      format = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM,
        SystemPreferences.getInstance().getLocale());
      format.setTimeZone(DateTimeZone.getDefault().toTimeZone());
    }
  }
  
  
  @Override
  public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
    super.getTableCellRendererComponent(table, value, selected, focused, row, column);
    
    if (value == null) {
      this.setText("");
      return this;
    }
    
    if (value instanceof Long) {
      // Zero and negative millisecond values are treated as no date and shown empty.
      if (((Long) value).longValue() <= 0) {
        this.setText("");
      } else {
        this.setText(format.format((Long) value));
      }
    } else if (value instanceof Timestamp) {
      // Values of any other type keep the text the superclass set.
      this.setText(format.format((Timestamp) value));
    }
    
    return this;
  }
  
  @Override
  public final void preferenceChange(PreferenceChangeEvent evt) {
    // Only this key rebuilds the shared format; other preference changes are ignored.
    if (evt.getKey().equals("gui.show_dates_as_local_time")) {
      configureFormat();
    }
  }
  
}
