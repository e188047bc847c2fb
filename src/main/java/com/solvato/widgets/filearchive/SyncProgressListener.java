package com.solvato.widgets.filearchive;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ProgressMonitor;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import solvato.FileArchiveGroupTree;
import solvato.FileArchiveTreeModel;
import solvato.TrackGroup;
import solvato.TreeExpansionState;

final class SyncProgressListener implements PropertyChangeListener {
	private ProgressMonitor pm;
	private FileArchiveScanListener owner;

	SyncProgressListener(FileArchiveScanListener owner, ProgressMonitor pm) {
		this.owner = owner;
		this.pm = pm;
	}
	
	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName().equals("progress")) {
			// The new value is unboxed to int; a null value would throw NullPointerException.
			int p = (Integer) e.getNewValue();
			this.pm.setProgress(p);
		} else if (e.getPropertyName().equals("task_done")) {

			// the group selected now, which the reload drops, is selected again afterwards; only
			// without one the group selected when the sync began is taken
			TrackGroup selected = this.owner.panel.fileArchiveGroupsTree.getSelectedItem();
			// update the tree before restoring the expanded nodes of the tree
			// because the model won't contain any nodes
			// we have to update it first
			this.owner.panel.fileArchiveGroupsTree.reloadModel();
			FileArchiveGroupTree tree = this.owner.panel.fileArchiveGroupsTree;
			String expandedRows = this.owner.expandedRows;
			
			// Expansion is restored from the string saved before the sync, so it has to happen
			// after reloadModel has rebuilt the nodes.
			TreeExpansionState.setExpandedRows(tree, expandedRows);
			FileArchiveGroupTree tree2 = this.owner.panel.fileArchiveGroupsTree;
			FileArchiveTreeModel model = (FileArchiveTreeModel) tree2
					.getModel();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) model
					.getRoot();
			final DefaultMutableTreeNode selectedNode = 
					this.owner.panel.getTreeNodeByGroup(root, selected != null ? selected : this.owner
					.group);
			// If the group is no longer in the tree, the selection is left as it is.
			if (selectedNode != null) {
				TreePath newItem = new TreePath(selectedNode.getPath());
				this.owner.panel.fileArchiveGroupsTree.setSelectionPath(newItem);
			}
			// The group is shown only when the tree selection really is that group by uid. A group
			// with a null uid is never shown.
			if (this.owner.panel.fileArchiveGroupsTree.getSelectedItem() != null && this.owner.group.getUid() != null && this.owner.panel.fileArchiveGroupsTree.getSelectedItem().getUid().equals(this.owner.group.getUid())) {
				this.owner.panel.showGroup(this.owner.group);
			}
		}
	}
}
