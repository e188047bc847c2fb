package solvato;

/**
 * Tree node of the file archive group tree; its user object is the group (or history session)
 * it shows.
 */
public class GroupTreeNode extends ExpandableTreeNode {

	public GroupTreeNode(Object userObject) {
		super(userObject);
	}
}
