/*
 * Stops the remote-control service on its own thread, then runs any given callbacks in order. The
 * callbacks run after stop returns, including when stop has only logged an error.
 */
package solvato;

public final class RemoteControlStopper extends Thread
{

    private Runnable[] runnables;
    private RemoteControlService owner;

    public RemoteControlStopper(RemoteControlService owner, Runnable[] runnables)
    {
        this.owner = owner;
        this.runnables = runnables;
    }

    @Override
    public final void run()
    {

        owner.stop();

        if (runnables != null)
        {
            for (Runnable runnable : runnables)
            {
                runnable.run();
            }
        }
    }
}
