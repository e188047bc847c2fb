package solvato;

public final class FileArchiveSearchTextListener implements SearchListener 
{
	/**
	 * Takes both arguments but keeps neither.
	 */
	public FileArchiveSearchTextListener(FilterSearchField self, SearchTable searchHandler)
	{
		super();
	}
}
