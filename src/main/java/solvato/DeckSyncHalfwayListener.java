package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Half-way check of the sync catch-up: measures the offset left and spreads it over the rest of
 * the sync time as extra pitch; if that pitch is out of 0 to 200, the position jumps by it.
 */
public final class DeckSyncHalfwayListener implements ActionListener {

    private final SoundPlayer deck;
    private final TempoInfo startTempo;
    private final TempoInfo endTempo;
    private final SoundPlayer partner;

    public DeckSyncHalfwayListener(SoundPlayer deck, TempoInfo startTempo, TempoInfo endTempo, SoundPlayer partner) {
        this.deck = deck;
        this.startTempo = startTempo;
        this.endTempo = endTempo;
        this.partner = partner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (startTempo.syncBpm <= 0.0) {
            return;
        }
        double offset = SoundPlayer.syncOffset(deck, startTempo, endTempo, partner);
        // Offsets under 0.02 in either direction are left alone.
        if (Math.abs(offset) < 0.02) {
            return;
        }
        int remaining = deck.syncTimer.getDelay() - deck.halfSyncTimer.getDelay();
        double targetPitch = (partner.getPitch() + 100.0) * endTempo.syncBpm / startTempo.syncBpm;
        // Example: target 100, offset 50 and 2000 remaining give 100 + 50 × 100 / 2000 = 102.5.
        // With remaining at 0 or less, the double division throws no exception, and the remaining
        // > 0 check sends the deck to the jump.
        double catchUpPitch = targetPitch + offset * 100.0 / remaining;
        if (remaining > 0 && catchUpPitch >= 0.0 && catchUpPitch <= 200.0) {
            SoundPlayer.applyDeckPitch(deck, catchUpPitch);
        } else {
            SoundPlayer.moveStartTime(deck, deck.player.getPlaybackPosition() + (long) offset);
        }
    }
}
