/*
 * Compares a tree of archive groups with the disk, or with an iTunes playlist, on a background
 * thread and collects add and remove actions into one list. Only the recording and YouTube group
 * directories are written to the database directly. doInBackground calls syncGroup on the root
 * group, which recurses into newly found subdirectories and into the child groups stored in the
 * database, all appending to the same list that becomes the worker's result. Progress goes out as
 * "progress" property events carrying SyncProgress, and "task_done" marks the end. cancel sets a
 * flag that the walk checks between files and groups; on Windows a missing drive makes
 * shouldReportMissing ask the user once on the EDT and reuse that answer afterwards.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.io.FilenameUtils;

public final class ScanCallback extends
                                SwingWorker
  {
  Logger       logger = Logger.getLogger(getClass().getName());
  private TrackGroup    rootGroup;
  private AllSupportedFileFilter    fileFilter;
  private FileArchive   fileArchive;

  /**
   * Sent as SyncProgress.current with every progress event.
   */
  private int groupsVisited = 0;
  /**
   * Running sum of the database file-list sizes of the groups scanned so far, sent as
   * SyncProgress.total; it grows during the walk rather than being known in advance.
   */
  private int fileCount = 0;

  // after popup dive the users a choice if the hard drive is not plugged in
  private Boolean    deviceAnswer = null;
  /** Flag if the operation is canceled, checked at available points...   */
  private boolean              cancelled = false;

  public ScanCallback(TrackGroup group)
    {
    fileFilter  = new AllSupportedFileFilter(true, false, true);

    rootGroup   = group;
    fileArchive = FileArchive.getInstance();
    }

  ///////////////////////////////////////////////

  @Override
  protected final Object doInBackground() throws Exception
    {
    // Shared by the whole recursive walk; it is returned even after a failure, so the caller gets
    // the actions collected before the throwable.
    final ArrayList<SearchListener> actionList = new ArrayList<SearchListener>();
    try
      {
      logger.info("Synchronising FileArchive group =" + rootGroup);
      syncGroup(rootGroup, actionList);

      firePropertyChange("task_done", false, true);
      }
    catch (Throwable t)
      {
      logger.log(Level.WARNING, "", t);
      firePropertyChange("task_done", false, false);
      }
    return actionList;
    }

  /**
   * For this group:
   * - sync the files
   * - sync the groups (via recursion)
   *
   * @param group the group to synchronise
   * @param actionList MODIFIED Actions are added to this list
   */
  private void syncGroup(
                            final TrackGroup group,
                            final ArrayList<SearchListener> actionList          )
    {
    // Counted before the null check, so skipped groups still advance the progress.
    this.groupsVisited++;
    firePropertyChange("progress", null, new SyncProgress(groupsVisited, fileCount));

    // A null group or the play-history group ends here, and its children are not visited.
    if (
           group == null
        || group.getUid().equals(GroupType.PLAY_HISTORY.code)
       )
      return;

    // A colorHex starting with the playlist marker turns the group into a playlist mirror: it is
    // compared with the playlist tracks instead of a directory, and the method returns at the end
    // of this branch without visiting child groups.
    if (
           group.colorHex != null
        && group.colorHex.startsWith("ITUNES-PLAYLIST:")
       )
      {
      final ITunesManager    manager;
      final ArrayList<ITunesTrack>     tracks;

      manager = ITunesManager.getInstance();
      manager.loadDefault();
      new JobStopwatch(true);
      // The text after the marker must be an integer, e.g. ITUNES-PLAYLIST:42 gives 42; otherwise
      // the warning is logged and -1 is passed to getTracks.
      final String playlistPersID = group.colorHex.replace("ITUNES-PLAYLIST:", "");
      int playlistID = -1;
      try
        {
        playlistID = Integer.valueOf(playlistPersID);
        }
      catch (NumberFormatException nfe)
        {
        logger.log(Level.WARNING, "", nfe);
        }
      tracks = manager.getTracks(playlistID);
      final ArrayList<UMFileArchiveFile>    dbTracks = fileArchive.getFiles(group);
      // check the DB with the iTuens tracks
      if (dbTracks != null)
        {
        for (final UMFileArchiveFile file: dbTracks)
          {
          // Each database file with no track of exactly equal path gets a RemoveFileAction;
          // CollectionUtils.exists returns false for a null list, so a null track list removes
          // every database file of the group.
          boolean exists = CollectionUtils.exists(
                                                    tracks,
                                                    new Predicate()
                                                      {
                                                      @Override
                                                      public boolean evaluate(final Object object)
                                                        {
                                                        if (object instanceof ITunesTrack)
                                                          {
                                                          // A track whose path can't be built stays null here
                                                          // and matches no database file.
                                                          String  itunesfile = null;
                                                          try
                                                            {
                                                            itunesfile = ((ITunesTrack)object).getFilePath();
                                                            }
                                                          catch (URISyntaxException use)
                                                            {
                                                            logger.log(Level.WARNING, "", use);
                                                            }
                                                          final String dbPath    = file.getPathStr();
                                                          if (itunesfile != null && dbPath != null && itunesfile.equals(dbPath))
                                                            return true;
                                                          }
                                                        return false;
                                                        }
                                                      }
                                                    );
          if ( !exists )
            actionList.add(new RemoveFileAction(file));
          }
        }
      // add files to the db that exist in iTunes but not in the DB yet
      if (tracks != null)
        {
        for (final ITunesTrack track: tracks)
          {
          String  path = null;
          try
            {
            path = track.getFilePath();
            }
          catch (URISyntaxException use)
            {
            logger.log(Level.WARNING, "", use);
            }
          final String trackPath = path;
          // The reverse check: each track with no database file of equal path gets an
          // AddFileAction for a new file built from that path.
          boolean dbExists = CollectionUtils.exists(
                                                    dbTracks,
                                                    new Predicate()
                                                      {
                                                      private String path = trackPath;
                                                      @Override
                                                      public boolean evaluate(final Object object)
                                                        {
                                                        if (object instanceof BaseTrack)
                                                          {
                                                          final String  dbFile = ((UMFileArchiveFile)object).getPathStr();
                                                          if (path != null && dbFile != null && path.equals(dbFile))
                                                            return true;
                                                          }
                                                        return false;
                                                        }
                                                      }
                                                    );
          if ( !dbExists )
            {
            final UMFileArchiveFile    newTrack = new UMFileArchiveFile(path);
            actionList.add(new AddFileAction(newTrack, group));
            }
          }
        }

      return;
      }

    // For the recordings and YouTube groups, the stored directory is replaced by the one from the
    // system preferences and written back through updateGroup when they differ, so the scan below
    // uses the configured directory.
    if (
         group.colorHex != null
         && group.getUid().equals(GroupType.RECORDINGS.code)
       )
      {
      if (!group.colorHex.equals(SystemPreferences.getInstance().master_getMixRecordingOutputDirectory()))
        {
        // if path differs from systemprefs
        // update...
        group.colorHex = SystemPreferences.getInstance().master_getMixRecordingOutputDirectory();
        FileArchive.getInstance().getFileArchiveDBHSQL().updateGroup(group);
        }
      }
    else if (
                group.colorHex != null
             && group.getUid().equals(GroupType.YOUTUBE.code)
             && !group.colorHex.equals(SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath())
            )
      {
      // if path differs from systemprefs
      // update...
      group.colorHex = SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath();
      FileArchive.getInstance().getFileArchiveDBHSQL().updateGroup(group);
      }
    // Loaded once and used twice: to match subdirectories below and to drive the recursion at the
    // end.
    final ArrayList<TrackGroup>    groupList = fileArchive.getFileArchiveDBHSQL().getGroupsByParentID( group.getUid() );

    // ***************************************************************
    // Process Files:
    // ***************************************************************
    final ArrayList<String> dbFileList = fileArchive.getFileArchiveDBHSQL().getFilesSourceByGroup(group);
    // A null list skips both the missing-file check here and, further down, every addition of
    // files.
    if (dbFileList != null)
      {
      fileCount += dbFileList.size();
      firePropertyChange("progress", null, new SyncProgress(groupsVisited, fileCount));
      // search for a file that does not exist anymore
      for (final String src: dbFileList)
        {
        if ( src == null )
          continue;
        final File file = new File(src);
        // A stored path that no longer exists gets a RemoveFileAction fetched by its source path,
        // unless on Windows shouldReportMissing returns false.
        if ( !file.exists() )
          {
          // check for windows devices getting removed phisically...
          boolean report = true;
          if (OperatingSystem.isWindows())
            report = shouldReportMissing(file);

          if (report)
            actionList.add(new RemoveFileAction( fileArchive.getFileArchiveDBHSQL().getFileBySrc(src)) );
          }

        // Checked after each file, so a cancel leaves the list holding only what was collected so
        // far.
        if (cancelled) return;
        }
      }
    if (cancelled) return;
    // ***************************************************************
    // Process Directories:
    // ***************************************************************
    if (group.colorHex != null)
      {
      // A missing group directory gives a RemoveGroupAction and skips the listing, but the child
      // groups from the database are still visited at the end.
      final File groupDirectory = new File(group.colorHex);
      if ( !groupDirectory.exists() )
        {
        // check for windows devices getting removed phisically...
        boolean report = true;
        if (OperatingSystem.isWindows())
          report = shouldReportMissing(groupDirectory);

        if (report)
         actionList.add(new RemoveGroupAction(group));
        }
      else
        {
        if (group.colorHex != null)
          {
          final File groupPath  = new File(group.colorHex);
          // read the file-system
          final File[] files = groupPath.listFiles(fileFilter);
          if (files != null)
          for (final File file: files)
            {

            // get user interruption ...
            if (cancelled) return;
             if (file.isDirectory())
              {
              // known sub-groups are matched by their path
              final String path = file.getAbsolutePath();
              // A subdirectory counts as known when a child group's colorHex equals its absolute
              // path, or, for a child without colorHex, when the group name does.
              boolean groupExists = CollectionUtils.exists(
                                                    groupList,
                                                    new Predicate()
                                                      {
                                                      @Override
                                                      public boolean evaluate(final Object object)
                                                        {
                                                        TrackGroup g = (TrackGroup) object;
                                                        if (g.colorHex != null)
                                                          {
                                                          return g.colorHex.equals(path);
                                                          }
                                                        else
                                                          {
                                                          return g.getName().equals(path);
                                                          }
                                                        }
                                                      }
                                                    );
              if (!groupExists)
                {
                // The new group takes the directory name as its name and its path as colorHex, and
                // is synced at once so its own files and subdirectories are collected too.
                TrackGroup    newGroup  = new TrackGroup(group, file.getName());
                newGroup.colorHex = file.getPath();
                newGroup.setParentGroup(group);
                actionList.add(new AddGroupAction(newGroup));
                syncGroup(newGroup, actionList);
                }
              }
            else if (file.isFile())
              {
              // add files that are not in the DB yet
              final UMFileArchiveFile    tmpFile   = new UMFileArchiveFile(file);
              if (
                     dbFileList != null
                  && !dbFileList.contains(file.getAbsolutePath())
                 )
                {
                actionList.add(new AddFileAction(tmpFile, group));
                }
              }
            }
          }
        }
      }
    // ***************************************************************
    // Start a sync run for all sub-groups
    // ***************************************************************
    for (final TrackGroup childGroup: groupList)
      {
      // get user interruption ...

      if (cancelled) return;

      // Child groups are recursed in the order getGroupsByParentID returned them, with a cancel
      // check before each.
      syncGroup(childGroup, actionList);
      }
    }

  // check if the device of the path is available, asks the user once if not
  private boolean shouldReportMissing(File groupDirectory)
    {
    // FilenameUtils.getPrefix gives the drive part, e.g. E:\ for E:\Music\a.mp3; if that root
    // exists, the path is really gone and true is returned.
    String drive = FilenameUtils.getPrefix(groupDirectory.getAbsolutePath());
    File root = new File(drive);
    // when not available ask user...
    if (!root.exists())
      {
      // The user is asked only while no answer is stored; later missing paths on any absent drive
      // reuse it.
      if (deviceAnswer == null)
        {
        final String finalDrive = drive;
        Runnable r = new Runnable()
          {
          @Override
          public void run()
            {
            String mess = Messages.getInstance().lookupText("filearchive/dialogs/dialog[@id='sync_fa_unavailable_device']/message", true);
            mess = mess.replace("{device}", finalDrive);

            final String title = Messages.getInstance().lookupText("filearchive/dialogs/dialog[@id='sync_fa_unavailable_device']/title", true);

            // Answer 0 stores false, answer 1 stores true, and any other answer stores false and
            // cancels the scan; a stored false reports the missing path, a stored true suppresses
            // it.
            int answer = MainFrameDialogUtil.showChoiceDialog(new JFrame(), mess, title, JOptionPane.YES_NO_CANCEL_OPTION);
            if (answer == 0)
              deviceAnswer = false;
            else if (answer == 1)
              deviceAnswer = true;
            else // ABORT
              {
              deviceAnswer = false;
              cancel();
              }
            }
          };

        try
          {
          // Blocks the worker thread until the dialog on the EDT has closed, so the answer is set
          // before it is read below.
          SwingInvoker.runOnEdtAndWait(r);
          }
        catch (InterruptedException ex)
          {
          this.logger.log(Level.WARNING, "", ex);
          }
        catch (InvocationTargetException ex)
          {
          this.logger.log(Level.WARNING, "", ex);
          }
        }
      // now we have an answer
      if (!deviceAnswer)
        {
        return true;
        }
      }
    else
      return true;
    return false;
    }

  /**
   * Only sets the flag; the walk stops at its next check and the actions collected so far stay in
   * the list.
   */
  public final synchronized void cancel()
    {
    cancelled = true;
    }

  /**
   * Carries the counts for one progress event: current is the groups visited and total the file
   * count so far.
   */
  public final class SyncProgress
    {
    public int current = 0;
    public int total = 0;

    public SyncProgress(final int current, final int total)
      {
      this.current = current;
      this.total = total;
      }

    }

  }
