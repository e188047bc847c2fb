/*
 * Starts playback on the deck of the owner's playlist table when the action fires, and for a
 * positive index also sends a file event for that deck through the shared dispatcher.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlayAfterLoadAction implements ActionListener {
    private int index;
    private PlayListAutoDjPauseTask owner;

    PlayAfterLoadAction(PlayListAutoDjPauseTask owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        PlayListTable table = this.owner.playList;
        table.deck.startPlayback(true);
        // An index of zero or less starts playback without sending the event.
        if (this.index > 0) {
            PlayListTable eventTable = this.owner.playList;
            DeckEvent deckEvent = new DeckEvent(eventTable.deck);
            PlayerEventDispatcher.getInstance().dispatchFileEvent(deckEvent);
        }
    }
}
