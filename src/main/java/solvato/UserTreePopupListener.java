/*
 * Single shared popup menu for the user management tree, whose items add a blank user or a blank
 * group. actionPerformed chooses by the clicked component's name and registers the new object with
 * the user manager. It then appends a node for it at the end of the matching branch of the tree
 * model, selects that node and focuses the name field of the matching edit panel.
 */
package solvato;

import com.solvato.usermanagement.Group;
import com.solvato.usermanagement.User;
import com.solvato.usermanagement.UserManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class UserTreePopupListener extends ContextPopupMenu implements ActionListener {

    private UserManagementPanel owner;

    private static UserTreePopupListener instance;
    /**
     * The owner is used only by the first call; later calls return the existing menu and ignore
     * their argument.
     */
    public static  UserTreePopupListener getInstance(UserManagementPanel owner) {
    	if(null == instance)
    		instance = new UserTreePopupListener(owner);
    	return instance;
    }
    
    private UserTreePopupListener(UserManagementPanel owner) {
    	this.owner=owner;
    	DefaultTextLookup.getInstance().installPopupMenu("setup/extras/userManagement/popupmenu[@id='add']", this, this);
	}

    @Override
    public void actionPerformed(ActionEvent ae) {
    	// The clicked item's name selects the action; a component with no name throws
    	// NullPointerException here.
    	String name = ((Component)ae.getSource()).getName();
    	if(name.equals("add_user")) {
    		User user = new User("", "", null);
    		UserManager.getInstance().addUser(user);
    		UserTree tree = owner.tree;
    		UserGroupTreeModel model = tree.model;
    		DefaultMutableTreeNode node = new DefaultMutableTreeNode(user);
    		// Passing getChildCount as the index appends the new user after all other users under
    		// otherUsersNode.
    		model.insertNodeInto(node, model.otherUsersNode, model.otherUsersNode.getChildCount());
    		tree.setSelectionPath(new TreePath(node.getPath()));
    		owner.userPanel.usernameField.requestFocus();
    	}
    	else if(name.equals("add_group")) {
    		// The group starts with an empty name, which is then typed into groupNameField,
    		// focused below.
    		Group group = new Group("");
    		UserManager.getInstance().addGroup(group);
    		UserTree tree = owner.tree;
    		UserGroupTreeModel model = tree.model;
    		DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);
    		model.insertNodeInto(node, model.groupsNode, model.groupsNode.getChildCount());
    		tree.setSelectionPath(new TreePath(node.getPath()));
    		owner.groupPanel.groupNameField.requestFocus();
    	}
    }
}
