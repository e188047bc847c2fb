package solvato;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the file archive tree was selected.
 */
public final class TreeNodeEvent implements SearchListener {

	/**
	 * The node that was selected, fixed when the event is created.
	 */
	public final DefaultMutableTreeNode node;

	public TreeNodeEvent(DefaultMutableTreeNode node) {
		this.node = node;
	}
}
