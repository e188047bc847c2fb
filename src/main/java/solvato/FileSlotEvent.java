package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * A cue point slot of a file was cleared.
 */
public final class FileSlotEvent implements SearchListener {

	public final SoundPlayer player;
	public final UMFileArchiveFile file;
	public final int index;

	public FileSlotEvent(SoundPlayer player, UMFileArchiveFile file, int index) {
		this.player = player;
		this.file = file;
		this.index = index;
	}
}
