/*
 * Blocks the thread that runs it until the given thread group reports no active threads, checking
 * every 10 milliseconds.
 */
package solvato;

import java.util.logging.Level;

public final class GroupShutdownTask implements Runnable {

    private ThreadGroup threadGroup;

    private DualPlayerController controller;

    public GroupShutdownTask(DualPlayerController controller, ThreadGroup g) {
        this.controller = controller;
        threadGroup = g;
    }

    @Override
    public final void run() {
        // wait until all threads of the group have finished
        while (threadGroup.activeCount() > 0) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException iex) {
                controller.logger.log(Level.WARNING, "", iex);
            }
        }
    }
}
