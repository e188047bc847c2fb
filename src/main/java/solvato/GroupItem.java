package solvato;

/**
 * Something that can sit in a TrackGroup: a track or a nested group.
 */
public interface GroupItem {

	/**
	 * @return the index of this item in parent group
	 */
	public abstract int getIndex();

	/**
	 * @return the name
	 */
	public abstract String getName();

	/**
	 * @return the parent group
	 */
	public abstract TrackGroup getParentGroup();

	/**
	 * @param name
	 */
	public abstract void setName(String name);

	/**
	 * @param parent
	 */
	public abstract void setParentGroup(TrackGroup parent);

}
