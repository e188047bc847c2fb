/*
 * Renders each rights value as its name on the list's own background. The same opaque label is
 * reused for every cell.
 */
package solvato;

import com.solvato.usermanagement.UserRightsEnum;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class RightsCellRenderer extends TextLabel implements ListCellRenderer {

	public RightsCellRenderer() {
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		UserRightsEnum right = (UserRightsEnum)value;
		setText(right.getName());
		setBackground(list.getBackground());
		// Empty border adding 4 pixels above and 4 to the right.
		setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 4));
		return this;
	}
}
