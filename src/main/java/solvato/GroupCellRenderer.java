/*
 * Renders each group in a list as an opaque label with the group's name on the list's background,
 * looking the same whatever the selection or focus.
 */
package solvato;

import com.solvato.usermanagement.Group;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class GroupCellRenderer extends TextLabel implements ListCellRenderer {

    /**
     * The list argument is neither stored nor used.
     */
    public GroupCellRenderer(GroupCheckList backgroundTable) {
        super();
        setOpaque(true);
    }

    @Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean isFocused) {
        // Every list element must be a Group; any other value throws ClassCastException.
        Group group = (Group) value;
        setText(group.getName());
        setBackground(list.getBackground());
        // The empty border adds 4 pixels above and 4 to the right of the text.
        setBorder(BorderFactory.createEmptyBorder(4,0,0,4));
        return this;
    }
}
