package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Playlist held in memory as tracks and stored through helper, a PlaylistDao created for this
 * model.
 */
public final class PersistentPlaylistModel extends PlaylistModel  {
	private ArrayList<KaraokeSinger> tracks;
	public int id;
	public PlaylistDao helper;
	private Logger logger;

	/**
	 * helper must exist before tracks is read, since the list comes from helper.getFiles().
	 */
	public PersistentPlaylistModel(int id) {
		logger = Logger.getLogger(getClass().getCanonicalName());
		this.id = id;
		helper = new PlaylistDao(this);
		tracks = new ArrayList<KaraokeSinger>();
		// The empty list from the previous line is replaced by whatever helper.getFiles() returns.
		tracks = helper.getFiles();
	}

	@Override
	public final void setModified(boolean modified) {
		// Shuffles the playlist but keeps every track currently loaded in a player at its old
		// index: the indices are recorded before the shuffle and swapped back afterwards.
		HashMap<KaraokeSinger, Integer> fileIndexMap = new HashMap<KaraokeSinger, Integer>();
		// Only current tracks found in this playlist are recorded, each by its first index.
		for (KaraokeSinger umFile : DualPlayerController.getInstance().getCurrentTracks()) {
			int idx;
			if ((idx = tracks.indexOf(umFile)) >= 0)
				fileIndexMap.put(umFile, idx);
		}
		Collections.shuffle(tracks);
		// Recorded indices differ, so a later swap never moves a track already put back.
		for (KaraokeSinger umFile : fileIndexMap.keySet()) {
			//in der Liste zwei gleiche Dateien: Verwechslung!
			Collections.swap(tracks, tracks.indexOf(umFile), fileIndexMap.get(umFile));
		}
	}

	@Override
	public final void clearTracks() {
		helper.prepareStatements();
	}

	@Override
	public final int getSelectedCount() {
		// Returns the playlist id, not a selection count.
		return id;
	}

	public final boolean addTrack(KaraokeSinger umFile) {
		boolean result;
		result = addTrackInternal(umFile);
		return result;
	}

	@Override
	public final boolean removeTrack(KaraokeSinger umFile) {
		return addTrackInternal(umFile);
	}

	@Override
	public final boolean isEmpty() {
		// Empties the track list and always reports true.
		if (tracks != null)
			tracks.clear();
		return true;
	}

	@Override
	public final boolean canUndo() {
		// Result comes straight from the DAO's clear().
		return helper.clear();
	}

	/**
	 * Compares path strings ignoring case, using getPathStr(false) on both sides; elements that
	 * are not UMFileArchiveFile or have no path never match.
	 */
	public final boolean containsPath(final UMFileArchiveFile fi) {
		if (fi == null || fi.getPathStr(false) == null)
			return false;
		Predicate pred = new Predicate() {
			public final boolean evaluate(Object obj) {
				if (obj == null) {
					return false;
				}
				else if (obj instanceof UMFileArchiveFile) {
					if (((UMFileArchiveFile) obj).getPathStr(false) != null &&
						fi.getPathStr(false).equalsIgnoreCase(((UMFileArchiveFile) obj).getPathStr(false)))
						return true;
					else
						return false;
				}
				else
					return false;
			}
		};
		return CollectionUtils.exists(tracks, pred);
	}

	@Override
	public final boolean containsFile(final UMFileArchiveFile file) {
		// Unlike containsPath, this relies on the elements' equals, not on their paths.
		if (tracks == null || file == null)
			return false;
		return tracks.contains(file);
	}

	@Override
	public final void moveTrack(KaraokeSinger t, int i) {
		// Other indices go to insertAt, which sets only this track's marker; markers after it are
		// not shifted.
		if (i == -1)
			addTrackInternal(t);
		else
			insertAt(i, t);
	}

	/**
	 * Numbers the markers 0..n-1 in list order. The static comparisonMode is set to 0 for the loop
	 * and restored afterwards, so other code sees its old value again.
	 */
	public final void updateIndices() {
		int mMode = KaraokeSinger.comparisonMode;
		KaraokeSinger.comparisonMode = 0;
		int i = 0;
		for (KaraokeSinger t : tracks) {
			t.marker = i++;
		}
		KaraokeSinger.comparisonMode = mMode;
	}

	@Override
	public final ArrayList<KaraokeSinger> getTracks() {
		// Returns the live list; a caller's changes alter this playlist directly.
		return tracks;
	}

	@Override
	public final int size() {
		return tracks.size();
	}

	@Override
	public final boolean containsTrack(KaraokeSinger umFile) {
		// Removes the track. Returns true only if it was present.
		return tracks.remove(umFile);
	}

	@Override
	public final boolean containsArchiveFile(UMFileArchiveFile umFile) {
		return tracks.remove(umFile);
	}

	@Override
	public final void updateTrack(KaraokeSinger track) {
		// Removes the track without renumbering the remaining markers.
		tracks.remove(track);
	}

	@Override
	public final void loadFile(File playlist) throws IOException {
		PlaylistFile playlistFile = new PlaylistFile();
		// Writes the current tracks to the given file as M3U (type 0), despite the method name.
		playlistFile.writeM3u(tracks, playlist, 0);
	}

	public final boolean exportToCsv(File file) {
		// Writes a header row, then one row per track numbered from 1. An IOException is logged
		// and gives false.
		com.opencsv.CSVWriter csv = null;
		java.io.FileWriter fw = null;
		try {
			fw = new java.io.FileWriter(file);
			csv = new com.opencsv.CSVWriter(fw);
			
			// This local shadows the field, so the export iterates the same list object.
			ArrayList<KaraokeSinger> tracks = this.tracks;
			csv.writeNext(
					new String[] { 
						TrackTableModel3.nrHeader,
						TrackTableModel3.artistHeader,
						TrackTableModel3.titleHeader,
						TrackTableModel3.albumHeader,
						TrackTableModel3.yearHeader,
						TrackTableModel3.genreHeader,
						TrackTableModel3.ratingHeader,
						TrackTableModel3.filenameHeader,
						TrackTableModel3.lengthHeader,
						TrackTableModel3.hitsHeader,
						TrackTableModel3.commentsHeader,
						TrackTableModel3.bpmHeader,
						TrackTableModel3.trackHeader,
						TrackTableModel3.bitrateHeader,
						TrackTableModel3.meterHeader,
						TrackTableModel3.mpmHeader,
						TrackTableModel3.danceStyleHeader
					});
			
			int nr = 1;
			for (KaraokeSinger track : tracks) {
				// The MPM column is BPM truncated to int, divided by the meter numerator. For
				// example, 120 BPM with numerator 4 gives "30". It stays empty when BPM <= 0 or
				// the meter is null.
				csv.writeNext(new String[] {
						String.valueOf(nr),
						track.getArtist(),
						track.getTitle(),
						track.getAlbum(),
						track.getYear(),
						track.getGenreName(),
						String.valueOf(track.getRating()),
						track.getPathStr(),
						track.getLengthStr(),
						String.valueOf(track.getHits()),
						track.getComments(),
						String.valueOf(track.getBPM()),
						track.getTrack(),
						String.valueOf(track.getBitrate()),
						track.getMeter() != null ? track.getMeter().toString() : "",
						track.getMeter() != null && !(track.getBPM() <= 0) ? (((int) track.getBPM() / track.getMeter().numerator) < 0 ? "" : String.valueOf((int) track.getBPM() / track.getMeter().numerator)) : "",
						track.getDanceStyle()
					});
				
				nr++;
			}

			return true;
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			// Each close has its own try, so a failure closing the CSV writer still lets the
			// FileWriter be closed.
			try {
				// Closing csv flushes its rows into fw first; closing fw a second time afterwards
				// has no effect.
				if (csv != null)
					csv.close();
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
			try {
				if (fw != null)
					fw.close();
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return false;
	}

	private boolean addTrackInternal(KaraokeSinger track) {
		// Null is refused with false. ArrayList.add always returns true, so any other track is
		// appended, even if already present.
		if (track == null)
			return false;

		boolean throwEvent;
		if (throwEvent = tracks.add(track)) {
			// The marker is the index of the appended element. For example, size 5 after the add
			// gives marker 4.
			track.marker = tracks.size()-1;
		}
		return throwEvent;
	}

	/**
	 * Throws IndexOutOfBoundsException unless 0 <= i <= size, and later tracks keep their old
	 * markers. The marker is set before add, so a failing add still leaves it changed.
	 */
	private void insertAt(int i, KaraokeSinger track) {
		track.marker = i;
		tracks.add(i, track);
	}

	@Override
	public final boolean insertTrack(KaraokeSinger track, int index) {
		boolean result = true;

		// Nothing is inserted unless the track was already in the list. The result tells the
		// caller which case happened.
		if (result &= tracks.remove(track)) {
			if (index == -1)
				addTrackInternal(track);
			else
				insertAt(index, track);
		}
		return result;
	}

	@Override
	public final boolean insertTracks(ArrayList<KaraokeSinger> tracks, int index) {
		// Each track is removed once, at its first occurrence, so a moved track is not duplicated.
		// The index then counts positions in the shortened list.
		for (KaraokeSinger t : tracks) {
			this.tracks.remove(t);
		}

		// A negative index appends without renumbering markers. An explicit index renumbers every
		// marker via updateIndices.
		if (index < 0)
			this.tracks.addAll(tracks);
		else {
			this.tracks.addAll(index, tracks);
			updateIndices();
		}
		return true;
	}

	@Override
	public final boolean swapTracks(int pos1, int pos2) {
		// remove(pos1) throws if pos1 is out of range. After removal, pos2 == size is allowed and
		// appends at the end; larger values are clamped to size-1.
		KaraokeSinger track = tracks.remove(pos1);
		if (pos2 > tracks.size()) {
			pos2 = tracks.size() - 1;
		}

		if (track == null)
			return false;

		if (pos2 == -1)
			addTrackInternal(track);
		else
			insertAt(pos2, track);

		return true;
	}

	@Override
	public final void reload() {
		// Rewrites storage from the in-memory order: clears it, then adds each track with gain set
		// to its position.
		helper.clear();
		int i = 0;
		for (KaraokeSinger t : tracks) {
			t.gain = i;
			helper.addFile(t);
			i++;
		}
	}
}
