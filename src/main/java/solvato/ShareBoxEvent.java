package solvato;

/**
 * Base class for all kind of event used in the ShareBox server.
 */
public class ShareBoxEvent {
    
    /**
     * Holds no state of its own.
     */
    public ShareBoxEvent( ) {
    }
    
}
