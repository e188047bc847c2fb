package solvato;

/**
 * A single no-argument task to run.
 */
public interface TextChangeCallback {

    /**
     * Takes no argument, returns nothing and declares no checked exception.
     */
    public void runTask();
}
