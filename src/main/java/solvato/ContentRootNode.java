package solvato;

/**
 * Root group of the FileArchive tree, named with the translated content label.
 */
public final class ContentRootNode extends TrackGroup
{
	/**
	 * Field initializers run before the constructor body, so the label is ready when setName runs.
	 */
	private final String contentLabel = Localizer.getInstance().getTranslatedText( "filearchive/tree/systemgroups/content" );

	
	public ContentRootNode()
	{
		setName( contentLabel );
	}

}
