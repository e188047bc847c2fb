/*
 * Check-box list of all users from UserManager, drawn with UserListCellRenderer. Clicking a row
 * toggles its check.
 */
package solvato;

import com.jidesoft.swing.CheckBoxList;
import com.solvato.usermanagement.User;

import java.util.ArrayList;

public final class UserCheckBoxList extends CheckBoxList {

	private UserListCellRenderer renderer;

	public UserCheckBoxList() {
		setModel(new UserListModel());
		renderer = new UserListCellRenderer(this);
		setCellRenderer(renderer);
		setClickInCheckBoxOnly(false);
	}
	
	/**
	 * Returns the checked rows, not the highlighted selection, each cast to User. The list is
	 * empty when nothing is checked.
	 */
	public ArrayList<User> getSelectedUsers() {
		Object[] selectedValues = getCheckBoxListSelectedValues();
		ArrayList<User> users = new ArrayList<User>(selectedValues.length);
		for(Object o : selectedValues) {
			User user = (User)o;
			users.add(user);
		}
		
		return users;
	}
}
