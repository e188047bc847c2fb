package solvato;

/**
 * Types of search from the search text field
 * 
 */
public enum SearchType
{
    SEARCH_TYPE_SEARCH(0, "search"),
    SEARCH_TYPE_FILTER(1, "filter"),
    SEARCH_TYPE_HIGHLIGHTER(2, "highlighter"),
    SEARCH_TYPE_LIVE_SEARCH(3, "live search"),
    ;
    
    /**
     * Returns a copy so callers cannot change the shared array.
     */
    public static SearchType[] copyValues()
    {
    	return values().clone();
    }
    
    /**
     * Id used by this type
     */
    public int value;
    
    /**
     * Search label in the GUI
     */
    private String label = "";
    
    /**
     * Labels come from the message catalog at class load; the id is the English key, and the key
     * format must match the catalog.
     */
    SearchType(int value, String label)
    {
        this.value = value;     
        Messages messages = solvato.Messages.getInstance();
        String propertyToLoad_Message = null;
        propertyToLoad_Message = String.format("solvato_gui/searchtextfield/search_type/message[@id='%s']",label);
        this.label = messages.getMessage(propertyToLoad_Message, true);
    }
    
    /**
     * Get the readable label from the enum
     */
    @Override
    public final String toString()
    {
        return this.label;
    }
}
