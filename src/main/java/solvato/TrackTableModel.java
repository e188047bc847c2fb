package solvato;

import javax.swing.table.AbstractTableModel;

/**
 * Implementation of the AbstractTableModel using the Library object
 * of this application.
 */
public final class TrackTableModel extends AbstractTableModel
{
  /**
   * The library is shared and read live, so row count follows each update of visibleTrackIndices.
   */
  private ITunesLibrary library;
  
  /**
   * Create a track table model.
   * @param library a Library object storing a reference to the tracks, playlists and
   *        visible tracks.
   */
  public TrackTableModel(ITunesLibrary library)
  {
    this.library = library;
  }
  

  public final int getColumnCount()
  {
    TrackColumn[] columns = TrackColumn.copyValues();
    return columns.length;
  }
  


  public final int getRowCount()
  {
    // A null index array shows as an empty table.
    return this.library.visibleTrackIndices != null ? this.library.visibleTrackIndices.length : 0;
  }
  

  public final String getColumnName(int column)
  {
    TrackColumn[] columns = TrackColumn.copyValues();
    return columns[column].label;
  }
  


  public final Class getColumnClass(int column)
  {
    TrackColumn[] columns = TrackColumn.copyValues();
    return columns[column].valueType;
  }
  


  public final Object getValueAt(int row, int column)
  {
    // A row is a position in visibleTrackIndices, not an index into tracks; row 0 with
    // visibleTrackIndices {7} shows tracks.get(7).
    ITunesTrack track = this.library.tracks.get(this.library.visibleTrackIndices[row]);
    if (TrackColumn.TITLE.index == column) {
      return track.title;
    }
    if (TrackColumn.ARTIST.index == column) {
      return track.artist;
    }
    if (TrackColumn.LENGTH.index == column) {
      return Integer.valueOf(track.duration);
    }
    if (TrackColumn.GENRE.index == column) {
      return track.genre;
    }
    // Columns with no matching TrackColumn index show as empty text.
    return "";
  }
}
