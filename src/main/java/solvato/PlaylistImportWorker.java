package solvato;

import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Imports each given playlist into the file archive, either into new groups under the target group
 * or directly into the target.
 */
public final class PlaylistImportWorker extends SwingWorker
{
  private Logger logger = Logger.getLogger(this.getClass().getName());
  private FileArchive fileArchive;
  private ITunesManager playlistSource;
  private Vector<PlaylistEntry> entries;
  private TrackGroup targetGroup;
  private boolean addToNewGroup;
  private FileArchivePanel archivePanel;
  private AbstractSet<String> supportedExtensions;

  // constructor
  public PlaylistImportWorker(ITunesManager playlistSource, Vector<PlaylistEntry> entries, TrackGroup targetGroup, boolean addToNewGroup)
  {
    this.playlistSource  = playlistSource;
    this.entries         = entries;
    this.targetGroup     = targetGroup;
    this.addToNewGroup   = addToNewGroup;

    // fetch a reference to the FileArchive
    this.fileArchive = FileArchive.getInstance();
    this.archivePanel = FileArchivePanel.getInstance();
    supportedExtensions = NativePlayer.getSupportedAudioFiles();
  }

  protected final Object doInBackground() throws Exception {
    // starting the import
    logger.info("Importing iTunes Playlists...");

    // counters for the progress
    int count = 0;
    // Total counts every track index, including non-file tracks that are skipped later, so the
    // percent may stay below 100 when some are skipped.
    int total = 0;

    // determine total number of files
    for (PlaylistEntry entry : entries)
    {
      Playlist track = entry.track;
      total += track.trackIndices.size();
    }

    // add all files to the file archive in this group
    int n = 0;
    for (PlaylistEntry entry : entries)
    {
      // manual task cancellation
      if (isCancelled()) break;

      Playlist group = entry.track;

      // get list of tracks comprising this playlist
      ArrayList<ITunesTrack> tracks = playlistSource.getTracks(group.playlistId);

      // setup title for the group
      String groupTitle = group.name;

      // create a new group to put these files into it
      TrackGroup newArchiveGroup = new TrackGroup(groupTitle);

      // do we need to create a new group?
      if (addToNewGroup)
      {
        // Groups made for playlists are tagged with the playlist id in the colour field.
        newArchiveGroup.colorHex = new StringBuilder("ITUNES-PLAYLIST:").append(group.playlistId).toString();
        archivePanel.addGroupOnlyToDB(targetGroup, newArchiveGroup);
      }

      // update progress monitor
      publish("pp", n++);

      for (ITunesTrack track : tracks)
      {
        // manual task cancellation
        if (isCancelled()) break;
        if (!track.isFileTrack()) continue;

        // create a new database object and add it
        String  fileExt   = FilePathHelper.getExtension(track.getFilePath());
        // Only files whose lower-cased extension is in the supported set are imported; others are
        // skipped silently.
        if (supportedExtensions.contains(fileExt.toLowerCase()))
        {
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
            // Source ratings appear to use a 0 to 100 scale and are mapped to 0 to 5, e.g. 80
            // gives 4; unrated tracks keep no rating.
            if ((rating = track.rating) > 0) dbObject.setRating(5 * rating / 100);

            // do we need to create a new group?
            if (addToNewGroup)
            {
              fileArchive.addFileToGroup(newArchiveGroup, dbObject);
            }
            else
            {
              fileArchive.addFileToGroup(targetGroup, dbObject);
            }

            // increase track counter
            count++;

            // update the progress monitor for the new item
            publish("pt", dbObject.getPathStr());
            // Percent uses integer division after multiplying, e.g. 7 of 40 gives 17.
            publish("pgt", (100 * count) / total);
          }
          else
          {
            logger.info(new StringBuilder("Wrong location of file ").append(track.location).toString());
          }
        }
      }
    }

    // done
    return "iTunes Playlists imported";
  }

  @Override
  protected final void done()
  {
    // reload tree
    FileArchivePanel.getInstance().getFileArchiveGroupsTree().reloadModel();
    FileArchivePanel.getInstance().getFileArchiveGroupsTree().restoreSelectedGroup();
  }
}
