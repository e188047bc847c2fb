package solvato;

/**
 * ServerStartedEvent is sent whenever the ShareBox server has started.
 */
public final class ServerStartedEvent extends ShareBoxEvent {

    /**
     * Creates a new ServerStartedEvent.
     */
    public ServerStartedEvent( ) {
    }

}
