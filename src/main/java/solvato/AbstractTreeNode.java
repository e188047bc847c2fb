package solvato;

/**
 * Base of the group tree nodes whose children can be loaded on demand: the tree's lazy expand
 * listener asks isLoaded() and calls loadChildren() before the node opens.
 */
public abstract class AbstractTreeNode extends GroupTreeNode {

	/** Whether the children are in place; nodes that load lazily set it to false. */
	protected boolean loaded = true;

	public AbstractTreeNode(Object userObject) {
		super(userObject);
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Adds the node's children; nodes built with their children have nothing to load.
	 */
	public void loadChildren() {
		loaded = true;
	}
}
