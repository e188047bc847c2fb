/*
 * Draws each PlaylistEntry as one shared check box labelled with the playlist name and track
 * count. It is ticked by the entry's selected flag rather than its done flag, and coloured from
 * the list's own selection colours.
 */
package solvato;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public final class PlaylistItemRenderer extends JCheckBox implements ListCellRenderer
{
  private static Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    PlaylistEntry item = (PlaylistEntry) value;

    // set text
    setText(new StringBuilder(" ").append(item.track.name).append(" (").append(item.track.trackIndices.size()).append(")").toString());

    // set color
    setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
    setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
    setEnabled(list.isEnabled());
    setFont(list.getFont());
    setFocusPainted(false);

    // set checked state
    setSelected(item.selected);

    // highlight the selected cell
    setBorderPainted(true);
    // The selected row gets the look-and-feel focus highlight border, and other rows get a
    // one-pixel empty border so the text does not shift when the selection moves.
    setBorder(isSelected ? UIManager.getBorder("List.focusCellHighlightBorder") : emptyBorder);

    return this;
  }
}
