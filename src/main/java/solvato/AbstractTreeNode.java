package solvato;

/**
 * Base of the group tree nodes whose children can be loaded on demand: the tree's lazy expand
 * listener asks isLoaded() and calls loadChildren() before the node opens.
 */
public abstract class AbstractTreeNode extends GroupTreeNode {

	public AbstractTreeNode(Object userObject) {
		super(userObject);
		// Nodes built with their children are complete; nodes that load lazily set it to false.
		loaded = true;
	}

	/**
	 * The tree's expand listener calls load(); the nodes add their children in loadChildren().
	 */
	@Override
	public void load() {
		// load() only delegates, so subclasses override loadChildren() and the expand listener
		// keeps calling load().
		loadChildren();
	}

	/**
	 * Adds the node's children; nodes built with their children have nothing to load.
	 */
	public void loadChildren() {
		// An override must leave loaded true after adding the children. Otherwise isLoaded() stays
		// false and the next expand loads again.
		loaded = true;
	}
}
