/*
 * Adds a list of files to the playlist in the background, starting at a given position. Each plain
 * file becomes one track. Playlist files are expanded into their listed paths only when recursive
 * is set, and directories are skipped. Each track is registered in the file archive, moved to the
 * current insert index and recorded, and the index then advances so the tracks keep their order.
 * done() runs the callbacks, tells the table model which rows were inserted and refreshes the
 * archive view.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class AddFilesWorker extends BackgroundTask {
	private List<File> files;
	private int insertIndex;
	private AbstractTrackTable table;
	private PlaylistModel playlistModel;
	private Runnable callbacks[];
	private int fileCount;
	private ArrayList<KaraokeSinger> addedTracks;
	private FileArchive fileArchive;
	private boolean recursive;
	private Logger logger = Logger.getLogger(getClass().getName());


	@Override
	public final int getProgressMax() {
		// Counts every list entry, directories and playlist files included, because each of them
		// advances the progress index once.
		return fileCount;
	}

	public AddFilesWorker(AbstractTrackTable table,
			List<File> files, int insertIndex,
			boolean recursive, Runnable... callbacks) {
		this.table = table;
		this.playlistModel = table.getPlaylist();
		this.files = files;
		this.insertIndex = insertIndex;
		this.callbacks = callbacks;
		this.fileCount = files.size();
		this.recursive = recursive;
		this.fileArchive = FileArchive.getInstance();
		this.addedTracks = new ArrayList();
		// A negative index means append: with 12 tracks in the table, the first added track goes
		// to position 12.
		if(insertIndex < 0) {
			this.insertIndex = table.getAllTracks().size();
		}
	}

	@Override
	protected final Object doInBackground() throws Exception {
		logger.info("add files " + fileCount + " to playlist " + playlistModel.getSelectedCount());
		firePropertyChange("progress_max", 0, fileCount);
		if(files != null && fileCount > 0) {
			int index = 0;

			PlaylistFile pf = new PlaylistFile();

			for(Iterator iterator = files.iterator(); iterator.hasNext();) {
				// An abort returns true instead of the list, so the cast in done() fails and is
				// caught, and done() returns before running callbacks or updating the table.
				if(isAborted())
					return true;
				File file = (File)iterator.next();

				firePropertyChange("state_update", null, new FileProgressEvent(file, index));

				KaraokeSinger song = null;

				if(file.isDirectory()) {
					index++;
					continue;
				}

				boolean isPlaylistFile = PlaylistFile.isPlaylistFile(file);
				if(isPlaylistFile) {
					//read it
					if(recursive) {
						ArrayList lines = null;
						lines = pf.read(file, -1);

						if(lines != null)
							for (Iterator iterator1 = lines.iterator(); iterator1.hasNext();) {
								String abstractFilePath = (String)iterator1.next();

								// An entry whose file cannot be found is logged and skipped, and
								// insertIndex stays put so the next track takes that slot.
								try {
									song = new KaraokeSinger(abstractFilePath);

									fileArchive.addFileToGroupUnsorted(song);
									playlistModel.moveTrack(song, insertIndex);

									addedTracks.add(song);
									insertIndex++;
								} catch (FileNotFoundException fe) {
									logger.log(Level.WARNING,  "", fe);
								}
							}
					}
					index++;
					continue;
				}

				try {
					song = new KaraokeSinger(file);

					fileArchive.addFileToGroupUnsorted(song);

					playlistModel.moveTrack(song, insertIndex);

					addedTracks.add(song);
					insertIndex++;
				} catch (FileNotFoundException fe) {
					logger.log(Level.WARNING,  "", fe);
				}

				index++;
			}
		}

		return addedTracks;
	}

	@Override
	protected final void done() {
		ArrayList added = null;
		try {
			added = (ArrayList)get();
		}
		catch (Exception e) {
			added = null;
		}
		if(added == null)
			return;
		for (Runnable c : callbacks)
			c.run();

		// insertIndex is already past the last added track by now, so the block starts added.size()
		// positions before it. When an index falls out of range, a full table refresh is fired instead.
		ArrayList insertPositions = new ArrayList(added.size());
		// For example, starting at 5 with three tracks added, insertIndex ends at 8 and the
		// positions become 5, 6 and 7.
		for (int i = 0; i < added.size(); i++) {
			int index = insertIndex - added.size() + i;
			insertPositions.add(index);
		}

		try {
			table.getPlaylistModel().fireRowsInserted(addedTracks, insertPositions);
		}
		catch (IndexOutOfBoundsException e)
		{
			table.getPlaylistModel().fireTableDataChanged();
		}
		table.repaint();

		MainFrame mainWindow2 = MainFrame.getInstance();
		SolvaToPanel content = mainWindow2.content;
		content.fileArchive.refresh();
	}
}
