package solvato;

/**
 * Callback that refreshes a value after the variables it depends on have
 * changed.
 * 
 */
public interface Updater
{
    /**
     * Called after any variable changes, so it must re-read every value it depends on.
     */
    public void update();
}
