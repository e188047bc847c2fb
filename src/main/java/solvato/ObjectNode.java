/*
 * Tree node that passes any object straight to ExpandableTreeNode's constructor.
 */
package solvato;

public class ObjectNode extends ExpandableTreeNode
{
	public ObjectNode( Object object )
	{
		super( object );
	}
}
