/*
 * Tree node that only passes its user object on to AbstractTreeNode.
 */
package solvato;

public class UserObjectNode extends AbstractTreeNode {

    public UserObjectNode(Object userObject) {
        super(userObject);
    }
}
