/*
 * Records a group that was added; toString reads the parent group from the group itself when it is
 * called.
 */
package solvato;

@SuppressWarnings("serial")
public final class AddGroupAction implements SearchListener
{
	public TrackGroup group; // Group that has been added

	public AddGroupAction(TrackGroup group)
	{
		this.group = group;
	}

	@Override
	public final String toString()
	{
		return "AddGroupAction: Parent-Group:" + group.getParentGroup() + " - Group:" + group;
	}
}
