package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * A player state change sent through the PlayerEventDispatcher to every PlayerStateListener.
 * The type tells what happened (1 started, 2 cue/paused, 3 stopped, 10 end reached, 11 cue point
 * set, 17 track table changed, 34 loop set, ...); deck is the SoundPlayer the change belongs to,
 * or null for changes that concern no single deck.
 */
public final class PlayerEvent {

	/** Rows of a play list were moved, inserted or removed. */
	public static final int TRACK_ORDER_CHANGED = 29;

	/** The lock state of the rows of a play list has to be updated. */
	public static final int PLAYLIST_LOCK_STATE = 30;

	/**
	 * Fields are public and mutable; every listener of one dispatch gets the same object, so a
	 * change is seen by later listeners.
	 */
	public int type;
	public SoundPlayer deck;
	public UMFileArchiveFile file;
	public Object data;
	/** The event that caused this one, if any (for example a table model event). */
	public Object cause;

	/**
	 * Constructors without a deck leave it null, and such events are never suppressed by the
	 * dispatcher.
	 */
	public PlayerEvent(int type) {
		this.type = type;
	}

	public PlayerEvent(int type, Object data) {
		this.type = type;
		this.data = data;
	}

	public PlayerEvent(int type, Object data, Object cause) {
		this.type = type;
		this.data = data;
		this.cause = cause;
	}

	public PlayerEvent(SoundPlayer deck, int type) {
		this.deck = deck;
		this.type = type;
	}

	public PlayerEvent(SoundPlayer deck, int type, UMFileArchiveFile file) {
		this.deck = deck;
		this.type = type;
		this.file = file;
	}

	public PlayerEvent(SoundPlayer deck, int type, Object data, UMFileArchiveFile file) {
		this.deck = deck;
		this.type = type;
		this.data = data;
		this.file = file;
	}

	/**
	 * The file of this event as a play list track; null when the event carries no file.
	 */
	public KaraokeSinger getTrack() {
		// Any other value, null included, goes to KaraokeSinger.fromArchiveFile.
		if (file instanceof KaraokeSinger) {
			return (KaraokeSinger) file;
		}
		return KaraokeSinger.fromArchiveFile(file);
	}

}
