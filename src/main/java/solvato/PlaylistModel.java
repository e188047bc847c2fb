/*
 * Declares the operations a playlist backend must supply: reordering, inserting and removing
 * tracks, membership and size queries, loading from a file, and control of the modified and reload
 * state. It extends ChangeNotifier, and PlaylistTableModel registers on it as an observer and
 * fills its rows from getTracks.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public abstract class PlaylistModel extends ChangeNotifier {

    public abstract boolean swapTracks(int pos1, int pos2);
	public abstract boolean insertTracks(ArrayList<KaraokeSinger> track, int index); 
	public abstract boolean insertTrack(KaraokeSinger track, int index);
	public abstract boolean removeTrack(KaraokeSinger track);
	public abstract boolean isEmpty(); 
	public abstract boolean canUndo();
	public abstract boolean containsFile(UMFileArchiveFile track);
	public abstract ArrayList<KaraokeSinger> getTracks();
	public abstract int size();
	public abstract int getSelectedCount(); 
	public abstract void clearTracks();
	public abstract boolean containsTrack(KaraokeSinger track);
	public abstract void updateTrack(KaraokeSinger track);
	public abstract boolean containsArchiveFile(UMFileArchiveFile file); 
	/**
	 * Declared to throw IOException when reading the given file fails; the file format is left to
	 * each implementation.
	 */
	public abstract void loadFile(File file) throws IOException;
	public abstract void moveTrack(KaraokeSinger track, int newIndex);
	public abstract void setModified(boolean modified);
	public abstract void reload();

}
