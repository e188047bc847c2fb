/*
 * Renders Long cell values as date and time text in the preferred locale, using one format chosen
 * at construction.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.JTable;

public final class DateCellRenderer extends ThemedTableCellRenderer {
  
  private DateFormat format = null;
  
  public DateCellRenderer() {
    this(false);
  }
  
  public DateCellRenderer(boolean abbreviated) {
    super();
    format = createFormat(abbreviated);
  }
  
  /**
   * Both variants use a short date; abbreviated true picks the medium time style, false picks the
   * short time style.
   */
  public static DateFormat createFormat(boolean abbreviated) {
    if (abbreviated)
      return SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM,
        SystemPreferences.getInstance().getLocale());
    else
      return SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT,
        SystemPreferences.getInstance().getLocale());
  }
  
  @Override
  public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
    Component comp = super.getTableCellRendererComponent(table, value, selected, focused, row, column);
    
    if (value instanceof Long) {
      // DateFormat takes the Long as epoch milliseconds; other values keep the text the superclass
      // set.
      this.setText(format.format((Long) value));
    }
    
    return comp;
  }
  
}
