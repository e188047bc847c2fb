package solvato;

/**
 * Interface declaration for objects that react on errors.
 * 
 */
public interface ErrorListener
{
    /**
     * This method is called when an error was reported.
     * 
     * @param event
     *            Information about the error.
     */
    void onError(ConfigurationErrorEvent event);
}
