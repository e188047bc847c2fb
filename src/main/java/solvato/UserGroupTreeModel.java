/*
 * Tree model with three fixed categories under the root: the current user, the other users, and
 * the groups, all taken from UserManager. The constructor creates the category nodes with labels
 * looked up through Messages, then builds the tree once. Each user-management callback ignores its
 * argument and rebuilds the whole tree through reload. The rebuild ends with a structure-changed
 * event, so any JTree showing the model refreshes.
 */
package solvato;

import com.solvato.usermanagement.Group;
import com.solvato.usermanagement.User;
import com.solvato.usermanagement.UserManagementListener;
import com.solvato.usermanagement.UserManager;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree model listing the current user, the other users and the groups of the
 * user management. It is rebuilt whenever users or groups change.
 */
public final class UserGroupTreeModel extends DefaultTreeModel implements
		UserManagementListener {

	private DefaultMutableTreeNode rootNode;
	DefaultMutableTreeNode otherUsersNode;
	private DefaultMutableTreeNode currentUserNode;
	DefaultMutableTreeNode groupsNode;

	public UserGroupTreeModel(JTree tree, DefaultMutableTreeNode rootNode) {
		super(rootNode);
		this.rootNode = rootNode;

		Messages handler = Messages.getInstance();
		String id = "current_user";
		// Each category label is fetched by its message id from the userManagement section; the
		// same query pattern is repeated for all three nodes.
		String path = "setup/extras/userManagement/message[@id='" + id + "']";
		String text = handler.getMessage(path, true);
		currentUserNode = new DefaultMutableTreeNode(text);
		
		handler = Messages.getInstance();
		id = "other_users";
		path = "setup/extras/userManagement/message[@id='" + id + "']";
		text = handler.getMessage(path, true);			
		otherUsersNode = new DefaultMutableTreeNode(text);
		
		handler = Messages.getInstance();
		id = "groups";
		path = "setup/extras/userManagement/message[@id='" + id + "']";
		text = handler.getMessage(path, true);
		groupsNode = new DefaultMutableTreeNode(text);
		reload();
	}

	/**
	 * Clears every category and the root, refills the categories from UserManager's current lists,
	 * reattaches them in a fixed order, and notifies listeners.
	 */
	public final void reload() {
		currentUserNode.removeAllChildren();
		otherUsersNode.removeAllChildren();
		groupsNode.removeAllChildren();
		// Clearing the root too means it ends up holding exactly the three category nodes, added
		// back at the end in this order.
		rootNode.removeAllChildren();
		DefaultMutableTreeNode node;
		node = new DefaultMutableTreeNode(UserManager.getInstance()
				.getCurrentUMUser());
		currentUserNode.add(node);
		ArrayList<User> lst = UserManager.getInstance().getUsers();
		Iterator<User> it = lst.iterator();
		while (it.hasNext()) {
			User u = it.next();
			// Any user equal to the current user is left out, so it appears only under the
			// current-user node; if the current user is null, every user is listed.
			if (u.equals(node.getUserObject()))
				continue;
			DefaultMutableTreeNode userNode = new DefaultMutableTreeNode(u);
			otherUsersNode.add(userNode);
		}

		ArrayList<Group> lst2 = UserManager.getInstance().getGroups();
		Iterator<Group> groupIt = lst2.iterator();
		while (groupIt.hasNext()) {
			DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(groupIt.next());
			groupsNode.add(groupNode);
		}

		rootNode.add(currentUserNode);
		rootNode.add(otherUsersNode);
		rootNode.add(groupsNode);
		// The root path with no child indices reports that everything below the root changed,
		// which makes a JTree drop its cached nodes and re-read the model.
		fireTreeStructureChanged(rootNode, getPathToRoot(rootNode), new int[0],
				null);
	}

	/**
	 * Any add or remove of a user or group triggers a full rebuild rather than an incremental
	 * update.
	 */
	public final void userAdded(User user) {
		reload();
	}

	public final void groupAdded(Group group) {
		reload();

	}

	public final void userRemoved(User user) {
		reload();

	}

	public final void groupRemoved(Group group) {
		reload();
	}
}
