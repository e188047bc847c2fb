package solvato;

import java.util.ArrayList;

/**
 * Search text box with support for filtering or highlighting through a search handler
 *
 */
public final class FilterSearchField extends SearchField implements TextChangeCallback
{
    /**
     * Component that the filter search is working with.
     */
    public SearchTable searchHandler;

    /**
     * List of listeners
     */
    public ArrayList<SearchListener> listeners;

    /**
     * Search text box that runs its task whenever the text changes
     */
    public FilterSearchField()
    {
        // Add a text listener
        this.addTextListener(this);
    }

    /**
     * Null when no search handler is set, and runTask then does nothing.
     */
    public final SearchType getSearchType()
    {
    	// Every text change reaches runTask through the text listener added in the constructor.
    	if (this.searchHandler != null)
    		return searchHandler.searchType;
    	else
    		return null;
    }
    
    /**
     * Applies the current text as a filter or highlight, depending on the search type
     */
    @Override
    public final void runTask()
    {
        final SearchType t = getSearchType();
        if (t != null)
        {
            // Filter mode narrows the rows; highlight mode keeps them and marks matches.
            if (t.equals(SearchType.SEARCH_TYPE_FILTER))
            {
                if (this.searchHandler != null)
                    this.searchHandler.applySearch(this.getText());
            }
            else if (t.equals(SearchType.SEARCH_TYPE_HIGHLIGHTER))
            {
                if (this.searchHandler != null)
                    this.searchHandler.setHighlightPattern(this.getText());
            }
        }
    }
}
