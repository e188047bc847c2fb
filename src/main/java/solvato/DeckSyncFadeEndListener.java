package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * End of the fade after a sync: the deck goes back to the pitch its pitch slider shows.
 */
public final class DeckSyncFadeEndListener implements ActionListener {

    private final SoundPlayer deck;

    public DeckSyncFadeEndListener(SoundPlayer deck) {
        this.deck = deck;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The slider reads relative to 0, while applyDeckPitch takes 100 as normal speed, so -3
        // becomes 97.
        SoundPlayer.applyDeckPitch(deck, deck.getPitch() + 100.0);
    }
}
