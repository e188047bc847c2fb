package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * A track table that the add menu imports into (AddMenu) and the preview player plays from
 * (PreviewPlayerPanel): it adds tracks from the file chooser, a folder, iTunes, M3U playlists or
 * a CD, and gives the rows' files.
 */
public interface Themeable {

	/**
	 * Both add methods put the chosen tracks into this table.
	 */
	void addFiles();

	void addDirectory();

	/** imports tracks chosen from the iTunes library */
	void importFromITunes();

	/** imports tracks chosen from the iTunes playlists */
	void importFromITunesPlaylists();

	/** imports M3U playlists */
	void importFiles();

	/** imports the tracks of a CD */
	void showOptions();

	UMFileArchiveFile getFileAt(int row);

	UMFileArchiveFile getSelectedFile();

	/** redraws the row(s) of the file, e.g. when the preview player starts or stops it */
	void refreshFile(UMFileArchiveFile file);

	void selectRow(int row);

	int getSelectedRow();

	int getRowCount();

	/**
	 * Maps a view row to its model row, for tables that sort or filter their rows.
	 */
	int convertRowIndexToModel(int viewRow);

	void repaint();
}
