package solvato;

public final class FvClosure implements SearchListener 
{
	/**
	 * Takes both arguments but keeps neither.
	 */
	public FvClosure(FilterSearchField self, SearchTable searchHandler)
	{
		super();
	}
}
