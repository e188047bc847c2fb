/*
 * Shows every file in the file archive as a KaraokeSinger row across 14 columns, only some of
 * which have a header and a value. Each fireTableDataChanged rebuilds the rows from the archive
 * before notifying listeners, and an Observable's update triggers that reload. Only the rating
 * column, 12, is editable, and an edited rating is saved back through the archive. updateRow
 * refreshes a single matching row in place.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.Observable;
import java.util.logging.Level;

public final class TrackTableModel3 extends PlaylistTableModel {
	
    public TrackTableModel3(DualPlayerController controller, PlaylistModel playlist, AbstractTrackTable table) {
        super(controller, playlist, table);
    }

    @Override
    public final ArrayList<KaraokeSinger> getRows() {
        // Returns the field itself, which each reload replaces, so a caller holding it keeps the
        // old list.
        return rows;
    }

    @Override
    public final void update(Observable o, Object arg) {
    	fireTableDataChanged();
    }
    
    @Override
	public final int getRowCount() {
    	// A null list counts as an empty table.
    	if (rows == null)
    		return 0;
    	
        return rows.size();
    }

    @Override
    public final int getColumnCount() {
        // Indexes 1, 2, 7 and 8 have no header and no value here, so they render blank.
        return 14;
    }
    
    @Override
    public final String getColumnName(int c) {
    	switch(c) {
    	case 0:
    		return nrHeader;
    	case 3:
    		return artistHeader;
    	case 4:
    		return titleHeader;
    	case 5:
    		return bpmHeader;
    	case 6:
    		return lengthHeader;
    	case 9:
    		return genreHeader;
    	case 10:
    		return albumHeader;
    	case 11:
    		return trackHeader;
    	case 12:
    		return ratingHeader;
    	case 13:
    		return commentsHeader;
    	default:
    		return "";
    	}
    }

	@Override
	public final Class<?> getColumnClass(int c) {
		// Column 12 declared as Integer matches the cast in setValueAt.
		if (c == 0 || c == 12 || c == 11) {
			return Integer.class;
		} else if (c == 5) {
			return Double.class;
		} else {
			return Object.class;
		}
	}

    @Override
    public final boolean isCellEditable(int row, int c) {
    	if (c == 12) {
    		return true;
    	} else {
    		return false;
    	}
    }

    @Override
    public final Object getValueAt(final int r, final int c) {
		final KaraokeSinger row = getRowAt(r);
    	
    	// An out-of-range row yields empty text instead of failing.
    	if (row == null)
    		return "";
    	
    	switch (c) {
    	case 0:
    		// Shows the view position plus one, so numbering follows the current sort; for
    		// example, model row 4 sorted to the top shows 1.
    		return table.convertRowIndexToView(r) + 1; 
		case 3:
			return row.getArtist();
		case 4:
			return row.getTitle();
		case 5:
			return row.getBPM();
		case 6:
			return row.getLengthStr();	
		case 9:
			return row.getGenreName();
		case 10:
			return row.getAlbum();
		case 11:
			return row.getTrack();
		case 12:
			return row.getRating();
		case 13:
			return row.getComments();
		default:
			return "";
    	}
    }

    @Override
    public final void setValueAt(Object value, int rowIndex, int columnIndex) {
    	if (columnIndex == 12) {
    		KaraokeSinger row = getRowAt(rowIndex);
    		if (value != null && row != null) {
    			// Needs both a non-null value and an existing row; the cast relies on column 12
    			// being declared as Integer.
    			row.setRating((Integer) value);
    			FileArchive.getInstance().updateFile(row);
    		}
	    }
    }

    @Override
    public final void updateRow(UMFileArchiveFile _file) {
    	if (_file == null)
    		return;
    	
    	UMFileArchiveFile file;
    	// A KaraokeSinger argument is first converted with fromFileArchiveFile; other archive
    	// files are used as given.
    	if (_file instanceof KaraokeSinger) {
    		file = UMFileArchiveFile.fromFileArchiveFile(_file);
    	} else {
    		file = _file;
    	}

		try {
			// Only the first matching row is updated, and a file not in rows is ignored.
			int index = rows.indexOf(file);
			if (index != -1) {
				KaraokeSinger row = rows.get(index);
				// The existing row object is refreshed from the file and stored back at the same
				// index, then only that row is reported as changed.
				row._createFrom(file);
				rows.set(index, row);
				fireTableRowsUpdated(index, index);
			}
		} catch (Exception e) {
			// Any exception is logged at WARNING and not rethrown.
			logger.log(Level.WARNING, "", e);
		}
    }
    
	@Override
	public final void fireTableDataChanged() {
		// Reloads every archive file before notifying, so each full refresh, including one from
		// update, shows the archive's current contents.
		rows = KaraokeSinger.fromArchiveFiles(FileArchive.getInstance().getAllFiles());
		super.fireTableDataChanged();
	}


	@Override
	public final KaraokeSinger getRowAt(int rowIndex) {
		// Returns null for an out-of-range index, which getValueAt and setValueAt treat as no row.
		if (rowIndex >= 0 && rowIndex < rows.size()) {
			return rows.get(rowIndex);
		} else {
			return null;
		}
	}
	
	@Override
	public final int indexOfRow(KaraokeSinger o) {
		return rows.indexOf(o);
	}
	
	
}
