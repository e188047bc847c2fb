/*
 * Top tree node that lazily fills itself with one ArtistNode per artist group in the file archive,
 * and each of those in turn loads its album nodes only when asked. The loaded flag makes
 * loadChildren run its archive query at most once.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;

/**
 * Root node whose children are the artist groups of the file archive
 */
public final class ArtistsRootNode extends CountedGroupNode
{

	public ArtistsRootNode()
	{
		super( new FileArchiveGroup( "Artists" ) );
		loaded = false;
		// Replaces the fixed group passed to super with one named by the looked-up display text,
		// so the tree shows the translated label.
		setUserObject( new FileArchiveGroup( messages.lookupText( "filearchive/tree/systemgroups/jlabel[@id='artists']/text" , true ) ) );
	}

	
	@Override
	public final boolean isLoaded()
	{
		return loaded;
	}
	
	
	/**
	 * Reporting a non-leaf before loading lets the tree offer expansion while the children are
	 * still unloaded.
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

		ArrayList<FileArchiveGroup> artistGroups = FileArchive.getInstance().getAllStructuredGroups( "artist" );
		for( FileArchiveGroup groupUMFile : artistGroups )
		{
			ArtistNode node = new ArtistNode ( groupUMFile.getName() );
			node.setUserObject( groupUMFile );
			add( node );
		}
		
		loaded = true;
	}

}
