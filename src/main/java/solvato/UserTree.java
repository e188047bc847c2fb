/*
 * Tree of users and groups over a UserGroupTreeModel with a root node named Root, using 24 pixel
 * rows, UserTreeCellRenderer and the archive tree UI with theme colours. fireNodeChanged tells
 * every listener on the model that the selected node changed, so it needs a selection.
 */
package solvato;

import java.awt.Dimension;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class UserTree extends ArchiveTree {

    UserGroupTreeModel model;
    public UserTree() {
    	model = new UserGroupTreeModel(UserTree.this, new DefaultMutableTreeNode("Root"));
        setModel(model);
        setRowHeight(24);
        setCellRenderer(new UserTreeCellRenderer());
        ArchiveTreeUi treeUI = new ArchiveTreeUi();
        setUI(treeUI);
        ThemeColors colors = new ThemeColors();
        treeUI.setColors(colors);
        // Asks for a preferred width of 150; the -1 height is passed on unchanged.
        setPreferredSize(new Dimension(150,-1));
    }
    public DefaultMutableTreeNode getSelectedNode() {
		 TreePath selectionPath = getSelectionPath();
		 // Without a selection the result is null.
		 if((selectionPath == null))
			 return null;
		 DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
		 return selectedNode;
	}
    public void fireNodeChanged() {
    	UserGroupTreeModel u = model;
    	// With nothing selected, getSelectedNode returns null and this line throws
    	// NullPointerException; the listeners below are called from last to first.
    	TreeModelEvent event = new TreeModelEvent(u, new TreePath(getSelectedNode().getPath()));
    	// notify every listener of the model that the selected node changed
    	for (int i = u.getTreeModelListeners().length - 1; i >= 0; i--) {
    		TreeModelListener listener = u.getTreeModelListeners()[i];
    		listener.treeNodesChanged(event);
    	}
    }
}
