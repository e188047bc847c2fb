/*
 * Records a removed group; toString prints only the group, unlike AddGroupAction, which adds its
 * parent.
 */
package solvato;

@SuppressWarnings("serial")
public final class RemoveGroupAction implements SearchListener
{
	public TrackGroup group; // Group that has been removed

	// Constructor
	public RemoveGroupAction(TrackGroup group)
	{
		this.group = group;
	}

	@Override
	public final String toString()
	{
		return "RemoveGroupAction: " + group;
	}
}
