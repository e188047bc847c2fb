/*
 * Split pane with a user/group tree on the left and an editor on the right. Selecting a User node
 * shows UserDetailPanel and selecting a Group node shows GroupEditPanel, each filled from the
 * selected object. The toolbar under the tree offers an add popup, removes the selected node from
 * UserManager and the tree, and opens the import/export menu. Name and selection edits go straight
 * into the model objects. save copies the remaining chooser and check-list state into them and
 * then persists through UserManager.
 */
package solvato;

import com.explodingpixels.macwidgets.MacIcons;
import com.explodingpixels.macwidgets.SourceListControlBar;
import com.solvato.usermanagement.Group;
import com.solvato.usermanagement.User;
import com.solvato.usermanagement.UserManagementListener;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class UserManagementPanel extends JSplitPane implements UserManagementListener {
	UserTree tree;
	private JComponent treePanel;
	UserDetailPanel userPanel;
	GroupEditPanel groupPanel;
	private SourceListControlBar toolbar;
	private UserManagementPopupMenu popupMenu;

	Logger logger = Logger.getLogger(this.getClass().getName());
	
	public final void selectDefaultRow() {
		// Selects row 1, whose selection event fills the matching right-hand editor.
		tree.setSelectionRow(1);
	}
	
	/**
	 * Copies the chooser's image into the current user and, for the current group, copies the
	 * checked rights and assigns the group to every checked member. Only after that does
	 * UserManager persist everything.
	 */
	public final void save() {
		if(userPanel.user != null) {
			userPanel.user.setImage(userPanel.imageChooser.image);
		}
		
		if(groupPanel.currentGroup != null) {			
			Object[] rights = groupPanel.rightsList.getCheckBoxListSelectedValues();
			ArrayList<UserRightsEnum> rightsList = new ArrayList<UserRightsEnum>(rights.length);
			for(Object right : rights) {
				UserRightsEnum r = (UserRightsEnum)right;
				rightsList.add(r);
			}					
			
			// Rights are replaced wholesale by the checked set. Unchecked members are left
			// untouched here.
			groupPanel.currentGroup.setRights(rightsList);							
			
			ArrayList<User> users = groupPanel.memberList.getSelectedUsers();
			for(User user : users) {
				user.setGroup(groupPanel.currentGroup);
			}							
		}
		
		UserManager.getInstance().save();	
	}

	/**
	 * selectDefaultRow must run last, because its selection event fills userPanel or groupPanel,
	 * and those are created after the tree listener is registered.
	 */
	public UserManagementPanel() {
		final UserManagementPanel self = this;

		setOpaque(false);		
		tree = new UserTree();
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				TreePath path = e.getNewLeadSelectionPath();
				// A cleared selection leaves the current editor as it is.
				if (path == null)
					return;

				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
				Object o = selectedNode.getUserObject();

				if(o instanceof User) {
					User user = (User)o;

					self.setRightComponent(self.userPanel);
					// Raised before the model swap and check-mark loading, so UserDetailPanel's
					// group listener ignores the events these cause.
					self.userPanel.loading = true;
					self.userPanel.groupsList.setModel(new GroupListModel());					
					self.userPanel.user = user;
					self.userPanel.groupsList.selectNone();					

					if(user == null) {
						self.userPanel.usernameField.setText("");				
						self.userPanel.passwordField.setText("");
						self.userPanel.imageChooser.setImageData(null);
					} else {
						self.userPanel.usernameField.setText(user.getName());				
						// The asterisk placeholder stands in for the stored password, and the
						// password listener ignores this exact text.
						self.userPanel.passwordField.setText("*****");
						self.userPanel.imageChooser.setImageData(user.getImageChoice());

						ArrayList<Group> groups = user.getGroups();
						if(groups != null) {
							for(Group group : groups) {
								self.userPanel.groupsList.addCheckBoxListSelectedValue(group, true);
							}
						}
					}

					self.userPanel.loading = false;
				} else if(o instanceof Group) {
					Group group = (Group)o;
					self.setRightComponent(self.groupPanel);
					// Raised around loading the group editor, as loading is for the user editor.
					self.groupPanel.suppressEvents = true;
					self.groupPanel.currentGroup = group;
					self.groupPanel.memberList.setModel(new UserListModel());
					self.groupPanel.memberList.selectNone();
					self.groupPanel.rightsList.selectNone();
					
					if(group == null)
						self.groupPanel.groupNameField.setText("");
					else {
						self.groupPanel.groupNameField.setText(group.getName());
						
						// Members are looked up in UserManager, while rights come from the group
						// itself.
						ArrayList<User> users = UserManager.getInstance().getUsersForGroup(group);
						for(User user : users) {
							self.groupPanel.memberList.addCheckBoxListSelectedValue(user, true);
						}
						
						for(UserRightsEnum right : group.getRights()) {
							self.groupPanel.rightsList.addCheckBoxListSelectedValue(right, true);
						}
					}
					
					self.groupPanel.suppressEvents = false;
				}
			}

		});
		tree.setAllExpanded(true);

		toolbar = new SourceListControlBar();		
		toolbar.createAndAddButton(MacIcons.PLUS, new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				UserTreePopupListener l = UserTreePopupListener.getInstance(self);
				JComponent component = self.toolbar.getComponent();			
				// The add popup is anchored at the toolbar's top-left corner.
				l.show(component, 0, 0);
			}
		});

		toolbar.createAndAddButton(MacIcons.MINUS, new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The selected object is removed from UserManager according to its type, then its
				// node is removed from the tree model.
				Object o = null;
				TreePath path = self.tree.getSelectionPath();
				if(path != null && path.getLastPathComponent()!=null) {
					DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
					o = selectedNode.getUserObject();
				}

				if(o instanceof User) {
					UserManager.getInstance().removeUser((User)o);
				} else if(o instanceof Group) {
					UserManager.getInstance().removeGroup((Group)o);
				}		
				
				DefaultMutableTreeNode node = self.tree.getSelectedNode();
				self.tree.model.removeNodeFromParent(node);				
			}
		});

		toolbar.createAndAddButton(MacIcons.GEAR, new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Created on first use and reused afterwards.
				if(self.popupMenu == null)
					self.popupMenu = new UserManagementPopupMenu(self);
				
				self.popupMenu.show(self.toolbar.getComponent(), 0, 0);
			}
		});		

		JPanel leftPanel = new JPanel(new FlexMigLayout("ins 0, flowy", "[fill,grow]", "[fill,grow]0![]"));
		leftPanel.setOpaque(false);
		leftPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0), BorderFactory.createLineBorder(new Color(0xBBBBBB))));
		leftPanel.add(tree, "grow");
		leftPanel.add(toolbar.getComponent(), "growx ");

		treePanel = leftPanel;

		groupPanel = new GroupEditPanel(this);		
		groupPanel.groupNameField.addTextListener(new TextChangeCallback() {
			
			@Override
			public void runTask() {
				// Each text change renames the current group immediately and refreshes its tree
				// node label.
				self.groupPanel.currentGroup.setName(self.groupPanel.groupNameField.getText());
				self.tree.fireNodeChanged();
			}
		});
		
		userPanel = new UserDetailPanel(this);
		userPanel.usernameField.addTextListener(new TextChangeCallback() {
			
			@Override
			public void runTask() {
				// Renames the current user the same way.
				self.userPanel.user.setName(self.userPanel.usernameField.getText());
				self.tree.fireNodeChanged();
			}
		});

		setContinuousLayout(true);

		// The cast expects the divider at child index 2. It is made transparent and borderless,
		// and the toolbar is set up to drag it.
		BasicSplitPaneDivider divider = (BasicSplitPaneDivider)getComponent(2);
		divider.setBackground(new Color(0,0,0,0));
		divider.setBorder(null);
		toolbar.installDraggableWidgetOnSplitPane(this);

		setBorder(null);
		setLeftComponent(treePanel);

		UserManager.getInstance().addUserManagementListener(this);
		selectDefaultRow();
	}

	@Override
	public void userAdded(User user) {
	}

	@Override
	public void groupAdded(Group group) {
	}

	@Override
	public void userRemoved(User user) {
	}

	@Override
	public void groupRemoved(Group group) {
	}
}
