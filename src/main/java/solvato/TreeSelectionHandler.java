/*
 * Forwards every tree selection change to the owning header, which rebuilds its breadcrumb slots
 * and title from the new selection.
 */
package solvato;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public final class TreeSelectionHandler implements TreeSelectionListener {
	
	private FileArchiveHeader owner;

	public TreeSelectionHandler(FileArchiveHeader owner) {
		this.owner = owner;
	}
	public final void valueChanged(TreeSelectionEvent evt) {
		owner.updateBreadcrumbs();
	}

}
