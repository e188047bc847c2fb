package solvato;

/**
 * A deck was started by the play list after a load.
 */
public final class DeckEvent implements SearchListener {

	public final SoundPlayer player;

	/**
	 * player is fixed at construction; listeners read the field directly.
	 */
	public DeckEvent(SoundPlayer player) {
		this.player = player;
	}
}
