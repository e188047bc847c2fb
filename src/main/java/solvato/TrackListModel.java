package solvato;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table model of a list of tracks: artist and title, with the headers of the deck
 * play lists.
 */
final class TrackListModel extends AbstractTableModel {

	/**
	 * The list is held, not copied. The table shows changes to it only after a model event is
	 * fired.
	 */
	private final List<KaraokeSinger> tracks;

	TrackListModel(List<KaraokeSinger> tracks) {
		this.tracks = tracks;
	}

	KaraokeSinger getTrack(int row) {
		return tracks.get(row);
	}

	@Override
	public int getRowCount() {
		return tracks.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		// Every column other than 0 gets the title header.
		return column == 0 ? PlaylistTableModel.artistHeader : PlaylistTableModel.titleHeader;
	}

	@Override
	public Object getValueAt(int row, int column) {
		KaraokeSinger track = tracks.get(row);
		return column == 0 ? track.getArtist() : track.getTitle();
	}
}
