package solvato;

import java.util.EventListener;

/**
 * Receives beat ticks from BeatScheduler.
 */
public interface BeatListener extends EventListener {

	/**
	 * @param deckId	tempo-master deck
	 * @param level		the current playing level of the tempo master PlaybackEngine
	 * @param bpm		beats per minute
	 */
	void onTick(int deckId, double level, double bpm);

}
