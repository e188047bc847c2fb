package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * A cue point slot of a file was set to a position (in ms).
 */
public final class TimedFileEvent implements SearchListener {

	public final SoundPlayer player;
	public final UMFileArchiveFile file;
	public final int index;
	public final long position;

	/**
	 * All four values are stored as given, without checks; a null player or file stays null.
	 */
	public TimedFileEvent(SoundPlayer player, UMFileArchiveFile file, int index, long position) {
		this.player = player;
		this.file = file;
		this.index = index;
		this.position = position;
	}
}
