package solvato;

import java.util.logging.Level;

public final class GroupShutdownTask implements Runnable {

    private ThreadGroup threadGroup;

    private PlayerController2 controller;

    public GroupShutdownTask(PlayerController2 controller, ThreadGroup g) {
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
