package solvato;

import java.util.ArrayList;

/**
 * Disc info that additionally holds its tracks as file archive items.
 */

public final class FileArchiveFileList extends CdDiscInfo{

	/**
	 * Null until setTracks is called, and getTrackCount throws until then.
	 */
	public ArrayList<FileArchiveFileItem> items;

	
	public FileArchiveFileList() {
		super();
	}

	@Override
	public final int getTrackCount() {
		return items.size();
	}

	@Override
	public final void setTracks(final ArrayList<CdTrack> tracks) {
		super.setTracks(tracks);
		// Rebuilt on every call, holding one item per track in track order.
		items = new ArrayList<FileArchiveFileItem>(tracks.size());
		for(CdTrack track: tracks){
			items.add(new FileArchiveFileItem(track));
		}		
	}
	
}
