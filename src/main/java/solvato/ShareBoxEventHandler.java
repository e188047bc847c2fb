package solvato;

import java.util.EventListener;

/**
 * Event handler for a given event.
 */
public interface ShareBoxEventHandler extends EventListener {

    /**
     * Called for every event fired by the ShareBox server.
     * @param e Event.
     */
    public void onEvent( ShareBoxEvent e );

}
