/*
 * Draws each PlaylistEntry as one shared check box reading " name (n)", where n is the playlist's
 * track count, and ticks it once the entry's done flag is set. ImportMonitorDialog uses it so
 * finished playlists show as checked while the import runs.
 */
package solvato;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public final class CheckIconListRenderer extends JCheckBox implements ListCellRenderer
{
  static
  {
    new EmptyBorder(1, 1, 1, 1);
  }

  public CheckIconListRenderer()
  {
    this.setHorizontalTextPosition(SwingConstants.RIGHT);
    // Ticked entries show the check_ok image and unticked ones the inactive image, because
    // setSelected(item.done) below picks between these two icons.
    ImageIcon src = new ImageIcon(getClass().getResource("/res/pics/stuff/check_ok.png"));
    ImageIcon ina = new ImageIcon(getClass().getResource("/res/pics/stuff/check_ok_inactive.png"));

    this.setSelectedIcon(src);
    this.setIcon(ina);
  }

  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    PlaylistEntry item = (PlaylistEntry) value;

    // set text
    setText(new StringBuilder(" ").append(item.track.name).append(" (").append(item.track.trackIndices.size()).append(")").toString());

    // set color based on selection
    setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
    setEnabled(list.isEnabled());
    setFont(list.getFont());

    // set checked if done
    setSelected(item.done);

    return this;
  }
}
