package solvato;

/**
 * A single no-argument task to run.
 */
public interface Callback2 {

    public void runTask();
}
