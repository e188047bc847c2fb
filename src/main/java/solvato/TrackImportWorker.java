package solvato;

import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Imports tracks of the given playlists into the archive once each and adds them to the target
 * playlist when one is given.
 */
public final class TrackImportWorker extends SwingWorker
{
  private Logger logger = Logger.getLogger(this.getClass().getName());
  private ITunesManager playlistSource;
  private Vector<PlaylistEntry> entries;
  private AbstractTrackTable targetPlaylist;

  // constructor
  public TrackImportWorker(ITunesManager playlistSource, Vector<PlaylistEntry> entries, AbstractTrackTable targetPlaylist)
  {
    this.playlistSource  = playlistSource;
    this.entries         = entries;
    this.targetPlaylist  = targetPlaylist;
  }

  protected final Object doInBackground() throws Exception {
    // starting the import
    logger.info("Importing iTunes Playlists...");

    // counters for the progress
    int count = 0;
    int total = 0;

    // determine total number of files
    for (PlaylistEntry entry : entries)
    {
      Playlist track = entry.track;
      total += track.trackIndices.size();
    }

    // add all files to the file archive
    int n = 0;
    for (PlaylistEntry entry : entries)
    {
      // manual task cancellation
      if (isCancelled()) break;

      Playlist group = entry.track;

      // get list of tracks comprising this playlist
      ArrayList<ITunesTrack> tracks = playlistSource.getTracks(group.playlistId);

      // update progress monitor
      publish("pp", n++);

      for (ITunesTrack track : tracks)
      {
        // manual task cancellation
        if (isCancelled()) break;
        if (!track.isFileTrack()) continue;

          // create and add track
          UMFileArchiveFile dbObject = new UMFileArchiveFile();
          String pathStr;
          if ((pathStr = track.getFilePath()) != null)
          {
            dbObject.setPathStr(pathStr);
            dbObject.setComments(track.comments);
            dbObject.setGenreName(track.genre);
            dbObject.setArtist(track.artist);
            dbObject.setTitle(track.title);
            dbObject.setYear(track.year);
            int rating;
            if ((rating = track.rating) > 0) dbObject.setRating(5 * rating / 100);

            // only add the track to the archive if it does not already exist
            boolean inArchive;
            // Files already in the archive are not added again but are still added to the playlist
            // and counted.
            if (!(inArchive = FileArchive.getInstance().checkIfFileIsInFileArchive(dbObject, true)))
              FileArchive.getInstance().addFileToGroupUnsorted(dbObject);

            // add the file to the playlist
            if (targetPlaylist != null)
              targetPlaylist.updateTrack(KaraokeSinger.fromArchiveFile(dbObject));

            // increase track counter
            count++;

            // update the progress monitor for the new item
            publish("pt", dbObject.getPathStr());
            // Integer percent of tracks processed so far, e.g. 3 of 12 gives 25.
            publish("pgt", (100 * count) / total);
          }
          else
          {
            logger.info(new StringBuilder("Wrong location of file ").append(track.location).toString());
          }
      }
    }

    // done
    return null;
  }
}
