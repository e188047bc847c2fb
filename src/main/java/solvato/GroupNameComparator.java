/*
 * Orders TrackGroups by name, ignoring case.
 */
package solvato;

import java.util.Comparator;

public final class GroupNameComparator implements Comparator
{
	@Override
	public final int compare(Object object1, Object object2)
	{
		if (object1 instanceof TrackGroup && object2 instanceof TrackGroup)
		{
			TrackGroup group1 = (TrackGroup) object1;
			TrackGroup group2 = (TrackGroup) object2;

			return group1.getName().compareToIgnoreCase(group2.getName());
		}
		else
		{
			// Any pair that is not two TrackGroups compares as less, whichever argument is which.
			return -1;
		}
	}
}
