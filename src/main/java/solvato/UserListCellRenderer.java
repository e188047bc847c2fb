/*
 * Renders each user as its name and 24x24 image on the list's background. The same opaque label is
 * reused for every row.
 */
package solvato;

import com.solvato.usermanagement.User;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class UserListCellRenderer extends TextLabel implements ListCellRenderer {
	public UserListCellRenderer(UserCheckBoxList userTableView) {
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		User user = (User)value;
		setText(user.getName());
		setBackground(list.getBackground());
		setIcon(user.getImage24x24());

		return this;
	}
}
