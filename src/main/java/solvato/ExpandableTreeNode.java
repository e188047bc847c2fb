/*
 * Swing tree node that labels itself with its user object's text and keeps a loaded flag.
 */
package solvato;

import javax.swing.tree.DefaultMutableTreeNode;

/*
 * Tree node whose children can be loaded on demand.
 */
public class ExpandableTreeNode extends DefaultMutableTreeNode {

    protected boolean loaded = false;


    public ExpandableTreeNode(Object userObject) {
        super(userObject);
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public String toString() {
        return userObject.toString();
    }

    /**
     * Does nothing here and leaves loaded unchanged, so isLoaded stays false unless a subclass
     * sets it.
     */
    public void load() {
    }


}
