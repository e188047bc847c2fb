package solvato;

import com.solvato.preferences.SystemPreferences;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps the play order of the tracks the decks take next. In wait list mode these are the rows
 * of the wait list; otherwise the rows of the two deck play lists, taken in turn (deck 1, deck 2,
 * deck 1, ...). Tracks held by a deck come first, so positions 0 and 1 are the decks' tracks and
 * position 2 is the next one to load. Each track's trackIndex is set to its position.
 */
public final class PlaylistManager extends DelayedTask implements PlayerStateListener {

	/**
	 * Created lazily by getInstance under the class lock.
	 */
	private static PlaylistManager instance;

	private Logger logger = Logger.getLogger(PlaylistManager.class.getName());

	public SystemPreferences preferences;

	/**
	 * All tracks in play order.
	 */
	public final ArrayList<KaraokeSinger> tracks = new ArrayList<KaraokeSinger>();

	/**
	 * The tracks in play order that no deck holds.
	 */
	public final ArrayList<KaraokeSinger> queue = new ArrayList<KaraokeSinger>();

	private final Runnable rebuildTask = new Runnable() {
		@Override
		public final void run() {
			rebuildQueue();
		}
	};

	public static synchronized PlaylistManager getInstance() {
		if (instance == null) {
			instance = new PlaylistManager();
		}
		return instance;
	}

	private PlaylistManager() {
		this.preferences = SystemPreferences.getInstance();
		try {
			// If registration fails it is only logged; the order is then rebuilt only through
			// scheduleRefresh or direct calls.
			PlayerEventDispatcher.getInstance().addListener(this, 0, false);
		} catch (PrioException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * @return the track at the given play order position, or null when there is none
	 */
	public synchronized KaraokeSinger getTrack(int index) {
		// Positions outside the order give null rather than an exception.
		if (index < 0 || index >= tracks.size()) {
			return null;
		}
		return tracks.get(index);
	}

	/**
	 * @return the track that follows the given one in play order, or null when the given track is
	 *         not in the order or is the last one
	 */
	public synchronized KaraokeSinger getNextTrack(KaraokeSinger track) {
		// indexOf matches by equals, so with duplicates the first occurrence counts.
		int index = tracks.indexOf(track);
		if (index < 0) {
			return null;
		}
		return getTrack(index + 1);
	}

	/**
	 * Builds the play order again from the wait list or the deck play lists.
	 */
	public synchronized void rebuildQueue() {
		ArrayList<KaraokeSinger> candidates = new ArrayList<KaraokeSinger>();
		SoundPlayer deck1 = null;
		SoundPlayer deck2 = null;
		// Without a controller both decks stay null, so no track counts as held by a deck.
		if (DualPlayerController.instance != null) {
			deck1 = DualPlayerController.instance.player1;
			deck2 = DualPlayerController.instance.player2;
		}
		// In wait list mode the deck play lists are ignored, but wait list tracks a deck holds
		// still move to the front.
		if (preferences.isWaitlistMode()) {
			if (WaitListPanel.instance != null && WaitListPanel.instance.playlistTable != null) {
				candidates.addAll(WaitListPanel.instance.playlistTable.getAllTracks());
			}
		} else {
			ArrayList<KaraokeSinger> list1 = getDeckTracks(deck1);
			ArrayList<KaraokeSinger> list2 = getDeckTracks(deck2);
			// Lists of unequal length are merged in turn, then the rest of the longer one follows.
			// For example [a, b, c] and [x] give a, x, b, c.
			for (int i = 0; i < list1.size() || i < list2.size(); i++) {
				if (i < list1.size()) {
					candidates.add(list1.get(i));
				}
				if (i < list2.size()) {
					candidates.add(list2.get(i));
				}
			}
		}

		// Both lists are cleared and refilled under the lock, so synchronized readers never see a
		// half-built order.
		tracks.clear();
		queue.clear();
		// the decks' tracks first, in list order, then all others
		for (KaraokeSinger track : candidates) {
			// A deck's track that is not among the candidates does not appear at all.
			if (isOnDeck(track, deck1) || isOnDeck(track, deck2)) {
				tracks.add(track);
			}
		}
		for (KaraokeSinger track : candidates) {
			if (!isOnDeck(track, deck1) && !isOnDeck(track, deck2)) {
				tracks.add(track);
				queue.add(track);
			}
		}
		// Queue entries therefore start at an index equal to the number of deck tracks, for
		// example 2 when both decks hold a track.
		for (int i = 0; i < tracks.size(); i++) {
			tracks.get(i).trackIndex = i;
		}
		repaintTables(deck1, deck2);
	}

	/**
	 * Rebuilds the play order after a delay; further calls within the delay start it again.
	 */
	public void scheduleRefresh() {
		timer.restart();
	}

	@Override
	protected Runnable getTask() {
		return rebuildTask;
	}

	/**
	 * The order changes when a deck loads or frees a track, when a track table changes, when
	 * rows move or when the wait list mode is switched.
	 */
	@Override
	public void playerStateChanged(PlayerEvent event) {
		// The rebuild runs at once on the dispatching thread, not through the delayed timer. Other
		// event types are ignored.
		switch (event.type) {
			case 0:
			case 13:
			case 17:
			case PlayerEvent.TRACK_ORDER_CHANGED:
			case 32:
				rebuildQueue();
				break;
		}
	}

	@Override
	public void playerStateChangedNew(SearchListener event) {
	}

	/**
	 * A missing deck, controller or table gives an empty list, so the merge treats it as empty.
	 */
	private static ArrayList<KaraokeSinger> getDeckTracks(SoundPlayer deck) {
		if (deck == null || deck.controller == null || deck.controller.table == null) {
			return new ArrayList<KaraokeSinger>();
		}
		return deck.controller.table.getAllTracks();
	}

	private static boolean isOnDeck(KaraokeSinger track, SoundPlayer deck) {
		// A null deck or null track never counts as on deck.
		return deck != null && track != null && track.equals(deck.currentFile);
	}

	private static void repaintTables(SoundPlayer deck1, SoundPlayer deck2) {
		if (WaitListPanel.instance != null && WaitListPanel.instance.playlistTable != null) {
			WaitListPanel.instance.playlistTable.repaint();
		}
		if (deck1 != null && deck1.controller != null && deck1.controller.table != null) {
			deck1.controller.table.repaint();
		}
		if (deck2 != null && deck2.controller != null && deck2.controller.table != null) {
			deck2.controller.table.repaint();
		}
	}
}
