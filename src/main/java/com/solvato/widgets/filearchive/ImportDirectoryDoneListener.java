/*
 * Runs once a directory import worker signals completion. It dispatches a file event for the
 * imported group and then refreshes the owner's panel. If a group is already selected in the tree,
 * that group is shown; otherwise the unsorted group's node is selected and expanded, and that
 * group is shown.
 */
package com.solvato.widgets.filearchive;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import solvato.TrackGroup;
import solvato.FileArchiveGroupTree;
import solvato.FileArchiveTreeModel;
import solvato.GroupActionHandler;
import solvato.PlayerEventDispatcher;
import solvato.SwingHelper;

final class ImportDirectoryDoneListener implements PropertyChangeListener {

	private FileArchiveImportDirectoryThread owner;
	private TrackGroup group;

	ImportDirectoryDoneListener(FileArchiveImportDirectoryThread owner, TrackGroup group) {
		this.owner = owner;
		this.group = group;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		// Events that SwingHelper.isDone does not accept are ignored, so progress updates trigger
		// nothing.
		if (SwingHelper.isDone(e)) {
			PlayerEventDispatcher.getInstance().dispatchFileEvent(new GroupActionHandler(this.group));

			if (this.owner.panel.getSelectedGroup() != null) {
				this.owner.panel.showSelectedGroup();
			} else {
				FileArchiveGroupTree tree = this.owner.panel.getFileArchiveGroupsTree();
				FileArchiveTreeModel model = (FileArchiveTreeModel) tree.getModel();
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
				// The unsorted group's node is searched for from the tree root. If it is not
				// found, selection and expansion are skipped, but the unsorted group is still
				// shown.
				DefaultMutableTreeNode selectedNode = this.owner.panel
						.getTreeNodeByGroup(root, this.owner.panel.fileArchive.getGroupUnsorted());
				if (selectedNode != null) {
					TreePath newItem = new TreePath(selectedNode.getPath());
					this.owner.panel.getFileArchiveGroupsTree().setSelectionPath(newItem);
					this.owner.panel.getFileArchiveGroupsTree().expandPath(newItem);
				}
				this.owner.panel.showGroup(this.owner.panel.fileArchive.getGroupUnsorted());
			}
		}
	}
}
