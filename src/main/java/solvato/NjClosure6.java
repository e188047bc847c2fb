package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * End of the fade after a sync: the deck goes back to the pitch its pitch slider shows.
 */
public final class NjClosure6 implements ActionListener {

    private final SoundPlayer deck;

    public NjClosure6(SoundPlayer deck) {
        this.deck = deck;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SoundPlayer.access$18700(deck, deck.getPitch() + 100.0);
    }
}
