package solvato;

/**
 * Listener of the PlayerEventDispatcher. playerStateChanged receives the player events,
 * playerStateChangedNew the other events sent through the dispatcher (group changes, tree node
 * selections, cue point slots, deck countdowns).
 */
public interface PlayerStateListener {

	/**
	 * Runs on the dispatching thread unless the listener registered with onEventThread.
	 */
	public void playerStateChanged(PlayerEvent event);

	public void playerStateChangedNew(SearchListener event);
}
