package solvato;

import javax.swing.Timer;

/**
 * Optionally removes the played track and starts the auto-DJ pause timer.
 */
final class PlayListAutoDjPauseTask implements Runnable {
    private KaraokeSinger track;
    final PlayListTable playList;

    /**
     * Keeps the table and the played track so run() can remove it and start the pause timer for
     * the same table.
     */
    PlayListAutoDjPauseTask(PlayListTable playList, KaraokeSinger track) {
        this.playList = playList;
        this.track = track;
    }

    @Override
    public final void run() {
        // setTrackFlag(track, false) runs only when played files are to be removed; the timer
        // starts either way.
        if (playList.preferences.isRemovePlayedFiles()) {
	    playList.setTrackFlag(track, false);
        }

        // Stops any pending timer first, so only the newest pause can trigger PlayAfterLoadAction.
        if (playList.refreshTimer != null) {
            playList.refreshTimer.stop();
        }
        int pauseMs = playList.preferences.mixer_getAutoDJPauseInMS();

        // The same pause is both the timer delay and the value handed to the action.
        playList.refreshTimer = new Timer(pauseMs, new PlayAfterLoadAction(this, pauseMs));
        // A negative pause makes setInitialDelay throw IllegalArgumentException before the timer
        // is started.
        playList.refreshTimer.setInitialDelay(pauseMs);
        // Fires once. A pause of 0 still goes through the timer and runs on a later event-loop
        // pass.
        playList.refreshTimer.setRepeats(false);
        playList.refreshTimer.start();
        // Deck listeners hear about the countdown only when there is a real pause.
        if (pauseMs > 0) {
            PlayerEventDispatcher.getInstance().dispatchFileEvent(new DeckIndexEvent(playList.deck, pauseMs));
        }
    }
}
