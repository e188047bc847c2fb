package solvato;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * Notifies {@link BeatListener}s on the beats of the playing decks. It runs as long as at least one {@link BeatListener} is registered.
 */
public final class BeatScheduler implements Runnable {

	public ArrayList<BeatListener> listeners = new ArrayList<BeatListener>();
	private TimeTracker[] decks;
	public Thread thread;

	private PlaybackEngine activeDeck;
	private long intervalMs;


	public BeatScheduler(TimeTracker... decks) {
		this.decks = decks;
	}


	@Override
	public final void run() {
		while (true) {
			if (listeners.isEmpty()) {
				break;
			}

			try {
				if (activeDeck != null && activeDeck.isPlaying() && !activeDeck.isFrameSearching() && activeDeck.getVinylVelocity() > 0) {

					final double transportLevel = activeDeck.getOutputVolume() / 10000.0F;
					if (transportLevel > 0) {
						final double bpm = 60000.d / (double)intervalMs;
						for (BeatListener listener : listeners) {
							listener.onTick(activeDeck.getPlayerId(), transportLevel, bpm);
						}
					}
				}

				activeDeck = null;
				// Only remaining times below one second can select a deck.
				long interval = 1000; // one second
				for (TimeTracker trS : decks) {
					PlaybackEngine tr = trS.getTransport();
					if (!tr.isPlaying() || tr.isFrameSearching() || tr.getVinylVelocity() <= 0 || tr.getOutputVolume() <= 0) {
						continue;
					}
					long startTime = tr.getPlaybackPosition();
					long nextBeatTime = trS.interpolate(startTime + intervalMs / 2, 0);
					if (nextBeatTime < 0) {
						continue;
					}
					long remainingDurationMs = Math.round((nextBeatTime - startTime) / (tr.getPitchPercent() * tr.getTempoPercent() / 10000.d));
					if (remainingDurationMs > 0 && remainingDurationMs < interval) {
						interval = remainingDurationMs;
						activeDeck = tr;
					}
				}
				intervalMs = interval;
				if (intervalMs >= 1000) {
					// keep some minimum pulse to keep sync running when no PlaybackEngine is present
					activeDeck = null;
					intervalMs = 500;
				}
				Thread.sleep(intervalMs);

			} catch (ConcurrentModificationException ex) {
				// A concurrent modification can happen when a listener gets removed.
			} catch (InterruptedException e) {
				// The scheduler has been stopped.
				break;
			}
		}

		thread = null;
	}
}
