package solvato;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * The player event bus. Listeners register with a priority: lower values are notified first,
 * listeners of equal priority in the order they registered. A listener registered with
 * onEventThread set gets its events later on the Swing event thread; all others get them at once
 * in the thread that dispatches.
 * Player events of a deck can be suppressed per type (SoundPlayer does so to send a warning or
 * end event once instead of on every position update).
 */
public final class PlayerEventDispatcher {

	/**
	 * Created lazily; getInstance is synchronized, so only one instance is made.
	 */
	private static PlayerEventDispatcher instance = null;

	private final Logger logger = Logger.getLogger(getClass().getName());

	/** Registered listeners, kept sorted by priority. */
	private final CopyOnWriteArrayList<Entry> entries = new CopyOnWriteArrayList<Entry>();

	/** Suppressed player events, as "deckId:type". */
	private final Set<String> suppressed = new HashSet<String>();

	private static final class Entry {
		final PlayerStateListener listener;
		final int priority;
		final boolean onEventThread;

		Entry(PlayerStateListener listener, int priority, boolean onEventThread) {
			this.listener = listener;
			this.priority = priority;
			this.onEventThread = onEventThread;
		}
	}

	private PlayerEventDispatcher() {
	}

	public static synchronized PlayerEventDispatcher getInstance() {
		if (instance == null) {
			instance = new PlayerEventDispatcher();
		}
		return instance;
	}

	/**
	 * Registers a listener. A listener that is registered already only gets its priority and
	 * thread setting changed.
	 *
	 * @throws PrioException if the priority is negative
	 */
	public synchronized void addListener(PlayerStateListener listener, int priority, boolean onEventThread) throws PrioException {
		// Checked before the null test, so a negative priority throws even for a null listener.
		if (priority < 0) {
			throw new PrioException("invalid priority " + priority + " for " + listener);
		}
		if (listener == null) {
			return;
		}
		// Listeners are matched by identity, so one instance has at most one entry.
		removeListener(listener);
		int index = 0;
		// Skips every entry of equal priority, so a newcomer goes last among its peers. For
		// example, priorities 0, 5, 5, 9 and a new 5 give index 3.
		while (index < entries.size() && entries.get(index).priority <= priority) {
			index++;
		}
		entries.add(index, new Entry(listener, priority, onEventThread));
	}

	public synchronized void removeListener(PlayerStateListener listener) {
		// Removing while iterating is allowed here, since the copy-on-write iterator walks a
		// snapshot.
		for (Entry entry : entries) {
			if (entry.listener == listener) {
				entries.remove(entry);
			}
		}
	}

	/**
	 * Turns the suppression of one event type of one deck on or off.
	 */
	public void setSuppressed(int type, boolean on, int deckId) {
		synchronized (suppressed) {
			if (on) {
				// For example, deck 2 and type 10 give the key "2:10".
				suppressed.add(deckId + ":" + type);
			} else {
				suppressed.remove(deckId + ":" + type);
			}
		}
	}

	private boolean isSuppressed(PlayerEvent event) {
		if (event.deck == null || event.deck.player == null) {
			return false;
		}
		synchronized (suppressed) {
			return suppressed.contains(event.deck.player.getPlayerId() + ":" + event.type);
		}
	}

	/**
	 * Sends a player event to all listeners, unless its type is suppressed for its deck.
	 */
	public void dispatchPlayerEvent(final PlayerEvent event) {
		// Suppression is checked once here, not when a queued delivery later runs.
		if (event == null || isSuppressed(event)) {
			return;
		}
		// Direct listeners run in priority order now; queued ones run later, so on the event
		// thread they always follow all direct ones.
		for (final Entry entry : entries) {
			if (entry.onEventThread) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						deliver(entry, event);
					}
				});
			} else {
				deliver(entry, event);
			}
		}
	}

	/**
	 * Sends any other event (group change, tree node, cue point slot, deck countdown) to all
	 * listeners.
	 */
	public void dispatchFileEvent(final SearchListener event) {
		if (event == null) {
			return;
		}
		for (final Entry entry : entries) {
			if (entry.onEventThread) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						deliver(entry, event);
					}
				});
			} else {
				deliver(entry, event);
			}
		}
	}

	/** A failing listener is logged and does not keep the others from their event. */
	private void deliver(Entry entry, PlayerEvent event) {
		try {
			entry.listener.playerStateChanged(event);
		} catch (RuntimeException ex) {
			logger.log(Level.WARNING, "player event " + event.type + " failed in " + entry.listener.getClass().getName(), ex);
		}
	}

	private void deliver(Entry entry, SearchListener event) {
		try {
			entry.listener.playerStateChangedNew(event);
		} catch (RuntimeException ex) {
			logger.log(Level.WARNING, "event " + event.getClass().getName() + " failed in " + entry.listener.getClass().getName(), ex);
		}
	}
}
