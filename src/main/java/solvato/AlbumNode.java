package solvato;

/**
 * Each album node represents an album group, i.e. a number of files that have the
 *	same value in the Album database column
 */
public final class AlbumNode extends CountedGroupNode
{
	public AlbumNode( String albumName )
	{
		super( new AlbumGroup( albumName ) );
	}

	
	/**
	 * Album nodes have no children to fetch, so they always count as loaded.
	 */
	@Override
	public final boolean isLoaded()
	{
		return true;
	}

	
	@Override
	public final void loadChildren(){}

}
