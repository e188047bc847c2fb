package solvato;

/**
 * A deck will start in the given time (in ms); the deck shows a countdown.
 */
public final class DeckIndexEvent implements SearchListener {

	public final SoundPlayer player;
	public final long time;

	/**
	 * time is a delay in ms from now, not a clock time.
	 */
	public DeckIndexEvent(SoundPlayer player, long time) {
		this.player = player;
		this.time = time;
	}
}
