/*
 * Live view of UserManager's user list, queried on every call rather than copied.
 */
package solvato;

import com.solvato.usermanagement.UserManager;

import javax.swing.AbstractListModel;

public final class UserListModel extends AbstractListModel {	
	public int getSize() {
		return UserManager.getInstance().getUsers().size();
	}
	
	public Object getElementAt(int i) {
		return UserManager.getInstance().getUsers().get(i);
	}
}
