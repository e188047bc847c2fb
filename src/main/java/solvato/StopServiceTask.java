/*
 * Wraps ZeroConfManager.stop in a Runnable so the shutdown can be run later or on another thread.
 */
package solvato;

public final class StopServiceTask implements Runnable {
    private ZeroConfManager owner;

    public StopServiceTask(final ZeroConfManager callerObject) {
        owner = callerObject;
    }

    @Override
    public void run() {
        owner.stop();
    }
}
