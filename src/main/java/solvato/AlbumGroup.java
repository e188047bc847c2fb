/*
 * A final FileArchiveGroup subtype whose two constructors, named and unnamed, only delegate to the
 * superclass.
 */
package solvato;

public final class AlbumGroup extends FileArchiveGroup
{
	public AlbumGroup(String name) 
	{
		super(name);
	}

	public AlbumGroup()
	{
		super();
	}
}
