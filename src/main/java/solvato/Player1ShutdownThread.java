/*
 * Thread in a caller-chosen thread group that stops the controller's player 1, passing on whether
 * the player should also be closed once stopped.
 */
package solvato;

public final class Player1ShutdownThread extends Thread {

    private DualPlayerController controller;

    private boolean closeAfterStopped;

    public Player1ShutdownThread(DualPlayerController controller, ThreadGroup group, String name, boolean closeAfterStopped) {
        // Joining the group lets code that counts the group's active threads wait for this stop.
        super(group, name);
        this.controller = controller;
        this.closeAfterStopped = closeAfterStopped;
    }

    @Override
    public final void run() {
        controller.player1.stopPlaybackSafely(closeAfterStopped);
    }
}
