package solvato;

import java.util.ArrayList;

/**
 * Table of tracks kept at hand for quick loading into a deck.
 */
public class QuickLoadTable extends SearchTable {

	private final TrackListModel trackModel;

	public QuickLoadTable(ArrayList<KaraokeSinger> tracks) {
		super();
		this.trackModel = new TrackListModel(tracks);
		setModel(trackModel);
	}

	/**
	 * Loads the selected track into the deck with the given id, or into the preferred deck for
	 * -1; with play set the deck plays it at once. Nothing happens without a selection.
	 */
	public void loadSelectedFileIntoPlayer(int playerID, boolean play) {
		int row = getSelectedRow();
		if (row < 0) {
			return;
		}
		// The selected row is a view index. It is converted so that sorting or filtering still
		// picks the right track.
		KaraokeSinger track = trackModel.getTrack(convertRowIndexToModel(row));
		// A playerID of -1 picks the preferred deck. If the deck lookup gives null, nothing is
		// loaded.
		SoundPlayer deck = (playerID == -1) ? DualPlayerController.getPreferredPlayer()
				: DualPlayerController.getInstance().getPlayer(playerID);
		if (deck != null) {
			deck.loadFileAsync(track, play);
		}
	}
}
