package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * End of the sync catch-up: the deck leaves the catch-up pitch and holds the pitch that matches
 * the partner deck's beat-grid tempo.
 */
public final class DeckSyncEndListener implements ActionListener {

    private final SoundPlayer deck;
    private final SoundPlayer partner;
    private final TempoInfo endTempo;
    private final TempoInfo startTempo;

    public DeckSyncEndListener(SoundPlayer deck, SoundPlayer partner, TempoInfo endTempo, TempoInfo startTempo) {
        this.deck = deck;
        this.partner = partner;
        this.endTempo = endTempo;
        this.startTempo = startTempo;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // This guards the division: with no start tempo the pitch is left as it is. Example:
        // partner pitch 4, end 120, start 125 gives 104 × 120 / 125 = 99.84.
        if (startTempo.syncBpm > 0.0) {
            SoundPlayer.applyDeckPitch(deck, (partner.getPitch() + 100.0) * endTempo.syncBpm / startTempo.syncBpm);
        }
    }
}
