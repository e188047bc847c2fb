/*
 * Top tree node that lazily fills itself from the file archive's dance style groups, one child per
 * group, with each group kept as the child's user object. The loaded flag makes loadChildren query
 * the archive at most once.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;

/**
 * Root node whose children are the dance style groups of the file archive
 */
public final class DanceStyleRootNode extends CountedGroupNode
{

	public DanceStyleRootNode()
	{
		super( new FileArchiveGroup( "DanceStyle" ) );
		loaded = false;
		// Replaces the fixed group given to super with one named by the looked-up display text,
		// which the tree shows as the label.
		setUserObject( new FileArchiveGroup( messages.lookupText( "filearchive/tree/systemgroups/jlabel[@id='dancestyles']/text" , true ) ) );
	}

	
	@Override
	public final boolean isLoaded()
	{
		return loaded;
	}
	
	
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

		// Each group returned here is turned into a child below, in the order the archive returns
		// them.
		ArrayList<FileArchiveGroup> danceStyleGroups = FileArchive.getInstance().getAllStructuredGroups( "dancestyle" );
		for( FileArchiveGroup groupUMFile : danceStyleGroups )
		{
			ArtistNode node = new ArtistNode ( groupUMFile.getName() );
			node.setUserObject( groupUMFile );
			add( node );
		}
		
		loaded = true;
	}


}
