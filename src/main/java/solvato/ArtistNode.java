package solvato;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;

/**
 * Each artist node represents an artist group, i.e. a number of files that have the
 *	same value in the Artist database column
 */
public final class ArtistNode extends CountedGroupNode
{
	private String artistName = "";

	public ArtistNode( String artistName )
	{
		super( new ArtistGroup( artistName ) );
		this.artistName = artistName;
		// Starts unloaded so the first loadChildren call queries the archive.
		loaded = false;
	}

	
	@Override
	public final boolean isLoaded()
	{
		return loaded;
	}
	
	
	/**
	 * Always non-leaf, so the node can be expanded before its albums are loaded.
	 */
	@Override
	public final boolean isLeaf()
	{
		return false;
	}
	
	
	@Override
	public final void loadChildren()
	{
		if( loaded )
			return; //load only once
		
		final String columnName = "artist"; 
		//takes a FileArchive field name and a value and builds a matching structured query from it
		final String whereClauseTemplate = " \"com.solvato.widgets.filearchive.DBMatchCaseSensitive.matches\"(%s,'%s') "; 
		// Single quotes are doubled for the SQL literal: "O'Neil" becomes 'O''Neil'. The match is
		// case sensitive.
		String whereClause = String.format( whereClauseTemplate, columnName, artistName.replace("'", "''") );

		ArrayList<String> structuredWhereClauses = new ArrayList<String>();
		structuredWhereClauses.add( whereClause );
		ArrayList<FileArchiveGroup> albumGroups = FileArchive.getInstance().getAllStructuredGroups( "album", structuredWhereClauses );
		for( FileArchiveGroup folderUMFile : albumGroups)
		{
			AlbumNode node = new AlbumNode ( folderUMFile.getName() ); 
			node.setUserObject( folderUMFile );
			add( node );
		}
		
		// Set only after every album node has been added; a second call returns at once.
		loaded = true;
	}


}
