/*
 * Exposes the user manager's group list to Swing and reads it afresh on every call, so it shows
 * the current groups but fires no change events itself.
 */
package solvato;

import com.solvato.usermanagement.UserManager;

import javax.swing.AbstractListModel;

public final class GroupListModel extends AbstractListModel {
    @Override
    public int getSize() {
        return UserManager.getInstance().getGroups().size();
    }
    @Override
    public Object getElementAt(int index) {
        return UserManager.getInstance().getGroups().get(index);
    }
}
