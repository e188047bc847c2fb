package solvato;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Table of the playable files of one folder on disk; its controller loads the selected files into
 * a deck.
 */
public class FolderViewTable extends SearchTable {

	private static Logger logger = Logger.getLogger(FolderViewTable.class.getName());

	public final Controller controller = new Controller();
	private final TrackListModel trackModel;

	/**
	 * Lists the files of the folder whose extension the engine supports.
	 */
	public FolderViewTable(File folder) {
		super();
		ArrayList<KaraokeSinger> tracks = new ArrayList<KaraokeSinger>();
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				int dot = name.lastIndexOf('.');
				if (file.isFile() && dot > 0
						&& NativePlayer.getSupportedFiles().contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
					try {
						tracks.add(new KaraokeSinger(file));
					} catch (FileNotFoundException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
			}
		}
		this.trackModel = new TrackListModel(tracks);
		setModel(trackModel);
	}

	/**
	 * Loads the selected files of the folder view into the decks.
	 */
	public final class Controller {

		public void loadSelectedFilesIntoPlayer(int numPlayer) {
			int[] rows = getSelectedRows();
			if (rows.length == 0) {
				return;
			}
			ArrayList<KaraokeSinger> selected = new ArrayList<KaraokeSinger>(rows.length);
			for (int row : rows) {
				selected.add(trackModel.getTrack(convertRowIndexToModel(row)));
			}
			DualPlayerController.getInstance().loadTracksToPlayer(numPlayer, selected);
		}
	}
}
