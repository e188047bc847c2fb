/*
 * A final FileArchiveGroup subtype whose two constructors, named and unnamed, only delegate to the
 * superclass.
 */
package solvato;

public final class ArtistGroup extends FileArchiveGroup
{
	public ArtistGroup(String name) 
	{
		super(name);
	}

	public ArtistGroup()
	{
		super();
	}
}
