/*
 * Thread in a caller-chosen thread group that stops the controller's player 2, passing on whether
 * the player should also be closed once stopped.
 */
package solvato;

public final class Player2ShutdownThread extends Thread {

    private DualPlayerController controller;

    private boolean closeAfterStopped;

    public Player2ShutdownThread(DualPlayerController controller, ThreadGroup group, String name, boolean closeAfterStopped) {
        // Joining the group lets code that counts the group's active threads wait for this stop.
        super(group, name);
        this.controller = controller;
        this.closeAfterStopped = closeAfterStopped;
    }

    @Override
    public final void run() {
        controller.player2.stopPlaybackSafely(closeAfterStopped);
    }
}
